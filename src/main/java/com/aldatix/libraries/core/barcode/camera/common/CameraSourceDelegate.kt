package com.aldatix.libraries.core.barcode.camera.common

/** Stands for the camera helper's ready callback; the screens know it under two names. */
interface CameraSourceDelegate {
    fun onCameraReady() {}
    fun onPreviewReady() {}
}
