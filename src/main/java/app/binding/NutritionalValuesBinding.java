/*
 * Wraps a FrameLayout root and the RecyclerView of nutritional values found in it by id. bind does
 * the lookup once; inflate first creates the root from nutritional_values.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.R;

/** Binding of layout nutritional_values: the list of an item's nutritional values. */
public final class NutritionalValuesBinding
{
  public final RecyclerView nutritionalValuesList;
  private final FrameLayout rootView;

  private NutritionalValuesBinding(FrameLayout rootView)
  {
    this.rootView = rootView;
    this.nutritionalValuesList = rootView.findViewById(R.id.nutritionalValuesList);
  }

  public static NutritionalValuesBinding bind(View rootView)
  {
    return new NutritionalValuesBinding((FrameLayout)rootView);
  }

  public static NutritionalValuesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // attach is false so the call returns the root rather than the parent; the view is added to
    // the parent afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.nutritional_values, parent, false);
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
