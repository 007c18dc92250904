// Stand-in for Realm's Java API (an in-memory object store).
// Marks a model field as indexed (no effect here).
package io.realm.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Index {
}
