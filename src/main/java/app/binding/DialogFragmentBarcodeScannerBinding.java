/*
 * Gathers the barcode scanner dialog's views from a LinearLayout root by id: the title and usage
 * texts, the source switch, the camera and scanner buttons, and the two layouts for source
 * selection and scanner info. inflate builds the root from dialog_fragment_barcode_scanner and
 * passes it to bind, which does the lookups once.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatix.R;

/** The views of dialog_fragment_barcode_scanner (camera or internal scanner). */
public final class DialogFragmentBarcodeScannerBinding {
  private final LinearLayout rootView;
  public final TextView usageInfoTextView;
  public final TextView titleTextView;
  public final CompoundButton sourceSwitch;
  public final View cameraButton;
  public final View scannerButton;
  /**
   * These are typed as plain View, so only View methods are available on them without a cast.
   */
  public final View sourceSelectionLayout;
  public final View scannerInfoLayout;

  private DialogFragmentBarcodeScannerBinding(LinearLayout rootView) {
    this.rootView = rootView;
    usageInfoTextView = rootView.findViewById(R.id.usageInfoTextView);
    titleTextView = rootView.findViewById(R.id.titleTextView);
    sourceSwitch = rootView.findViewById(R.id.sourceSwitch);
    cameraButton = rootView.findViewById(R.id.cameraButton);
    scannerButton = rootView.findViewById(R.id.scannerButton);
    sourceSelectionLayout = rootView.findViewById(R.id.sourceSelectionLayout);
    scannerInfoLayout = rootView.findViewById(R.id.scannerInfoLayout);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogFragmentBarcodeScannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Unattached inflate returns the root itself, which bind requires.
    View root = inflater.inflate(R.layout.dialog_fragment_barcode_scanner, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static DialogFragmentBarcodeScannerBinding bind(View rootView) {
    return new DialogFragmentBarcodeScannerBinding((LinearLayout) rootView);
  }
}
