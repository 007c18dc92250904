/*
 * Wraps each NV21 camera frame in an InputImage, hands it to the injected BarcodeScanner, and
 * passes the outcome to a single listener once the scanner's task completes. Only a listener set
 * by the time a result arrives is called; otherwise the result is dropped by the safe calls. The
 * success callback gets a null bitmap, the found barcodes, and the same frame metadata and overlay
 * that were passed to process.
 */
package barcodevision

import android.graphics.Bitmap
import com.aldatix.libraries.core.barcode.camera.common.FrameMetadata
import com.aldatix.libraries.core.barcode.camera.common.GraphicOverlay
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

/** Runs the ML Kit barcode scanner over camera frames and reports what it finds. */
class BarcodeProcessor(private val scanner: BarcodeScanner) {
    /**
     * One listener at a time; a later setResultListener replaces the earlier one.
     */
    private var resultListener: BarcodeResultListener? = null
    // The scan frame in preview coordinates, with the preview's size.
    private var viewport = FloatArray(6)

    interface BarcodeResultListener {
        fun onSuccess(bitmap: Bitmap?, barcodeList: List<Barcode>, frameMetadata: FrameMetadata, graphicOverlay: GraphicOverlay)
        fun onFailure(e: Exception)
    }

    fun setResultListener(listener: BarcodeResultListener) {
        resultListener = listener
    }

    /**
     * Packs the values in a fixed order, replacing the array on each call: mapViewport(10f, 20f,
     * 300, 200, 1080, 1920) stores [10, 20, 300, 200, 1080, 1920].
     */
    fun mapViewport(x: Float, y: Float, width: Int, height: Int, previewWidth: Int, previewHeight: Int) {
        viewport = floatArrayOf(x, y, width.toFloat(), height.toFloat(), previewWidth.toFloat(), previewHeight.toFloat())
    }

    /** One NV21 preview frame. */
    fun process(data: ByteArray, frameMetadata: FrameMetadata, graphicOverlay: GraphicOverlay) {
        // The byte array must be NV21 data of the width and height in the metadata; the rotation
        // is taken from the metadata as well.
        val image = InputImage.fromByteArray(data, frameMetadata.width, frameMetadata.height, frameMetadata.rotation, InputImage.IMAGE_FORMAT_NV21)
        // Returns at once; the barcodes or the exception reach the listener later, through the
        // task's callbacks.
        scanner.process(image)
            .addOnSuccessListener { resultListener?.onSuccess(null, it, frameMetadata, graphicOverlay) }
            .addOnFailureListener { resultListener?.onFailure(it) }
    }
}
