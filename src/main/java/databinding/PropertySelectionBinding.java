/*
 * Binds one property filter row. Its RelativeLayout root is both the public layout field and what
 * getRoot returns. The constructor finds the two icons, the title, the divider and the badge by id
 * once, and inflate and bind both end in that constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatix.R;

/**
 * View binding of layout property_selection_item: one property row of the property filter
 * (icon, title with item count, check mark).
 */
public final class PropertySelectionBinding {
  public final RelativeLayout layout;
  public final ImageView imgLeft;
  public final ImageView imgRight;
  public final TextView titleText;
  public final View divider;
  public final View badge;

  private PropertySelectionBinding(RelativeLayout root) {
    layout = root;
    imgLeft = root.findViewById(R.id.imgLeft);
    imgRight = root.findViewById(R.id.imgRight);
    titleText = root.findViewById(R.id.titleText);
    divider = root.findViewById(R.id.divider);
    badge = root.findViewById(R.id.badge);
  }

  public RelativeLayout getRoot() {
    return layout;
  }

  public static PropertySelectionBinding bind(View root) {
    // Throws ClassCastException when the root is not a RelativeLayout.
    return new PropertySelectionBinding((RelativeLayout) root);
  }

  public static PropertySelectionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent supplies the root's layout params even though the inflater does not attach the root;
    // addView does that afterwards when asked.
    View root = inflater.inflate(R.layout.property_selection_item, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
