/*
 * Binds the list-screen layout to the shared main-screen fields, using the same id-to-slot map and
 * the same slot-to-field order as DashboardBinding. Construction first gathers the views with
 * mapBindings, then passes them to the base, clears the lookup tags, binds the included layout and
 * marks everything dirty. No variables are bound, so the rest of the class only keeps the
 * pending-rebind flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.aldatix.shared.views.EdafAppBar;
import com.aldatix.shared.views.components.EdfBottomNavigationView;
import com.google.android.material.card.MaterialCardView;

public class ListScreenBinding
  extends BaseMainBinding
{
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Slot numbers here are array indexes into the result of mapBindings. Slot 0 is the root
   * RelativeLayout, 1 the LinearLayout and 2 the included view; none of the three needs an entry.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  private final IncludedLayoutBinding includedLayout;
  /**
   * -1 sets every bit, so a pending rebind is reported even before invalidateAll runs.
   */
  private long mDirtyFlags = -1L;
  
  static
  {
    sViewsWithIds.put(2131361947, 3);
    sViewsWithIds.put(2131361953, 4);
    sViewsWithIds.put(2131362470, 5);
    sViewsWithIds.put(2131362469, 6);
    sViewsWithIds.put(2131362627, 7);
    sViewsWithIds.put(2131362790, 8);
    sViewsWithIds.put(2131362789, 9);
    sViewsWithIds.put(2131362628, 10);
    sViewsWithIds.put(2131362788, 11);
    sViewsWithIds.put(2131362630, 12);
  }
  
  public ListScreenBinding(DataBindingComponent bindingComponent, View root)
  {
    // The array has 13 entries because slot 12, bottomNavigation, is the highest one used.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  
  private ListScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
  {
    // Casts fail with ClassCastException if the layout puts a different view type at an id.
    // frameSecondary is passed as null because no slot feeds it.
    super(bindingComponent, root, 0, (FrameLayout)bindings[3], (EdafAppBar)bindings[4], (LinearLayout)bindings[1], (RelativeLayout)bindings[0], null, (EdafAppBar)bindings[6], (RelativeLayout)bindings[5], (FragmentContainerView)bindings[7], (FragmentContainerView)bindings[10], (EdfBottomNavigationView)bindings[12], (FrameLayout)bindings[11], (EdafAppBar)bindings[9], (MaterialCardView)bindings[8]);
    this.linearContent.setTag(null);
    // Removes the tags that mapBindings relied on to find the LinearLayout and the root.
    this.relativeContent.setTag(null);
    Object includedView = bindings[2];
    // Binds the included view only when it exists; otherwise includedLayout stays null.
    this.includedLayout = includedView != null ? IncludedLayoutBinding.bind((View)includedView) : null;
    setRootTag(root);
    // Must come after setRootTag so that the rebind it requests targets a fully tagged tree.
    invalidateAll();
  }
  
  @Override
  public boolean hasPendingBindings()
  {
    synchronized (this)
    {
      if (this.mDirtyFlags != 0L) {
        return true;
      }
    }
    return false;
  }
  
  /** The layout declares no variables: every id is accepted and ignored, as generated. */
  @Override
  public boolean setVariable(int variableId, Object variable)
  {
    return true;
  }
  
  @Override
  protected void executeBindings()
  {
    synchronized (this)
    {
      // Clearing under the same lock as invalidateAll keeps a concurrent invalidate from being
      // lost halfway through the write.
      this.mDirtyFlags = 0L;
    }
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
  {
    return false;
  }
  
  @Override
  public void invalidateAll()
  {
    synchronized (this)
    {
      this.mDirtyFlags = 2L;
    }
    requestRebind();
  }
}
