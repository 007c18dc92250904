/*
 * Wraps the banner layout's AppBarLayout root without looking up any children, so callers reach
 * the banner through getRoot. bind throws ClassCastException for any other root type.
 */
package layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldatix.R;
import com.google.android.material.appbar.AppBarLayout;

/** View binding of layout special_banner_layout (the brand banner of ItemsFragment). */
public final class SpecialBannerLayoutBinding {
  private final AppBarLayout rootView;

  private SpecialBannerLayoutBinding(AppBarLayout root) {
    rootView = root;
  }

  public AppBarLayout getRoot() {
    return rootView;
  }

  public static SpecialBannerLayoutBinding bind(View root) {
    return new SpecialBannerLayoutBinding((AppBarLayout) root);
  }

  public static SpecialBannerLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.special_banner_layout, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
