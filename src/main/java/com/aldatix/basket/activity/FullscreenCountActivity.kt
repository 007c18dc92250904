/*
 * Shows four text values passed in the launching intent on a full-screen page and reads
 * keyboard-style barcode input. Key events from a real input device are gathered into the barCode
 * buffer until Enter, which either looks the code up or closes the page. Camera or scanner results
 * from the base class go to the same item lookup. Back, the back button and a short Enter all
 * close the activity.
 */
package com.aldatix.basket.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.findNavController
import com.aldatix.R
import com.aldatix.base.BaseBarcodeActivity
import com.aldatix.shared.utils.Barcode
import com.aldatix.shared.utils.Utils

class FullscreenCountActivity : BaseBarcodeActivity() {
    private var barCodeBuffer = ""
    private var firstText: TextView? = null
    private var secondText: TextView? = null
    private var thirdText: TextView? = null
    private var fourthText: TextView? = null
    private  val backCallback = object : OnBackPressedCallback(
         true
     ) {
         override fun handleOnBackPressed() {
            finish()
         }
     }
    override fun clickBack(view: View?) {
        finish()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // A device id of -1 marks a key event with no physical source; those events go to the
        // normal handling, and all others are used for barcode capture.
        if (!event.deviceId.toString().equals("-1", true)) {
            if (event.action == KeyEvent.ACTION_UP) {
                when (event.keyCode) {
                    // Enter after at least 8 buffered characters, e.g. "40012345", starts the item
                    // lookup. Fewer characters close the screen. The buffer is cleared in both
                    // cases so the next scan starts empty.
                    KeyEvent.KEYCODE_ENTER -> if (barCode.length >= 8) {
                        Barcode.showItemFromBarcode(this, barCode, null, _dialogManager) // no nav host in this screen; the barcode path only starts activities
                        barCode = ""
                    } else {
                        finish()
                        barCode = ""
                    }
                    KeyEvent.KEYCODE_BACK -> {
                        finish()
                        barCode = ""
                    }
                    else -> barCode += event.unicodeChar.toChar()
                }
            }
        } else {
            return super.dispatchKeyEvent(event)
        }
        // Events from physical devices are never passed on to super, so they do not reach the
        // views.
        return false
    }

    /**
     * Backed by barCodeBuffer so the base class and dispatchKeyEvent share one buffer.
     */
    override var barCode: String
        get() = barCodeBuffer
        set(value) {
            barCodeBuffer = value
        }

    override fun initializeUIElements() {
        firstText = findViewById(R.id.txt1s)
        secondText = findViewById(R.id.txt2s)
        thirdText = findViewById(R.id.txt3s)
        fourthText = findViewById(R.id.txt4s)
    }

    override fun onBarcodeResult(barcodeStr: String?, fromCamera: Boolean) {
        if (barcodeStr != null) {
            // A null result leaves the previous buffer in place, but it is still passed to the
            // lookup.
            barCode = barcodeStr
        }
        Barcode.showItemFromBarcode(this, barcodeStr, null, _dialogManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fullscreen_count)


        onBackPressedDispatcher.addCallback(this,backCallback)

        val first = intent.getStringExtra("txt1s")
        val second = intent.getStringExtra("txt2s")
        val third = intent.getStringExtra("txt3s")
        val fourth = intent.getStringExtra("txt4s")


        // The !! requires initializeUIElements to have assigned these views before this point; a
        // missing extra simply sets null text.
        firstText!!.setText(first)
        secondText!!.setText(second)
        thirdText!!.setText(third)
        fourthText!!.setText(fourth)
    }

    override fun showNotification(notificationMessage: String?) {
        // This screen shows no notification. It stores the message and a flag in globals so they
        // can be acted on later.
        Utils.saveToGlobals("openAfterNotification", 2)
        Utils.saveToGlobals("notificationMessage", "" + notificationMessage)
    }
}
