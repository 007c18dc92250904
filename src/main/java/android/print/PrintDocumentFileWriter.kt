/*
 * Turns a print adapter's output into a file by driving the adapter's two print steps in order.
 * First onLayout runs with the given attributes; then, from inside the layout callback, onWrite
 * writes every page into a descriptor opened on the file. The caller learns the result only
 * through onFinished: true after a finished write, false after a failed layout or a failed write.
 */
package android.print

import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * Writes a PrintDocumentAdapter's document to a file: layout, then write of all pages. It lives
 * in android.print because the adapter's LayoutResultCallback and WriteResultCallback have
 * package-private constructors.
 */
class PrintDocumentFileWriter(private val attributes: PrintAttributes) {

    fun write(adapter: PrintDocumentAdapter, file: File, onFinished: (Boolean) -> Unit) {
        adapter.onLayout(null, attributes, null, object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(info: PrintDocumentInfo?, changed: Boolean) {
                // Create and truncate, so an existing file is overwritten instead of keeping old
                // bytes past the new end.
                val descriptor = ParcelFileDescriptor.open(
                    file,
                    ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_TRUNCATE
                )
                adapter.onWrite(arrayOf(PageRange.ALL_PAGES), descriptor, CancellationSignal(),
                    object : PrintDocumentAdapter.WriteResultCallback() {
                        override fun onWriteFinished(pages: Array<out PageRange>?) {
                            descriptor.close()
                            onFinished(true)
                        }

                        override fun onWriteFailed(error: CharSequence?) {
                            descriptor.close()
                            onFinished(false)
                        }
                    })
            }

            override fun onLayoutFailed(error: CharSequence?) {
                onFinished(false)
            }
        }, null)
    }
}
