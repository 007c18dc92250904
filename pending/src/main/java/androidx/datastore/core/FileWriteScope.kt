/*
 * Adds writing to a file read scope: each write replaces the file's contents with the serialized
 * value and syncs it.
 */
package androidx.datastore.core

import java.io.File
import java.io.FileOutputStream

internal class FileWriteScope<T>(
    file: File,
    serializer: Serializer<T>
) : FileReadScope<T>(file, serializer), WriteScope<T> {

    override suspend fun writeData(value: T) {
        checkNotClosed()
        val fos = FileOutputStream(file)
        fos.use { stream ->
            serializer.writeTo(value, UncloseableOutputStream(stream))
            // Flushes the written bytes to the storage device before the stream is closed.
            stream.fd.sync()
        }
    }
}
