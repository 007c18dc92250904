package com.aldatix.base;

/**
 * A screen that takes barcodes: the last one read is kept, and each result is handed to
 * onBarcodeResult, which the screen overrides.
 */
public abstract class BaseBarcodeActivity extends BaseActivity {
    private String barCode;

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void onBarcodeResult(String barcode, boolean fromCameraScanner) {
    }
}
