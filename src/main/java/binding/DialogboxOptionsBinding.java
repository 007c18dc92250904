/*
 * Looks up the options sheet's grid and cancel text once, by id, from a root that is either
 * inflated from ui_options_sheet or handed to bind.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.aldatix.R;

/** View binding of layout ui_options_sheet (DialogManager.showOptionsDialog); the list is a one-column GridView, which takes a gravity. */
public final class DialogboxOptionsBinding {
  private final View rootView;
  public final GridView optionsList;
  public final TextView cancelButton;

  private DialogboxOptionsBinding(View root) {
    rootView = root;
    optionsList = root.findViewById(R.id.options_list);
    cancelButton = root.findViewById(R.id.cancel_button);
  }

  public View getRoot() {
    return rootView;
  }

  public static DialogboxOptionsBinding bind(View root) {
    return new DialogboxOptionsBinding(root);
  }

  public static DialogboxOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is added on the next line only when
    // asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.ui_options_sheet, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
