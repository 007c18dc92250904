package com.aldatix.libraries.ui.managers

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.aldatix.R

/**
 * A message at the top of the screen with one button, in its own dialog, so it stays apart from
 * what DialogManager shows. With a callback the button calls onAction and the caller dismisses;
 * without one the button dismisses. Cancelling (back, touch outside) calls onCancel.
 */
class ToastManager(val context: Context) {
    interface ToastCallback {
        fun onCancel()
        fun onAction()
    }

    private var dialog: AlertDialog? = null

    fun show(message: String?) {
        showWithAction(message ?: "", context.getString(R.string.ui_ok), true, true, null)
    }

    fun showWithAction(message: String, buttonTitle: String, isCancelable: Boolean, isTouchOutsideCancelable: Boolean, callback: ToastCallback?) {
        dismiss()
        val view = LayoutInflater.from(context).inflate(R.layout.ui_toast, null)
        view.findViewById<TextView>(R.id.toast_message).text = message
        view.findViewById<TextView>(R.id.toast_button).apply {
            text = buttonTitle
            setOnClickListener { if (callback == null) dismiss() else callback.onAction() }
        }
        dialog = AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Dialog)
            .setView(view)
            .setCancelable(isCancelable)
            .setOnCancelListener { callback?.onCancel() }
            .create().apply {
                setCanceledOnTouchOutside(isTouchOutsideCancelable)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setGravity(Gravity.TOP)
                show()
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
