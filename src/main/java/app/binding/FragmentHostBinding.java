/*
 * Binds a layout made of a RelativeLayout root, a FrameLayout, an EdafAppBar and a
 * FragmentContainerView. Its lookups use the same three ids as EmbeddedFragmentBinding, but it
 * inflates a different layout resource. bind checks the children one after another and throws on
 * the first one absent. inflate only builds the tree and then defers to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.aldatix.shared.views.EdafAppBar;

public final class FragmentHostBinding
{
  public final EdafAppBar appBar;
  public final FrameLayout contentFrame;
  public final FragmentContainerView fragmentContainer;
  public final RelativeLayout mainLayout;
  /**
   * Same object as mainLayout; returned by getRoot.
   */
  private final RelativeLayout rootLayout;
  
  private FragmentHostBinding(RelativeLayout rootLayout, FrameLayout contentFrame, EdafAppBar appBar, RelativeLayout mainLayout, FragmentContainerView fragmentContainer)
  {
    this.rootLayout = rootLayout;
    this.contentFrame = contentFrame;
    this.appBar = appBar;
    this.mainLayout = mainLayout;
    this.fragmentContainer = fragmentContainer;
  }
  
  public static FragmentHostBinding bind(View rootView)
  {
    // i follows each lookup, so a failure reports the id of the view that came back null rather
    // than the id of the first one tried.
    int i = 2131361947;
    FrameLayout contentFrame = (FrameLayout)ViewBindings.findChildViewById(rootView, 2131361947);
    if (contentFrame != null)
    {
      i = 2131361953;
      EdafAppBar appBar = (EdafAppBar)ViewBindings.findChildViewById(rootView, 2131361953);
      if (appBar != null)
      {
        // Casting here means a root that is not a RelativeLayout fails only after the first two
        // lookups have succeeded.
        RelativeLayout mainLayout = (RelativeLayout)rootView;
        i = 2131362627;
        FragmentContainerView fragmentContainer = (FragmentContainerView)ViewBindings.findChildViewById(rootView, 2131362627);
        if (fragmentContainer != null) {
          return new FragmentHostBinding(mainLayout, contentFrame, appBar, mainLayout, fragmentContainer);
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
  }
  
  public static FragmentHostBinding inflate(LayoutInflater inflater)
  {
    // The root is not attached, and its layout attributes are not resolved against any parent.
    return inflate(inflater, null, false);
  }
  
  public static FragmentHostBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // The inflater never attaches, so a true flag needs a non-null parent for the addView below.
    View root = inflater.inflate(2131558435, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  
  public RelativeLayout getRoot()
  {
    return this.rootLayout;
  }
}
