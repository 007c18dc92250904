/*
 * Binds the item list screen, and also builds part of it: the constructor inflates a filter layout
 * into its container, while the separator wraps a view the layout already has. The root is kept as
 * a plain View, so bind casts nothing and accepts any root type.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ComponentFilterLayoutBinding;
import com.aldatix.R;
import com.aldatix.libraries.ui.components.symbols.EdfComponentContentNoResult;

/**
 * View binding of layout items_fragment (ItemsFragment). The filter/sort bar is inflated into its
 * container when the binding is made.
 */
public final class ItemsFragmentBinding {
  private final View rootView;
  public final RecyclerView rvItems;
  public final ComponentFilterLayoutBinding filterButton;
  public final LayoutSeparatorBinding topSeparator;
  public final LinearLayout layoutCategoryFilter;
  public final HorizontalScrollView scrollCategoryFilter;
  public final EdfComponentContentNoResult emptyView;
  public final ProgressBar progressBar;

  private ItemsFragmentBinding(View root) {
    rootView = root;
    rvItems = root.findViewById(R.id.rvItems);
    ViewGroup filterContainer = root.findViewById(R.id.filter_button_container);
    // attachToParent is true, so every construction adds a new filter layout to
    // filter_button_container. Binding the same root twice leaves two filter bars in it.
    filterButton = ComponentFilterLayoutBinding.inflate(
        LayoutInflater.from(root.getContext()), filterContainer, true);
    // The separator binding only wraps the view found here; no layout is inflated for it.
    topSeparator = LayoutSeparatorBinding.bind(root.findViewById(R.id.top_separator));
    layoutCategoryFilter = root.findViewById(R.id.layoutCategoryFilter);
    scrollCategoryFilter = root.findViewById(R.id.scrollCategoryFilter);
    emptyView = root.findViewById(R.id.emptyView);
    progressBar = root.findViewById(R.id.progressBar);
  }

  public View getRoot() {
    return rootView;
  }

  public static ItemsFragmentBinding bind(View root) {
    return new ItemsFragmentBinding(root);
  }

  public static ItemsFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.items_fragment, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
