/*
 * Shows stacked message bars inside one vertical container that is added once to the activity's
 * content view and found again by its id, so every instance on the same activity draws into the
 * same container. Each show call inflates a fresh row and inserts it at index 0, which puts the
 * newest bar on top. Rows leave by timer, by their own button, or all at once through hideSnacks.
 * The two short show overloads fall through to the full show with the default 3000 ms duration and
 * the Default type. showBottom builds a separate, richer layout that has no timer and stays until
 * its close button is pressed.
 */
package com.aldatix.libraries.ui.components.dialogs

import com.aldatix.R

import themes.ThemeColorResolver

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableBoolean

import com.aldatix.libraries.ui.components.buttons.EdfIconButton
import com.aldatix.libraries.ui.managers.DialogManager
import com.google.android.material.button.MaterialButton

class EdfSnackBar(val context: Context) {
    /**
     * Chooses which background, message and button colors the full show applies.
     */
    enum class SnackType(private val code: Int) {
        Default(0),
        Warning(1),
        Success(2),
        Danger(3)
    }

    /**
     * Fixed view id under which the shared container is stored; a second EdfSnackBar on the same
     * activity finds the container by this id instead of adding another one.
     */
    private var toastId = 199191
    /**
     * Lifetime in milliseconds used by the two short show overloads.
     */
    private var duration = 3000L
    /**
     * The context must be an Activity; any other context makes this cast throw ClassCastException
     * during construction.
     */
    private val activity: Activity = context as Activity
    /**
     * Shared container for all bars, set in init and used by every show and hide call.
     */
    private var baseLayout: LinearLayout? = null

    /**
     * Looks up the container first so repeated construction reuses it; only when it is absent is a
     * new one built and attached under android.R.id.content.
     */
    init {
        baseLayout = activity.findViewById(toastId)
        if (baseLayout == null) {
            val activityContent = activity
                .findViewById<ViewGroup>(android.R.id.content)
            baseLayout = LinearLayout(context)
            baseLayout!!.id = toastId
            toastId = baseLayout!!.id
            // LayoutTransition animates rows as they are added to and removed from the container.
            baseLayout!!.layoutTransition = LayoutTransition()
            baseLayout!!.orientation = LinearLayout.VERTICAL
            baseLayout!!.bringToFront()
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            baseLayout!!.layoutParams = layoutParams
            // fitsSystemWindows lets the container apply the system window insets as padding.
            baseLayout?.fitsSystemWindows = true
            activityContent.addView(baseLayout)
        }
    }

    /**
     * Removes every bar at once, timed and bottom ones alike; closeButtonHandler and
     * isShowingBottomSnackBar are not touched here.
     */
    fun hideSnacks(){
        baseLayout?.removeAllViews()
    }

    /**
     * Both short overloads use the default duration and the Default type; a null buttonTitle means
     * no button.
     */
    fun show(message: String) {
        show(message = message, duration = duration, buttonTitle = null)
    }

    fun show(message: String, buttonTitle: String?) {
        show(message = message, duration = duration, buttonTitle = buttonTitle)
    }

    /**
     * Builds a bottom bar with a title icon, title, message and up to two action buttons, then
     * inserts it at the top of the container with no timer. A button is shown only when its
     * visible flag is exactly true, so null and false both hide it.
     */
    fun showBottom(
        titleIcon: Int,
        title: String,
        message: String,
        actionButtonVisible: Boolean? = false,
        actionButtonDrawable: Int? = null,
        actionButtonText: String? = null,
        secondaryActionButtonVisible: Boolean? = false,
        secondaryActionButtonDrawable: Int? = null,
        secondaryActionButtonText: String? = null,
        bottomDialogButtonHandler: DialogManager.BottomActionHandler?,
        closeButtonHandler: () -> Unit,
        isShowingBottomSnackBar: ObservableBoolean
    ) {
        // attachToRoot is false, so the view takes its layout params from baseLayout but is added
        // explicitly at the end.
        val view =
            LayoutInflater.from(context).inflate(R.layout.ui_bottom_snack_bar, baseLayout, false)
        val closeButton = view.findViewById<EdfIconButton>(R.id.close_button)
        val imgTitleIcon = view.findViewById<ImageView>(R.id.title_icon)
        val tvTitle = view.findViewById<TextView>(R.id.title_text)
        val tvMessage = view.findViewById<TextView>(R.id.message_text)
        val actionButton = view.findViewById<MaterialButton>(R.id.action_button)
        val secondaryActionButton =
            view.findViewById<MaterialButton>(R.id.secondary_action_button)
        val actionLayout = view.findViewById<LinearLayout>(R.id.action_layout)

        actionButton.apply {
            if (actionButtonVisible == true) {
                visibility = View.VISIBLE
                text = actionButtonText
                // The optional drawable goes in the end slot; a null drawable id leaves all four
                // slots empty.
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    actionButtonDrawable?.let {
                        ContextCompat.getDrawable(this@EdfSnackBar.context, it)
                    },
                    null
                )
                // The handler is nullable, so with no handler the button still shows but a click
                // does nothing.
                setOnClickListener { bottomDialogButtonHandler?.onPrimaryAction() }
            } else {
                visibility = View.GONE
            }
        }
        secondaryActionButton.apply {
            if (secondaryActionButtonVisible == true) {
                visibility = View.VISIBLE
                text = secondaryActionButtonText
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    secondaryActionButtonDrawable?.let {
                        ContextCompat.getDrawable(
                            this@EdfSnackBar.context,
                            it
                        )
                    },
                    null
                )
                setOnClickListener { bottomDialogButtonHandler?.onSecondaryAction() }
            } else {
                visibility = View.GONE
            }
        }
        // A click on the layout only attaches the tertiary action to the secondary button
        actionLayout.setOnClickListener {
            secondaryActionButton.setOnClickListener {
                bottomDialogButtonHandler?.onTertiaryAction()
            }
        }
        // The title icon is set as the ImageView background, not as its image source.
        imgTitleIcon.background =
            ContextCompat.getDrawable(context, titleIcon)
        tvTitle.text = title
        tvMessage.text = message
        // Close removes only this bar, then calls the caller's handler and then clears the shared
        // flag, in that order.
        closeButton.setOnClickListener {
            baseLayout?.removeView(view)
            closeButtonHandler()
            isShowingBottomSnackBar.set(false)
        }
        baseLayout?.addView(view, 0)
    }

    /**
     * Builds one bar whose message, optional button and colors follow the arguments. Example:
     * show("Saved", null, 0, SnackType.Success) gives a bar with the snack_success colors and no
     * button that stays until hideSnacks, because a duration of 0 sets no timer.
     */
    fun show(
        message: String,
        buttonTitle: String?,
        duration: Long,
        snackType: SnackType = SnackType.Default
    ) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.ui_snack_bar, baseLayout, false)
        // A null buttonTitle hides the button; any non-null title, even an empty one, shows it and
        // makes it dismiss this bar.
        view.findViewById<Button>(R.id.snack_button).visibility =
            if (buttonTitle == null) View.GONE else View.VISIBLE
        if (buttonTitle != null) {
            view.findViewById<Button>(R.id.snack_button).text = buttonTitle
            view.findViewById<Button>(R.id.snack_button).setOnClickListener {
                baseLayout?.removeView(view)
            }
        }

        // Each type sets the background tint, message color and button color; only Default takes
        // the button color from a theme attribute instead of a color resource.
        when (snackType) {
            SnackType.Default -> {
                view.findViewById<LinearLayout>(R.id.snack_background).backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.snack_default_background)
                view.findViewById<AppCompatTextView>(R.id.snack_message).setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.snack_default_text
                    )
                )
                view.findViewById<Button>(R.id.snack_button).setTextColor(
                    ThemeColorResolver.resolveColor(
                        context,
                        R.attr.defaultButtonTextColor
                    )
                )
            }

            SnackType.Warning -> {
                view.findViewById<LinearLayout>(R.id.snack_background).backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.snack_warning_background)
                view.findViewById<AppCompatTextView>(R.id.snack_message).setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.snack_warning_text
                    )
                )
                view.findViewById<Button>(R.id.snack_button).setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.snack_warning_text
                    )
                )
            }

            SnackType.Success -> {
                view.findViewById<LinearLayout>(R.id.snack_background).backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.snack_success_background)
                view.findViewById<AppCompatTextView>(R.id.snack_message).setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.snack_success_text
                    )
                )
                view.findViewById<Button>(R.id.snack_button).setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.snack_success_text
                    )
                )
            }

            SnackType.Danger -> {
                view.findViewById<LinearLayout>(R.id.snack_background).backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.snack_danger_background)
                view.findViewById<AppCompatTextView>(R.id.snack_message).setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.snack_danger_text
                    )
                )
                view.findViewById<Button>(R.id.snack_button).setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.snack_danger_text
                    )
                )
            }
        }

        view.findViewById<AppCompatTextView>(R.id.snack_message).text = message
        // A zero or negative duration sets no timer, so the bar stays until its button or
        // hideSnacks removes it; with 3000 it is removed about three seconds after this call.
        if (duration > 0) {
            view.postDelayed({ baseLayout?.removeView(view) }, duration)
        }

        // Index 0 puts the newest bar at the top of the vertical container.
        baseLayout?.addView(view, 0)
    }
}
