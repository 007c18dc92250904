package resources

import com.aldatix.R

// Stand-ins for the R fields the UI library names by hand: each member is the matching com.aldatix.R value.

object ChipViewAttrs {
    @JvmField val ChipView = R.styleable.ChipView
    @JvmField val ChipView_title = R.styleable.ChipView_title
    @JvmField val ChipView_endIcon = R.styleable.ChipView_endIcon
    @JvmField val ChipView_background = R.styleable.ChipView_android_background
    @JvmField val edfActionChipAttrs = R.styleable.EdfActionChip
    @JvmField val successTintAttr = R.styleable.EdfActionChip_successTint
    @JvmField val edfChipAttrs = R.styleable.EdfChip
    @JvmField val edfChipTextAttr = R.styleable.EdfChip_android_text
    @JvmField val edfChipRightIconAttr = R.styleable.EdfChip_rightIcon
    @JvmField val edfChipRightIconTintAttr = R.styleable.EdfChip_rightIconTint
    @JvmField val edfButtonAttrs = R.styleable.EdfButton
    @JvmField val edfButtonStyleAttr = R.styleable.EdfButton_edfStyle
    @JvmField val edfButtonIconPositionAttr = R.styleable.EdfButton_iconPosition
    @JvmField val edfButtonButtonSizeAttr = R.styleable.EdfButton_edfButtonSize
    @JvmField val edfButtonIsEnabledAttr = R.styleable.EdfButton_isEnabled
    @JvmField val edfButtonTitleAttr = R.styleable.EdfButton_title
    @JvmField val edfButtonIconAttr = R.styleable.EdfButton_icon
    @JvmField val styleableAttrs = R.styleable.EdfCalendarWeekdaySelection
    @JvmField val weekTranslationAttr = R.styleable.EdfCalendarWeekdaySelection_weekTranslation
    @JvmField val monthlyPlanAttr = R.styleable.EdfCalendarWeekdaySelection_monthlyPlan
    @JvmField val weeklyPlanAttr = R.styleable.EdfCalendarWeekdaySelection_weeklyPlan
    @JvmField val inputOutLabel = R.styleable.EdfInputOutLabel
    @JvmField val inputOutLabelLabel = R.styleable.EdfInputOutLabel_label
    @JvmField val inputOutLabelHint = R.styleable.EdfInputOutLabel_hint
    @JvmField val inputOutLabelLabelColor = R.styleable.EdfInputOutLabel_labelColor
    @JvmField val inputOutLabelStartIcon = R.styleable.EdfInputOutLabel_startIcon
    @JvmField val inputOutLabelEndIcon = R.styleable.EdfInputOutLabel_endIcon
    @JvmField val inputOutLabelEnabled = R.styleable.EdfInputOutLabel_android_enabled
    @JvmField val inputOutLabelError = R.styleable.EdfInputOutLabel_error
    @JvmField val inputOutLabelEndButtonType = R.styleable.EdfInputOutLabel_endButtonType
    @JvmField val inputWithoutLabel = R.styleable.EdfInputWithoutLabel
    @JvmField val inputWithoutLabelHint = R.styleable.EdfInputWithoutLabel_hint
    @JvmField val inputWithoutLabelStartIcon = R.styleable.EdfInputWithoutLabel_startIcon
    @JvmField val inputWithoutLabelEndIcon = R.styleable.EdfInputWithoutLabel_endIcon
    @JvmField val inputWithoutLabelInputType = R.styleable.EdfInputWithoutLabel_android_inputType
    @JvmField val inputWithoutLabelImeOptions = R.styleable.EdfInputWithoutLabel_android_imeOptions
    @JvmField val inputWithoutLabelTextAppearance = R.styleable.EdfInputWithoutLabel_android_textAppearance
    @JvmField val inputWithoutLabelEndButtonType = R.styleable.EdfInputWithoutLabel_endButtonType
}

object ThemeAttrs {
    @JvmField val colorPrimary = R.attr.colorPrimary
    @JvmField val colorPrimaryPressed = R.attr.colorPrimaryPressed
    @JvmField val colorSuccess = R.attr.colorSuccess
    @JvmField val defaultColorPlaceHolder = R.attr.defaultColorPlaceHolder
    @JvmField val colorPrimaryAttr = R.attr.colorPrimary
    @JvmField val colorOnPrimaryAttr = R.attr.colorOnPrimary
}

object AttrIds {
    @JvmField val colorPrimary = R.attr.colorPrimary
    @JvmField val colorError = R.attr.colorError
}

object LayoutIdConstants {
    @JvmField val component_calendar = R.layout.component_calendar
    @JvmField val component_calendar_button = R.layout.component_calendar_button
    @JvmField val component_edfbutton = R.layout.component_edfbutton
    @JvmField val edfButton = R.layout.component_edfbutton
    @JvmField val toast = R.layout.ui_toast
    @JvmField val bottomActionToast = R.layout.ui_bottom_action_toast
    @JvmField val optionItem = R.layout.ui_option_item
    @JvmField val progress = R.layout.ui_progress
    @JvmField val snackBar = R.layout.ui_snack_bar
    @JvmField val bottomSnackBar = R.layout.ui_bottom_snack_bar
}

object ViewIdConstants {
    @JvmField val toastMessage = R.id.toast_message
    @JvmField val toastButton = R.id.toast_button
    @JvmField val closeButton = R.id.close_button
    @JvmField val titleIcon = R.id.title_icon
    @JvmField val title = R.id.title
    @JvmField val message = R.id.message
    @JvmField val actionButton = R.id.action_button
    @JvmField val optionSeparator = R.id.option_separator
    @JvmField val optionText = R.id.option_text
    @JvmField val optionsTitle = R.id.options_title
    @JvmField val optionsSheet = R.id.options_sheet
    @JvmField val progressDot1 = R.id.progress_dot1
    @JvmField val progressDot2 = R.id.progress_dot2
    @JvmField val progressDot3 = R.id.progress_dot3
    @JvmField val titleText = R.id.title_text
    @JvmField val messageText = R.id.message_text
    @JvmField val secondaryActionButton = R.id.secondary_action_button
    @JvmField val actionLayout = R.id.action_layout
    @JvmField val snackButton = R.id.snack_button
    @JvmField val snackBackground = R.id.snack_background
    @JvmField val snackMessage = R.id.snack_message
}

object ColorIdConstants {
    @JvmField val dialogStatusBar = R.color.dialog_status_bar
    @JvmField val dismissOption = R.color.dismiss_option
    @JvmField val progressStatusBar = R.color.progress_status_bar
}

object ColorIds {
    @JvmField val hintColor = R.color.input_hint
    @JvmField val textColor = R.color.input_text
    @JvmField val disabledColor = R.color.input_disabled
}

object DrawableIds {
    @JvmField val inputBackground = R.drawable.ui_input_background
    @JvmField val inputBackgroundFocused = R.drawable.ui_input_background_focused
    @JvmField val inputBackgroundDisabled = R.drawable.ui_input_background_disabled
    @JvmField val inputBackgroundError = R.drawable.ui_input_background_error
    @JvmField val inputWithoutLabelBackground = R.drawable.ui_input_plain_background
    @JvmField val inputWithoutLabelBackgroundFocused = R.drawable.ui_input_plain_background_focused
}

object IconRes {
    @JvmField val smallIcon = R.drawable.ui_loading_small
    @JvmField val mediumIcon = R.drawable.ui_loading_medium
    @JvmField val largeIcon = R.drawable.ui_loading_large
}

object StringIdConstants {
    @JvmField val dismiss = R.string.dismiss
}

object StyleIdConstants {
    @JvmField val Base_Theme_AppCompat_Dialog = R.style.Base_Theme_AppCompat_Dialog
    @JvmField val SlideInOutAnimation = R.style.SlideInOutAnimation
    @JvmField val bottomSheetDialog = R.style.BottomSheetDialogTheme
}

object StyleIds {
    @JvmField val inputTextAppearance = R.style.InputTextAppearance
}
