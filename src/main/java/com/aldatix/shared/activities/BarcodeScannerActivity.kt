/*
 * Runs a full-screen camera scanner that feeds preview frames to a BarcodeProcessor built on an ML
 * Kit client accepting all formats, and returns the first barcode found in the middle band of the
 * frame as the "barcode" extra with RESULT_OK. onCreate reads the intent extras for title,
 * message, snack bar text and flash behaviour, then checks camera permission; startCamera builds
 * the CameraSource and processor and starts the preview. Flash controls are set up only once the
 * camera delegate reports ready. Processor failures and preview errors finish with
 * RESULT_CANCELED, and onPause and onResume stop and restart the preview.
 */
package com.aldatix.shared.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Camera
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import barcodevision.BarcodeProcessor
import com.aldatix.R
import com.aldatix.libraries.core.barcode.camera.common.CameraSource
import com.aldatix.libraries.core.barcode.camera.common.CameraSourceDelegate
import com.aldatix.libraries.core.barcode.camera.common.CameraSourcePreview
import com.aldatix.libraries.core.barcode.camera.common.FrameMetadata
import com.aldatix.libraries.core.barcode.camera.common.GraphicOverlay
import com.aldatix.libraries.core.permissions.PermissionsHelper
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.main.activity.MainActivity
import com.aldatix.managers.LocalizedStrings
import com.aldatix.shared.views.OverlayTintView
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import preferences.PreferenceHolder
import java.io.IOException

/**
 * android.hardware.Camera is deprecated, and its flash mode constants are used in this class.
 */
@Suppress("DEPRECATION")
class BarcodeScannerActivity : AppCompatActivity(), ActivityCompat.OnRequestPermissionsResultCallback, CameraSourcePreview.CameraSourcePreviewCallbacks {
    private var graphicOverlay: GraphicOverlay? = null
    private var flashButton: AppCompatImageView? = null
    private lateinit var dialogManager: DialogManager
    private var closeButton: AppCompatImageView? = null
    private var titleView: AppCompatTextView? = null
    private var messageView: AppCompatTextView? = null
    private var resultContainer: RelativeLayout? = null
    private var barcodeProcessor: BarcodeProcessor? = null
    private var overlayView: OverlayTintView? = null
    private val logTag = "BarcodeScannerActivity"
    /**
     * Set to false once a barcode is accepted, so frames that arrive before finish takes effect
     * cannot give a second result or beep.
     */
    private var scanEnabled = true
    /**
     * Wanted torch state; it is read back from preferences only when the caller passes
     * keepLatestFlashStatus.
     */
    private var flashOn = false
    private var titleText = ""
    private var messageText = ""
    private var cameraPreview: CameraSourcePreview? = null
    private var cameraSource: CameraSource? = null
    private var beepPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flag is applied before setContentView so the layout is built without the
        // status bar.
        if (this.window != null)
            WindowManager.LayoutParams.FLAG_FULLSCREEN.let { this.window.setFlags(it, it) }
        else
            Log.e(logTag, "Barcode scanner could not go into fullscreen mode!")
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.activity_barcode_scanner)
        dialogManager = DialogManager(this)
        graphicOverlay = findViewById(R.id.graphicOverlay)
        // Registering this activity as the preview callbacks is what routes preview failures to
        // onError.
        cameraPreview = findViewById<CameraSourcePreview>(R.id.cameraPreview).also { it!!.setCallbacks(this) }
        flashButton = findViewById(R.id.flashButton)
        overlayView = findViewById(R.id.overlayView)
        messageView = overlayView?.findViewById(R.id.messageView)
        titleView = overlayView?.findViewById(R.id.titleView)
        closeButton = overlayView?.findViewById(R.id.closeButton)
        resultContainer = overlayView?.findViewById(R.id.resultContainer)

        val keepLatestFlashStatus = intent.getBooleanExtra("keepLatestFlashStatus", false)
        // Without the flag the stored status is reset to false, so a later scanner that keeps the
        // status starts with the torch off.
        if (keepLatestFlashStatus)
            flashOn = PreferenceHolder.store()?.getBoolean(flashStatusKey, false) ?: false
        else
            PreferenceHolder.store()?.putBoolean(flashStatusKey, false)
        // The snack bar is shown only for a non-null, non-empty message.
        if (intent.getStringExtra("ShowBarcodeResultMessage") != null && intent.getStringExtra("ShowBarcodeResultMessage")!!.isNotEmpty())
            dialogManager.showSnackBar(intent.getStringExtra("ShowBarcodeResultMessage")!!)
        // An empty or absent title hides the whole result container, and an empty message hides
        // only the message view.
        setTitleText(if (intent.hasExtra("Page_Title")) "${intent.getStringExtra("Page_Title")}" else "")
        setMessageText(if (intent.hasExtra("Page_Message")) "${intent.getStringExtra("Page_Message")}" else "")
        closeButton?.setOnClickListener { finish() }
        // One player is kept for the activity's lifetime and released in onDestroy.
        beepPlayer = MediaPlayer()
        // The camera starts here right away if permission is already held; otherwise it starts
        // from onRequestPermissionsResult.
        checkPermissionAndStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraSource?.release()
        beepPlayer?.release()
        beepPlayer = null
    }

    override fun onPause() {
        super.onPause()
        cameraPreview?.stop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked because only the camera permission is ever requested;
        // on denial OK asks again and cancel closes the scanner.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startCamera()
        else dialogManager.showMessageDialog(LocalizedStrings.getString("Error"), LocalizedStrings.getString("PermissionIsDeniedForCamera"), LocalizedStrings.getString("OK"), true, null, null, true, object : DialogManager.DialogHandlers {
            override fun onCancel() {
                finish()
            }

            override fun onOk() {
                checkPermissionAndStart()
            }

            override fun onNeutral() {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // startCameraPreview skips starting while cameraSource is still null, for example while
        // the permission request is pending.
        cameraPreview?.let { startCameraPreview() }
    }

    private fun checkPermissionAndStart() {
        if (PermissionsHelper.isPermissionGranted(this, Manifest.permission.CAMERA))
            startCamera()
        else PermissionsHelper.askPermissionsFor(this, Manifest.permission.CAMERA)
    }

    private fun initFlashControls() {
        // A null flash mode hides the button, but the listener and the first updateFlashState
        // still run.
        if (cameraSource!!.flashMode == null)
            flashButton!!.visibility = android.view.View.GONE
        flashButton!!.setOnClickListener {
            flashOn = !flashOn
            PreferenceHolder.store()?.putBoolean(flashStatusKey, flashOn)
            updateFlashState()
        }
        updateFlashState()
    }

    private fun updateFlashState() {
        flashButton!!.setImageResource(if (flashOn) R.drawable.ic_barcode_flash_on_gradient else R.drawable.ic_barcode_flash_off_gradient)
        // On maps to torch mode, which keeps the light lit continuously instead of flashing per
        // picture.
        val flash = if (flashOn) FlashMode.On else FlashMode.Off
        cameraSource!!.flashMode = flash.value
    }

    private fun startCamera() {
        val options = BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS).build()
        val scanner = BarcodeScanning.getClient(options)
        // The camera source exists only if the overlay view was found.
        cameraSource = graphicOverlay?.let { CameraSource(this, it) }
        cameraSource!!.setDelegate(object : CameraSourceDelegate {
            override fun onCameraReady() {
                // Passes the overlay frame rectangle and the preview size to the processor; this
                // callback needs barcodeProcessor, which is assigned below before the preview
                // starts.
                barcodeProcessor!!.mapViewport(overlayView!!.frame.x, overlayView!!.frame.y, overlayView!!.frame.width, overlayView!!.frame.height, cameraPreview!!.width, cameraPreview!!.height)
                // Flash setup waits for camera readiness because it reads and writes the camera
                // source's flash mode.
                initFlashControls()
            }
        })
        cameraSource!!.setFacing(CameraSource.defaultFacing())
        barcodeProcessor = BarcodeProcessor(scanner)
        barcodeProcessor!!.setResultListener(createBarcodeListener())
        cameraSource!!.setMachineLearningFrameProcessor(barcodeProcessor!!)
        startCameraPreview()
    }

    private fun createBarcodeListener(): BarcodeProcessor.BarcodeResultListener {
        return object : BarcodeProcessor.BarcodeResultListener {
            override fun onSuccess(bitmap: Bitmap?, barcodeList: List<Barcode>, frameMetadata: FrameMetadata, graphicOverlay: GraphicOverlay) {
                if (barcodeList.isNotEmpty() && scanEnabled) {
                    // Only the first detected barcode is considered.
                    val barcode = barcodeList[0]
                    // Only accept barcodes inside the middle band of the frame
                    if ((barcode?.boundingBox?.top ?: 0) >= frameMetadata.height * 0.3 &&
                        (barcode?.boundingBox?.bottom ?: 0) <= frameMetadata.height * 0.7) {
                        // For a frame height of 1000, a box from 320 to 650 is accepted and one
                        // from 250 to 650 is not; a missing box gives top 0, which fails the
                        // check.
                        var barcodeText = barcode!!.rawValue!!
                        // Any 12-character value gets a leading zero, so the 12-digit UPC-A
                        // "036000291452" becomes the 13-digit EAN-13 form "0036000291452".
                        if (barcodeText.length == 12) barcodeText = "0$barcodeText"
                        scanEnabled = false
                        playBeep()
                        val intent = Intent()
                        intent.putExtra("barcode", barcodeText)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
                // Runs after every callback, whether or not a barcode was accepted.
                cameraSource!!.setRunning(false)
            }

            override fun onFailure(e: Exception) {
                val intent = Intent()
                // The exception travels to the caller as a Serializable extra.
                intent.putExtra("exception", e)
                setResult(RESULT_CANCELED, intent)
                finish()
            }
        }
    }

    override fun onError(throwable: Throwable?) {
        // The dialog appears only when the error has a localized message; otherwise the scanner
        // stays open. Both dialog buttons return RESULT_CANCELED.
        val errorMessage = throwable!!.localizedMessage
        if (errorMessage != null) dialogManager.showMessageDialog("Error", errorMessage, "OK", true, null, null, true, object : DialogManager.DialogHandlers {
            override fun onCancel() {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            override fun onOk() {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            override fun onNeutral() {
            }
        })
    }

    private fun setTitleText(value: String) {
        titleView?.text = value
        this.titleText = value
        // The title controls the visibility of the whole result container, not just the title
        // view.
        if (value.isEmpty()) resultContainer?.visibility = android.view.View.GONE
        else resultContainer?.visibility = android.view.View.VISIBLE
    }

    private fun setMessageText(value: String) {
        messageView?.text = value
        this.messageText = value
        if (value.isEmpty()) messageView?.visibility = android.view.View.GONE
        else messageView?.visibility = android.view.View.VISIBLE
    }

    private fun startCameraPreview() {
        // Without a preview surface the scanner cannot work, so it closes right after the toast.
        if (cameraPreview == null) {
            Toast.makeText(this, "Camera surface could not be created.", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        if (cameraSource != null && graphicOverlay != null) {
            try {
                cameraPreview?.start(cameraSource!!, graphicOverlay!!)
            } catch (e: IOException) {
                if (cameraSource != null && cameraSource!!.flashMode != null)
                    cameraSource!!.flashMode = Camera.Parameters.FLASH_MODE_OFF
                cameraSource!!.release()
                cameraSource = null
            }
        }
    }

    /**
     * Plays the beep file from the app assets; any failure is only printed, so the scan result is
     * still returned.
     */
    fun playBeep() {
        try {
            // A player that is still playing is released and replaced instead of reused.
            if (beepPlayer!!.isPlaying) {
                beepPlayer!!.stop()
                beepPlayer!!.release()
                beepPlayer = MediaPlayer()
            }
            beepPlayer!!.reset()
            val descriptor = assets.openFd("beep.mp3")
            try {
                // The asset descriptor is closed in finally once the data source is set, even if
                // setDataSource throws.
                beepPlayer!!.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
            } finally {
                descriptor.close()
            }
            beepPlayer!!.prepare()
            beepPlayer!!.setVolume(1f, 1f)
            beepPlayer!!.isLooping = false
            beepPlayer!!.start()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Maps the toggle to the flash mode strings of the legacy Camera API.
     */
    enum class FlashMode(val value: String) {
        On(Camera.Parameters.FLASH_MODE_TORCH),
        Off(Camera.Parameters.FLASH_MODE_OFF)
    }

    companion object {
        /**
         * Preference key shared by all scanner instances for the remembered torch state.
         */
        private const val flashStatusKey = "_kBarcodeScannerFlashStatus"

        fun getMainActivity(): MainActivity? {
            return mainActivity
        }

        fun setMainActivity(mainActivity: MainActivity?) {
            Companion.mainActivity = mainActivity
        }

        /**
         * Held in the companion, so the reference lives on past any single instance of this
         * activity.
         */
        private var mainActivity: MainActivity? = null
    }
}
