package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.aldatix.R;

/**
 * View binding of layout ui_chip (EdfChip). Its callers name the text view textView, title or
 * chipTextView and the icon rightButtonImage, icon or chipIconView: each set names the same views.
 */
public final class ChipBinding {
  private final View rootView;
  public final AppCompatTextView textView, title, chipTextView;
  public final AppCompatImageView rightButtonImage, icon, chipIconView;

  private ChipBinding(View root) {
    rootView = root;
    textView = title = chipTextView = root.findViewById(R.id.chip_text);
    rightButtonImage = icon = chipIconView = root.findViewById(R.id.chip_icon);
  }

  public View getRoot() {
    return rootView;
  }

  public static ChipBinding bind(View root) {
    return new ChipBinding(root);
  }

  public static ChipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ui_chip, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
