/*
 * Handles DataStore corruption by asking a caller-supplied function for replacement data. It
 * passes that function the CorruptionException and hands back whatever it returns.
 */
package app.datastore;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.CorruptionHandler;

import kotlin.coroutines.Continuation;

public final class ProduceCorruptionHandler implements CorruptionHandler {
    private final Function1 produceNewData;

    public ProduceCorruptionHandler(Function1 produceNewData) {
        Intrinsics.checkNotNullParameter(produceNewData, "produceNewData");
        this.produceNewData = produceNewData;
    }

    @Override
    public Object handleCorruption(CorruptionException ex, Continuation continuation) {
        // The function runs directly in this call, so its result is returned as-is instead of
        // through the continuation.
        return produceNewData.invoke(ex);
    }
}
