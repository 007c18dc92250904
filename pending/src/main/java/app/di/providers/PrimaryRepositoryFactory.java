/*
 * Supplies a Repository from RepositoryModule.providePrimaryRepository through a shared Factory.
 * Both get and the static provide take the same path, and Holder creates the single instance when
 * getInstance first runs.
 */
package app.di.providers;

import inject.Factory;
import inject.Preconditions;

public final class PrimaryRepositoryFactory implements Factory {
    public static PrimaryRepositoryFactory getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public Repository get() {
        return provide();
    }

    public static Repository provide() {
        return (Repository) Preconditions.checkNotNullFromProvides(RepositoryModule.providePrimaryRepository());
    }

    private static abstract class Holder {
        private static final PrimaryRepositoryFactory INSTANCE = new PrimaryRepositoryFactory();
    }
}
