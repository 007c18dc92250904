/*
 * Wraps a FrameLayout root and the description TextView found in it by id; inflate creates the
 * root from product_description, binds it and adds it to the parent only when asked.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldatix.R;

/** Binding of layout product_description: one text in a FrameLayout. */
public final class ProductDescriptionBinding
{
  public final TextView descriptionText;
  private final FrameLayout rootView;

  private ProductDescriptionBinding(FrameLayout rootView)
  {
    this.rootView = rootView;
    this.descriptionText = rootView.findViewById(R.id.descriptionText);
  }

  public static ProductDescriptionBinding bind(View rootView)
  {
    // Throws ClassCastException if the root is not a FrameLayout.
    return new ProductDescriptionBinding((FrameLayout)rootView);
  }

  public static ProductDescriptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // Unattached so that the root, not the parent, is returned.
    View root = inflater.inflate(R.layout.product_description, parent, false);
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
