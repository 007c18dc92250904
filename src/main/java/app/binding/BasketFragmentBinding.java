/*
 * Finds the basket screen's views by id, once, inside a FrameLayout root and keeps them as public
 * final fields, so callers read views without repeated lookups. bind wraps a root that is already
 * inflated; inflate first creates the root from basket_fragment and then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.R;
import com.aldatix.libraries.ui.components.symbols.EdfActionLayout;
import com.aldatix.libraries.ui.components.symbols.EdfComponentContentNoResult;

/**
 * Binding of the basket (layout basket_fragment): the lines, the empty view, the price-changed
 * banner with its warning and count, and the footer action layout.
 */
public final class BasketFragmentBinding
{
  public final EdfActionLayout actionLayout;
  public final RecyclerView recyclerView;
  public final EdfComponentContentNoResult emptyView;
  public final TextView tvPriceChangedWarning;
  public final View layoutPriceChanged;
  public final TextView tvPriceChangedCount;
  private final FrameLayout rootView;

  private BasketFragmentBinding(FrameLayout rootView)
  {
    this.rootView = rootView;
    this.actionLayout = rootView.findViewById(R.id.actionLayout);
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
    this.emptyView = rootView.findViewById(R.id.emptyView);
    this.tvPriceChangedWarning = rootView.findViewById(R.id.tvPriceChangedWarning);
    this.layoutPriceChanged = rootView.findViewById(R.id.layoutPriceChanged);
    this.tvPriceChangedCount = rootView.findViewById(R.id.tvPriceChangedCount);
  }

  /**
   * The root must be a FrameLayout or the cast throws; a field is null when the layout has no view
   * with its id.
   */
  public static BasketFragmentBinding bind(View rootView)
  {
    return new BasketFragmentBinding((FrameLayout)rootView);
  }

  public static BasketFragmentBinding inflate(LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  public static BasketFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // Inflating with attach set to false returns the layout's own root, which bind needs, while
    // the parent still supplies layout params; the view is then added by hand only when asked.
    View root = inflater.inflate(R.layout.basket_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public FrameLayout getRoot()
  {
    return this.rootView;
  }
}
