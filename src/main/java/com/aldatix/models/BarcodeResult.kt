package com.aldatix.models

/** The outcome of a barcode lookup; `completion` is false while a chooser still has to finish it. */
class BarcodeResult(val error: Boolean, val message: String?, val itemFound: Boolean, val completion: Boolean = true)
