/*
 * Wraps a separator layout that has no child views to look up, so the binding holds only its root.
 * inflate sizes it against parent, attaches it when asked and returns bind's wrapper.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldatix.R;

/** View binding of layout layout_separator (a thin line). */
public final class LayoutSeparatorBinding {
  private final View rootView;

  private LayoutSeparatorBinding(View root) {
    rootView = root;
  }

  public View getRoot() {
    return rootView;
  }

  public static LayoutSeparatorBinding bind(View root) {
    return new LayoutSeparatorBinding(root);
  }

  public static LayoutSeparatorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_separator, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
