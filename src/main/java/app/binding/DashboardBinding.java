/*
 * Binds the dashboard layout to the shared main-screen fields. The public constructor gathers the
 * layout's views into an array, and the private one spreads that array over the base constructor
 * and binds the included layout. The layout has no variables, so the dirty flag only tracks
 * whether a rebind is pending: invalidateAll sets it and asks for a rebind, executeBindings clears
 * it, and hasPendingBindings reports it.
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

public class DashboardBinding
  extends BaseMainBinding
{
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view id to its slot in the array that mapBindings builds. Slots 3 to 12 come from
   * this map. Slots 0 to 2 (the root, the LinearLayout and the included view) are filled by
   * mapBindings without an entry here.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  private final IncludedLayoutBinding includedLayout;
  /**
   * Starts at -1 so every bit reads dirty; the constructor then overwrites it through
   * invalidateAll.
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
  
  public DashboardBinding(DataBindingComponent bindingComponent, View root)
  {
    // 13 is the length of the bindings array: one more than 12, the highest slot read below.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  
  private DashboardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
  {
    // Slots reach the base in parameter order, not slot order. For example, slot 8 becomes
    // cardView and slot 12 becomes bottomNavigation. This layout has no frameSecondary, so null is
    // passed and that field stays null.
    super(bindingComponent, root, 0, (FrameLayout)bindings[3], (EdafAppBar)bindings[4], (LinearLayout)bindings[1], (RelativeLayout)bindings[0], null, (EdafAppBar)bindings[6], (RelativeLayout)bindings[5], (FragmentContainerView)bindings[7], (FragmentContainerView)bindings[10], (EdfBottomNavigationView)bindings[12], (FrameLayout)bindings[11], (EdafAppBar)bindings[9], (MaterialCardView)bindings[8]);
    // Clears the tags that mapBindings read to locate these two views.
    this.linearContent.setTag(null);
    this.relativeContent.setTag(null);
    Object includedView = bindings[2];
    // If the included view is absent, includedLayout is left null instead of throwing.
    this.includedLayout = includedView != null ? IncludedLayoutBinding.bind((View)includedView) : null;
    setRootTag(root);
    // Marks the binding dirty, so hasPendingBindings returns true until the first executeBindings
    // call resets the flag.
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
      // Any non-zero value makes hasPendingBindings return true. requestRebind schedules the pass
      // that calls executeBindings, which sets the flag back to 0.
      this.mDirtyFlags = 2L;
    }
    requestRebind();
  }
}
