/*
 * Builds a labelled text input and keeps its look in step with one of five states: default,
 * focused, filled, disabled and error. XML attributes are read once in init to set the label,
 * hint, icons, label colour, enabled state and an optional starting error. Only after that are a
 * text watcher and a focus listener attached. Those listeners and the public enabled and error
 * methods pick a state from the current text, the focus and hasError, then call the matching
 * prepare method, which rewrites the background, icon tints and text colours. While hasError is
 * true, typing and focus changes leave the error styling in place until error is called with an
 * empty message.
 */
package com.aldatix.libraries.ui.components.inputs

import com.aldatix.R
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import databinding.EdfInputOutLabelBinding
import extensions.tintedBy
import themes.ThemeColorResolver
import kotlin.jvm.JvmOverloads

class EdfInputOutLabel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var binding =
        EdfInputOutLabelBinding.inflate(LayoutInflater.from(context), this, true)
    private val label: AppCompatTextView get() = binding.label
    val editText: AppCompatEditText get() = binding.editText
    private val startIcon: AppCompatImageView get() = binding.imgStartIcon
    private val endIcon: AppCompatImageView get() = binding.imgEndIcon
    private val backgroundLayout: RelativeLayout get() = binding.backgroundLayout
    private val tvError: TextView get() = binding.tvError

    /**
     * These colours start from the theme and are reassigned when the view is inflated with
     * attributes.
     */
    private var labelColor: Int = ThemeColorResolver.resolveColor(context, R.attr.colorPrimary)
    /**
     * Both defaults are resolved again from the theme during init, and defaultColorError is the
     * single colour used for every part in the error state.
     */
    private var defaultColorPrimary: Int = ThemeColorResolver.resolveColor(context, R.attr.colorPrimary)
    private var defaultColorError: Int = ThemeColorResolver.resolveColor(context, R.attr.colorError)

    /**
     * Set by error; while true, the text watcher and focus listener skip all restyling. Assigning
     * it directly changes only which listener paths run, not the current look.
     */
    var hasError = false

    /**
     * Mirrors the last value passed to enabled.
     */
    var isActive = true
        private set

    init {
        val attr = context.theme.obtainStyledAttributes(attrs, R.styleable.EdfInputOutLabel, 0, 0)
        attr.recycle()

        // Without attributes, as when the view is built from code, none of the styling below runs
        // and no text or focus listener is attached.
        if (attrs != null) {
            context.theme.obtainStyledAttributes(attrs, R.styleable.EdfInputOutLabel, 0, 0).apply {
                // Background
                backgroundLayout.background = ContextCompat.getDrawable(
                    context, R.drawable.ui_input_background
                )

                // Icon
                startIcon.tintedBy(ContextCompat.getColor(context, R.color.input_hint))

                val primaryValue = TypedValue()
                val errorValue = TypedValue()

                context.theme.resolveAttribute(R.attr.colorPrimary, primaryValue, true)
                context.theme.resolveAttribute(R.attr.colorError, errorValue, true)

                defaultColorPrimary = ContextCompat.getColor(context, primaryValue.resourceId)
                defaultColorError = ContextCompat.getColor(context, errorValue.resourceId)

                val l = getString(R.styleable.EdfInputOutLabel_label)
                // A missing or empty label hides the label view instead of leaving a blank line.
                if (l.isNullOrEmpty()) label.visibility = View.GONE
                else {
                    label.visibility = View.VISIBLE
                    label.text = getString(R.styleable.EdfInputOutLabel_label)
                }

                // Attributes
                editText.hint = getString(R.styleable.EdfInputOutLabel_hint)
                // Falls back to the theme primary colour when no labelColor attribute is given;
                // enabled and error later restore the label to this value.
                labelColor = getColor(R.styleable.EdfInputOutLabel_labelColor, defaultColorPrimary)

                label.setTextColor(labelColor)

                val startIconId = getDrawable(R.styleable.EdfInputOutLabel_startIcon)
                if (startIconId != null) startIcon.setImageDrawable(startIconId)

                val endIconId = getDrawable(R.styleable.EdfInputOutLabel_endIcon)
                if (endIconId != null) endIcon.setImageDrawable(endIconId)

                // Defaults to enabled; enabled(false) here applies the disabled layout before any
                // error attribute is handled.
                enabled(getBoolean(R.styleable.EdfInputOutLabel_android_enabled, true))

                // A starting error stores the message and applies the error colours, but the
                // message line is hidden again right after, so only the colouring shows it.
                getString(R.styleable.EdfInputOutLabel_error)?.let {
                    error(it)
                    tvError.visibility = View.GONE
                }

                // The end icon starts hidden for empty text, and the watcher below shows it once
                // text is entered while no error is set.
                if (editText.text.toString().isEmpty()) endIcon.visibility = View.GONE

                // End button type 2 clears the text
                when (getInt(R.styleable.EdfInputOutLabel_endButtonType, 0)) {
                    2 -> {
                        endIcon.setOnClickListener {
                            clearText()
                        }
                    }
                }

                // Recycled before the listeners are added, since they read only views and fields
                // and never the typed array.
                recycle()

                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?, start: Int, count: Int, after: Int
                    ) {
                    }

                    // Example with no error: typing the first character shows the end icon and
                    // applies the filled layout; deleting the last one hides it and falls back to
                    // focused or default by focus.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        s?.let {
                            if (!hasError) {
                                if (s.isNotEmpty()) {
                                    endIcon.visibility = View.VISIBLE
                                    prepareFilledLayout()
                                } else {
                                    endIcon.visibility = View.GONE

                                    if (editText.isFocused) prepareFocusedLayout()
                                    else prepareDefaultLayout()
                                }
                            }
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                })

                // Text present always means filled styling; focus only chooses between focused and
                // default when the text is empty.
                editText.setOnFocusChangeListener { _, hasFocus ->
                    if (!hasError) {
                        if (hasFocus) {
                            if (editText.text.toString().isEmpty()) prepareFocusedLayout()
                            else prepareFilledLayout()
                        } else {
                            if (editText.text.toString().isEmpty()) prepareDefaultLayout()
                            else prepareFilledLayout()
                        }
                    }
                }
            }
        }
    }

    /**
     * Each prepare method writes the background, both icon tints and both text colours, so
     * switching states fully overwrites the previous look.
     */
    private fun prepareDefaultLayout() {
        backgroundLayout.background = ContextCompat.getDrawable(
            context, R.drawable.ui_input_background
        )

        startIcon.tintedBy(ContextCompat.getColor(context, R.color.input_hint))
        endIcon.tintedBy(ContextCompat.getColor(context, R.color.input_hint))
        editText.setHintTextColor(ContextCompat.getColor(context, R.color.input_hint))
        editText.setTextColor(ContextCompat.getColor(context, R.color.input_text))
    }

    private fun prepareDisabledLayout() {
        backgroundLayout.background = ContextCompat.getDrawable(
            context, R.drawable.ui_input_background_disabled
        )

        startIcon.tintedBy(ContextCompat.getColor(context, R.color.input_disabled))
        endIcon.tintedBy(ContextCompat.getColor(context, R.color.input_disabled))
        editText.setHintTextColor(ContextCompat.getColor(context, R.color.input_disabled))
        editText.setTextColor(ContextCompat.getColor(context, R.color.input_hint))
    }

    /**
     * Same colours as the default layout; only the background drawable differs.
     */
    private fun prepareFocusedLayout() {
        backgroundLayout.background = ContextCompat.getDrawable(
            context, R.drawable.ui_input_background_focused
        )

        startIcon.tintedBy(ContextCompat.getColor(context, R.color.input_hint))
        endIcon.tintedBy(ContextCompat.getColor(context, R.color.input_hint))
        editText.setHintTextColor(ContextCompat.getColor(context, R.color.input_hint))
        editText.setTextColor(ContextCompat.getColor(context, R.color.input_text))
    }

    /**
     * Differs from the default layout by colouring the start icon with the text colour.
     */
    private fun prepareFilledLayout() {
        backgroundLayout.background = ContextCompat.getDrawable(
            context, R.drawable.ui_input_background
        )


        startIcon.tintedBy(ContextCompat.getColor(context, R.color.input_text))
        endIcon.tintedBy(ContextCompat.getColor(context, R.color.input_hint))
        editText.setHintTextColor(ContextCompat.getColor(context, R.color.input_hint))
        editText.setTextColor(ContextCompat.getColor(context, R.color.input_text))
    }

    /**
     * The only state that also recolours the label and the error message.
     */
    private fun prepareErrorLayout() {
        backgroundLayout.background = ContextCompat.getDrawable(
            context, R.drawable.ui_input_background_error
        )

        startIcon.tintedBy(defaultColorError)
        endIcon.tintedBy(defaultColorError)
        editText.setHintTextColor(defaultColorError)
        editText.setTextColor(defaultColorError)
        tvError.setTextColor(defaultColorError)
        label.setTextColor(defaultColorError)
    }

    val text: String
        get() = editText.text.toString()

    /**
     * Clearing fires the text watcher, which hides the end icon and restyles unless an error is
     * set.
     */
    fun clearText() {
        editText.text?.clear()
    }

    /**
     * Returns the last message even when the message line is hidden.
     */
    fun getError() = tvError.text.toString()

    fun setText(value: String) {
        editText.setText(value)
    }

    /**
     * Enabling restores the label colour and picks filled, focused or default from text and focus,
     * without checking hasError. Disabling first clears any error, then writes the disabled
     * colours, so the disabled look is the last one applied.
     */
    fun enabled(enabled: Boolean) {
        isActive = enabled
        editText.isEnabled = enabled
        if (enabled) {
            label.setTextColor(labelColor)

            editText.text?.let {
                if (it.isNotEmpty()) {
                    prepareFilledLayout()
                } else {
                    if (editText.isFocused) prepareFocusedLayout()
                    else prepareDefaultLayout()
                }
            }
        } else {
            error("")
            label.setTextColor(ContextCompat.getColor(context, R.color.input_disabled))
            prepareDisabledLayout()
        }
    }

    /**
     * An empty message clears the error and restores the state chosen from text and focus.
     */
    fun error(errorMessage: String) {
        tvError.text = errorMessage
        if (errorMessage.isEmpty()) {
            hasError = false

            label.setTextColor(labelColor)

            tvError.visibility = View.GONE

            if (editText.text.toString().isEmpty()) {
                if (editText.isFocused) prepareFocusedLayout()
                else prepareDefaultLayout()
            } else prepareFilledLayout()
        } else {
            hasError = true

            // Runs before prepareErrorLayout so the field becomes editable, and the error colours
            // then overwrite the ones enabled just set.
            enabled(true)

            tvError.visibility = View.VISIBLE
            prepareErrorLayout()
        }
    }

    /**
     * Same as error(""), so the label colour and the text-based layout are restored.
     */
    fun clearError() {
        error("")
    }
}
