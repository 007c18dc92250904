package com.aldatix.libraries.core.barcode.camera.common

import android.app.Activity
import android.hardware.Camera
import android.view.SurfaceHolder
import barcodevision.BarcodeProcessor
import java.io.IOException

/**
 * Stands for the camera helper's camera source: opens android.hardware.Camera, shows its preview
 * and hands one preview frame at a time to the barcode processor. Under Robolectric the camera is
 * ShadowCamera's.
 */
@Suppress("DEPRECATION")
class CameraSource(private val activity: Activity, private val graphicOverlay: GraphicOverlay) {
    private var camera: Camera? = null
    private var facing = Camera.CameraInfo.CAMERA_FACING_BACK
    private var delegate: CameraSourceDelegate? = null
    private var processor: BarcodeProcessor? = null
    // True while a frame is with the processor; the screens set it back after each result.
    private var running = false

    /** The camera's flash mode; null when there is no camera or it has no flash. */
    var flashMode: String?
        get() = camera?.parameters?.let { if (it.supportedFlashModes.isNullOrEmpty()) null else it.flashMode }
        set(value) {
            val parameters = camera?.parameters ?: return
            if (parameters.supportedFlashModes?.contains(value) == true) {
                parameters.flashMode = value
                camera?.parameters = parameters
            }
        }

    fun setDelegate(delegate: CameraSourceDelegate) {
        this.delegate = delegate
    }

    fun setFacing(facing: Int) {
        this.facing = facing
    }

    fun setMachineLearningFrameProcessor(processor: BarcodeProcessor) {
        this.processor = processor
    }

    fun setRunning(running: Boolean) {
        this.running = running
    }

    @Throws(IOException::class)
    fun start(holder: SurfaceHolder) {
        if (camera != null) return
        val info = Camera.CameraInfo()
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull { Camera.getCameraInfo(it, info); info.facing == facing } ?: 0
        val opened = Camera.open(id)
        camera = opened
        try {
            // The app runs in portrait, so frames come rotated by 90 degrees.
            opened.setDisplayOrientation(90)
            opened.setPreviewDisplay(holder)
            opened.setPreviewCallback { data, cam ->
                val size = cam.parameters.previewSize
                if (!running && data != null && size != null) {
                    running = true
                    processor?.process(data, FrameMetadata(size.width, size.height, 90), graphicOverlay)
                }
            }
            opened.startPreview()
        } catch (e: Exception) {
            opened.setPreviewCallback(null)
            opened.release()
            camera = null
            throw e
        }
        delegate?.onCameraReady()
        delegate?.onPreviewReady()
    }

    fun stop() {
        camera?.setPreviewCallback(null)
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    fun release() {
        stop()
    }

    companion object {
        fun defaultFacing(): Int = Camera.CameraInfo.CAMERA_FACING_BACK
    }
}
