package com.aldatix.base

import android.view.View

/**
 * A screen that takes barcodes: the last one read is kept, and each result is handed to
 * onBarcodeResult, which the screen overrides. Kotlin, so that a screen can override barCode as
 * a property (FullscreenCountActivity keeps it in its own buffer).
 */
abstract class BaseBarcodeActivity : BaseActivity() {
    open var barCode: String = ""

    open fun onBarcodeResult(barcode: String?, fromCameraScanner: Boolean) {
    }

    /** The screen's back button: goes back as the system back does. */
    open fun clickBack(view: View?) {
        onBackPressedDispatcher.onBackPressed()
    }
}
