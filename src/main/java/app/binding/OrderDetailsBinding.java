/*
 * Finds the views of an order's line list by id in a LinearLayout root, once: the refresh wrapper,
 * the list, the totals action layout and the empty state. bind wraps a root that is already
 * inflated; inflate creates it from order_details.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.aldatix.libraries.ui.components.symbols.EdfActionLayout;
import com.aldatix.libraries.ui.components.symbols.EdfComponentContentNoResult;

import com.aldatix.R;

/** Binding of an order's or invoice's lines (layout order_details). */
public final class OrderDetailsBinding
{
  public final SwipeRefreshLayout swipeRefresh;
  public final RecyclerView recyclerView;
  public final EdfActionLayout totalsView;
  public final EdfComponentContentNoResult emptyState;
  private final LinearLayout rootView;

  private OrderDetailsBinding(LinearLayout rootView)
  {
    this.rootView = rootView;
    // Field names differ from the ids: swipeRefresh reads swipe_refresh_layout, totalsView reads
    // action_layout and emptyState reads empty_view, the same ids ParkedOrderBinding reads under
    // other names.
    this.swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
    this.recyclerView = rootView.findViewById(R.id.recycler_view);
    this.totalsView = rootView.findViewById(R.id.action_layout);
    this.emptyState = rootView.findViewById(R.id.empty_view);
  }

  public static OrderDetailsBinding bind(View rootView)
  {
    return new OrderDetailsBinding((LinearLayout)rootView);
  }

  public static OrderDetailsBinding inflate(LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  public static OrderDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // Unattached inflate so that bind gets the root; the root is then added to the parent by hand
    // when asked.
    View root = inflater.inflate(R.layout.order_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public LinearLayout getRoot()
  {
    return this.rootView;
  }
}
