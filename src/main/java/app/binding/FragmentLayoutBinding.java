/*
 * Finds a refreshable list's views by id in a LinearLayout root: the SwipeRefreshLayout, the
 * RecyclerView and the empty view. bind wraps a root that is already inflated; inflate makes one
 * from fragment_layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.aldatix.libraries.ui.components.symbols.EdfComponentContentNoResult;

import com.aldatix.R;

/** Binding of a plain list (the parked orders) (layout fragment_layout). */
public final class FragmentLayoutBinding
{
  public final SwipeRefreshLayout swipeRefreshLayout;
  public final RecyclerView recyclerView;
  public final EdfComponentContentNoResult emptyView;
  private final LinearLayout rootView;

  private FragmentLayoutBinding(LinearLayout rootView)
  {
    this.rootView = rootView;
    // The ids are snake_case (swipe_refresh_layout, recycler_view, empty_view) while the fields
    // are camelCase, so renaming an id means changing the lookup here.
    this.swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
    this.recyclerView = rootView.findViewById(R.id.recycler_view);
    this.emptyView = rootView.findViewById(R.id.empty_view);
  }

  public static FragmentLayoutBinding bind(View rootView)
  {
    return new FragmentLayoutBinding((LinearLayout)rootView);
  }

  public static FragmentLayoutBinding inflate(LayoutInflater inflater)
  {
    // With no parent, the root's layout_ attributes are not applied, and nothing is attached.
    return inflate(inflater, null, false);
  }

  public static FragmentLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    View root = inflater.inflate(R.layout.fragment_layout, parent, false);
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
