package uiresources

import com.aldatix.R

// Stand-ins for the R fields EdfSnackBar names by hand (its layouts and ids are in resources.*).

object ColorConstants {
    @JvmField val snackDefaultBackground = R.color.snack_default_background
    @JvmField val snackDefaultText = R.color.snack_default_text
    @JvmField val snackWarningBackground = R.color.snack_warning_background
    @JvmField val snackWarningText = R.color.snack_warning_text
    @JvmField val snackSuccessBackground = R.color.snack_success_background
    @JvmField val snackSuccessText = R.color.snack_success_text
    @JvmField val snackDangerBackground = R.color.snack_danger_background
    @JvmField val snackDangerText = R.color.snack_danger_text
}

object ThemeColorConstants {
    @JvmField val defaultButtonTextColor = R.attr.defaultButtonTextColor
}
