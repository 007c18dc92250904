/*
 * Builds a label-less text input on the same inflated layout as the labelled input, using the
 * plain background drawables and restyling only the background and icons. Init reads the hint,
 * icons, input type, IME options, text appearance and an end button type from XML, then registers
 * a text watcher and a focus listener. Every text or focus change runs updateLayout, which chooses
 * filled, focused or default styling and decides end icon visibility from the text and the stored
 * endButtonType. Focus changes are also passed to focusChangedListener after restyling.
 */
package com.aldatix.libraries.ui.components.inputs

import com.aldatix.R
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import databinding.EdfInputOutLabelBinding
import extensions.tintedBy
import kotlin.jvm.JvmOverloads
import kotlin.properties.Delegates

class EdfInputWithoutLabel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var binding =
        EdfInputOutLabelBinding.inflate(LayoutInflater.from(context), this, true)
    val editText: AppCompatEditText get() = binding.editText
    val startIcon: AppCompatImageView get() = binding.imgStartIcon
    val endIcon: AppCompatImageView get() = binding.imgEndIcon
    private val backgroundLayout: RelativeLayout get() = binding.backgroundLayout

    /**
     * Called with the new focus state after updateLayout on each focus change; null means no
     * callback.
     */
    var focusChangedListener: ((isFocused: Boolean) -> Unit)? = null

    /**
     * Assigned only while attributes are read; reading it before that throws, as with any
     * Delegates.notNull property.
     */
    private var defaultColorPrimary by Delegates.notNull<Int>()

    /**
     * Kept after init so updateLayout can decide whether the end icon stays visible on empty text;
     * -1 is the value that keeps it.
     */
    private var endButtonType = 0

    init {
        val attr = context.theme.obtainStyledAttributes(attrs, R.styleable.EdfInputWithoutLabel, 0, 0)
        attr.recycle()

        // Without attributes, no styling is applied and no text or focus listener is registered.
        if (attrs != null) {
            context.theme.obtainStyledAttributes(attrs, R.styleable.EdfInputWithoutLabel, 0, 0).apply {
                // Background
                backgroundLayout.background = ContextCompat.getDrawable(context, R.drawable.ui_input_plain_background)

                // Icon
                startIcon.tintedBy(ContextCompat.getColor(context, R.color.input_hint))

                val primaryValue = TypedValue()

                context.theme.resolveAttribute(R.attr.colorPrimary, primaryValue, true)

                defaultColorPrimary = ContextCompat.getColor(context, primaryValue.resourceId)

                editText.hint = getString(R.styleable.EdfInputWithoutLabel_hint)

                // The start icon is hidden entirely when no drawable is given.
                getDrawable(R.styleable.EdfInputWithoutLabel_startIcon)?.let {
                    startIcon.apply {
                        visibility = View.VISIBLE
                        setImageDrawable(it)
                    }
                } ?: run { startIcon.visibility = View.GONE }

                getDrawable(R.styleable.EdfInputWithoutLabel_endIcon)?.let {
                    endIcon.setImageDrawable(it)
                }

                // Defaults are plain text and a Next action when the attributes are absent.
                editText.inputType = getInt(R.styleable.EdfInputWithoutLabel_android_inputType, InputType.TYPE_CLASS_TEXT)
                editText.imeOptions = getInt(R.styleable.EdfInputWithoutLabel_android_imeOptions, EditorInfo.IME_ACTION_NEXT)


                // The default appearance goes on first, before M through the context overload, so
                // an XML textAppearance read next can override it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    editText.setTextAppearance(context, R.style.InputTextAppearance)
                } else {
                    editText.setTextAppearance(R.style.InputTextAppearance)
                }

                // -1 marks a missing attribute, in which case the default appearance stays.
                getResourceId(R.styleable.EdfInputWithoutLabel_android_textAppearance, -1).run {
                    if (this != -1) editText.setTextAppearance(context, this)
                }

                endButtonType = getInt(R.styleable.EdfInputWithoutLabel_endButtonType, 0)

                // End button type 1 toggles password visibility, 2 clears the text
                when (getInt(R.styleable.EdfInputWithoutLabel_endButtonType, 0)) {
                    1 -> {
                        endIcon.setOnClickListener {
                            // Only the exact text-password value switches to plain text; any other
                            // type becomes text-password. Example: 0x81 becomes 0x01 on one click
                            // and back to 0x81 on the next.
                            if (editText.inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) editText.inputType =
                                InputType.TYPE_CLASS_TEXT
                            else editText.inputType =
                                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        }
                    }
                    2 -> {
                        // clearText does nothing while the field is disabled; focus is then
                        // requested for this view.
                        endIcon.setOnClickListener {
                            clearText()
                            requestFocus()
                        }
                    }
                }

                // Applies the initial state for any preset text before the listeners exist.
                updateLayout()

                recycle()
            }

            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    updateLayout()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

            // The layout is updated before the callback, so the callback sees the restyled view.
            editText.setOnFocusChangeListener { _, hasFocus ->
                updateLayout()
                focusChangedListener?.invoke(hasFocus)
            }
        }
    }

    /**
     * Replaces any earlier callback, exactly like assigning focusChangedListener.
     */
    fun setFocusChangeListener(func: (isFocused: Boolean) -> Unit) {
        focusChangedListener = func
    }

    val text: String
        get() = editText.text.toString()

    fun getHint() = editText.hint

    fun setHint(hint: CharSequence?) {
        editText.hint = hint
    }

    private fun clearText() {
        if (editText.isEnabled) editText.setText("")
    }

    private fun prepareDefaultLayout() {
        backgroundLayout.background = ContextCompat.getDrawable(
            context, R.drawable.ui_input_plain_background
        )

        startIcon.tintedBy(ContextCompat.getColor(context, R.color.input_hint))
    }

    private fun prepareFocusedLayout() {
        backgroundLayout.background = ContextCompat.getDrawable(
            context, R.drawable.ui_input_plain_background_focused
        )

        startIcon.tintedBy(ContextCompat.getColor(context, R.color.input_hint))
    }

    /**
     * Uses the focused background even when the field is not focused, with the start icon in the
     * text colour.
     */
    private fun prepareFilledLayout() {
        backgroundLayout.background = ContextCompat.getDrawable(
            context, R.drawable.ui_input_plain_background_focused
        )

        startIcon.tintedBy(ContextCompat.getColor(context, R.color.input_text))
    }

    /**
     * With text, the end icon shows only if it has a drawable. With empty text, any type other
     * than -1 hides it, while -1 shows it when a drawable is set and otherwise leaves its
     * visibility as it was.
     */
    private fun updateLayout() {
        if (text.isNotEmpty()) {
            prepareFilledLayout()

            endIcon.drawable?.let {
                endIcon.visibility = View.VISIBLE
            } ?: run { endIcon.visibility = View.GONE }
        } else {
            if (endButtonType != -1) {
                endIcon.visibility = View.GONE
            } else endIcon.drawable?.let {
                endIcon.visibility = View.VISIBLE
            }

            if (editText.isFocused) prepareFocusedLayout()
            else prepareDefaultLayout()
        }
    }

    /**
     * Setting text fires the watcher, so the layout updates at once.
     */
    fun setText(value: String) {
        editText.setText(value)
    }
}
