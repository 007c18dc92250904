// Stand-in for Realm's Java API (an in-memory object store).
// Marks a model field as not stored: it is skipped by queries, copies and JSON import.
package io.realm.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
