/*
 * Wraps a view-binding layout whose root is a RelativeLayout holding a FrameLayout, an EdafAppBar
 * and a FragmentContainerView. bind looks up each required child in turn and, if one is absent,
 * throws with the resource name of the first one missing. inflate builds the view tree from the
 * layout resource and then hands it to bind. No state changes after construction.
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

public final class EmbeddedFragmentBinding
{
  public final EdafAppBar appBar;
  public final FrameLayout frameContent;
  public final FragmentContainerView fragmentHost;
  public final RelativeLayout relativeLayout;
  /**
   * Is the same object as relativeLayout; it is exposed through getRoot.
   */
  private final RelativeLayout rootLayout;
  
  private EmbeddedFragmentBinding(RelativeLayout rootLayout, FrameLayout frameContent, EdafAppBar appBar, RelativeLayout relativeLayout, FragmentContainerView fragmentHost)
  {
    this.rootLayout = rootLayout;
    this.frameContent = frameContent;
    this.appBar = appBar;
    this.relativeLayout = relativeLayout;
    this.fragmentHost = fragmentHost;
  }
  
  public static EmbeddedFragmentBinding bind(View rootView)
  {
    // i holds the id currently being looked up, so the exception names the view that was not
    // found. For example, if the app bar lookup returns null, i is 2131361953 and that resource
    // name goes into the message.
    int i = 2131361947;
    FrameLayout frameContent = (FrameLayout)ViewBindings.findChildViewById(rootView, 2131361947);
    if (frameContent != null)
    {
      i = 2131361953;
      EdafAppBar appBar = (EdafAppBar)ViewBindings.findChildViewById(rootView, 2131361953);
      if (appBar != null)
      {
        // Throws ClassCastException if the root is not a RelativeLayout. The same object is passed
        // as both root and relativeLayout.
        RelativeLayout relativeLayout = (RelativeLayout)rootView;
        i = 2131362627;
        FragmentContainerView fragmentHost = (FragmentContainerView)ViewBindings.findChildViewById(rootView, 2131362627);
        if (fragmentHost != null) {
          return new EmbeddedFragmentBinding(relativeLayout, frameContent, appBar, relativeLayout, fragmentHost);
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
  }
  
  public static EmbeddedFragmentBinding inflate(LayoutInflater inflater)
  {
    // With a null parent, layout attributes on the inflated root have nothing to resolve against
    // and are dropped.
    return inflate(inflater, null, false);
  }
  
  public static EmbeddedFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // Passes false so the parent only supplies layout params; the view is attached by hand below.
    // Passing true with a null parent fails at addView.
    View root = inflater.inflate(2131558438, parent, false);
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
