/*
 * Checks how BarcodeScannerActivity turns a detection, a processor failure or a refused camera
 * permission into its activity result, and how its flash and dialog behave. Tests build the
 * activity with Robolectric and grant or withhold the camera permission first. Results are fed
 * straight into the listener the activity builds, so no camera frames are needed. The result code
 * and extras are then read from the activity's shadow.
 */
package com.aldatix.shared.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import barcodevision.BarcodeProcessor
import com.aldatix.R
import com.aldatix.libraries.core.barcode.camera.common.FrameMetadata
import com.aldatix.libraries.core.barcode.camera.common.GraphicOverlay
import com.aldatix.shared.dialogs.BarcodeScannerDialog
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.google.mlkit.common.sdkinternal.MlKitContext
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import preferences.PreferenceHolder
import java.lang.reflect.Proxy

/** The camera scanner's result path as the app joins it (the camera itself is Robolectric's ShadowCamera). */
@RunWith(RobolectricTestRunner::class)
class BarcodeScannerTest {
    /** What the manifest's ML Kit provider does on a device (Robolectric creates no providers). */
    @Before
    fun startMlKit() {
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication())
    }

    /**
     * Each camera test grants this before building the activity; the denied-permission test leaves
     * it out.
     */
    private fun grantCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

    /**
     * setup() takes the activity through create, start and resume, so its views exist when this
     * returns.
     */
    private fun scanner(intent: Intent = Intent()) =
        Robolectric.buildActivity(BarcodeScannerActivity::class.java, intent).setup().get()

    private fun listenerOf(activity: BarcodeScannerActivity): BarcodeProcessor.BarcodeResultListener {
        // createBarcodeListener is private, so it is reached by reflection, and it is invoked
        // again on every call.
        val method = BarcodeScannerActivity::class.java.getDeclaredMethod("createBarcodeListener")
        method.isAccessible = true
        return method.invoke(activity) as BarcodeProcessor.BarcodeResultListener
    }

    /** A barcode as ML Kit reports it: its raw value and a box in the middle band of a 1000-pixel frame. */
    private fun barcode(value: String): Barcode = Barcode(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BarcodeSource::class.java)) { _, m, _ ->
        when (m.name) {
            "getRawValue", "getDisplayValue" -> value
            "getBoundingBox" -> Rect(0, 400, 100, 600)
            "getFormat" -> Barcode.FORMAT_UPC_A
            "getValueType" -> Barcode.TYPE_PRODUCT
            else -> null
        }
    } as BarcodeSource)

    /**
     * Hands one barcode to the listener as a processed frame would, with null as the first
     * argument and a fresh overlay on the activity.
     */
    private fun detect(activity: BarcodeScannerActivity, value: String) =
        listenerOf(activity).onSuccess(null, listOf(barcode(value)), FrameMetadata(1000, 1000, 90), GraphicOverlay(activity))

    @Test
    fun aDetectedBarcodeFinishesWithItsValue() {
        grantCamera()
        val activity = scanner()
        // A 13-digit code comes back unchanged under the "barcode" extra, with RESULT_OK, and the
        // activity finishes.
        detect(activity, "4006381333931")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("4006381333931", shadowOf(activity).resultIntent.getStringExtra("barcode"))
    }

    @Test
    fun aTwelveDigitCodeGetsALeadingZero() {
        grantCamera()
        val activity = scanner()
        // Twelve digits, as UPC-A gives, are widened to 13, so 036000291452 returns as
        // 0036000291452.
        detect(activity, "036000291452")
        assertEquals("0036000291452", shadowOf(activity).resultIntent.getStringExtra("barcode"))
    }

    @Test
    fun aProcessorFailureReturnsCanceledWithTheException() {
        grantCamera()
        val activity = scanner()
        // The exception travels back as a serializable extra named "exception", so its message can
        // be compared.
        listenerOf(activity).onFailure(IllegalStateException("no detector"))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals("no detector", (shadowOf(activity).resultIntent.getSerializableExtra("exception") as Exception).message)
    }

    @Test
    fun deniedPermissionThenCancelReturnsCanceled() {
        val activity = scanner()
        // The camera is refused for request code 0. Idling the main looper lets the dialog show
        // before its close button is looked up.
        activity.onRequestPermissionsResult(0, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_close_button).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun theFlashStateIsSavedUnderItsKey() {
        grantCamera()
        // PreferenceHolder is set up before the activity is built, because the activity's start
        // writes the flag checked next.
        PreferenceHolder.init(RuntimeEnvironment.getApplication())
        val activity = scanner(Intent().putExtra("keepLatestFlashStatus", false))
        // Each read uses the default opposite to the expected value. False here shows that
        // start-up wrote the flag, and true after the click shows the click saved it.
        assertFalse(PreferenceHolder.store()!!.getBoolean("_kBarcodeScannerFlashStatus", true))
        activity.findViewById<View>(R.id.flashButton).performClick()
        assertTrue(PreferenceHolder.store()!!.getBoolean("_kBarcodeScannerFlashStatus", false))
    }

    @Test
    fun theDialogOffersOnlyTheCameraForAnUnknownModel() {
        grantCamera()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.setTheme(R.style.AppTheme)
        BarcodeScannerDialog.present(host.supportFragmentManager)
        // Idling lets the fragment transaction commit, so the dialog is found by its tag and
        // already has a view.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = host.supportFragmentManager.findFragmentByTag("BarcodeScannerDialog") as BarcodeScannerDialog
        val view = dialog.requireView()
        // Both the source choice and the scanner info are hidden, and only the camera fragment is
        // hosted.
        assertEquals(View.GONE, view.findViewById<View>(R.id.sourceSelectionLayout).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.scannerInfoLayout).visibility)
        assertTrue(dialog.childFragmentManager.findFragmentByTag("BarcodeScannerFragment") is BarcodeScannerFragment)
    }
}
