/*
 * Finds the dialog's views by id in a LinearLayout root, once: three texts for the campaign name
 * and the order and delivery dates, the unit-of-measure list and the input action layout. bind
 * wraps a root that is already inflated; inflate creates it from unit_of_measures_dialog.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.R;
import com.aldatix.libraries.ui.components.inputs.EdfInputActionLayout;

/** Binding of the pre-order unit-of-measure dialog (layout unit_of_measures_dialog). */
public final class UnitOfMeasuresDialogBinding
{
  private final LinearLayout rootView;
  public final TextView tvCampaignName;
  public final TextView tvOrderDate;
  public final TextView tvDeliveryDate;
  public final RecyclerView rvUnitOfMeasures;
  public final EdfInputActionLayout inputActionLayout;

  private UnitOfMeasuresDialogBinding(LinearLayout rootView)
  {
    this.rootView = rootView;
    this.tvCampaignName = rootView.findViewById(R.id.tvCampaignName);
    this.tvOrderDate = rootView.findViewById(R.id.tvOrderDate);
    this.tvDeliveryDate = rootView.findViewById(R.id.tvDeliveryDate);
    // rvUnitOfMeasures and inputActionLayout share their ids with ProductDetailBinding's fields of
    // the same names, but each binding searches only under its own root.
    this.rvUnitOfMeasures = rootView.findViewById(R.id.rvUnitOfMeasures);
    this.inputActionLayout = rootView.findViewById(R.id.inputActionLayout);
  }

  public static UnitOfMeasuresDialogBinding bind(View rootView)
  {
    return new UnitOfMeasuresDialogBinding((LinearLayout)rootView);
  }

  public static UnitOfMeasuresDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // Unattached inflate returns the root, not the parent, for bind's cast.
    View root = inflater.inflate(R.layout.unit_of_measures_dialog, parent, false);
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
