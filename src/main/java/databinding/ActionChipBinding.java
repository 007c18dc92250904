/*
 * Finds the action chip's add, minus, cart and label views once by id and exposes them as final
 * fields. inflate uses the parent only to build layout parameters and adds the root to it when
 * asked. bind wraps a view that was inflated elsewhere.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.aldatix.R;

/** View binding of layout ui_action_chip (EdfActionChip). */
public final class ActionChipBinding {
  private final View rootView;
  public final Button btnAdd;
  public final Button btnMinus;
  public final AppCompatImageView btnShoppingCart;
  public final AppCompatTextView tvAction;

  private ActionChipBinding(View root) {
    rootView = root;
    btnAdd = root.findViewById(R.id.btn_add);
    btnMinus = root.findViewById(R.id.btn_minus);
    btnShoppingCart = root.findViewById(R.id.btn_shopping_cart);
    tvAction = root.findViewById(R.id.tv_action);
  }

  public View getRoot() {
    return rootView;
  }

  public static ActionChipBinding bind(View root) {
    return new ActionChipBinding(root);
  }

  public static ActionChipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the chip's own root, so bind receives that root
    // even when it is then added to the parent.
    View root = inflater.inflate(R.layout.ui_action_chip, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
