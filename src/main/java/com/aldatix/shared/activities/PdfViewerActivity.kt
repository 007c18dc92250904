/*
 * Shows a PDF held in memory and lets the user save or share it. Launcher.start passes the invoice
 * header as an intent extra, but the bytes are read back from globals under "pdfViewer", so a
 * caller must store them there first. onCreate decodes the bytes, writes a temp copy to the public
 * Documents folder for sharing, and renders the PDF from memory. Save and share both go through
 * checkStoragePermission. When that check has to ask, pendingSave records which action to resume
 * in onRequestPermissionsResult, and onDestroy deletes the temp copy.
 */
package com.aldatix.shared.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.aldatix.R
import com.aldatix.base.BaseActivity
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.PostedHeader
import com.aldatix.shared.utils.Utils
import com.github.barteksc.pdfviewer.PDFView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream

class PdfViewerActivity : BaseActivity() {

    private var pdfView: PDFView? = null
    private var postedHeader: PostedHeader? = null
    /**
     * Decoded PDF content: it is shown on screen, written to tempFile and handed to the save
     * helper.
     */
    private var pdfBytes: ByteArray? = null
    /**
     * On-disk copy used only as the shared stream; it is null if writing failed and is deleted in
     * onDestroy.
     */
    private var tempFile: File? = null
    private var headerText: AppCompatTextView? = null
    private var saveButton: AppCompatImageView? = null
    private var shareButton: AppCompatImageView? = null
    /**
     * True when the last permission-gated action was a save and false when it was a share; it is
     * read after a permission grant to choose which action to resume.
     */
    private var pendingSave = false

    companion object Launcher {

        fun start(header: PostedHeader?, activity: Activity) {
            val intent = Intent(activity, PdfViewerActivity::class.java)
            // The header travels as a Serializable, so PostedHeader has to implement it or this
            // cast throws; a null header gives a null extra, which onCreate's !! then rejects.
            intent.putExtra("invoice", header as java.io.Serializable?)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_viewer)

        pdfView = findViewById(R.id.pdfView)
        headerText = findViewById(R.id.headerText)
        saveButton = findViewById(R.id.saveButton)
        shareButton = findViewById(R.id.shareButton)

        // API 33 added the typed getSerializableExtra; older releases use the deprecated untyped
        // call followed by a cast.
        postedHeader = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                "invoice",
                PostedHeader::class.java
            )
        } else {

            intent.getSerializableExtra("invoice") as PostedHeader?
        }

        // Gson decodes the JSON stored under "pdfViewer" into a ByteArray; the header id then
        // labels the screen and is required, because !! throws without it.
        pdfBytes =
            Gson().fromJson(Utils.getFromGlobals("pdfViewer", ""), object : TypeToken<ByteArray>() {}.type)
        headerText?.text = postedHeader!!.postedHeaderId

        saveButton?.setOnClickListener { savePdf() }
        shareButton?.setOnClickListener { shareWithPermission() }

        // The file is written before display so sharing can start at once; display reads pdfBytes,
        // not the file.
        writeTempFile()
        displayPdf()
    }

    override fun onDestroy() {
        // Removes the shared copy so it does not outlive this screen.
        tempFile?.let { if (it.exists()) it.delete() }
        super.onDestroy()
    }

    override fun showNotification(notificationMessage: String?) {
        showToastForNotificationOnActivity(notificationMessage!!)
    }

    private fun displayPdf() {
        // Renders straight from the byte array, so the view works whether or not writeTempFile
        // succeeded.
        pdfView!!.fromBytes(pdfBytes).load()
    }

    private fun writeTempFile() {
        try {
            val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            folder.mkdirs()

            // createTempFile puts random characters between prefix and suffix, so repeated
            // openings don't clash: customerId C1, id P9 and type INV give a name like
            // C1_P9_INV123456.pdf. Any failure is only printed, leaving tempFile null or partly
            // written.
            tempFile = File.createTempFile(
                "${postedHeader!!.customerId}_${postedHeader!!.postedHeaderId}_${postedHeader!!.type}", ".pdf", folder
            )

            FileOutputStream(tempFile).use { fos ->
                fos.write(pdfBytes)
                fos.flush()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun savePdf() {
        // Set before the permission check so that, if a request is launched, the grant callback
        // resumes saving.
        pendingSave = true
        if (checkStoragePermission()) {
            if (pdfBytes != null) {
                _dialogManager?.showSnackBar(LocalizedStrings.localize("MessagePleaseWait"))
                // Saving is handed to Utils.preparePdfFile with the name id_type, for example
                // P9_INV, while the snackbar covers the wait.
                Utils.preparePdfFile(
                    pdfBytes!!, "${postedHeader!!.postedHeaderId}_${postedHeader!!.type}"
                )
            } else {
                // Without bytes there is nothing to save; OK closes the viewer, while cancel
                // leaves it open.
                _dialogManager?.showMessageDialog(
                    LocalizedStrings.localize("Error"),
                    LocalizedStrings.localize("CouldNotFindInvoice"),
                    LocalizedStrings.localize("OK"),
                    true,
                    isTouchOutsideCancelable = false,
                    handlers = object : DialogManager.DialogHandlers {
                        override fun onCancel() {
                        }

                        override fun onOk() {
                            finish()
                        }
                    })
            }
        }
    }

    private fun shareWithPermission() {
        // Cleared so that a later permission grant resumes sharing instead of saving.
        pendingSave = false
        if (checkStoragePermission()) {
            shareFile()
        }
    }

    private fun shareFile() {
        try {
            // The authority packageName.provider must match a FileProvider declared by the app;
            // tempFile!! throws if writing failed, and that error, like any other here, is only
            // printed.
            val fileUri = FileProvider.getUriForFile(
                this, applicationContext.packageName + ".provider", tempFile!!
            )
            val share = Intent()
            share.type = "application/pdf"
            share.putExtra(Intent.EXTRA_STREAM, fileUri)
            share.action = Intent.ACTION_SEND
            // Lets the receiving app read the content URI without holding any storage permission
            // of its own.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            share.putExtra(Intent.EXTRA_SUBJECT, postedHeader!!.postedHeaderId)
            share.putExtra(Intent.EXTRA_TEXT, "")

            startActivity(Intent.createChooser(share, "Share File"))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true when the caller may act now, and false when a request or dialog was shown
     * instead. On API 23 to 32 it checks WRITE_EXTERNAL_STORAGE. If that is missing, API 23 to 29
     * requests it directly, while API 30 to 32 requests it once and on later denials points to app
     * settings, using a stored preference flag. From API 33, and below API 23, it returns true
     * without requesting anything.
     */
    @Suppress("DEPRECATION")
    private fun checkStoragePermission(): Boolean {
        val buildVersion = Build.VERSION.SDK_INT

        if (buildVersion in 23..32) {
            return if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("PDF_VIEWER", "Permission is granted")
                true
            } else {
                Log.v("PDF_VIEWER", "Permission is revoked")
                if (buildVersion >= Build.VERSION_CODES.R) {

                    if (!Utils.getShowMediaPermissionPreference(this)) {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            1
                        )
                        // Recorded so that the next attempt on this branch shows the settings
                        // dialog instead of asking again.
                        Utils.setShowMediaPermissionPreference(true, this)
                    } else if (Utils.getShowMediaPermissionPreference(this)) {
                        _dialogManager?.showMessageDialog(
                            LocalizedStrings.localize("PermissionRequired"),
                            LocalizedStrings.localize("PleaseGrantMediaPermission"),
                            LocalizedStrings.localize("OpenSystemSettings"),
                            isTouchOutsideCancelable = true,
                            handlers = object : DialogManager.DialogHandlers {
                                override fun onOk() {
                                    startActivity(
                                        Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                                                .fromParts("package", packageName, null)
                                        )
                                    )
                                }

                                override fun onCancel() {
                                    _dialogManager?.hide()
                                }
                            }
                        )
                    }
                } else {
                    // Below API 30 the permission is requested directly
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1
                    )
                }
                // Every path without a grant ends here; the action then waits for
                // onRequestPermissionsResult, or for the user to retry after visiting settings.
                false
            }
        } else if (buildVersion >= Build.VERSION_CODES.TIRAMISU) {

            // This only logs; the method returns true whether or not READ_MEDIA_IMAGES is held.
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                Log.v("PDF_VIEWER", "Permission is granted")
            }
            return true
        } else {
            Log.v("PDF_VIEWER", "Permission is granted")
            return true
        }
    }

    /**
     * The request code is not checked. Any grant of the first permission resumes the last
     * requested action, saving or sharing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.v("PDF_VIEWER", "Permission: ${permissions[0]}" + "was ${grantResults[0]}")
                // Resumes the action recorded by pendingSave; savePdf checks permission again, and
                // that check now passes.
                if (pendingSave) savePdf() else shareFile()
            }
        }
    }
}
