/*
 * Hosts a camera preview that decodes barcodes of every ML Kit format and reports the first
 * decoded value to a listener, then plays a beep. Control runs from onViewCreated through the
 * camera permission check into setupCameraSource, which builds the CameraSource, its delegate and
 * the BarcodeProcessor before starting the preview; onResume starts the preview again. Once the
 * preview is ready, the scanner frame is mapped onto the processor and the flash button is
 * configured. Each success callback stops the camera source, and a found barcode clears
 * scanEnabled, which nothing in this class sets back to true.
 */
package com.aldatix.shared.activities

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.aldatix.libraries.core.barcode.camera.common.CameraSource
import com.aldatix.libraries.core.barcode.camera.common.CameraSourceDelegate
import com.aldatix.libraries.core.barcode.camera.common.CameraSourcePreview.CameraSourcePreviewCallbacks
import com.aldatix.libraries.core.barcode.camera.common.FrameMetadata
import com.aldatix.libraries.core.barcode.camera.common.GraphicOverlay
import com.aldatix.libraries.core.permissions.PermissionsHelper
import com.aldatix.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import databinding.BarcodeScannerFragmentBinding
import barcodevision.BarcodeProcessor
import preferences.PreferenceHolder
import storage.PreferenceStore
import java.io.IOException

class BarcodeScannerFragment : Fragment(), ActivityCompat.OnRequestPermissionsResultCallback, CameraSourcePreviewCallbacks {

    companion object {
        /**
         * The keys written here are read back in onCreate, so both places must use the same
         * spelling.
         */
        fun newInstance(closeAfterScan: Boolean, isFlashOn : Boolean): BarcodeScannerFragment {
            val fragment = BarcodeScannerFragment()
            val bundle = Bundle().apply {
             putBoolean("closeAfterScan", closeAfterScan)
             putBoolean("isFlashOn", isFlashOn)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in onCreateView and never cleared; requireBinding throws if a method reaches it before
     * the view exists.
     */
    private var binding: BarcodeScannerFragmentBinding? = null
    private var cameraSource: CameraSource? = null
    /**
     * Assigned in setupCameraSource before the preview starts, so onPreviewReady always finds it
     * initialized.
     */
    lateinit var barcodeScanningProcessor: BarcodeProcessor
    /**
     * Starts from the "isFlashOn" argument; the flash button toggles it and stores the new value
     * in preferences.
     */
    private var flashOn: Boolean = false
    private var closeAfterScan = false
    /**
     * Created in onCreate, replaced by playBeep while it is still playing, and released in
     * onDestroy.
     */
    private lateinit var mediaPlayer: MediaPlayer


    interface BarcodeScannerFragmentListener {
        fun didBarcodeReceived(barcode: String)
        /**
         * Every call in this class passes true for shouldFinish; the default message applies only
         * when no text is given.
         */
        fun didErrorReceived(shouldFinish: Boolean, message: String = "Finish")
    }

    /**
     * Volatile so that a listener assigned on one thread is seen by the scanner callbacks that
     * read it.
     */
    @Volatile
    var listener: BarcodeScannerFragmentListener? = null
    /**
     * Guards against reporting more than one barcode: it is cleared right after the first report.
     */
    var scanEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        arguments?.let {
             flashOn = it.getBoolean("isFlashOn", false)
             closeAfterScan = it.getBoolean("closeAfterScan", false)
        }
        mediaPlayer = MediaPlayer()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BarcodeScannerFragmentBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraSource?.release()
        mediaPlayer.release()
    }

    override fun onPause() {
        super.onPause()
        // Only the preview is stopped here; onResume restarts it through startCameraSource.
        requireBinding().preview.stop()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only CAMERA is requested, so the first result is the one that matters; an empty array
        // means the request was interrupted and counts as a refusal.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setupCameraSource()
            return
        }
        // "Ok" asks for the permission again, while "Cancel" reports an error that asks the host
        // to finish.
        AlertDialog.Builder(context)
            .setTitle("Error")
            .setMessage("To scan barcode with camera, permission is needed.")
            .setPositiveButton("Ok") { dialog, which -> checkCameraPermission() }
            .setNegativeButton("Cancel") { dialog, which -> listener?.didErrorReceived(true) }
            .show()
    }


    override fun onResume() {
        super.onResume()
        // If permission is still pending, cameraSource is null here and startCameraSource only
        // logs that nothing started.
        startCameraSource()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding().preview.setCallbacks(this)
        checkCameraPermission()
    }


    private fun checkCameraPermission() {

        if (PermissionsHelper.isPermissionGranted(requireContext(), Manifest.permission.CAMERA)) {
            setupCameraSource()
        } else {
            // The request code is not checked in onRequestPermissionsResult.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 0)
        }
    }

    override fun onPreviewError(throwable: Throwable) {

    }

    private fun configureFlashButton() {
        // A null flash mode from the camera source hides the button; its click listener is still
        // attached.
        if (cameraSource?.flashMode == null) {
            requireBinding().btnFlash.visibility = View.GONE
        }
        requireBinding().btnFlash.setOnClickListener {
            flashOn = !flashOn
            // Requires PreferenceHolder.preferenceStore to be set; the non-null assertion throws
            // otherwise.
            val prefs: PreferenceStore = PreferenceHolder.preferenceStore!!
            prefs.putBoolean("_kBarcodeScannerFlashStatus", flashOn)
            updateFlashIcon()
        }
        updateFlashIcon()

    }

    private fun updateFlashIcon() {
        requireBinding().btnFlash.setImageResource(if (flashOn) R.drawable.flash_on else R.drawable.flash_off)
        // The boolean is turned into the string value of the activity's FlashMode entry, which is
        // what the camera source takes.
        val flashMode = if (flashOn) BarcodeScannerActivity.FlashMode.On else BarcodeScannerActivity.FlashMode.Off
        cameraSource!!.flashMode = flashMode.value
    }

    private fun setupCameraSource() {
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS).build()
        val barcodeScanner = BarcodeScanning.getClient(options)
        // With no attached activity the camera source stays null, and every later call through
        // "?." on it is skipped.
        cameraSource = activity?.let { CameraSource(it, requireBinding().graphic) }
        cameraSource?.setDelegate(object : CameraSourceDelegate{
            override fun onPreviewReady() {
                // Runs only once the preview has laid out, so its width and height are real; the
                // scanner frame's position and size are passed together with them.
                barcodeScanningProcessor.mapViewport(
                    requireBinding().scannerFrame.frame.x,
                    requireBinding().scannerFrame.frame.y,
                    requireBinding().scannerFrame.frame.width,
                    requireBinding().scannerFrame.frame.height,
                    requireBinding().preview.width,
                    requireBinding().preview.height
                )
                configureFlashButton()
            }
        })
        cameraSource?.setFacing(CameraSource.defaultFacing())
       // Created after the delegate is registered but before startCameraSource below, which is the
       // order onPreviewReady relies on.
       barcodeScanningProcessor = BarcodeProcessor(barcodeScanner)
        barcodeScanningProcessor.setResultListener(object : BarcodeProcessor.BarcodeResultListener{
            override fun onSuccess(
                originalCameraImage: Bitmap?,
                barcodeList: List<Barcode>,
                frameMetadata: FrameMetadata,
                graphicOverlay: GraphicOverlay
            ) {
                // Only the first barcode in the list is considered, and only while scanning is
                // still enabled.
                if(barcodeList.isNotEmpty() &&  scanEnabled && barcodeList[0].rawValue != null){
                    val barcode = barcodeList[0]
                    var compatibleBarcode = barcode.rawValue!!
                    // Pad 12-digit UPC-A codes to EAN-13
                    if (compatibleBarcode.length == 12){
                        // For example "036000291452" (12 characters) becomes "0036000291452";
                        // values of any other length are passed on unchanged.
                        compatibleBarcode = "0$compatibleBarcode"
                    }
                    listener?.didBarcodeReceived(compatibleBarcode)
                    scanEnabled = false
                    playBeep()
                }
                // This runs on every success callback, even when the list is empty or scanning is
                // disabled.
                cameraSource?.setRunning(false)
            }

            // A failure whose localized message is null reports nothing to the listener.
            override fun onFailure(e: Exception) { e.localizedMessage?.let { listener?.didErrorReceived(true, it) }}

        })
        cameraSource?.setMachineLearningFrameProcessor(barcodeScanningProcessor)
        startCameraSource()
    }

    private fun startCameraSource() {
        // The Play services check only shows a dialog; the camera start below is attempted
        // whatever the status.
        var statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireContext())
        Log.d("BarcodeScannerFragment", "startCameraSource: $statusCode")
        if (statusCode != ConnectionResult.SUCCESS) {
            val dlg: Dialog? = GoogleApiAvailability.getInstance().getErrorDialog(requireActivity(), statusCode, 1001)
            dlg?.show()
        }
        if (cameraSource != null) {
            try {
                    Log.d("BarcodeScannerFragment", "startCameraSource: ")

                // On IOException the source is released and set to null, so later calls do nothing
                // until setupCameraSource runs again.
                requireBinding().preview.start(cameraSource!!, requireBinding().graphic)
            } catch (e: IOException) {
                Log.d("BarcodeScannerFragment", "Unable to start camera source.", e)
                if (cameraSource?.flashMode != null)
                    cameraSource!!.flashMode = "off"
                cameraSource?.release()
                cameraSource = null
            }
        }
        else{
            Log.d("BarcodeScannerFragment", "startCameraSource: not started")

        }
    }
     /**
      * Plays the bundled "beep.mp3" from assets; any exception is printed and swallowed so a
      * failed beep never interrupts scanning.
      */
     fun playBeep() {
        try {
            // A player that is still playing is discarded and replaced, so the next beep starts
            // from a fresh instance.
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer()
            }
            // reset returns the player to its idle state, which setDataSource requires.
            mediaPlayer.reset()
            val context = context
            if (context != null) {
                val afd = context.assets.openFd("beep.mp3");
                try {
                    mediaPlayer.setDataSource(afd.fileDescriptor,afd.startOffset,afd.length);
                } finally {
                    // The asset descriptor is closed once the data source is set, whether or not
                    // setDataSource succeeded.
                    afd.close()
                }
                mediaPlayer.prepare();
                mediaPlayer.setVolume(1f, 1f);
                mediaPlayer.isLooping = false;
                mediaPlayer.start();
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    private fun requireBinding(): BarcodeScannerFragmentBinding {
        return binding!!
    }
}
