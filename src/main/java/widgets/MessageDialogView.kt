/*
 * Builds one dialog body from the inflated ui_message_dialog layout and configures it for one kind
 * of dialog. Every public setup first calls the private setup for the title and the three buttons,
 * then fills the message texts and switches on the fields its kind needs through showField. The
 * edit texts and buttons are public so the caller can read input and attach click handlers, and
 * cpiOK is left for the caller to show or hide.
 */
package widgets

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.aldatix.R

/**
 * Body of DialogManager's message, view, input, two-input and text-area dialogs: a title with a
 * close X (btnCancel), a message, the fields of the chosen kind, a bottom cancel button
 * (cancelButton) and OK with its loading indicator (cpiOK). Each setup shows only its own parts.
 */
class MessageDialogView(context: Context) : LinearLayout(context) {
    /**
     * The init block must stay above the property initializers: Kotlin runs them in declaration
     * order, and the findViewById calls below return null before the layout is inflated, which
     * fails their non-null types.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.ui_message_dialog, this, true)
    }

    /**
     * With attachToRoot true the layout's root is added to this LinearLayout, so child 0 is that
     * root; setupViewDialog clears its padding.
     */
    private val body: View = getChildAt(0)
    private val tvTitle: TextView = findViewById(R.id.dialog_title)
    private val tvMessage2: TextView = findViewById(R.id.dialog_message2)
    private val viewContainer: FrameLayout = findViewById(R.id.dialog_view_container)
    val btnCancel: AppCompatImageView = findViewById(R.id.dialog_close_button)
    val tvMessage: TextView = findViewById(R.id.dialog_message)
    val editTextNumbers: AppCompatEditText = findViewById(R.id.edit_text_numbers)
    val editText1: AppCompatEditText = findViewById(R.id.edit_text1)
    val editText2: AppCompatEditText = findViewById(R.id.edit_text2)
    val cancelButton: AppCompatButton = findViewById(R.id.dialog_cancel_button)
    val btnOk: AppCompatButton = findViewById(R.id.dialog_ok_button)
    val cpiOK: ProgressBar = findViewById(R.id.dialog_ok_progress)

    private fun setup(title: String, isCancelVisible: Boolean, isOkVisible: Boolean, isCancelBottomVisible: Boolean?) {
        tvTitle.text = title
        btnCancel.visibility = if (isCancelVisible) VISIBLE else GONE
        btnOk.visibility = if (isOkVisible) VISIBLE else GONE
        // Only an explicit true shows the bottom cancel button; false and null both hide it.
        cancelButton.visibility = if (isCancelBottomVisible == true) VISIBLE else GONE
    }

    private fun showField(field: AppCompatEditText, hint: String, text: String) {
        field.visibility = VISIBLE
        field.hint = hint
        field.setText(text)
    }

    /**
     * The setups switch parts on, but none turns the edit texts or tvMessage2 off again, so each
     * view takes a single setup call.
     */
    fun setupMessageDialog(title: String, isCancelVisible: Boolean, isOkVisible: Boolean, isCancelBottomVisible: Boolean?, message: String) {
        setup(title, isCancelVisible, isOkVisible, isCancelBottomVisible)
        tvMessage.text = message
    }

    /** Without blanks the caller's view fills the dialog edge to edge. */
    fun setupViewDialog(title: String, isCancelVisible: Boolean, view: View, isOkVisible: Boolean, okTitle: String?, areViewBlanksVisible: Boolean) {
        // View dialogs pass false, so their bottom cancel button stays hidden, as in both input
        // setups.
        setup(title, isCancelVisible, isOkVisible, false)
        tvMessage.visibility = GONE
        // A null okTitle keeps whatever text the OK button already has.
        if (okTitle != null) btnOk.text = okTitle
        (view.parent as? ViewGroup)?.removeView(view)
        // A view can have only one parent and addView throws IllegalStateException otherwise,
        // hence the detaching just above; it lets a view shown in an earlier dialog be passed
        // again.
        viewContainer.addView(view)
        viewContainer.visibility = VISIBLE
        // Clearing the body's padding is what removes the blanks; with blanks kept, the padding
        // stays as inflated.
        if (!areViewBlanksVisible) body.setPadding(0, 0, 0, 0)
    }

    /**
     * The single input goes into editTextNumbers, keeping the input type the layout gives it.
     */
    fun setupInputDialog(title: String, isCancelVisible: Boolean, isOkVisible: Boolean, message: String, hint: String, text: String, decimalSeparator: String?) {
        setup(title, isCancelVisible, isOkVisible, false)
        tvMessage.text = message
        showField(editTextNumbers, hint, text)
    }

    /**
     * Two inputs use editText1 and editText2, each under its own message; only this setup shows
     * tvMessage2.
     */
    fun setupTwoInputsDialog(title: String, isCancelVisible: Boolean, isOkVisible: Boolean, message1: String, message2: String, hint1: String, hint2: String, text1: String, text2: String) {
        setup(title, isCancelVisible, isOkVisible, false)
        tvMessage.text = message1
        showField(editText1, hint1, text1)
        tvMessage2.text = message2
        tvMessage2.visibility = VISIBLE
        showField(editText2, hint2, text2)
    }

    fun setupTextAreaDialog(title: String, isCancelVisible: Boolean, isCancelBottomVisible: Boolean, isOkVisible: Boolean, hint: String, text: String) {
        setup(title, isCancelVisible, isOkVisible, isCancelBottomVisible)
        // The text area reuses editTextNumbers, switched to multi-line text at least four lines
        // high before its text is filled in.
        editTextNumbers.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        editTextNumbers.minLines = 4
        showField(editTextNumbers, hint, text)
    }
}
