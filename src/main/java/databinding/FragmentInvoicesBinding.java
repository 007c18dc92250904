/*
 * Holds the invoices list views, looked up once by id under a LinearLayout root. Both inflate
 * overloads end in bind, which casts the root and runs the constructor lookups, so a binding is
 * always built around a root view that already exists.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.aldatix.libraries.ui.components.symbols.EdfActionLayout;
import com.aldatix.libraries.ui.components.symbols.EdfComponentContentNoResult;

import com.aldatix.R;

/** Binding of the invoices list (layout fragment_invoices). */
public final class FragmentInvoicesBinding
{
  public final SwipeRefreshLayout swipeRefreshLayout;
  public final RecyclerView recyclerView;
  public final EdfActionLayout actionLayout;
  public final EdfComponentContentNoResult emptyView;
  private final LinearLayout rootView;

  private FragmentInvoicesBinding(LinearLayout rootView)
  {
    this.rootView = rootView;
    // findViewById returns null when no descendant has the id, so a field can hold null instead of
    // failing here.
    this.swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
    this.recyclerView = rootView.findViewById(R.id.recycler_view);
    this.actionLayout = rootView.findViewById(R.id.action_layout);
    this.emptyView = rootView.findViewById(R.id.empty_view);
  }

  public static FragmentInvoicesBinding bind(View rootView)
  {
    // The cast throws ClassCastException when the root is not a LinearLayout.
    return new FragmentInvoicesBinding((LinearLayout)rootView);
  }

  public static FragmentInvoicesBinding inflate(LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  public static FragmentInvoicesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // With attachToRoot false, parent still supplies the root's layout params. addView then
    // attaches the root, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_invoices, parent, false);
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
