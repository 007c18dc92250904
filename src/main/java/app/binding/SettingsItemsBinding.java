/*
 * Binds a settings layout whose LinearLayout root holds text rows, icons, a switch and an included
 * sub-layout. bind fetches the required children one by one, in ascending id order. It binds the
 * included view as soon as it is found and throws on the first absent child, naming that id.
 * inflate builds the tree and then relies on bind for all lookups, so a layout that drops any of
 * these ids fails at inflation time.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

public final class SettingsItemsBinding
{
  public final AppCompatImageView actionImage;
  public final AppCompatImageView arrow2Image;
  public final ImageView avatarImage;
  public final AppCompatImageView chevronImage;
  /**
   * The same LinearLayout as rootLayout. The root is reachable publicly only through this field.
   */
  public final LinearLayout contentLayout;
  public final LinearLayout footerLayout;
  public final AppCompatTextView footerText;
  public final AppCompatImageView icon2Image;
  public final AppCompatImageView iconImage;
  /**
   * Holds its own binding over the included view, created during bind before the later lookups
   * run.
   */
  public final IncludedLayoutBinding includedItem;
  public final AppCompatTextView label1Text;
  public final AppCompatTextView label2Text;
  public final LinearLayout row1Layout;
  public final LinearLayout row2Layout;
  public final LinearLayout row3Layout;
  /**
   * Private. Callers use contentLayout to reach the same view.
   */
  private final LinearLayout rootLayout;
  public final AppCompatImageView toggleIcon;
  public final SwitchCompat toggleSwitch;
  public final AppCompatTextView titleText;
  public final AppCompatImageView trailingImage;
  public final AppCompatTextView valueText;
  
  /**
   * There are twenty view parameters, in an order unrelated to the field order. rootLayout and
   * contentLayout receive the same argument, so a change to the argument list in bind must keep
   * positions aligned. Several parameters share a type (AppCompatImageView, AppCompatTextView,
   * LinearLayout), so a misplaced argument compiles without error.
   */
  private SettingsItemsBinding(LinearLayout rootLayout, LinearLayout contentLayout, AppCompatTextView titleText, AppCompatImageView iconImage, LinearLayout row1Layout, AppCompatTextView label1Text, LinearLayout row2Layout, AppCompatImageView icon2Image, LinearLayout row3Layout, AppCompatTextView label2Text, AppCompatImageView arrow2Image, ImageView avatarImage, AppCompatTextView valueText, IncludedLayoutBinding includedItem, AppCompatImageView chevronImage, AppCompatImageView actionImage, LinearLayout footerLayout, AppCompatImageView trailingImage, AppCompatImageView toggleIcon, SwitchCompat toggleSwitch, AppCompatTextView footerText)
  {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.row1Layout = row1Layout;
    this.label1Text = label1Text;
    this.row2Layout = row2Layout;
    this.icon2Image = icon2Image;
    this.row3Layout = row3Layout;
    this.label2Text = label2Text;
    this.arrow2Image = arrow2Image;
    this.avatarImage = avatarImage;
    this.valueText = valueText;
    this.includedItem = includedItem;
    this.chevronImage = chevronImage;
    this.actionImage = actionImage;
    this.footerLayout = footerLayout;
    this.trailingImage = trailingImage;
    this.toggleIcon = toggleIcon;
    this.toggleSwitch = toggleSwitch;
    this.footerText = footerText;
  }
  
  public static SettingsItemsBinding bind(View rootView)
  {
    // The root is cast before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException before any child is searched.
    LinearLayout rootLayout = (LinearLayout)rootView;
    // i is updated before each of the 19 lookups, so the exception message names the view that
    // came back null.
    int i = 2131361955;
    AppCompatTextView titleText = (AppCompatTextView)ViewBindings.findChildViewById(rootView, 2131361955);
    if (titleText != null)
    {
      i = 2131361969;
      AppCompatImageView iconImage = (AppCompatImageView)ViewBindings.findChildViewById(rootView, 2131361969);
      if (iconImage != null)
      {
        i = 2131361970;
        LinearLayout row1Layout = (LinearLayout)ViewBindings.findChildViewById(rootView, 2131361970);
        if (row1Layout != null)
        {
          i = 2131361978;
          AppCompatTextView label1Text = (AppCompatTextView)ViewBindings.findChildViewById(rootView, 2131361978);
          if (label1Text != null)
          {
            i = 2131361980;
            LinearLayout row2Layout = (LinearLayout)ViewBindings.findChildViewById(rootView, 2131361980);
            if (row2Layout != null)
            {
              i = 2131361997;
              AppCompatImageView icon2Image = (AppCompatImageView)ViewBindings.findChildViewById(rootView, 2131361997);
              if (icon2Image != null)
              {
                i = 2131362125;
                LinearLayout row3Layout = (LinearLayout)ViewBindings.findChildViewById(rootView, 2131362125);
                if (row3Layout != null)
                {
                  i = 2131362126;
                  AppCompatTextView label2Text = (AppCompatTextView)ViewBindings.findChildViewById(rootView, 2131362126);
                  if (label2Text != null)
                  {
                    i = 2131362300;
                    AppCompatImageView arrow2Image = (AppCompatImageView)ViewBindings.findChildViewById(rootView, 2131362300);
                    if (arrow2Image != null)
                    {
                      i = 2131362312;
                      // Typed as a plain ImageView, unlike the AppCompat images around it, so the
                      // cast accepts any ImageView subclass.
                      ImageView avatarImage = (ImageView)ViewBindings.findChildViewById(rootView, 2131362312);
                      if (avatarImage != null)
                      {
                        i = 2131362363;
                        AppCompatTextView valueText = (AppCompatTextView)ViewBindings.findChildViewById(rootView, 2131362363);
                        if (valueText != null)
                        {
                          i = 2131362410;
                          // Kept as a plain View because it is the root of an included layout. It
                          // is passed to IncludedLayoutBinding.bind instead of being cast.
                          View includedView = ViewBindings.findChildViewById(rootView, 2131362410);
                          if (includedView != null)
                          {
                            // This binding is created before chevronImage and the later views are
                            // checked. If one of those is missing, this binding is discarded when
                            // the exception is thrown.
                            IncludedLayoutBinding includedItem = IncludedLayoutBinding.bind(includedView);
                            i = 2131362524;
                            AppCompatImageView chevronImage = (AppCompatImageView)ViewBindings.findChildViewById(rootView, 2131362524);
                            if (chevronImage != null)
                            {
                              i = 2131362536;
                              AppCompatImageView actionImage = (AppCompatImageView)ViewBindings.findChildViewById(rootView, 2131362536);
                              if (actionImage != null)
                              {
                                i = 2131362768;
                                LinearLayout footerLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, 2131362768);
                                if (footerLayout != null)
                                {
                                  i = 2131362842;
                                  AppCompatImageView trailingImage = (AppCompatImageView)ViewBindings.findChildViewById(rootView, 2131362842);
                                  if (trailingImage != null)
                                  {
                                    i = 2131362920;
                                    AppCompatImageView toggleIcon = (AppCompatImageView)ViewBindings.findChildViewById(rootView, 2131362920);
                                    if (toggleIcon != null)
                                    {
                                      i = 2131362928;
                                      // Throws ClassCastException if the view at this id is not a
                                      // SwitchCompat.
                                      SwitchCompat toggleSwitch = (SwitchCompat)ViewBindings.findChildViewById(rootView, 2131362928);
                                      if (toggleSwitch != null)
                                      {
                                        i = 2131362961;
                                        AppCompatTextView footerText = (AppCompatTextView)ViewBindings.findChildViewById(rootView, 2131362961);
                                        if (footerText != null) {
                                          // Reached only when all 19 lookups are non-null.
                                          // rootLayout is passed twice, filling both rootLayout
                                          // and contentLayout.
                                          return new SettingsItemsBinding(rootLayout, rootLayout, titleText, iconImage, row1Layout, label1Text, row2Layout, icon2Image, row3Layout, label2Text, arrow2Image, avatarImage, valueText, includedItem, chevronImage, actionImage, footerLayout, trailingImage, toggleIcon, toggleSwitch, footerText);
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached when any lookup returns null. i then holds that lookup's id. For example, if
    // toggleIcon is missing, i is 2131362920.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
  }
  
  public static SettingsItemsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // Only this three-argument inflate is declared, so callers must choose a parent and the attach
    // flag. attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(2131558667, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
