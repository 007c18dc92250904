package app.datastore;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.CorruptionHandler;

import kotlin.coroutines.Continuation;

/**
 * Surfaces the CorruptionException to the DataStore caller instead of supplying replacement data.
 */
public final class ThrowingCorruptionHandler implements CorruptionHandler {
    @Override
    public Object handleCorruption(CorruptionException ex, Continuation continuation) {
        // Do not replace corrupted file – let the exception propagate
        throw sneakyThrow(ex);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the checked exception escapes unchanged; the return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
