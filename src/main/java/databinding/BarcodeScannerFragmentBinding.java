/*
 * Looks up the embedded scanner's camera preview, graphic overlay, flash button and scan frame
 * once by id under the root. inflate uses the parent for layout parameters and attaches only when
 * asked. bind casts the root to FrameLayout, so the layout's top view must be one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aldatix.R;
import com.aldatix.libraries.core.barcode.camera.common.CameraSourcePreview;
import com.aldatix.libraries.core.barcode.camera.common.GraphicOverlay;
import com.aldatix.shared.views.OverlayTintView;

/** The views of barcode_scanner_fragment (the embedded camera scanner). */
public final class BarcodeScannerFragmentBinding {
  private final FrameLayout rootView;
  public final CameraSourcePreview preview;
  public final GraphicOverlay graphic;
  public final ImageView btnFlash;
  /**
   * Typed as OverlayTintView, so callers reach its centred frame band through this field.
   */
  public final OverlayTintView scannerFrame;

  private BarcodeScannerFragmentBinding(FrameLayout rootView) {
    this.rootView = rootView;
    preview = rootView.findViewById(R.id.preview);
    graphic = rootView.findViewById(R.id.graphic);
    btnFlash = rootView.findViewById(R.id.btnFlash);
    scannerFrame = rootView.findViewById(R.id.scannerFrame);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static BarcodeScannerFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.barcode_scanner_fragment, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static BarcodeScannerFragmentBinding bind(View rootView) {
    return new BarcodeScannerFragmentBinding((FrameLayout) rootView);
  }
}
