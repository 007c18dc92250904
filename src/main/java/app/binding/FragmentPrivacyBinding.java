/*
 * Wraps the privacy page's FrameLayout root and the WebView found in it under web_view. bind does
 * the lookup; inflate first creates the root from fragment_privacy.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.aldatix.R;

/** Binding of the privacy page (layout fragment_privacy): a WebView in a FrameLayout. */
public final class FragmentPrivacyBinding
{
  public final WebView webView;
  private final FrameLayout rootView;

  private FragmentPrivacyBinding(FrameLayout rootView)
  {
    this.rootView = rootView;
    this.webView = rootView.findViewById(R.id.web_view);
  }

  /**
   * Throws ClassCastException unless the root is a FrameLayout; webView is null if no view has the
   * id.
   */
  public static FragmentPrivacyBinding bind(View rootView)
  {
    return new FragmentPrivacyBinding((FrameLayout)rootView);
  }

  public static FragmentPrivacyBinding inflate(LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  public static FragmentPrivacyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // Attach false keeps the inflated root as the return value for bind.
    View root = inflater.inflate(R.layout.fragment_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public FrameLayout getRoot()
  {
    return this.rootView;
  }
}
