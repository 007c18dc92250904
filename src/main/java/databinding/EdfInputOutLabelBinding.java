/*
 * Finds the input's label, edit text, start and end icons, background and error text once by id.
 * inflate uses the parent for layout parameters and attaches only when asked. bind wraps a view
 * that is already inflated without casting it, so any root type is accepted.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.aldatix.R;

/** View binding of layout ui_input, shared by EdfInputOutLabel and EdfInputWithoutLabel. */
public final class EdfInputOutLabelBinding {
  private final View rootView;
  public final AppCompatTextView label;
  public final AppCompatEditText editText;
  public final AppCompatImageView imgStartIcon;
  public final AppCompatImageView imgEndIcon;
  public final RelativeLayout backgroundLayout;
  public final TextView tvError;

  private EdfInputOutLabelBinding(View root) {
    rootView = root;
    label = root.findViewById(R.id.label);
    editText = root.findViewById(R.id.edit_text);
    imgStartIcon = root.findViewById(R.id.img_start_icon);
    imgEndIcon = root.findViewById(R.id.img_end_icon);
    backgroundLayout = root.findViewById(R.id.background_layout);
    tvError = root.findViewById(R.id.tv_error);
  }

  public View getRoot() {
    return rootView;
  }

  public static EdfInputOutLabelBinding bind(View root) {
    return new EdfInputOutLabelBinding(root);
  }

  /**
   * A caller that adds the view itself passes false, and the binding still holds the inflated
   * root.
   */
  public static EdfInputOutLabelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ui_input, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
