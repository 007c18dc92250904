/*
 * Supplies a Repository from RepositoryModule.provideSecondaryRepository through a shared Factory.
 * get delegates to the static provideSecond, and Holder builds the one instance lazily on the
 * first getInstance call.
 */
package app.di.providers;

import inject.Factory;
import inject.Preconditions;

public final class SecondaryRepositoryFactory implements Factory {
    public static SecondaryRepositoryFactory getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public Repository get() {
        return provideSecond();
    }

    public static Repository provideSecond() {
        return (Repository) Preconditions.checkNotNullFromProvides(RepositoryModule.provideSecondaryRepository());
    }

    private static abstract class Holder {
        private static final SecondaryRepositoryFactory INSTANCE = new SecondaryRepositoryFactory();
    }
}
