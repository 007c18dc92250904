/*
 * Exercises DialogManager and ToastManager inside a themed Robolectric activity, covering message,
 * input, radio and single-line selection dialogs, the snack bar, the progress dialog and toasts.
 * Each test asks a manager to show something, takes the newest dialog from ShadowDialog and drives
 * its views by resource id. It then checks the text shown, the value handed back and whether the
 * dialog dismissed itself. The snack bar is the exception: it sits in a container inside the
 * activity's own views and is removed by a delayed task, so its test advances the main looper
 * clock.
 */
package com.aldatix.libraries.ui

import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import com.aldatix.R
import com.aldatix.libraries.ui.components.dialogs.SelectionItem
import com.aldatix.libraries.ui.components.dialogs.SelectionListView
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.libraries.ui.managers.ToastManager
import dialogs.DialogSelection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The dialogs and snacks the sign-in screens show, in an activity with the app's theme. */
@RunWith(RobolectricTestRunner::class)
class DialogManagerTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var dialogs: DialogManager
    /**
     * Two items whose titles differ, so a search text can match only one of them; the second
     * argument is the code the tests read back from the selection.
     */
    private val languages = listOf(SelectionItem("English", "en", null, null), SelectionItem("Deutsch", "de", null, null))

    @Before
    fun setUp() {
        // The theme is set before setup so dialog layouts that read theme attributes can inflate.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        activity = controller.setup().get()
        // A plain content view; the snack bar test later finds its container inside this
        // activity's hierarchy.
        activity.setContentView(FrameLayout(activity))
        dialogs = DialogManager(activity)
    }

    /**
     * ShadowDialog keeps the most recently created dialog, so each call returns whatever the last
     * show call created.
     */
    private fun shown() = ShadowDialog.getLatestDialog()

    @Test
    fun messageDialogShowsItsTextAndOkCallsBack() {
        var ok = false
        // Only onOk is overridden, so every other DialogHandlers member must have a default body
        // for this object to compile.
        dialogs.showMessageDialog("Sign in", "Wrong password", "OK", handlers = object : DialogManager.DialogHandlers {
            override fun onOk() { ok = true }
        })
        val dialog = shown()
        assertTrue(dialog.isShowing)
        assertEquals("Wrong password", dialog.findViewById<TextView>(R.id.dialog_message).text.toString())
        dialog.findViewById<View>(R.id.dialog_ok_button).performClick()
        assertTrue(ok)
        // Pressing OK both runs the handler and dismisses the dialog.
        assertFalse(dialog.isShowing)
    }

    /** The quantity dialogs give no separator: a typed decimal point stays, so 1.5 is not read as 15. */
    @Test
    fun inputDialogWithoutASeparatorHandsOnTheTextAsTyped() {
        var entered = ""
        // Decimal number input starting from "0"; the completion lambda receives the field's text
        // as a string.
        dialogs.showInputDialog("Basket", "Enter new quantity", "OK", inputText = "0", inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, handlers = null) { entered = it }
        // Calling shown() again returns the same dialog, since no newer one has been created in
        // between.
        shown().findViewById<AppCompatEditText>(R.id.edit_text_numbers).setText("1.5")
        shown().findViewById<View>(R.id.dialog_ok_button).performClick()
        assertEquals("1.5", entered)
    }

    @Test
    fun radioDialogReturnsTheItemPickedAfterASearch() {
        var chosen: DialogSelection? = null
        dialogs.showSelectionRadioDialog("Language", languages, languages[0], object : DialogManager.SelectionHandlers {
            override fun onItemSelected(selection: DialogSelection?, view: View) { chosen = selection }
        }, showSearchTextField = true)
        val dialog = shown()
        val radios = dialog.findViewById<RadioGroup>(R.id.selection_radio_view)
        // Before any search, both items are listed as radio buttons.
        assertEquals(2, radios.childCount)
        // Typing "deu" should narrow the group to the single item whose title contains it, with no
        // looper idle needed before the count is read.
        dialog.findViewById<AppCompatEditText>(R.id.edt_search).setText("deu")
        assertEquals(1, radios.childCount)
        // Picking a radio button alone does not report it; the selection reaches onItemSelected
        // only through the positive button.
        radios.getChildAt(0).performClick()
        dialog.findViewById<View>(R.id.positive_button).performClick()
        assertEquals("de", chosen?.selectionCode)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun singleLineDialogHandsTheTappedRowToItsCompletion() {
        var chosen: DialogSelection? = null
        dialogs.showSelectionSingleLineDialog("Language", languages, null, null) { chosen = it }
        val dialog = shown()
        // The list view's first child is expected to hold one row per item in list order, so index
        // 1 is the second item, "Deutsch".
        val rows = dialog.findViewById<SelectionListView>(R.id.selection_list_view).getChildAt(0) as LinearLayout
        assertEquals("Deutsch", rows.getChildAt(1).findViewById<TextView>(R.id.line_title).text.toString())
        rows.getChildAt(1).performClick()
        assertEquals("de", chosen?.selectionCode)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun snackShowsOnTopOfTheScreenAndGoesAfterItsDuration() {
        dialogs.showSnackBar("Code sent")
        // The snack container is found by a fixed numeric id in the activity's views rather than
        // by an R id.
        val container = activity.findViewById<ViewGroup>(199191)
        assertEquals("Code sent", container.getChildAt(0).findViewById<TextView>(R.id.snack_message).text.toString())
        // Advancing the main looper clock by 3100 ms runs the delayed removal, which must be due
        // within that time for the container to be empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertEquals(0, container.childCount)
    }

    @Test
    fun progressShowsItsMessageUntilHidden() {
        dialogs.showProgress("Signing in")
        val dialog = shown()
        assertEquals("Signing in", dialog.findViewById<TextView>(R.id.message).text.toString())
        // hide() dismisses the progress dialog that the same manager showed.
        dialogs.hide()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun toastShowsAndItsButtonCallsTheAction() {
        // The plain toast is also a dialog, so ShadowDialog finds it like the others.
        dialogs.showToast("Password changed", "OK")
        assertEquals("Password changed", shown().findViewById<TextView>(R.id.toast_message).text.toString())
        var action = false
        // From here on, shown() returns this newer toast, not the first one.
        ToastManager(activity).showWithAction("New message", "Close", true, true, object : ToastManager.ToastCallback {
            override fun onCancel() {}
            override fun onAction() { action = true }
        })
        shown().findViewById<View>(R.id.toast_button).performClick()
        assertTrue(action)
    }
}
