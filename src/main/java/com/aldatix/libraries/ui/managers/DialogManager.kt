/*
 * Builds and shows the app's dialogs, toasts, snack bars, bottom sheets and anchored popups from
 * one context. Most show methods fill a MessageDialogView or SelectionDialogView, wire its buttons
 * to hide() and to the caller's handler interfaces, and then pass the view to show or
 * showWithKeyboard, which put it in a fresh BackKeyDialog. That dialog is held in the single
 * builder field, and each path that creates one calls hide() first, so a newly shown dialog
 * replaces the one before it. Options lists use a separate BottomSheetDialog guarded by its own
 * field. Snack bars go through a lazily created EdfSnackBar, and the bottom ones are mirrored in
 * isShowingBottomSnackBar.
 */
package com.aldatix.libraries.ui.managers

import com.aldatix.R
import binding.DialogboxOptionsBinding
import app.ui.keyboard.DimensionUtils
import com.aldatix.shared.utils.KeyboardUtils
import dialogs.DialogSelection
import widgets.MessageDialogView

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.ObservableBoolean

import com.aldatix.libraries.ui.components.buttons.EdfIconButton
import com.aldatix.libraries.ui.components.dialogs.EdfSnackBar
import com.aldatix.libraries.ui.components.dialogs.SelectionDialogView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * The context is cast to Activity whenever a dialog is built through show or showWithKeyboard, so
 * callers that use those paths must pass an Activity.
 */
class DialogManager(val context: Context) {
    /**
     * Base adapter for the options bottom sheet. On top of the BaseAdapter contract it adds a
     * typed option lookup and a handler that closes the sheet.
     */
    abstract class OptionsAdapter : BaseAdapter() {
        /**
         * In showOptionsDialog this dismisses bottomSheetDialog.
         */
        abstract val closeHandler: () -> Unit
        /**
         * Gives click code the option behind a row, so it can reach that option's
         * selectionCompletion by index.
         */
        abstract fun getOption(position: Int): OptionForOptionDialog
    }

    /**
     * One row of the options sheet. colorInt is a resolved color value, not a resource id, because
     * it goes straight to setTextColor. selectionCompletion is optional and receives the tapped
     * row's view.
     */
    data class OptionForOptionDialog(
        val title: String,
        val colorInt: Int,
        val selectionCompletion: ((View) -> Unit)? = null,
    )

    /**
     * Created on first use, so a manager that never shows a snack bar never builds one.
     */
    private val snackBar: EdfSnackBar by lazy { EdfSnackBar(context) }
    /**
     * The one dialog this manager tracks. hide() acts only on the dialog held here, which is why
     * every path calls hide() before it overwrites this field.
     */
    private var builder: BackKeyDialog? = null
    /**
     * Observable flag for bottom snack bars and bottom action toasts, for bound views to react to.
     * It is set true when one is shown and set back to false by the toast's close button or by
     * hideSnacks.
     */
    var isShowingBottomSnackBar = ObservableBoolean(false)

    /**
     * Non-null while an options sheet is open. showOptionsDialog returns early while it is set,
     * and the sheet's dismiss listener clears it.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    private var decimalFormat: DecimalFormat? = null
    private var maxLength = 15
    private var minDecimal = 2
    private var maxDecimal = 5


    private fun formatDecimal(str: String, separator: String): String {
        val b: Boolean = str == separator
        if (b) return separator
        val number: Number? = decimalFormat?.parse(str)
        decimalFormat?.applyPattern("#,##0." + getDecimalPattern(str, separator))
        decimalFormat?.roundingMode = RoundingMode.DOWN
        return decimalFormat?.format(number) ?: str
    }

    private fun formatInteger(str: String): String {
        val number: Number? = decimalFormat?.parse(str)
        decimalFormat?.applyPattern("#,###")
        return decimalFormat?.format(number) ?: str
    }

    private fun getDecimalPattern(str: String, separator: String): String {
        val decimalCount =
            str.length - str.indexOf(separator, ignoreCase = false) - 1
        val decimal = StringBuilder()
        for (i in 0 until decimalCount) {
            if (i >= maxDecimal) break
            decimal.append("0")
        }
        return decimal.toString()
    }

    /**
     * Restores a selection after the input text was rewritten. A range is applied only when both
     * ends fall strictly inside the new text; otherwise the cursor goes to the end. For example,
     * with "12.3" (length 4) a cursor at 3 is kept, while a cursor at 5 from the longer typed text
     * becomes 4. A selection that ends exactly at the length also collapses to the end.
     */
    private fun handleSelection(editText: EditText, selStart: Int, selEnd: Int) {
        if (selStart < editText.text.length && selEnd < editText.text.length)
            editText.setSelection(selStart, selEnd)
        else {
            editText.setSelection(editText.text.length)
        }
    }

    /**
     * AlertDialog subclass used for every dialog in the builder field. Both constructors install
     * the same key listener, and the second one passes a theme resource id on to AlertDialog.
     */
    open class BackKeyDialog : AlertDialog {
        constructor(context: Context) : super(context) {
            // Because the listener returns false, the back key falls through to the dialog's
            // normal handling and follows its cancelable setting.
            this.setOnKeyListener { di, keyCode, event ->
                this.onKeyPressed(di, keyCode, event)
            }
        }

        constructor(context: Context, i: Int) : super(context, i) {
            this.setOnKeyListener { di, keyCode, event ->
                this.onKeyPressed(di, keyCode, event)
            }
        }

        private fun onKeyPressed(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
            // Key events, the back key included, are never consumed here.
            return false
        }
    }

    /**
     * Shows a view in a new BackKeyDialog with a transparent background and a 0.8 dim, so only the
     * view's own drawing stands over the dimmed screen. With the default flags, neither back nor
     * an outside touch closes it.
     */
    private fun setCancelableBuilder(
        view: View,
        isCancelable: Boolean = false,
        isTouchOutsideCancelable: Boolean = false
    ) {
        // While the activity is finishing nothing happens: the previous dialog is not hidden and
        // no new one is built.
        if (!(this.context as Activity).isFinishing) {
            // A view can have only one parent. Detaching it from an earlier dialog lets the same
            // view instance be shown again instead of failing when the new dialog adds it.
            if (view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            // Closes the current dialog before builder is overwritten, because after that it can
            // no longer be reached through hide().
            hide()
            builder = BackKeyDialog(context)
            builder?.apply {
                setView(view)
                setCanceledOnTouchOutside(isTouchOutsideCancelable)
                setCancelable(isCancelable)
                window?.decorView?.top = 100
                window?.decorView?.left = 100
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window?.statusBarColor = this@DialogManager.context.getColor(
                        R.color.dialog_status_bar
                    )
                }
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setDimAmount(0.8f)
                show()
            }
        }
    }

    /**
     * Same construction as setCancelableBuilder, but unless openDialogInFullSize is true the
     * content is kept clear of the soft keyboard. When it is true the window keeps its default
     * input handling.
     */
    private fun setCancelableBuilderWithKeyboard(
        view: View,
        isCancelable: Boolean = false,
        isTouchOutsideCancelable: Boolean = false,
        openDialogInFullSize: Boolean
    ) {
        if (!(this.context as Activity).isFinishing) {
            if (view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            hide()
            builder = BackKeyDialog(context)
            builder?.apply {
                setView(view)
                setCanceledOnTouchOutside(isTouchOutsideCancelable)
                setCancelable(isCancelable)
                window?.decorView?.top = 100
                window?.decorView?.left = 100
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window?.statusBarColor =
                        this@DialogManager.context.getColor(R.color.dialog_status_bar)
                }
                show()
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setDimAmount(0.8f)
                if (!openDialogInFullSize) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // On API 30 and later the decor view's bottom padding follows the
                        // keyboard. The padding is the IME bottom inset minus the navigation-bar
                        // bottom inset, never below zero. With an IME inset of 900 px and a bar of
                        // 120 px it is 780. With the keyboard closed the IME inset is 0, so -120
                        // is raised to 0. The insets are passed on unchanged.
                        ViewCompat.setOnApplyWindowInsetsListener(
                            window?.decorView!!
                        ) { _, windowInsets ->
                            val bottomInsets =
                                windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                            val bottomImeInsets =
                                windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

                            builder?.window?.decorView?.setPadding(0, 0, 0, (bottomInsets - bottomImeInsets).coerceAtLeast(0))

                            windowInsets
                        }
                    } else {
                        // Below API 30 the window resizes for the keyboard instead.
                        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    }
                }
            }
        }
    }

    /**
     * Public entry for showing any custom view as the managed dialog; the dialog it replaces is
     * closed first.
     */
    fun show(
        view: View,
        isCancelable: Boolean = false,
        isTouchOutsideCancelable: Boolean = false
    ) {
        setCancelableBuilder(view, isCancelable, isTouchOutsideCancelable)
    }

    /**
     * Shows a message with one button as a top-pinned dialog.
     */
    fun showActionToast(
        message: String,
        buttonTitle: String,
        isCancelable: Boolean = false,
        isTouchOutsideCancelable: Boolean = false,
        closeButtonHandler: () -> Unit
    ) {
        val view: View =
            LayoutInflater.from(context)
                .inflate(R.layout.ui_toast, null, true)
        val textView = view.findViewById<AppCompatTextView>(R.id.toast_message)
        val okButton = view.findViewById<AppCompatTextView>(R.id.toast_button)
        textView.text = message
        okButton.text = buttonTitle
        // hide() runs before the handler, so a dialog that the handler opens is not closed right
        // after.
        okButton.setOnClickListener {
            hide()
            closeButtonHandler.invoke()
        }
        showDialogFromInflatedView(view, isCancelable, isTouchOutsideCancelable)
    }

    /**
     * Shows a bottom-pinned card with an icon, a title, a message, an optional action button and a
     * close button, and sets isShowingBottomSnackBar. Within this method, only the close button
     * resets the flag.
     */
    fun showBottomActionToast(
        titleIcon: Int,
        title: String,
        message: String,
        actionButtonVisible: Boolean? = false,
        actionButtonDrawable: Int? = null,
        actionButtonText: String? = null,
        isCancelable: Boolean = false,
        isTouchOutsideCancelable: Boolean = false,
        actionButtonHandler: BottomActionHandler?,
        closeButtonHandler: () -> Unit
    ) {
        val view: View =
            LayoutInflater.from(context)
                .inflate(R.layout.ui_bottom_action_toast, null, true)
        val closeButton = view.findViewById<EdfIconButton>(R.id.close_button)
        val iconImageView = view.findViewById<ImageView>(R.id.title_icon)
        val titleTextView = view.findViewById<TextView>(R.id.title)
        val messageTextView = view.findViewById<TextView>(R.id.message)
        val actionButton = view.findViewById<MaterialButton>(R.id.action_button)
        // The flag is nullable, and both null and false hide the button.
        if (actionButtonVisible == true) {
            actionButton.visibility = View.VISIBLE
            actionButton.text = actionButtonText
            // The optional drawable goes in the end slot; a null id leaves the button without an
            // icon.
            actionButton.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                actionButtonDrawable?.let { ContextCompat.getDrawable(context, it) },
                null
            )
            // The action button calls onPrimaryAction and leaves the dialog open.
            actionButton.setOnClickListener {
                actionButtonHandler?.onPrimaryAction()
            }
        } else {
            actionButton.visibility = View.GONE
        }

        iconImageView.background = ContextCompat.getDrawable(context, titleIcon)
        titleTextView.text = title
        messageTextView.text = message

        // Closing order: the dialog is hidden, the caller is notified, and then the flag is
        // cleared.
        closeButton.setOnClickListener {
            hide()
            closeButtonHandler.invoke()
            isShowingBottomSnackBar.set(false)
        }

        showBottomDialogFromInflatedView(view, isCancelable, isTouchOutsideCancelable)

        isShowingBottomSnackBar.set(true)

    }

    /**
     * Builds a full-width dialog that is as tall as its content, pinned to the bottom and using
     * the slide animation style. Width, height and gravity are written into a copy of the window's
     * current attributes, which is then assigned back, so the other attribute values carry over.
     */
    private fun showBottomDialogFromInflatedView(
        view: View,
        isCancelable: Boolean = false,
        isTouchOutsideCancelable: Boolean = false,
    ) {
        hide()
        builder = BackKeyDialog(context, R.style.Base_Theme_AppCompat_Dialog)
        builder?.apply {
            setView(view)
            window?.attributes?.windowAnimations = R.style.SlideInOutAnimation
            // Set the width and height
            val params = WindowManager.LayoutParams().apply {
                copyFrom(window?.attributes)
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
            window?.attributes = params
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(isCancelable)
            setCanceledOnTouchOutside(isTouchOutsideCancelable)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window?.statusBarColor =
                    this@DialogManager.context.getColor(R.color.dialog_status_bar)
            }
        }

        builder?.window?.attributes?.apply {
            y = -16
        }
        builder?.show()
    }

    /**
     * Same construction as showBottomDialogFromInflatedView, but pinned to the top; the one-button
     * toasts use it.
     */
    private fun showDialogFromInflatedView(
        view: View,
        isCancelable: Boolean = false,
        isTouchOutsideCancelable: Boolean = false,
    ) {
        hide()
        builder = BackKeyDialog(context, R.style.Base_Theme_AppCompat_Dialog)
        // Lets the view apply system window insets as padding, which keeps content at the top edge
        // clear of the status bar.
        view.fitsSystemWindows = true
        builder?.setView(view)
        builder?.apply {
            window?.attributes?.windowAnimations = R.style.SlideInOutAnimation
            val params = WindowManager.LayoutParams().apply {
                copyFrom(window?.attributes)
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.TOP
            }
            window?.attributes = params
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(isCancelable)
            setCanceledOnTouchOutside(isTouchOutsideCancelable)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window?.statusBarColor =
                    this@DialogManager.context.getColor(R.color.dialog_status_bar)
            }
        }
        builder?.show()
    }

    /**
     * Hands a bottom snack bar to EdfSnackBar. The flag is set first, and the same
     * ObservableBoolean instance is passed along, so both sides work on one shared flag.
     */
    fun showBottomSnackBar(
        titleIcon: Int,
        title: String,
        message: String,
        actionButtonVisible: Boolean? = false,
        actionButtonDrawable: Int? = null,
        actionButtonText: String? = null,
        secondaryActionButtonVisible: Boolean? = false,
        secondaryActionButtonDrawable: Int? = null,
        secondaryActionButtonText: String? = null,
        actionButtonHandler: BottomActionHandler?,
        closeButtonHandler: () -> Unit,
    ) {
        isShowingBottomSnackBar.set(true)

        snackBar.showBottom(
            titleIcon,
            title,
            message,
            actionButtonVisible = actionButtonVisible,
            actionButtonDrawable = actionButtonDrawable,
            actionButtonText = actionButtonText,
            secondaryActionButtonVisible = secondaryActionButtonVisible,
            secondaryActionButtonDrawable = secondaryActionButtonDrawable,
            secondaryActionButtonText = secondaryActionButtonText,
            bottomDialogButtonHandler = actionButtonHandler,
            closeButtonHandler = closeButtonHandler,
            isShowingBottomSnackBar = isShowingBottomSnackBar,
        )
    }

    /**
     * Wraps a caller's view in a MessageDialogView with a title and optional buttons, and shows it
     * as the managed dialog. Cancel always hides the dialog before calling onCancel. By default,
     * both back and an outside touch can cancel it.
     */
    fun showCancelableViewDialog(
        title: String,
        okButtonTitle: String?,
        view: View,
        isCancelButtonVisible: Boolean = true,
        isOkButtonVisible: Boolean,
        isCancelable: Boolean = true,
        isTouchOutsideCancelable: Boolean = true,
        handlers: DialogHandlers?,
        notHideWhenPressedOkButton: Boolean = false,
        areViewBlanksVisible: Boolean = true,
        setOKButtonToLoadingWhenPressed: Boolean = false,
    ) {
        MessageDialogView(context).apply {
            setupViewDialog(
                title,
                isCancelButtonVisible,
                view,
                isOkButtonVisible,
                okButtonTitle,
                areViewBlanksVisible
            )
            btnCancel.setOnClickListener {
                hide()
                handlers?.onCancel()
            }
            // OK runs in this order: an optional hide, an optional loading state, then onOk. When
            // notHideWhenPressedOkButton and setOKButtonToLoadingWhenPressed are both true, the
            // dialog stays up with OK blank and disabled and cpiOK visible, and the caller must
            // close it with hide().
            btnOk.setOnClickListener {
                if (!notHideWhenPressedOkButton) {
                    hide()
                }
                if (setOKButtonToLoadingWhenPressed) {
                    btnOk.text = ""
                    btnOk.isEnabled = false
                    cpiOK.visibility = View.VISIBLE
                }
                handlers?.onOk()
            }
            show(this, isCancelable, isTouchOutsideCancelable)
        }
    }

    @Deprecated("That function will be removed because toast's view is deprecated api 30 and this is buggy for click handlers.", replaceWith = ReplaceWith("showSnackBar(message)"))
    fun showHiddenToast(message: String) {
        showHiddenToast(message, null)
    }

    /**
     * Shows a MessageDialogView with a message and one text field, optionally set up for decimal
     * entry, and opens it with keyboard handling. OK calls onOk and then completion with the
     * field's text, but it does not call hide(), so the dialog stays open until something else
     * closes it.
     */
    fun showInputDialog(
        title: String,
        message: String,
        okButtonTitle: String?,
        isOkButtonVisible: Boolean = true,
        isCancelButtonVisible: Boolean = true,
        inputText: String = "",
        inputHint: String = "",
        inputType: Int? = null,
        handlers: DialogHandlers?,
        decimalSeparator: String? = null,
        openDialogInFullSize: Boolean = true,
        completion: (String) -> Unit,
    ) {
        MessageDialogView(context).apply {

            // The watcher normalizes a number typed with the given decimal separator. Without a
            // separator, or for an exact TYPE_CLASS_TEXT, the text is kept as typed. The inputType
            // value is not applied to the field here.
            if (inputType != InputType.TYPE_CLASS_TEXT && decimalSeparator != null) {
                editTextNumbers.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        // Detached while the text is rewritten; otherwise the setText below would
                        // run afterTextChanged again on the text this pass produces.
                        editTextNumbers.removeTextChangedListener(this)
                        try {
                            val inilen: Int
                            val endlen: Int
                            val originalString = s.toString()
                            var longval: String
                            // Any separator other than "." takes the else branch and strips
                            // dots as grouping characters. For example, with ".",
                            // "1,234.5" becomes "1234.5"; with ",", "1.234,5" becomes "1234,5".
                            if (decimalSeparator == ".") {
                                longval = originalString.replace(",", "")
                            } else {
                                longval = originalString.replace(".", "")
                            }
                            // Only one decimal separator is kept; extra ones are cut from the end.
                            if (decimalSeparator == ".") {
                                while (longval.count { i -> i == '.' } > 1) {
                                    longval =
                                        longval.substring(0, longval.length - 1);
                                }
                            } else {
                                while (longval.count { i -> i == ',' } > 1) {
                                    longval =
                                        longval.substring(0, longval.length - 1);
                                }
                            }

                            // The selection is read from the typed text before setText replaces
                            // it, because the adjustment below compares it with the typed length.
                            var cursorPosition: Int = editTextNumbers.selectionStart
                            var selEnd: Int = editTextNumbers.selectionEnd
                            editTextNumbers.setText(longval)
                            inilen = originalString.length
                            endlen = longval.length
                            // When characters were removed and a collapsed cursor sat one before
                            // the end of the typed text, it moves back by one. Example with ".":
                            // typed "12.3." (length 5) becomes "12.3" (length 4). A cursor at 4
                            // becomes 3, which handleSelection keeps. A cursor at 5 fails this
                            // check, and handleSelection moves it to the end, 4.
                            if (inilen > endlen && cursorPosition == selEnd && cursorPosition == inilen - 1) {
                                cursorPosition--
                                selEnd--
                            }
                            handleSelection(editTextNumbers, cursorPosition, selEnd)
                        } catch (nfe: Exception) {
                            // The text is left as it is when it cannot be reformatted.
                        }
                        // Re-attached after both the normal path and the catch, so a failed pass
                        // still leaves the watcher active for the next edit.
                        editTextNumbers.addTextChangedListener(this)
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {
                    }
                })
            }
            // A given inputType is applied first; a "," or "." separator then overrides it.
            inputType?.let { editTextNumbers.inputType = it }
            // The digit key listener is set after the input type, so it is the one left in effect,
            // and it limits typing to digits and the chosen separator. Any other separator, null
            // included, keeps the input type applied above.
            if (decimalSeparator == ",") {
                editTextNumbers.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                editTextNumbers.keyListener = DigitsKeyListener.getInstance("0123456789,")
            } else if (decimalSeparator == "."){
                editTextNumbers.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                editTextNumbers.keyListener = DigitsKeyListener.getInstance("0123456789.")
            }
            setupInputDialog(
                title,
                isCancelButtonVisible,
                isOkButtonVisible,
                message,
                inputHint,
                inputText,
                decimalSeparator
            )
            // A null title keeps the button's existing text.
            if (okButtonTitle != null) {
                btnOk.text = okButtonTitle
            }
            btnOk.setOnClickListener {
                handlers?.onOk()
                completion.invoke(editTextNumbers.text.toString())
            }
            btnCancel.setOnClickListener {
                hide()
                handlers?.onCancel()
            }

            // The prefilled text is selected, so the first keystroke replaces it.
            editTextNumbers.selectAll();

            // The default flags make this dialog non-cancelable by back or by an outside touch.
            showWithKeyboard(this, openDialogInFullSize = openDialogInFullSize)

            KeyboardUtils.refocusWithDelay(editTextNumbers)
        }
    }
    /**
     * Two-field form of showInputDialog, without separator handling. OK passes both texts to
     * completion and leaves the dialog open, while cancel hides it and then calls onCancel.
     */
    fun showInputDialogWithTwoInputs(
        title: String,
        message1: String,
        message2: String,
        okButtonTitle: String?,
        isOkButtonVisible: Boolean = true,
        isCancelButtonVisible: Boolean = true,
        input1Text: String = "",
        input2Text: String = "",
        input1Hint: String = "",
        input2Hint: String = "",
        input1Type: Int? = null,
        input2Type: Int? = null,
        openDialogInFullSize: Boolean = true,
        handlers: DialogHandlers?,
        completion: (String, String) -> Unit
    ) {
        MessageDialogView(context).apply {
            setupTwoInputsDialog(
                title,
                isCancelButtonVisible,
                isOkButtonVisible,
                message1,
                message2,
                input1Hint,
                input2Hint,
                input1Text,
                input2Text
            )
            if (okButtonTitle != null) {
                btnOk.text = okButtonTitle
            }
            btnOk.setOnClickListener {
                handlers?.onOk()
                completion.invoke(editText1.text.toString(), editText2.text.toString())
            }
            btnCancel.setOnClickListener {
                hide()
                handlers?.onCancel()
            }
            // The first field is selected and focused so that it takes the keyboard first.
            editText1.selectAll();
            editText1.requestFocus()
            // Each input type is applied only when given; null keeps the view's own setting.
            input1Type?.let {
                editText1.inputType = it
            }
            input2Type?.let {
                editText2.inputType = it
            }

            showWithKeyboard(this, openDialogInFullSize = openDialogInFullSize)

            KeyboardUtils.refocusWithDelay(editText1)
        }
    }

    /**
     * Shows a titled message with OK, a top cancel button and an optional bottom cancel button.
     * Each button hides the dialog and then calls its handler, and the bottom button reports
     * onNeutral rather than onCancel.
     */
    fun showMessageDialog(
        title: String,
        message: String,
        okButtonTitle: String?,
        isOkButtonVisible: Boolean = true,
        isCancelBottomButtonVisible: Boolean? = false,
        cancelBottomButtonTitle: String? = null,
        isCancelButtonVisible: Boolean = true,
        handlers: DialogHandlers?,
        isTouchOutsideCancelable: Boolean = true,
    ) {
        MessageDialogView(context).apply {
            setupMessageDialog(
                title,
                isCancelButtonVisible,
                isOkButtonVisible,
                isCancelBottomButtonVisible,
                message
            )

            if (okButtonTitle != null) {
                btnOk.text = okButtonTitle
            }

            if (cancelBottomButtonTitle != null) {
                cancelButton.text = cancelBottomButtonTitle
            }

            btnOk.setOnClickListener {
                hide()
                handlers?.onOk()
            }

            btnCancel.setOnClickListener {
                hide()
                handlers?.onCancel()
            }

            cancelButton.setOnClickListener {
                hide()
                handlers?.onNeutral()
            }

            // Always cancelable by back; only the outside-touch rule follows the parameter.
            show(this, true, isTouchOutsideCancelable)
        }
    }

    /**
     * Button callbacks with empty default bodies, so an implementer overrides only the buttons it
     * cares about.
     */
    interface DialogHandlers {
        fun onCancel() {}
        fun onOk() {}
        fun onNeutral() {}
    }

    /**
     * Bottom action callbacks with no defaults, so every implementer must supply all three.
     * onBottomActionClick chooses one by view id.
     */
    interface BottomActionHandler {
        fun onPrimaryAction()
        fun onSecondaryAction()
        fun onTertiaryAction()

    }

    /**
     * Opens a bottom sheet that lists options in the supplied binding, with an optional title and
     * a dismiss entry appended when dismissEnabled is true. The last entry is not drawn as a row:
     * its title and color go on the binding's cancel button, which closes the sheet. With
     * dismissEnabled false, that last entry is the caller's final option. A tap on another row
     * runs its selectionCompletion, and the tap itself does not dismiss the sheet.
     */
    fun showOptionsDialog(
        activity: Activity,
        optionForOptionDialogs: ArrayList<OptionForOptionDialog>,
        title: String? = null,
        dismissEnabled: Boolean = true,
        gravity: Int = Gravity.LEFT,
        dialogboxOptionsBinding: DialogboxOptionsBinding,
    ) {
        // While a sheet is open, further calls return without showing anything, so repeated taps
        // cannot stack sheets.
        if (bottomSheetDialog != null) {
            return
        }
        val optionForOptionDialogs = ArrayList(optionForOptionDialogs)
        if (dismissEnabled) {
            // The dismiss entry is appended to a copy, so the caller's own list stays as it is.
            optionForOptionDialogs.add(
                OptionForOptionDialog(
                    activity.getString(R.string.dismiss),
                    ContextCompat.getColor(
                        activity,
                        R.color.dismiss_option
                    ),
                )
            )
        }
        bottomSheetDialog = BottomSheetDialog(
            activity,
            R.style.BottomSheetDialogTheme
        )
        // Sets the list's gravity; the default is Gravity.LEFT.
        dialogboxOptionsBinding.optionsList.gravity = gravity
        val adapter = object : OptionsAdapter() {
            override val closeHandler: () -> Unit = {
                bottomSheetDialog?.dismiss()
            }

            override fun getCount(): Int = optionForOptionDialogs.size

            override fun getOption(position: Int): OptionForOptionDialog =
                optionForOptionDialogs[position]

            // Returns the position itself; code that needs the option uses getOption.
            override fun getItem(position: Int): Any = position
            override fun getItemId(position: Int): Long = position.toLong()

            // Inflates a fresh row on every call; convertView is not reused.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val layout = run {
                    val context = parent?.context ?: this@DialogManager.context
                    val inflater = LayoutInflater.from(context)
                    val layoutId = R.layout.ui_option_item
                    inflater.inflate(layoutId, parent, false)
                }

                val separatorView: View? = layout.findViewById(R.id.option_separator)
                val textView: TextView = layout.findViewById(R.id.option_text)
                val option = getOption(position)

                // Counted on the copied list. Example: three options plus dismiss give four
                // entries, and position 3 passes 3 + 1 >= 4, so it becomes the cancel button.
                val isLastItem = position + 1 >= optionForOptionDialogs.count()

                // Whenever the last position is drawn, the binding's cancel button is bound again.
                // The row's text is hidden, and tapping the row also closes the sheet.
                if (isLastItem) {
                    dialogboxOptionsBinding.cancelButton.setOnClickListener {
                        closeHandler.invoke()
                    }
                    dialogboxOptionsBinding.cancelButton.text = option.title
                    dialogboxOptionsBinding.cancelButton.setTextColor(option.colorInt.toColorStateList())

                    separatorView?.visibility = View.GONE
                    textView.visibility = View.GONE
                    layout.minimumHeight = 500
                    layout.setOnClickListener {
                        closeHandler.invoke()
                    }
                } else {
                    separatorView?.visibility = View.VISIBLE
                    textView.text = option.title
                    textView.setTextColor(option.colorInt)
                }

                return layout
            }
        }
        dialogboxOptionsBinding.optionsList.adapter = adapter
        // A null title keeps the layout's own text in options_title.
        val cancelButton = dialogboxOptionsBinding.root.findViewById<TextView>(R.id.options_title)
        if (title != null) {
            cancelButton.text = title
        }

        bottomSheetDialog?.setContentView(dialogboxOptionsBinding.root)
        val layout = dialogboxOptionsBinding
            .root
            .findViewById<LinearLayout>(R.id.options_sheet)
        val behavior = BottomSheetBehavior.from(layout)
        // peekHeight is set once the sheet is shown and the layout has a measured height, so the
        // collapsed state shows the whole sheet.
        bottomSheetDialog?.setOnShowListener {
            behavior.peekHeight = layout.height
        }
        // Clearing the field here is what lets showOptionsDialog open a sheet again after this one
        // closes by any route.
        bottomSheetDialog?.setOnDismissListener {
            bottomSheetDialog = null
        }

        // Runs the tapped option's completion with the row view. The appended dismiss entry has no
        // completion, so nothing runs for it here.
        dialogboxOptionsBinding.optionsList.setOnItemClickListener { av, view, index, _ ->
            val selectionCompletion = adapter.getOption(index).selectionCompletion
            selectionCompletion?.invoke(view)

            if (av.adapter is OptionsAdapter) {
                (av.adapter as OptionsAdapter)
            }
        }

        bottomSheetDialog?.show()
    }

    /**
     * Shows the given layout in a focusable PopupWindow beside an anchor view, on the side named
     * by gravity and gap away, converted by DimensionUtils.dpToPx. Positions are absolute screen
     * coordinates from getLocationOnScreen and use the anchor's measured size. Only TOP, START,
     * BOTTOM and END have a branch, so any other gravity shows nothing.
     */
    fun showPopupWindow(view: View, gravity: Int, layout: Int, gap: Float) {
        val popupView = LayoutInflater.from(this.context).inflate(layout, null)
        // Measured with UNSPECIFIED so that the content reports its natural size before it is
        // shown, which the centring below needs.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val xPopUpWindow =
            PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val viewLoc = IntArray(2)
        view.getLocationOnScreen(viewLoc)
        val anchorHeight = view.measuredHeight
        val anchorWidth = view.measuredWidth
        // the popup content was measured above, so its size is known here
        val popUpHeight = xPopUpWindow.contentView.measuredHeight
        val popUpWidth = xPopUpWindow.contentView.measuredWidth

        val simpleGap = DimensionUtils.dpToPx(gap, this.context)
        // TOP and BOTTOM centre the popup horizontally on the anchor; START and END centre it
        // vertically. TOP example: an anchor at x 100 with width 200 and a popup width of 80 give
        // x = 100 + 100 - 40 = 160. With anchor y 500, popup height 60 and a 16 px gap, y = 500 -
        // 60 - 16 = 424.
        when (gravity) {
            // gravity is Top
            Gravity.TOP ->
                xPopUpWindow.showAtLocation(
                    view,
                    Gravity.NO_GRAVITY,
                    viewLoc[0] + anchorWidth / 2 - popUpWidth / 2,
                    viewLoc[1] - popUpHeight - simpleGap
                )
            // gravity is Start
            Gravity.START ->
                xPopUpWindow.showAtLocation(
                    view,
                    Gravity.NO_GRAVITY,
                    viewLoc[0] - popUpWidth - simpleGap,
                    viewLoc[1] + anchorHeight / 2 - popUpHeight / 2
                )

            // gravity is Bottom
            Gravity.BOTTOM ->
                xPopUpWindow.showAtLocation(
                    view,
                    Gravity.NO_GRAVITY,
                    viewLoc[0] + anchorWidth / 2 - popUpWidth / 2,
                    viewLoc[1] + anchorHeight + simpleGap
                )

            // gravity is End
            Gravity.END ->
                xPopUpWindow.showAtLocation(
                    view,
                    Gravity.NO_GRAVITY,
                    viewLoc[0] + anchorWidth + simpleGap,
                    viewLoc[1] + anchorHeight / 2 - popUpHeight / 2
                )
        }
    }

    /**
     * Replaces the current dialog with a full-screen progress dialog that shows three animated
     * dots and an optional message. It is not cancelable unless isCancelable is true.
     */
    fun showProgress(message: String = "", isCancelable: Boolean = false) {
        hide()
        var view: View = LayoutInflater.from(context).inflate(R.layout.ui_progress, null, true)
        val dot1 = view.findViewById<ImageView>(R.id.progress_dot1)
        val dot2 = view.findViewById<ImageView>(R.id.progress_dot2)
        val dot3 = view.findViewById<ImageView>(R.id.progress_dot3)
        dot1.animation = DimensionUtils.createAnimation(1000)
        dot2.animation = DimensionUtils.createAnimation(2400)
        dot3.animation = DimensionUtils.createAnimation(3600)
        // An empty message leaves the message view as the layout defines it.
        if (message.isNotEmpty()) {
            val loadingText = view.findViewById<TextView>(R.id.message)
            loadingText.text = message
            loadingText.visibility = View.VISIBLE
        }
        builder = BackKeyDialog(context, R.style.Base_Theme_AppCompat_Dialog)
        builder?.let {
            it.setView(view)
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(it.window?.attributes)
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.TOP
            it.window?.attributes = layoutParams
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setCancelable(isCancelable)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                it.window?.statusBarColor = context.getColor(R.color.progress_status_bar)
                // On API 23 and later, the status bar takes the progress color with
                // light-status-bar icons. The assignment replaces any other system UI flags on the
                // decor view.
                it.window
                    ?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            it.show()
        }
    }

    /**
     * Shows a SelectionDialogView with a title, an optional message and headline, and a searchable
     * list. Typing filters the items and redraws the list. OK reports the view's current
     * selection, while cancel and decline report their own callbacks, and all three hide the
     * dialog first.
     */
    fun showSelectionRadioDialog(
        title: String = "",
        selectionListItems: List<DialogSelection>,
        selectedItem: DialogSelection?,
        handlers: SelectionHandlers?,
        isOkButtonVisible: Boolean = true,
        isCancelButtonVisible: Boolean = true,
        isTouchOutsideCancelable: Boolean = false,
        showSearchTextField: Boolean? = false,
        message: String? = null,
        selectionHeadline: String? = null,
        declineButtonTitle: String? = null,
        okButtonTitle: String? = null,
    ) {
        // True when every space-separated word of the search text is found, ignoring case.
        fun String?.containsAny(words: CharSequence): Boolean {
            // A null name never matches. Words come from splitting on single spaces, so a doubled
            // space yields an empty word, which every name contains. Example: "new york" matches
            // "New York City" but not "New Jersey".
            return if (this == null) {
                false
            } else {
                words.split(" ").all {
                    contains(
                        it,
                        ignoreCase = true
                    )
                }
            }
        }

        SelectionDialogView(context).apply {
            if (message.isNullOrEmpty()) {
                layoutMessage.visibility = View.GONE
            } else {
                selectionDialogMessage.text = message
                layoutMessage.visibility = View.VISIBLE
            }
            if (selectionHeadline.isNullOrEmpty()) {
                this.selectionHeadline.visibility = View.GONE
            } else {
                this.selectionHeadline.visibility = View.VISIBLE
                this.selectionHeadline.text = selectionHeadline
            }

            // Reads the view's own selectedItem, not the parameter, so the item reported is the
            // one the user picked.
            btnOk.setOnClickListener {
                hide()
                handlers?.onItemSelected(this@apply.selectedItem, it)
            }

            btnCancel.setOnClickListener {
                hide()
                handlers?.onCancelClicked(it)
            }
            btnDecline.setOnClickListener {
                hide()
                handlers?.onDeclineClicked(it)
            }


            // The clear button is visible only while the search field has text.
            edtSearch.addTextChangedListener(object : TextWatcher {
                @RequiresApi(Build.VERSION_CODES.M)
                override fun afterTextChanged(s: Editable) {
                    btnClearText.visibility =
                        if (s.isNotEmpty()) View.VISIBLE else View.GONE
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    handlers?.onSearchTextChanged(s.toString())
                    val alterObject: MutableList<DialogSelection> = mutableListOf()
                    for (o in selectionListItems) {
                        // Items with an empty code or the code "NONECODE" stay in the list
                        // whatever the search text. Searching "xyz" keeps those entries and drops
                        // every other name that lacks "xyz".
                        if (o.selectionName.containsAny(s) || o.selectionCode.isEmpty() || o.selectionCode == "NONECODE") {
                            alterObject.add(o)
                        }
                    }
                    // The filtered redraw passes true as the seventh argument, where the first
                    // draw passes false.
                    showSelection(
                        alterObject,
                        title,
                        selectedItem,
                        isCancelButtonVisible,
                        isOkButtonVisible,
                        showSearchTextField,
                        true,
                        declineButtonTitle,
                        okButtonTitle,
                    )
                }
            })
            // Clearing fires onTextChanged with an empty string, which restores every item with a
            // non-null name, since any such name contains the empty word.
            btnClearText.setOnClickListener {
                edtSearch.text?.clear()
            }

            showSelection(
                selectionListItems,
                title,
                selectedItem,
                isCancelButtonVisible,
                isOkButtonVisible,
                showSearchTextField,
                false,
                declineButtonTitle,
                okButtonTitle
            )
            // Cancelable by back; the outside-touch rule follows the parameter.
            show(this, true, isTouchOutsideCancelable)
        }
    }

    /**
     * Single-line variant of the selection dialog: tapping an item hides the dialog and passes
     * that item to completion. OK and cancel hide the dialog before calling their handlers, as in
     * the radio dialog.
     */
    fun showSelectionSingleLineDialog(
        title: String = "",
        selectionListItems: List<DialogSelection>,
        selectedItem: DialogSelection?,
        handlers: SelectionHandlers?,
        isOkButtonVisible: Boolean = false,
        isCancelButtonVisible: Boolean = true,
        isTouchOutsideCancelable: Boolean = true,
        hideSelectionArrow: Boolean = false,
        showSearchTextField: Boolean = false,
        completion: (DialogSelection) -> Unit,
    ) {

        SelectionDialogView(context).apply {
            btnOk.setOnClickListener {
                hide()
                handlers?.onItemSelected(this@apply.selectedItem, it)
            }
            btnCancel.setOnClickListener {
                hide()
                handlers?.onCancelClicked(it)
            }
            edtSearch.addTextChangedListener(object : TextWatcher {
                @RequiresApi(Build.VERSION_CODES.M)
                override fun afterTextChanged(s: Editable) {
                    btnClearText.visibility =
                        if (s.isNotEmpty()) View.VISIBLE else View.GONE
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    handlers?.onSearchTextChanged(s.toString())
                    val alterObject: MutableList<DialogSelection> = mutableListOf()
                    for (o in selectionListItems) {
                        // Unlike the radio dialog, the whole search text is one substring here,
                        // and it is matched against both the name and the code, ignoring case.
                        // Empty-code and "NONECODE" items are still kept.
                        if (o.selectionName.contains(s, ignoreCase = true) || o.selectionCode.contains(
                                s,
                                ignoreCase = true
                            ) || o.selectionCode.isEmpty() || o.selectionCode == "NONECODE"
                        ) {
                            alterObject.add(o)
                        }
                    }
                    // The filtered list gets a selection callback with the same body as
                    // newHandler.
                    showListSelection(
                        alterObject,
                        title,
                        selectedItem,
                        isCancelButtonVisible,
                        isOkButtonVisible,
                        hideSelectionArrow,
                        showSearchTextField,
                    ) {
                        hide()
                        completion.invoke(it)
                    }
                }
            })
            btnClearText.setOnClickListener {
                edtSearch.text?.clear()
            }

            val newHandler: (DialogSelection) -> Unit = {
                hide()
                completion.invoke(it)
            }

            showListSelection(
                selectionListItems,
                title,
                selectedItem,
                isCancelButtonVisible,
                isOkButtonVisible,
                hideSelectionArrow,
                showSearchTextField,
                newHandler
            )
            // isCancelButtonVisible also decides whether back can cancel the dialog.
            show(this, isCancelButtonVisible, isTouchOutsideCancelable)
        }
    }

    /**
     * Selection dialog callbacks, each with an empty default body.
     */
    interface SelectionHandlers {
        fun onSearchTextChanged(text: String) {}
        fun onDeclineClicked(view: View) {}
        fun onItemSelected(selection: DialogSelection?, view: View) {}
        fun onCancelClicked(view: View) {}
    }

    fun showSnackBar(message: String) {
        showSnackBar(message, null)
    }

    /**
     * Shows a text area dialog. With withKeyboard, the field is selected and focused and the
     * dialog opens with keyboard handling; otherwise it is a plain dialog that back and outside
     * touches cannot cancel. OK calls onOk and then completion without hiding, and both cancel
     * buttons hide the dialog and then call onCancel.
     */
    fun showTextAreaDialog(
        title: String,
        okButtonTitle: String?,
        isOkButtonVisible: Boolean = true,
        isCancelButtonVisible: Boolean = true,
        cancelButtonTitle: String?,
        isCancelBottomButtonVisible: Boolean = false,
        inputText: String = "",
        inputHint: String = "",
        withKeyboard: Boolean = false,
        decimalSeparator:String? = null,
        openDialogInFullSize: Boolean = true,
        handlers: DialogHandlers?,
        completion: (String) -> Unit,
    ) {
        MessageDialogView(context).apply {
            setupTextAreaDialog(
                title,
                isCancelButtonVisible,
                isCancelBottomButtonVisible,
                isOkButtonVisible,
                inputHint,
                inputText,
            )
            if (cancelButtonTitle != null) {
                cancelButton.text = cancelButtonTitle
            }
            if (okButtonTitle != null) {
                btnOk.text = okButtonTitle
            }
            tvMessage.visibility = View.GONE
            btnOk.setOnClickListener {
                handlers?.onOk()
                completion.invoke(editTextNumbers.text.toString())
            }
            cancelButton.setOnClickListener {
                hide()
                handlers?.onCancel()
            }
            btnCancel.setOnClickListener {
                hide()
                handlers?.onCancel()
            }
            if (withKeyboard) {
                editTextNumbers.selectAll()
                editTextNumbers.requestFocus()
                showWithKeyboard(this, openDialogInFullSize = openDialogInFullSize)
                KeyboardUtils.refocusWithDelay(editTextNumbers)
            } else {
                show(this, false, false)
            }
        }
    }

    /**
     * Top-pinned toast-style dialog whose button only closes it; unlike in showActionToast, no
     * caller callback runs.
     */
    fun showToast(
        message: String,
        buttonTitle: String,
        isCancelable: Boolean = false,
        isTouchOutsideCancelable: Boolean = false) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.ui_toast, null, true)
        val textView = view.findViewById<AppCompatTextView>(R.id.toast_message)
        val okButton = view.findViewById<AppCompatTextView>(R.id.toast_button)
        textView.text = message
        okButton.text = buttonTitle
        okButton.setOnClickListener(View.OnClickListener { view1: View -> hide() })
        showDialogFromInflatedView(view, isCancelable, isTouchOutsideCancelable)
    }

    /**
     * Public entry for the keyboard-aware dialog. With the default flags, neither back nor an
     * outside touch can cancel it.
     */
    fun showWithKeyboard(
        view: View,
        isCancelable: Boolean = false,
        isTouchOutsideCancelable: Boolean = false,
        openDialogInFullSize: Boolean,
    ) {
        setCancelableBuilderWithKeyboard(
            view,
            isCancelable,
            isTouchOutsideCancelable,
            openDialogInFullSize = openDialogInFullSize
        )
    }

    /**
     * Builds a Toast with a custom layout, shown at the top for LENGTH_SHORT. A null buttonTitle
     * hides the button.
     */
    @Deprecated(
        "That function will be removed because toast's view is deprecated api 30 and this is buggy for click handlers.",
        replaceWith = ReplaceWith("showSnackBar(message, button)")
    )
    fun showHiddenToast(message: String, buttonTitle: String? = null) {
        val toast = Toast(
            context
        )
        @SuppressLint("InflateParams") val toastLayout =
            LayoutInflater.from(context)
                .inflate(R.layout.ui_toast, null)
        val toastText =
            toastLayout.findViewById<AppCompatTextView>(R.id.toast_message)
        val toastButton =
            toastLayout.findViewById<AppCompatTextView>(R.id.toast_button)
        toastButton.visibility = if (buttonTitle == null) View.GONE else View.VISIBLE
        if (buttonTitle != null) {
            toastButton.text = buttonTitle
            toastButton.setOnClickListener(View.OnClickListener { view1: View -> hide() })
        }
        toastText.text = message
        toast.setView(toastLayout)

        toast.setMargin(0f, 0f)
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(Gravity.TOP, 0, 0)
        toast.show()
    }

    /**
     * Hands off to the shared snack bar; the longer overloads add a duration and a snack type.
     */
    fun showSnackBar(message: String, buttonTitle: String? = null) {
        snackBar.show(message, buttonTitle)
    }
    fun showSnackBar(message: String, buttonTitle: String? = null, duration:Long) {
        snackBar.show(message, buttonTitle, duration)
    }
    fun showSnackBar(message: String, buttonTitle: String? = null, duration: Long, snackType: EdfSnackBar.SnackType) {
        snackBar.show(message, buttonTitle, duration, snackType)
    }


    /**
     * Closes the managed dialog only if it is showing, and does nothing when none was built or it
     * is already closed. cancel() runs the dialog's cancel listener, if any, and dismisses the
     * dialog, so the dismiss() after it has nothing left to close. builder still holds the closed
     * dialog afterwards.
     */
    fun hide() {
        if (builder != null && builder!!.isShowing) {
            val imm = context.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            // The keyboard is hidden through the dialog window's token before the dialog closes,
            // while that window still exists.
            imm.hideSoftInputFromWindow(builder!!.window!!.decorView.windowToken, 1)
            builder?.cancel()
            builder?.dismiss()
        }
    }

    /**
     * The shared flag is cleared before the snack bar hides its views.
     */
    fun hideSnacks() {
        isShowingBottomSnackBar.set(false)
        snackBar.hideSnacks()

    }

    /**
     * Wraps one color as a state list that uses it for every state, as
     * setTextColor(ColorStateList) needs.
     */
    private fun Int.toColorStateList() = ColorStateList.valueOf(this)

    companion object {
        /** A bottom action button's tap: the primary, the secondary, or any other view the tertiary action. */
        @JvmStatic
        fun onBottomActionClick(handler: BottomActionHandler?, view: View) {
            when (view.id) {
                R.id.action_button -> handler?.onPrimaryAction()
                R.id.secondary_action_button -> handler?.onSecondaryAction()
                else -> handler?.onTertiaryAction()
            }
        }
    }


}
