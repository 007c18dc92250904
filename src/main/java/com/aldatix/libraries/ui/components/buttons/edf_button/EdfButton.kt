/*
 * Builds a composite button from an inflated data-binding layout and turns its XML attributes into
 * an EdfButtonState that the layout is bound to. The public setters only forward to that state, so
 * visual changes go through the bound state object rather than through direct view edits. The
 * loading flag works differently. While the button is attached to a window, an observer on the
 * state's loading stream blocks clicks and spins the loading image, and detaching removes that
 * observer.
 */
package com.aldatix.libraries.ui.components.buttons.edf_button

import com.aldatix.R
import viewstate.EdfButtonState
import viewstate.EdfButtonStyle
import databinding.EdfButtonBinding
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import utils.findLifecycleOwner

class EdfButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the layout's root becomes a child of this LinearLayout;
     * the view getters and the click listeners below all target this binding.
     */
    private val binding = DataBindingUtil.inflate<EdfButtonBinding>(
        LayoutInflater.from(context),
        R.layout.component_edfbutton,
        this,
        true
    )
    private var viewState: EdfButtonState
    /**
     * Kept so onDetachedFromWindow removes exactly the observer that onAttachedToWindow
     * registered; it is null while detached or when no lifecycle owner was found.
     */
    private var loadingObserver: Observer<Boolean>? = null

    /**
     * Pivots at half the width and height of the view it runs on, so the loading image turns in
     * place; one full turn takes 1200 ms at constant speed and repeats until cleared.
     */
    private val loadingAnimation =
        RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
            .apply {
                interpolator = LinearInterpolator()
                duration = 1200
                repeatCount = Animation.INFINITE
            }

    init {
        // Load styleable attributes
        viewState = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.EdfButton,
            0,
            0
        ).run {

            // Filled from the XML attributes below. Each keeps this default when its attribute is
            // absent, or when the button is built in code.
            var style: EdfButtonStyle = EdfButtonStyle.find(0)
            var iconPosition: EdfButtonIconPosition = EdfButtonIconPosition.None
            var buttonSize: EdfButtonSize = EdfButtonSize.Small
            var isEnabled: Boolean = true
            var title: String? = null


            attrs?.let {
                val typedArray = context.theme.obtainStyledAttributes(it, R.styleable.EdfButton, 0, 0)
                style =
                    EdfButtonStyle.find(
                        typedArray.getInt(
                            R.styleable.EdfButton_edfStyle,
                            0
                        )
                    )
                // find throws NoSuchElementException for a code with no matching entry, so the XML
                // values must match the enum codes.
                iconPosition = EdfButtonIconPosition.find(
                    typedArray.getInt(
                        R.styleable.EdfButton_iconPosition,
                        EdfButtonIconPosition.None.code
                    )
                )
                buttonSize = EdfButtonSize.find(
                    typedArray.getInt(
                        R.styleable.EdfButton_edfButtonSize,
                        EdfButtonSize.Small.id
                    )
                )
                isEnabled = typedArray.getBoolean(R.styleable.EdfButton_isEnabled, true)
                title = typedArray.getString(R.styleable.EdfButton_title)
                // The icon is applied right away, using the iconPosition read above; with position
                // None the drawable is dropped, because setIconImage has no branch for it.
                typedArray.getDrawable(R.styleable.EdfButton_icon)?.let {
                    setIconImage(iconPosition, it)
                }
                typedArray.recycle()
            }

            // Releases the outer TypedArray; the inner one was already recycled inside the let
            // block.
            recycle()

            // This last expression of the run block becomes viewState.
            EdfButtonState(
                initialStyle = style,
                initialIconPosition = iconPosition,
                initialSize = buttonSize,
                initialTitle = title,
                initialIsEnabled = isEnabled
            )
        }

        // Initialize binding
        binding.viewState = viewState
        binding.lifecycleOwner = findLifecycleOwner(this)

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // With no lifecycle owner, no observer is registered here, so this class never starts the
        // spinner or blocks clicks for loading changes.
        findLifecycleOwner(this)?.let { owner ->
            val observer = Observer<Boolean> { isLoading ->
                binding.root.apply {
                    // Clickability is turned off on the binding root, the same view that holds the
                    // click listeners, so taps are ignored while loading.
                    isClickable = !isLoading
                    isFocusable = !isLoading
                }

                if (isLoading) {
                    binding.loadingImage.startAnimation(loadingAnimation)
                } else {
                    binding.loadingImage.clearAnimation()
                }
            }
            loadingObserver = observer
            // A re-attach registers a fresh observer, since detaching cleared the previous one.
            viewState.observeLoading().observe(owner, observer)
        }

    }

    override fun onDetachedFromWindow() {
        // Runs before super; without this, repeated attach cycles would stack observers on the
        // loading stream.
        loadingObserver?.let { viewState.observeLoading().removeObserver(it) }
        loadingObserver = null
        super.onDetachedFromWindow()
    }

    /**
     * Each position writes into its own ImageView, and None falls to the empty branch, so the
     * drawable is ignored; the visibility of these views is not changed here.
     */
    fun setIconImage(position: EdfButtonIconPosition, image: Drawable) {
        when (position) {
            EdfButtonIconPosition.Left -> getLeftImage().setImageDrawable(image)
            EdfButtonIconPosition.Right -> getRightImage().setImageDrawable(image)
            EdfButtonIconPosition.IconOnly -> getCenterImage().setImageDrawable(image)
            EdfButtonIconPosition.FarRight -> getFarRightImage().setImageDrawable(image)
            else -> { }
        }
    }

    // Public API methods
    fun setClickListener(listener: OnClickListener) {
        binding.root.setOnClickListener(listener)
    }

    /**
     * Overridden so that listeners set through the standard View API also land on the binding
     * root, the same target that setClickListener uses.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.root.setOnClickListener(l)
    }

    /**
     * These setters change only the bound state; the views are not touched here.
     */
    fun setTitle(title: String?) {
        viewState.setTitle(title)
    }

    fun setEdfButtonStyle(style: EdfButtonStyle) {
        viewState.setStyle(style)
    }

    fun setButtonSize(size: EdfButtonSize) {
        viewState.setSize(size)
    }

    fun setLoading(loading: Boolean) {
        viewState.setLoading(loading)
    }

    fun setIsEnabled(enabled: Boolean) {
        viewState.setEnabled(enabled)
    }

    fun setIconPosition(position: EdfButtonIconPosition) {
        viewState.setIconPosition(position)
    }

    // Getters for views
    fun getTextView(): TextView = binding.textView
    fun getLeftImage(): ImageView = binding.leftImage
    fun getRightImage(): ImageView = binding.rightImage
    fun getCenterImage(): ImageView = binding.centerImage
    fun getFarRightImage(): ImageView = binding.farRightImage
    fun getLoadingImage(): ImageView = binding.loadingImage
}
