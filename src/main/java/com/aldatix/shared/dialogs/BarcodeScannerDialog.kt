/*
 * Shows a dialog that collects one barcode, either from a camera-based child
 * BarcodeScannerFragment or, with that child removed, from the device's internal scanner, and
 * passes the result to callback. After the view exists, prepare picks the sources allowed for the
 * device model. The switch and the two buttons all lead into changeSource, which swaps the child
 * in fragmentContainerView under one fixed tag. onAttachFragment makes this dialog the child's
 * listener, so the child's barcodes and errors come back through didBarcodeReceived and
 * didErrorReceived. Cancelling the dialog reports an empty string.
 */
package com.aldatix.shared.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import app.binding.DialogFragmentBarcodeScannerBinding
import com.aldatix.EdafApplication
import com.aldatix.R
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.shared.activities.BarcodeScannerFragment
import com.aldatix.shared.activities.BarcodeScannerFragment.BarcodeScannerFragmentListener
import device.DeviceInfo
import kotlin.jvm.JvmStatic

class BarcodeScannerDialog: DialogFragment(), BarcodeScannerFragmentListener {
    /**
     * Set in onCreateView. Every access uses safe calls, so a call made before inflation does
     * nothing instead of throwing.
     */
    private var dialogFragmentBarcodeScannerBinding: DialogFragmentBarcodeScannerBinding? = null

    /**
     * Read on every result, so the listener can be assigned or replaced at any time; while it is
     * null, results are dropped.
     */
    @Volatile
    var callback: BarcodeScanResultListener? = null

    /**
     * Assigned in onCreate. An error reported before onCreate would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var _dialogManager: DialogManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _dialogManager = DialogManager(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        dialogFragmentBarcodeScannerBinding = DialogFragmentBarcodeScannerBinding.inflate(inflater, container, false)

        return dialogFragmentBarcodeScannerBinding?.root
    }

    override fun onCancel(dialog: DialogInterface) {
        // Listeners must treat the empty string sent below as "closed without a barcode", not as a
        // scanned value.
        super.onCancel(dialog)
        // notify parent
        didBarcodeReceived("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialogFragmentBarcodeScannerBinding?.usageInfoTextView?.text = getLocalizedUsageInfo()
        dialogFragmentBarcodeScannerBinding?.titleTextView?.text = LocalizedStrings.getString("PleaseScanTheShowroomBarcode")
        // The switch is the single source of truth: checked means camera, unchecked means internal
        // scanner. It fires only when its state actually changes.
        dialogFragmentBarcodeScannerBinding?.sourceSwitch?.setOnCheckedChangeListener { _, useCamera ->
            changeSource(useCamera)
        }

        // The buttons only flip the switch, so tapping the already active source causes no reload.
        dialogFragmentBarcodeScannerBinding?.cameraButton?.setOnClickListener {
            dialogFragmentBarcodeScannerBinding?.sourceSwitch?.isChecked = true
        }

        dialogFragmentBarcodeScannerBinding?.scannerButton?.setOnClickListener {
            dialogFragmentBarcodeScannerBinding?.sourceSwitch?.isChecked = false
        }

        prepare()
    }

    /**
     * Maps the code returned by currentLanguage to a hard-coded sentence; any unknown code falls
     * back to the same German text as "DEU".
     */
    private fun getLocalizedUsageInfo(): String {
        when (EdafApplication.currentLanguage()) {
            "I" -> {
                return "Per scansionare il codice QR, utilizzare lo scanner interno del dispositivo."
            }
            "TR" -> {
                return "QR taraması yapmak için cihazın dahili tarayıcısını kullanın."
            }
            "ENG" -> {
                return "To scan QR, use device internal scanner."
            }
            "FRA" -> {
                return "Pour numériser un code QR, utilisez le scanner interne du périphérique."
            }
            "DEU" -> {
                return "Verwenden Sie zum Scannen von QR-Code den geräteinternen Scanner."
            }
            else -> {
                return "Verwenden Sie zum Scannen von QR-Code den geräteinternen Scanner."
            }
        }
    }

    private fun prepare() {
        val hasCamera: Boolean
        val hasInternalScanner: Boolean
        // Example: model "CN51" gives hasCamera=false and hasInternalScanner=true, so the third
        // branch below runs. Each path sets at least one flag, so exactly one branch always runs.
        if (DeviceInfo.deviceModel() == "CT60" || DeviceInfo.deviceModel() == "RK25" || DeviceInfo.deviceModel() == "TC70") {
            hasCamera = true
            hasInternalScanner = true
        } else if (DeviceInfo.deviceModel() == "CN51") {
            hasCamera = false
            hasInternalScanner = true
        } else {
            hasCamera = true
            hasInternalScanner = false
        }

        if (hasCamera && hasInternalScanner) {
            // CT60, RK25 and TC70 let the user choose, starting with the internal scanner
            dialogFragmentBarcodeScannerBinding?.sourceSelectionLayout?.visibility = View.VISIBLE
            // When no camera child exists yet, this only shows the scanner info panel.
            changeSource(false)
        } else if (hasCamera) {
            // other devices use the camera only
            dialogFragmentBarcodeScannerBinding?.sourceSelectionLayout?.visibility = View.GONE
            changeSource(true)
        } else if (hasInternalScanner) {
            // CN51 uses the internal scanner only
            dialogFragmentBarcodeScannerBinding?.sourceSelectionLayout?.visibility = View.GONE
            changeSource(false)
        }
    }

    /**
     * Every switch to the camera builds a new fragment and replaces whatever is in the container,
     * so going back and forth never stacks children.
     */
    private fun changeSource(useCamera: Boolean) {
        if (useCamera) {
            dialogFragmentBarcodeScannerBinding?.scannerInfoLayout?.visibility = View.GONE
            val barcodeScannerFragment = BarcodeScannerFragment.newInstance(true, false)
            childFragmentManager.commit {
                replace(R.id.fragmentContainerView, barcodeScannerFragment, "BarcodeScannerFragment")
            }
        } else {
            // The tag must match the one used in replace above; when nothing is found, only the
            // info panel changes.
            val barcodeScannerFragment = childFragmentManager.findFragmentByTag("BarcodeScannerFragment")

            barcodeScannerFragment?.let {
                childFragmentManager.commit {
                    remove(it)
                }
            }

            dialogFragmentBarcodeScannerBinding?.scannerInfoLayout?.visibility = View.VISIBLE
        }

    }

    @Deprecated("Deprecated in Java")
    override fun onAttachFragment(childFragment: Fragment) {
        // Called for every child attached to childFragmentManager, including children restored
        // after recreation, so results keep reaching this dialog.
        if (childFragment is BarcodeScannerFragment) {
            childFragment.listener = this@BarcodeScannerDialog
        }
    }

    companion object {
        private const val TAG = "BarcodeScannerDialog"

        @JvmStatic
        fun present(fragmentManager: FragmentManager) {
            val dialog = BarcodeScannerDialog()
            dialog.show(fragmentManager, "BarcodeScannerDialog")
        }
    }

    override fun didBarcodeReceived(barcode: String) {
        // Forwarded unchanged, including the empty string from onCancel.
        callback?.didReadBarcodeFromDialog(barcode)
    }

    override fun didErrorReceived(shouldFinish: Boolean, error: String) {
        // dismiss() does not go through onCancel, so on this path callback receives nothing.
        _dialogManager.showSnackBar(error)
        dismiss()
    }

    interface BarcodeScanResultListener {
        fun didReadBarcodeFromDialog(barcode: String)
    }


}
