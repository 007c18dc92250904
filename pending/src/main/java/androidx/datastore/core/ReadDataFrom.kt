package androidx.datastore.core

/**
 * Reads the data in Store.
 */
internal suspend fun <T> readDataFrom(store: ReadableStore<T>): T {
    // The second lambda argument is ignored; only the read data is returned.
    return store.readScope { readScope, _ ->
        readScope.readData()
    }
}
