/*
 * Binds an existing header item view whose root must be a LinearLayout, requiring a content
 * layout, a label and a subtitle child. The first child not found ends bind with a
 * NullPointerException naming its resource. No inflate method is offered, so callers must supply
 * an already inflated view.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.viewbinding.ViewBindings;

public final class ItemHeaderBinding {
  private final LinearLayout rootView;

  public final LinearLayout contentLayout;

  public final TextView label;

  public final AppCompatTextView subtitle;

  private ItemHeaderBinding(LinearLayout rootView, LinearLayout contentLayout, TextView label,
      AppCompatTextView subtitle) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.label = label;
    this.subtitle = subtitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run content layout, label, then subtitle. The root is cast only after all three are
   * found, so a missing child is reported before a root of the wrong type.
   */
  public static ItemHeaderBinding bind(View rootView) {
    // id holds the view being looked up, so the error below names the one that is missing
    int id;
    missingId: {
      id = 2131362279;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362280;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131363109;
      AppCompatTextView subtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new ItemHeaderBinding((LinearLayout) rootView, contentLayout, label, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
