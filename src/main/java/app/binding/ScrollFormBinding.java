/*
 * Binds a layout whose root is a ScrollView containing a button and two LinearLayouts. bind looks
 * them up in a fixed order and throws, naming the first id not found. Only when all three are
 * found is the root cast and the binding built. inflate builds the tree without attaching it and
 * then delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBindings;

public final class ScrollFormBinding
{
  public final Button actionButton;
  public final LinearLayout firstLayout;
  public final LinearLayout secondLayout;
  private final ScrollView rootView;
  
  private ScrollFormBinding(ScrollView rootView, Button actionButton, LinearLayout firstLayout, LinearLayout secondLayout)
  {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
  }
  
  public static ScrollFormBinding bind(View rootView)
  {
    // i tracks the id in progress. For example, if the button and first layout are found but the
    // second is not, the message names 2131362405.
    int i = 2131362019;
    Button actionButton = (Button)ViewBindings.findChildViewById(rootView, 2131362019);
    if (actionButton != null)
    {
      i = 2131362404;
      LinearLayout firstLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, 2131362404);
      if (firstLayout != null)
      {
        i = 2131362405;
        LinearLayout secondLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, 2131362405);
        if (secondLayout != null) {
          // The ScrollView cast happens only after every lookup succeeds. A root of another type
          // therefore fails with ClassCastException, not with the missing-view exception.
          return new ScrollFormBinding((ScrollView)rootView, actionButton, firstLayout, secondLayout);
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
  }
  
  public static ScrollFormBinding inflate(LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }
  
  public static ScrollFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // The parent only supplies layout params. A true flag with a null parent throws at addView.
    View root = inflater.inflate(2131558433, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  
  public ScrollView getRoot()
  {
    return this.rootView;
  }
}
