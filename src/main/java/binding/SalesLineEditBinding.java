/*
 * Holds the sales line editor's views, each found by id once when the binding is built. bind casts
 * the root to LinearLayout, so it must be the top view of sales_line_edit or another LinearLayout
 * holding the same ids, and getRoot returns it with that type. Both inflate overloads end in bind;
 * the one-argument form inflates with no parent and leaves the view unattached for the caller to
 * add.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatix.R;
import com.aldatix.libraries.ui.components.inputs.EdfInputWithoutLabel;

/**
 * Binding of the sales line editor (layout sales_line_edit): unit icon, measure and price texts,
 * promotion badge, discount and old price, quantity with increase/decrease, note, update and
 * delete.
 */
public final class SalesLineEditBinding
{
  public final ImageView unitIcon;
  public final TextView measureText;
  public final TextView salesLinePriceText;
  public final TextView priceText;
  public final View promotionBadge;
  public final TextView discountText;
  public final TextView oldPriceText;
  public final EdfInputWithoutLabel quantityInput;
  public final View increaseButton;
  public final View decreaseButton;
  public final EdfInputWithoutLabel noteInput;
  public final Button updateButton;
  public final Button deleteButton;
  private final LinearLayout rootView;

  /**
   * findViewById returns null for an id the root does not contain, so a field can be null without
   * any error here.
   */
  private SalesLineEditBinding(LinearLayout rootView)
  {
    this.rootView = rootView;
    this.unitIcon = rootView.findViewById(R.id.unitIcon);
    this.measureText = rootView.findViewById(R.id.measureText);
    this.salesLinePriceText = rootView.findViewById(R.id.salesLinePriceText);
    this.priceText = rootView.findViewById(R.id.priceText);
    this.promotionBadge = rootView.findViewById(R.id.promotionBadge);
    this.discountText = rootView.findViewById(R.id.discountText);
    this.oldPriceText = rootView.findViewById(R.id.oldPriceText);
    this.quantityInput = rootView.findViewById(R.id.quantityInput);
    this.increaseButton = rootView.findViewById(R.id.increaseButton);
    this.decreaseButton = rootView.findViewById(R.id.decreaseButton);
    this.noteInput = rootView.findViewById(R.id.noteInput);
    this.updateButton = rootView.findViewById(R.id.updateButton);
    this.deleteButton = rootView.findViewById(R.id.deleteButton);
  }

  public static SalesLineEditBinding bind(View rootView)
  {
    // A root that is not a LinearLayout throws ClassCastException here.
    return new SalesLineEditBinding((LinearLayout)rootView);
  }

  public static SalesLineEditBinding inflate(LayoutInflater inflater)
  {
    // With a null parent the inflater has no parent to build layout params from, so the root's
    // layout_ attributes are not applied until the caller adds the view with its own params.
    return inflate(inflater, null, false);
  }

  public static SalesLineEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // Always inflated unattached and added on the next line, so bind receives the layout's root
    // rather than the parent.
    View root = inflater.inflate(R.layout.sales_line_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public LinearLayout getRoot()
  {
    return this.rootView;
  }
}
