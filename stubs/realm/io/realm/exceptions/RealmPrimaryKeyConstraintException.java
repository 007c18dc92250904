// Stand-in for Realm's Java API (an in-memory object store).
// Thrown when a create would repeat an existing primary key.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RealmException {
    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
