/*
 * Binds one brand filter row. viewBrand is the RelativeLayout root itself and is also what getRoot
 * returns. The constructor fetches the logo, name, count and end icon by id a single time, and
 * both factory methods lead into bind, which casts the root.
 */
package itembinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatix.R;

/**
 * View binding of layout brand_selection_item: one brand row of the brand filter (logo, name,
 * item count, check mark).
 */
public final class BrandSelectionItemBinding {
  public final RelativeLayout viewBrand;
  public final ImageView image;
  public final TextView description;
  public final TextView productCount;
  public final ImageView endIcon;

  private BrandSelectionItemBinding(RelativeLayout root) {
    viewBrand = root;
    image = root.findViewById(R.id.image);
    description = root.findViewById(R.id.description);
    productCount = root.findViewById(R.id.productCount);
    endIcon = root.findViewById(R.id.endIcon);
  }

  public RelativeLayout getRoot() {
    return viewBrand;
  }

  public static BrandSelectionItemBinding bind(View root) {
    return new BrandSelectionItemBinding((RelativeLayout) root);
  }

  public static BrandSelectionItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.brand_selection_item, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
