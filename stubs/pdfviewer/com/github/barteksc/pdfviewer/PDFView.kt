// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer is not served
// here; its fork needs the native pdfium library). The app only shows a document from bytes:
// fromBytes(bytes).load(). This view draws the pages with the platform's PdfRenderer, one image
// per page under each other; where PdfRenderer renders no page (Robolectric has no PDF renderer)
// it shows the page count that the document states (its /Type /Pages /Count) as text.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import java.io.File

class PDFView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    private val pages = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        addView(pages)
    }

    /** The document to show, as bytes; load() shows it. */
    fun fromBytes(bytes: ByteArray?): Configurator = Configurator(bytes)

    inner class Configurator internal constructor(private val bytes: ByteArray?) {
        fun load() {
            pages.removeAllViews()
            bytes ?: return
            val file = File.createTempFile("pdfview", ".pdf", context.cacheDir)
            try {
                file.writeBytes(bytes)
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
                    PdfRenderer(descriptor).use { renderer ->
                        for (index in 0 until renderer.pageCount) {
                            renderer.openPage(index).use { page ->
                                val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                                bitmap.eraseColor(Color.WHITE)
                                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                                pages.addView(ImageView(context).apply {
                                    adjustViewBounds = true
                                    setImageBitmap(bitmap)
                                })
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.w("PDFView", "The document could not be shown", e)
            } catch (e: LinkageError) {
                // Robolectric's native graphics: PdfRenderer calls FileDescriptor members the JDK lacks.
                Log.w("PDFView", "The document could not be rendered", e)
            } finally {
                file.delete()
            }
            if (pages.childCount == 0) pages.addView(TextView(context).apply { text = "Pages: ${pageCount(bytes)}" })
        }

        /** The largest /Count of the document's /Type /Pages dictionaries: the page tree root's, the page count. */
        private fun pageCount(bytes: ByteArray): Int =
            Regex("<<[^<>]*/Type\\s*/Pages\\b[^<>]*>>").findAll(String(bytes, Charsets.ISO_8859_1))
                .mapNotNull { Regex("/Count\\s*(\\d+)").find(it.value)?.groupValues?.get(1)?.toInt() }
                .maxOrNull() ?: 0
    }
}
