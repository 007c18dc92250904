package com.aldatix.libraries.core.barcode.camera.common

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** Stands for the camera helper's overlay view drawn over the preview; it draws nothing here. */
class GraphicOverlay @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
