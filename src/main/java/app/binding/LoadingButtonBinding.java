/*
 * Data binding for a layout with a ConstraintLayout root holding a text view, a content-loading
 * progress bar and a button. Those three views are handed to BaseContentBinding. The root stays
 * private and has its binding tag cleared. As in the other data-binding classes, only a dirty flag
 * is kept: invalidateAll sets it and requests a rebind, and executeBindings resets it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public class LoadingButtonBinding
  extends BaseContentBinding
{
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Ids map to slots 1 to 3. Slot 0, the root, has no entry and is found by mapBindings on its
   * own.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  private long mDirtyFlags = -1L;
  /**
   * The root view; it is kept only so its tag can be cleared.
   */
  private final ConstraintLayout mboundView0;
  
  static
  {
    sViewsWithIds.put(2131362226, 1);
    sViewsWithIds.put(2131362744, 2);
    sViewsWithIds.put(2131362782, 3);
  }
  
  public LoadingButtonBinding(DataBindingComponent bindingComponent, View root)
  {
    // 4 slots: the root plus the three children mapped above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  
  private LoadingButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
  {
    // Slot 1 becomes the text view, slot 2 the progress bar and slot 3 the button, in the order
    // BaseContentBinding's constructor takes them.
    super(bindingComponent, root, 0, (MaterialTextView)bindings[1], (ContentLoadingProgressBar)bindings[2], (MaterialButton)bindings[3]);
    this.mboundView0 = ((ConstraintLayout)bindings[0]);
    this.mboundView0.setTag(null);
    setRootTag(root);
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
      // This class sets 1 where the main-screen bindings set 2. The only test made on the value is
      // whether it is non-zero.
      this.mDirtyFlags = 1L;
    }
    requestRebind();
  }
}
