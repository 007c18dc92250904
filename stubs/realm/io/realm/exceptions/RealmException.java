// Stand-in for Realm's Java API (an in-memory object store).
// Thrown when the store cannot do what was asked.
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String message) {
        super(message);
    }

    public RealmException(String message, Throwable cause) {
        super(message, cause);
    }
}
