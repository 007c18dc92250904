/*
 * Inflates or binds a small item layout whose LinearLayout root contains one required TextView,
 * exposed as label.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class ItemLabelBinding {
  private final LinearLayout rootView;

  public final TextView label;

  private ItemLabelBinding(LinearLayout rootView, TextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemLabelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemLabelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Not attached during inflation, so the returned root is the item itself; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(2131558567, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single lookup no labelled block is needed. A missing label throws at once with its
   * resource name, and the root is cast to LinearLayout only afterwards.
   */
  public static ItemLabelBinding bind(View rootView) {
    int id = 2131362976;
    TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (label == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ItemLabelBinding((LinearLayout) rootView, label);
  }
}
