// Stand-in for Realm's Java API (an in-memory object store).
// Marks a RealmResults field that lists the objects whose
// field named by value() links to this object; it is filled when read.
package io.realm.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LinkingObjects {
    String value() default "";
}
