/*
 * Finds the dialog's views once by id under a LinearLayout root. The one-argument inflate passes
 * no parent and never attaches, and the three-argument form attaches only when asked. Both end in
 * bind, whose cast throws ClassCastException if the layout's top view is not a LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.R;
import com.aldatix.libraries.ui.components.symbols.EdfComponentContentNoResult;

/**
 * Binding of the price-changed lines dialog (layout dialog_price_updated): header text, close
 * button, the list and its no-result content.
 */
public final class DialogPriceUpdatedBinding
{
  public final TextView headerText;
  public final View closeButton;
  public final RecyclerView recyclerView;
  /**
   * Typed as the library's no-result component; the list field next to it is a plain RecyclerView,
   * and the caller sets its adapter and layout manager.
   */
  public final EdfComponentContentNoResult noResultContent;
  private final LinearLayout rootView;

  private DialogPriceUpdatedBinding(LinearLayout rootView)
  {
    this.rootView = rootView;
    this.headerText = rootView.findViewById(R.id.headerText);
    this.closeButton = rootView.findViewById(R.id.closeButton);
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
    this.noResultContent = rootView.findViewById(R.id.noResultContent);
  }

  public static DialogPriceUpdatedBinding bind(View rootView)
  {
    return new DialogPriceUpdatedBinding((LinearLayout)rootView);
  }

  public static DialogPriceUpdatedBinding inflate(LayoutInflater inflater)
  {
    // Passes a null parent and false, so the root is never added anywhere and no parent is needed.
    return inflate(inflater, null, false);
  }

  public static DialogPriceUpdatedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    View root = inflater.inflate(R.layout.dialog_price_updated, parent, false);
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
