/*
 * Holds the sort and filter bar's views, found by id once in a LinearLayout root, so callers can
 * update the sort text, the count text and the chip row directly. bind takes a root that is
 * already inflated; the inflate overloads first create one from component_filter_layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatix.R;

/**
 * View binding of layout component_filter_layout: the sort and filter bar above an item list
 * (the chosen sort, the item count, and a removable chip per filter option).
 */
public final class ComponentFilterLayoutBinding {
  private final LinearLayout rootView;
  public final LinearLayout layoutSortFilter;
  public final ImageView sortImageView;
  public final TextView sortTextView;
  public final TextView filterTextView;
  public final HorizontalScrollView chipContainer;
  public final LinearLayout chipLayout;

  private ComponentFilterLayoutBinding(LinearLayout root) {
    rootView = root;
    layoutSortFilter = root.findViewById(R.id.layoutSortFilter);
    sortImageView = root.findViewById(R.id.sortImageView);
    sortTextView = root.findViewById(R.id.sortTextView);
    filterTextView = root.findViewById(R.id.filterTextView);
    chipContainer = root.findViewById(R.id.chipContainer);
    chipLayout = root.findViewById(R.id.chipLayout);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ComponentFilterLayoutBinding bind(View root) {
    return new ComponentFilterLayoutBinding((LinearLayout) root);
  }

  /**
   * With no parent, the root's layout_ attributes have nothing to build params from, so the caller
   * sets params when it adds the view.
   */
  public static ComponentFilterLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ComponentFilterLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attach is false here so inflate returns the root itself, which bind then casts to
    // LinearLayout.
    View root = inflater.inflate(R.layout.component_filter_layout, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
