/*
 * Abstract data-binding holder that keeps three views of a content-state layout (an action button,
 * a loading bar and a state text) as final fields, each set once by the protected constructor.
 */
package app.binding;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public abstract class BaseContentBinding extends ViewDataBinding {
  public final MaterialButton actionButton;

  public final ContentLoadingProgressBar contentLoadingProgressBar;

  public final MaterialTextView txtTxtState;

  /**
   * Subclasses pass views they have already found; the parameter order differs from the field
   * order.
   */
  protected BaseContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView txtTxtState,
      ContentLoadingProgressBar contentLoadingProgressBar,
      MaterialButton actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.contentLoadingProgressBar = contentLoadingProgressBar;
    this.txtTxtState = txtTxtState;
  }
}
