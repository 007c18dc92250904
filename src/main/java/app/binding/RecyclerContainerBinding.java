/*
 * Wraps a layout whose RelativeLayout root holds one required RecyclerView, either inflating it
 * from its resource or binding an existing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

public final class RecyclerContainerBinding {
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, because bind uses the cast root for both, so containerLayout and
   * getRoot() return the same layout.
   */
  public final RelativeLayout containerLayout;

  public final RecyclerView recyclerView;

  private RecyclerContainerBinding(RelativeLayout rootView, RelativeLayout containerLayout,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.recyclerView = recyclerView;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static RecyclerContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static RecyclerContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, then added to the parent afterwards only when requested.
    View root = inflater.inflate(2131558428, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecyclerContainerBinding bind(View rootView) {
    // The cast happens before the lookup, so a root of the wrong type fails with
    // ClassCastException even when the RecyclerView exists.
    RelativeLayout containerLayout = (RelativeLayout) rootView;

    int id = 2131362484;
    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new RecyclerContainerBinding(containerLayout, containerLayout, recyclerView);
  }
}
