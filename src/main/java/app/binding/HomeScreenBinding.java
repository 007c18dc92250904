/*
 * Binds the home-screen layout to the shared main-screen fields. This layout fills only a subset
 * of the shared fields. Of the shared fields, only frameContainer, appBar, linearContent,
 * relativeContent, frameSecondary, fragmentPrimary and bottomNavigation are set. The other six are
 * always null for this class. The dirty flag works the same way as in the other data-binding
 * classes: invalidateAll sets it, executeBindings clears it.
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

public class HomeScreenBinding
  extends BaseMainBinding
{
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Only five ids are mapped here, into slots 3 to 7. Id 2131361947 lands in slot 7 here, whereas
   * DashboardBinding puts it in slot 3.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  private final IncludedLayoutBinding includedLayout;
  private long mDirtyFlags = -1L;
  
  static
  {
    sViewsWithIds.put(2131361953, 3);
    sViewsWithIds.put(2131362627, 4);
    sViewsWithIds.put(2131362468, 5);
    sViewsWithIds.put(2131362630, 6);
    sViewsWithIds.put(2131361947, 7);
  }
  
  public HomeScreenBinding(DataBindingComponent bindingComponent, View root)
  {
    // 8 is the array length: slots 0 to 7.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  
  private HomeScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
  {
    // Slot 7 becomes frameContainer and slot 5 becomes frameSecondary. null is passed for
    // appBarSecondary, relativeSecondary, fragmentSecondary, frameTertiary, appBarTertiary and
    // cardView, so code holding a BaseMainBinding must null-check those six.
    super(bindingComponent, root, 0, (FrameLayout)bindings[7], (EdafAppBar)bindings[3], (LinearLayout)bindings[1], (RelativeLayout)bindings[0], (FrameLayout)bindings[5], null, null, (FragmentContainerView)bindings[4], null, (EdfBottomNavigationView)bindings[6], null, null, null);
    this.linearContent.setTag(null);
    this.relativeContent.setTag(null);
    Object includedView = bindings[2];
    // Stays null rather than throwing when slot 2 is empty.
    this.includedLayout = includedView != null ? IncludedLayoutBinding.bind((View)includedView) : null;
    setRootTag(root);
    // Leaves the flag non-zero, so the first binding pass is still pending when the constructor
    // returns.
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
      // Non-zero keeps hasPendingBindings true until executeBindings clears the flag.
      this.mDirtyFlags = 2L;
    }
    requestRebind();
  }
}
