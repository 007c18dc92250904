/*
 * Binds a form layout with a title and subtitle, an icon, an action button, three single-line
 * inputs and a text area. bind checks each of the eight children in turn and throws on the first
 * one absent, naming its id. Unlike the other view-binding classes shown, it never casts the root,
 * so the layout's root may be any View type. inflate builds the tree, attaches it if asked, and
 * delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.aldatix.libraries.ui.components.inputs.EdfInputWithoutLabel;
import com.aldatix.libraries.ui.components.inputs.EdfTextArea;
import com.aldatix.shared.views.TranslatableTextView;

public final class TextInputFormBinding
{
  public final Button actionButton;
  public final EdfInputWithoutLabel addressInput;
  public final EdfTextArea descriptionArea;
  public final AppCompatImageView iconImage;
  public final EdfInputWithoutLabel nameInput;
  public final EdfInputWithoutLabel phoneInput;
  /**
   * Stored as a plain View because bind never narrows its type; getRoot returns it the same way.
   */
  private final View rootView;
  public final TranslatableTextView subtitleText;
  public final TranslatableTextView titleText;
  
  /**
   * nameInput, phoneInput and addressInput share the type EdfInputWithoutLabel, and titleText and
   * subtitleText share TranslatableTextView. Swapping any of those arguments would compile and
   * silently bind the wrong view.
   */
  private TextInputFormBinding(View rootView, Button actionButton, EdfInputWithoutLabel nameInput, EdfTextArea descriptionArea, EdfInputWithoutLabel phoneInput, EdfInputWithoutLabel addressInput, AppCompatImageView iconImage, TranslatableTextView titleText, TranslatableTextView subtitleText)
  {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.nameInput = nameInput;
    this.descriptionArea = descriptionArea;
    this.phoneInput = phoneInput;
    this.addressInput = addressInput;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }
  
  public static TextInputFormBinding bind(View rootView)
  {
    // i records the id being fetched, so the thrown message reports the exact view missing. For
    // example, if the button, name input and text area are found but the phone input is not, i is
    // 2131362206.
    int i = 2131362044;
    Button actionButton = (Button)ViewBindings.findChildViewById(rootView, 2131362044);
    if (actionButton != null)
    {
      i = 2131362203;
      EdfInputWithoutLabel nameInput = (EdfInputWithoutLabel)ViewBindings.findChildViewById(rootView, 2131362203);
      if (nameInput != null)
      {
        i = 2131362205;
        // A text area, not an input, sits between nameInput and phoneInput in the lookup order.
        // The cast fails with ClassCastException if the layout swaps their types.
        EdfTextArea descriptionArea = (EdfTextArea)ViewBindings.findChildViewById(rootView, 2131362205);
        if (descriptionArea != null)
        {
          i = 2131362206;
          EdfInputWithoutLabel phoneInput = (EdfInputWithoutLabel)ViewBindings.findChildViewById(rootView, 2131362206);
          if (phoneInput != null)
          {
            i = 2131362213;
            EdfInputWithoutLabel addressInput = (EdfInputWithoutLabel)ViewBindings.findChildViewById(rootView, 2131362213);
            if (addressInput != null)
            {
              i = 2131362310;
              // A wrong view type here throws ClassCastException rather than the missing-view
              // exception.
              AppCompatImageView iconImage = (AppCompatImageView)ViewBindings.findChildViewById(rootView, 2131362310);
              if (iconImage != null)
              {
                i = 2131363102;
                TranslatableTextView titleText = (TranslatableTextView)ViewBindings.findChildViewById(rootView, 2131363102);
                if (titleText != null)
                {
                  i = 2131363130;
                  TranslatableTextView subtitleText = (TranslatableTextView)ViewBindings.findChildViewById(rootView, 2131363130);
                  if (subtitleText != null) {
                    // All eight lookups must succeed. The root is passed through unchanged.
                    return new TextInputFormBinding(rootView, actionButton, nameInput, descriptionArea, phoneInput, addressInput, iconImage, titleText, subtitleText);
                  }
                }
              }
            }
          }
        }
      }
    }
    // Runs after the first null lookup. No later lookups are attempted.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
  }
  
  public static TextInputFormBinding inflate(LayoutInflater inflater)
  {
    // Inflates with no parent and does not attach, so the root's layout attributes have nothing to
    // resolve against.
    return inflate(inflater, null, false);
  }
  
  public static TextInputFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // The inflater itself never attaches. Attaching is done below, and it requires a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(2131558431, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  
  /**
   * Returns the view passed into bind, with its original type, since it was never cast.
   */
  public View getRoot()
  {
    return this.rootView;
  }
}
