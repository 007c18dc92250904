/*
 * Holds the required views of a form card layout (two input fields, an icon, texts, a cancel
 * button and a divider), obtained either by inflating the card or by binding an existing view.
 * inflate builds the layout and passes its root to bind. bind checks each child in turn and throws
 * a NullPointerException naming the first absent one, so only a full set reaches the private
 * constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.aldatix.libraries.ui.components.inputs.EdfInputWithoutLabel;
import com.aldatix.shared.views.TranslatableTextView;

import androidx.viewbinding.ViewBindings;

public final class FormCardBinding {
  /**
   * Kept as a plain View because bind never casts the root, so any root view type is accepted
   * here.
   */
  private final View rootView;

  public final Button cancelButton;

  public final LinearLayout cardLayout;

  public final View cardLayoutDivider;

  public final EdfInputWithoutLabel formInput;

  public final EdfInputWithoutLabel formInput2;

  public final ImageView icon;

  public final AppCompatTextView label;

  public final TranslatableTextView labelName;

  public final AppCompatTextView subtitle;

  public final TranslatableTextView title;

  /**
   * cardLayout comes before cancelButton here although the fields are declared the other way
   * round; bind passes its arguments in this parameter order.
   */
  private FormCardBinding(View rootView, LinearLayout cardLayout, Button cancelButton,
      View cardLayoutDivider, EdfInputWithoutLabel formInput, EdfInputWithoutLabel formInput2,
      ImageView icon, AppCompatTextView label, TranslatableTextView labelName,
      AppCompatTextView subtitle, TranslatableTextView title) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cardLayout = cardLayout;
    this.cardLayoutDivider = cardLayoutDivider;
    this.formInput = formInput;
    this.formInput2 = formInput2;
    this.icon = icon;
    this.label = label;
    this.labelName = labelName;
    this.subtitle = subtitle;
    this.title = title;
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * Short form with no parent and no attaching, so the inflated root gets no layout parameters
   * from a parent.
   */
  public static FormCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FormCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so the returned view is the card's own root, which bind needs.
    // When attachToParent is true, the parent must be non-null for addView below.
    View root = inflater.inflate(2131558430, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ten children in a fixed order. For example, if only formInput2 is absent, the first
   * four lookups pass, id holds its ID when the block is left, and the message names that
   * resource.
   */
  public static FormCardBinding bind(View rootView) {
    // id holds the view being looked up, so the error below names the one that is missing
    int id;
    missingId: {
      id = 2131362010;
      LinearLayout cardLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = 2131362012;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = 2131362014;
      // The divider is looked up as a plain View, so any view type satisfies it; only its absence
      // fails.
      View cardLayoutDivider = ViewBindings.findChildViewById(rootView, id);
      if (cardLayoutDivider == null) {
        break missingId;
      }

      id = 2131362196;
      EdfInputWithoutLabel formInput =
          (EdfInputWithoutLabel) ViewBindings.findChildViewById(rootView, id);
      if (formInput == null) {
        break missingId;
      }

      id = 2131362207;
      EdfInputWithoutLabel formInput2 =
          (EdfInputWithoutLabel) ViewBindings.findChildViewById(rootView, id);
      if (formInput2 == null) {
        break missingId;
      }

      id = 2131362490;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131363060;
      AppCompatTextView label = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131363107;
      TranslatableTextView labelName =
          (TranslatableTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelName == null) {
        break missingId;
      }

      id = 2131363126;
      AppCompatTextView subtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131363130;
      TranslatableTextView title = (TranslatableTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FormCardBinding(rootView, cardLayout, cancelButton, cardLayoutDivider,
          formInput, formInput2, icon, label, labelName, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
