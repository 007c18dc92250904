/*
 * Wraps one SurfaceView sized to fill this view group. start hands the surface holder to a
 * CameraSource, and stop stops the source last started, doing nothing before any start.
 */
package com.aldatix.libraries.core.barcode.camera.common

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.ViewGroup
import java.io.IOException

/** Stands for the camera helper's preview view: a SurfaceView that the camera source draws into. */
class CameraSourcePreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private val surfaceView = SurfaceView(context).also { addView(it) }
    private var cameraSource: CameraSource? = null
    private var callbacks: CameraSourcePreviewCallbacks? = null

    /** The screens know the error callback under two names. */
    interface CameraSourcePreviewCallbacks {
        fun onError(throwable: Throwable?) {}
        fun onPreviewError(throwable: Throwable) {}
    }

    fun setCallbacks(callbacks: CameraSourcePreviewCallbacks) {
        this.callbacks = callbacks
    }

    @Throws(IOException::class)
    fun start(cameraSource: CameraSource, overlay: GraphicOverlay) {
        this.cameraSource = cameraSource
        try {
            cameraSource.start(surfaceView.holder)
        } catch (e: RuntimeException) {
            callbacks?.onError(e)
            callbacks?.onPreviewError(e)
        }
    }

    fun stop() {
        cameraSource?.stop()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The child is laid out in this view's own coordinates, so it covers the whole view.
        surfaceView.layout(0, 0, right - left, bottom - top)
    }
}
