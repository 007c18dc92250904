/*
 * Binds one basket carousel card, a LinearLayout root whose image, name, price, old price and
 * action chip are looked up by id once in the constructor. inflate sizes the card against parent,
 * attaches it when asked and hands it to bind, which casts the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.aldatix.R;
import com.aldatix.libraries.ui.components.chips.EdfActionChip;

/** View binding of layout item_basket_card (a carousel card of BasketItemAdapter and ParsedBasketItemAdapter). */
public final class ItemBasketCardBinding {
  private final LinearLayout rootView;
  public final AppCompatImageView ivImage;
  public final AppCompatTextView tvName;
  public final AppCompatTextView tvPrice;
  public final AppCompatTextView tvOldPrice;
  public final EdfActionChip actionChip;
  /** The chip's quantity text (tv_action inside action_chip). */
  public final AppCompatTextView tvAction;

  private ItemBasketCardBinding(LinearLayout root) {
    rootView = root;
    ivImage = root.findViewById(R.id.iv_image);
    tvName = root.findViewById(R.id.tv_name);
    tvPrice = root.findViewById(R.id.tv_price);
    tvOldPrice = root.findViewById(R.id.tv_old_price);
    actionChip = root.findViewById(R.id.action_chip);
    // This read needs actionChip from the line above. Without an action_chip view the call throws
    // NullPointerException, so the chip lookup must stay first.
    tvAction = actionChip.getTvAction();
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemBasketCardBinding bind(View root) {
    return new ItemBasketCardBinding((LinearLayout) root);
  }

  public static ItemBasketCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_basket_card, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
