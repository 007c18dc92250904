/*
 * Builds a view from its binding, with a title text, an end icon and an inner layout as children.
 * The constructor reads the ChipView styled attributes to set the title. It sets the icon and the
 * inner layout's background only when those drawables are given. The getters return the bound
 * child views, and titleText reads and writes the text of the title view.
 */
package com.aldatix.libraries.ui.components.chips;

import kotlin.jvm.internal.Intrinsics;

import com.aldatix.R;

import bindings.UiChipViewBinding;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import org.jetbrains.annotations.NotNull;

public final class ChipView extends LinearLayout {
   private UiChipViewBinding binding;

   public ChipView(Context context, AttributeSet attrs) {
      // Delegates with defStyleAttr 0, so no default style attribute applies.
      this(context, attrs, 0);
   }

   public ChipView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      Intrinsics.checkNotNullParameter(context, "context");
      // Inflates with attachToRoot true, so the layout's views become children of this view and
      // binding holds them.
      UiChipViewBinding inflated = UiChipViewBinding.inflate(LayoutInflater.from(context), this, true);
      Intrinsics.checkNotNullExpressionValue(inflated, "inflate(...)");
      this.binding = inflated;
      context.getTheme().obtainStyledAttributes(attrs, R.styleable.ChipView, 0, 0).recycle();
      // Without attrs, the children keep whatever the inflated layout sets, and no title, icon or
      // background is applied here.
      if (attrs != null) {
         TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ChipView, 0, 0);
         Intrinsics.checkNotNullExpressionValue(attributes, "obtainStyledAttributes(...)");
         // A missing title attribute gives null from getString, which setText shows as empty text.
         this.getTvTitle().setText(attributes.getString(R.styleable.ChipView_title));
         Drawable drawable = attributes.getDrawable(R.styleable.ChipView_endIcon);
         if (drawable != null) {
            this.getImgEndIcon().setImageDrawable(drawable);
         }

         // The android:background drawable is applied to the inner layout. When the attribute is
         // absent, the inner layout keeps its own background.
         drawable = attributes.getDrawable(R.styleable.ChipView_android_background);
         if (drawable != null) {
            this.getLayout().setBackground(drawable);
         }

         // Recycled once all reads are done; the TypedArray must not be used after this call.
         attributes.recycle();
      }

   }

   @NotNull
   public final AppCompatImageView getImgEndIcon() {
      AppCompatImageView imgEndIcon = this.binding.imgEndIcon;
      Intrinsics.checkNotNullExpressionValue(imgEndIcon, "imgEndIcon");
      return imgEndIcon;
   }

   @NotNull
   public final LinearLayout getLayout() {
      LinearLayout layout = this.binding.layout;
      Intrinsics.checkNotNullExpressionValue(layout, "layout");
      return layout;
   }

   @NotNull
   public final String getTitleText() {
      // Converts the current text to a String, so any styled spans are dropped.
      return this.getTvTitle().getText().toString();
   }

   @NotNull
   public final AppCompatTextView getTvTitle() {
      AppCompatTextView tvTitle = this.binding.tvTitle;
      Intrinsics.checkNotNullExpressionValue(tvTitle, "tvTitle");
      return tvTitle;
   }

   public final void setTitleText(@NotNull String value) {
      Intrinsics.checkNotNullParameter(value, "value");
      this.getTvTitle().setText(value);
   }
}
