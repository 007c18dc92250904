/*
 * Looks up the list and both buttons by id in a LinearLayout root, once, in the constructor, using
 * the same ids as BrandSelectionBinding. bind wraps a root that is already inflated; inflate first
 * creates one from property_selection.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.R;

/**
 * View binding of layout property_selection: the list of properties to filter by, with the
 * Remove all and Apply buttons under it.
 */
public final class PropertySelectionBinding {
  private final LinearLayout rootView;
  public final RecyclerView recyclerView;
  public final Button btnRemoveAll;
  public final Button btnApply;

  private PropertySelectionBinding(LinearLayout root) {
    rootView = root;
    recyclerView = root.findViewById(R.id.recyclerView);
    btnRemoveAll = root.findViewById(R.id.btnRemoveAll);
    btnApply = root.findViewById(R.id.btnApply);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Throws ClassCastException unless the root is a LinearLayout.
   */
  public static PropertySelectionBinding bind(View root) {
    return new PropertySelectionBinding((LinearLayout) root);
  }

  public static PropertySelectionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attach false returns the root itself; addView attaches it only on request.
    View root = inflater.inflate(R.layout.property_selection, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
