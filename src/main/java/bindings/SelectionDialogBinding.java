/*
 * Gathers the selection dialog body's views by id once, so callers reach them as fields instead of
 * searching the view tree. The binding is built either by inflate or by bind on an existing root.
 * Nothing here shows, hides or wires up a view, so whether the list or the radio selection
 * appears, and which buttons show, is up to the caller.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.aldatix.R;
import com.aldatix.libraries.ui.components.dialogs.SelectionListView;
import com.aldatix.libraries.ui.components.dialogs.SelectionRadioView;

/** View binding of layout ui_selection_dialog (the body of SelectionDialogView). */
public final class SelectionDialogBinding {
  private final View rootView;
  public final SelectionListView selectionListView;
  public final SelectionRadioView selectionRadioView;
  public final LinearLayout bottomArea;
  public final View bottomDivider;
  public final View titleBar;
  public final AppCompatImageView negativeButton;
  public final AppCompatImageView btnClearText;
  public final AppCompatButton buttonDecline;
  public final AppCompatButton positiveButton;
  public final AppCompatEditText edtSearch;
  public final LinearLayout layoutMessage;
  public final RelativeLayout searchTextField;
  public final AppCompatTextView selectionDialogMessage;
  public final AppCompatTextView selectionHeadline;
  public final AppCompatTextView titleTextView;

  /**
   * An id missing from the root leaves its field null instead of failing here, so the problem only
   * shows when a caller uses that field.
   */
  private SelectionDialogBinding(View root) {
    rootView = root;
    selectionListView = root.findViewById(R.id.selection_list_view);
    selectionRadioView = root.findViewById(R.id.selection_radio_view);
    bottomArea = root.findViewById(R.id.bottom_area);
    bottomDivider = root.findViewById(R.id.bottom_divider);
    titleBar = root.findViewById(R.id.title_bar);
    negativeButton = root.findViewById(R.id.negative_button);
    btnClearText = root.findViewById(R.id.btn_clear_text);
    buttonDecline = root.findViewById(R.id.button_decline);
    positiveButton = root.findViewById(R.id.positive_button);
    edtSearch = root.findViewById(R.id.edt_search);
    layoutMessage = root.findViewById(R.id.layout_message);
    searchTextField = root.findViewById(R.id.search_text_field);
    selectionDialogMessage = root.findViewById(R.id.selection_dialog_message);
    selectionHeadline = root.findViewById(R.id.selection_headline);
    titleTextView = root.findViewById(R.id.title_text_view);
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * Does nothing but the lookups; pass the root of ui_selection_dialog or another view that
   * contains the same ids.
   */
  public static SelectionDialogBinding bind(View root) {
    return new SelectionDialogBinding(root);
  }

  public static SelectionDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is attached on the next line only when
    // asked, and a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.ui_selection_dialog, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
