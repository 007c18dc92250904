package com.aldatix.libraries.core.barcode.camera.common

/** Stands for the camera helper's frame description: the size and rotation of one preview frame. */
class FrameMetadata(val width: Int, val height: Int, val rotation: Int)
