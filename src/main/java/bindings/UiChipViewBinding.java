/*
 * Finds the chip's container, title and end icon by id once, from a root that is either inflated
 * from ui_chip_view or handed to bind.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.aldatix.R;

/** View binding of layout ui_chip_view (ChipView). */
public final class UiChipViewBinding {
  private final View rootView;
  public final LinearLayout layout;
  public final AppCompatTextView tvTitle;
  public final AppCompatImageView imgEndIcon;

  private UiChipViewBinding(View root) {
    rootView = root;
    layout = root.findViewById(R.id.chip_layout);
    tvTitle = root.findViewById(R.id.chip_title);
    imgEndIcon = root.findViewById(R.id.chip_end_icon);
  }

  public View getRoot() {
    return rootView;
  }

  public static UiChipViewBinding bind(View root) {
    return new UiChipViewBinding(root);
  }

  public static UiChipViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view to the parent only when attachToParent is true; true
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.ui_chip_view, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
