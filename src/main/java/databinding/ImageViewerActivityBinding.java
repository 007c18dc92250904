/*
 * Wraps the full-screen viewer layout: a FrameLayout root whose pager and tab strip are found by
 * id in the constructor. inflate always builds a detached root and passes it to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.aldatix.R;
import com.google.android.material.tabs.TabLayout;

/** The views of image_viewer_activity (an item's visuals in full screen). */
public final class ImageViewerActivityBinding {
  private final FrameLayout rootView;
  public final ViewPager2 viewPager;
  public final TabLayout tabLayout;

  private ImageViewerActivityBinding(FrameLayout rootView) {
    this.rootView = rootView;
    viewPager = rootView.findViewById(R.id.viewPager);
    tabLayout = rootView.findViewById(R.id.tabLayout);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ImageViewerActivityBinding inflate(LayoutInflater inflater) {
    // With a null parent, the inflater ignores the root's XML layout attributes, and the root is
    // left for the caller to attach.
    return bind(inflater.inflate(R.layout.image_viewer_activity, null, false));
  }

  public static ImageViewerActivityBinding bind(View rootView) {
    return new ImageViewerActivityBinding((FrameLayout) rootView);
  }
}
