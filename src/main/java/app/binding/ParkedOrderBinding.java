/*
 * Finds a parked order's views by id in a LinearLayout root: the refresh wrapper, the line list,
 * the action layout and the empty view, each looked up once at construction. bind wraps a root
 * that is already inflated; inflate builds it from parked_order.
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

/** Binding of a parked order's lines (layout parked_order). */
public final class ParkedOrderBinding
{
  public final SwipeRefreshLayout swipeRefresh;
  public final RecyclerView recyclerView;
  public final EdfActionLayout actionLayout;
  public final EdfComponentContentNoResult emptyView;
  private final LinearLayout rootView;

  private ParkedOrderBinding(LinearLayout rootView)
  {
    this.rootView = rootView;
    // The ids are the snake_case swipe_refresh_layout, recycler_view, action_layout and
    // empty_view, so the names of these fields don't match their ids one to one.
    this.swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
    this.recyclerView = rootView.findViewById(R.id.recycler_view);
    this.actionLayout = rootView.findViewById(R.id.action_layout);
    this.emptyView = rootView.findViewById(R.id.empty_view);
  }

  public static ParkedOrderBinding bind(View rootView)
  {
    return new ParkedOrderBinding((LinearLayout)rootView);
  }

  public static ParkedOrderBinding inflate(LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  public static ParkedOrderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // attach stays false so inflate returns the root itself for bind's LinearLayout cast; addView
    // attaches it only on request.
    View root = inflater.inflate(R.layout.parked_order, parent, false);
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
