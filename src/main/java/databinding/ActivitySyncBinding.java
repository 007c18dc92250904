/*
 * Holds the download screen's views, found once by id under the root, for the activity to drive.
 * inflate passes no parent, so the root comes back detached, ready for setContentView. bind casts
 * the given view to FrameLayout and throws ClassCastException if the layout's top view is any
 * other type.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.aldatix.R;
import com.aldatix.shared.views.SyncProgressBar;

/** The views of activity_sync (the download screen). */
public final class ActivitySyncBinding {
  private final FrameLayout rootView;
  public final LottieAnimationView animationView;
  public final ViewGroup loadingContainer;
  /**
   * Typed as SyncProgressBar, so the screen can call refresh on it without a cast.
   */
  public final SyncProgressBar progressBar;
  public final View touchBlocker;
  public final TextView tvProgress;

  private ActivitySyncBinding(FrameLayout rootView) {
    this.rootView = rootView;
    animationView = rootView.findViewById(R.id.animation_view);
    loadingContainer = rootView.findViewById(R.id.loading_container);
    progressBar = rootView.findViewById(R.id.progress_bar);
    touchBlocker = rootView.findViewById(R.id.touch_blocker);
    tvProgress = rootView.findViewById(R.id.tv_progress);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivitySyncBinding inflate(LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_sync, null, false));
  }

  public static ActivitySyncBinding bind(View rootView) {
    return new ActivitySyncBinding((FrameLayout) rootView);
  }
}
