/*
 * Wraps a FrameLayout root and the ingredients TextView found in it by id; inflate creates the
 * root from layout ingredients and binds it, adding it to the parent only when asked.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldatix.R;

/** Binding of layout ingredients: one text in a FrameLayout. */
public final class IngredientsBinding
{
  public final TextView ingredientsText;
  private final FrameLayout rootView;

  private IngredientsBinding(FrameLayout rootView)
  {
    this.rootView = rootView;
    this.ingredientsText = rootView.findViewById(R.id.ingredientsText);
  }

  public static IngredientsBinding bind(View rootView)
  {
    return new IngredientsBinding((FrameLayout)rootView);
  }

  public static IngredientsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // Inflated unattached so the root itself comes back for bind, whose cast needs a FrameLayout.
    View root = inflater.inflate(R.layout.ingredients, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public FrameLayout getRoot()
  {
    return this.rootView;
  }
}
