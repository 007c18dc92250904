package printing

import android.os.Environment
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentFileWriter
import java.io.File

/**
 * Saves a print job as a PDF instead of opening the system print dialog: the document goes to
 * <external storage>/<directory>/<fileName>.pdf (A4, no margins).
 */
class PrintJobSaver(private val directory: String, private val fileName: String) {

    fun save(adapter: PrintDocumentAdapter) {
        val folder = File(Environment.getExternalStorageDirectory(), directory)
        folder.mkdirs()
        val attributes = PrintAttributes.Builder()
            .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .setResolution(PrintAttributes.Resolution("pdf", "pdf", 600, 600))
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
            .build()
        PrintDocumentFileWriter(attributes).write(adapter, File(folder, "$fileName.pdf")) { }
    }
}
