/*
 * Shows a selection dialog body in one of two modes, over a shared title bar, search field and
 * bottom button area. showSelection fills the radio-style child view and keeps the choice in
 * selectedItem, which this view updates as listener of both child views. showListSelection fills
 * the list-style child view and hands each picked item to a completion callback. Both methods
 * store items, set the title and toggle the cancel button, search field, bottom area and title bar
 * from their flags. showSelection$default fills omitted arguments from a bit mask before calling
 * showSelection.
 */
package com.aldatix.libraries.ui.components.dialogs;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import dialogs.DialogSelection;

import bindings.SelectionDialogBinding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectionDialogView extends RelativeLayout implements SelectionRadioView.ListItemSelectListener, SelectionListView.SelectionListener {
   private SelectionDialogBinding binding;
   /**
    * The current choice. It is set from the preselection, replaced by each onItemSelected call and
    * read by getSelectedItem, and it is null when nothing is chosen.
    */
   private DialogSelection selectedItem;
   /**
    * Starts as an empty list and is replaced by each show call or by setItems. getItems returns
    * this same reference.
    */
   @NotNull
   private List items;

   public SelectionDialogView(Context context) {
      this(context, null, 0);
   }

   public SelectionDialogView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      // Bit 2 replaces attrs with null and bit 4 replaces defStyleAttr with 0; for example, mask 6
      // gives this(context, null, 0).
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   // Applies the default value of every argument whose bit is set in the mask.
   public static void showSelection$default(SelectionDialogView view, List items, String title, DialogSelection selected, boolean showCancel, boolean showBottomArea, Boolean showSearch, Boolean noPreselection, String declineText, String okText, int mask, Object marker) {
      String titleArg;
      // Bit value 1 is never checked, so items is always passed as given. The defaults are an
      // empty title, no preselection, cancel and bottom area shown, search and no-preselection
      // off, and no button texts.
      if ((mask & 2) != 0) {
         titleArg = "";
      } else {
         titleArg = title;
      }

      DialogSelection selectedArg;
      if ((mask & 4) != 0) {
         selectedArg = null;
      } else {
         selectedArg = selected;
      }

      boolean showCancelArg;
      if ((mask & 8) != 0) {
         showCancelArg = true;
      } else {
         showCancelArg = showCancel;
      }

      if ((mask & 16) != 0) {
         showBottomArea = true;
      }

      boolean showBottomAreaArg = showBottomArea;
      // Example: mask 96 (32 plus 64) passes showSearch and noPreselection as false and keeps
      // every other argument as given.
      if ((mask & 32) != 0) {
         showSearch = false;
      }

      Boolean showSearchArg = showSearch;
      if ((mask & 64) != 0) {
         noPreselection = false;
      }

      String declineTextArg;
      if ((mask & 128) != 0) {
         declineTextArg = null;
      } else {
         declineTextArg = declineText;
      }

      if ((mask & 256) != 0) {
         okText = null;
      }

      view.showSelection(items, titleArg, selectedArg, showCancelArg, showBottomAreaArg, showSearchArg, noPreselection, declineTextArg, okText);
   }

   /**
    * Does nothing on click, but setting it as the listener still makes the bottom area clickable.
    */
   private static final void showSelection$lambda$1(View view) {
   }

   private final SelectionListView getSelectionListView() {
      SelectionListView selectionListView = this.binding.selectionListView;
      Intrinsics.checkNotNullExpressionValue(selectionListView, "selectionListView");
      return selectionListView;
   }

   private final SelectionRadioView getSelectionRadioView() {
      SelectionRadioView selectionRadioView = this.binding.selectionRadioView;
      Intrinsics.checkNotNullExpressionValue(selectionRadioView, "selectionRadioView");
      return selectionRadioView;
   }

   /**
    * Forwards the picked item to the caller's completion and returns Unit, as the Kotlin function
    * type requires.
    */
   private static final Unit showListSelection$lambda$4(Function1 completion, DialogSelection item) {
      completion.invoke(item);
      return Unit.INSTANCE;
   }

   @Override
   public void onItemSelected(@NotNull DialogSelection item) {
      Intrinsics.checkNotNullParameter(item, "item");
      this.selectedItem = item;
   }

   public final void showSelection(@NotNull List items, @NotNull String title, @Nullable DialogSelection selected, boolean showCancel, boolean showBottomArea, @Nullable Boolean showSearch, @Nullable Boolean noPreselection, @Nullable String declineText, @Nullable String okText) {
      Intrinsics.checkNotNullParameter(items, "items");
      Intrinsics.checkNotNullParameter(title, "title");
      this.items = items;
      // With noPreselection true, selectedItem keeps its earlier value, although selected is still
      // passed to the radio view below. A null or false flag stores selected, even when it is
      // null.
      if (!Intrinsics.areEqual(noPreselection, true)) {
         this.selectedItem = selected;
      }

      this.getSelectionRadioView().loadData(items, selected, noPreselection);
      this.getTvTitle().setText((CharSequence)title);
      // The decline button shows only for non-empty text; null and empty text both hide it (0 is
      // VISIBLE, 8 is GONE).
      if (declineText != null && declineText.length() != 0) {
         this.getBtnDecline().setText((CharSequence)declineText);
         this.getBtnDecline().setVisibility(0);
      } else {
         this.getBtnDecline().setVisibility(8);
      }

      // A null showSearch counts as false, since areEqual compares it against true.
      if (Intrinsics.areEqual(showSearch, true)) {
         this.getSearchLayout().setVisibility(0);
      } else {
         this.getSearchLayout().setVisibility(8);
      }

      if (showBottomArea) {
         this.binding.bottomArea.setVisibility(0);
         this.binding.bottomDivider.setVisibility(0);
         // An empty or null okText keeps the button's current text instead of clearing it.
         if (okText != null && okText.length() != 0) {
            this.getBtnOk().setText((CharSequence)okText);
         }
      } else {
         this.binding.bottomArea.setVisibility(8);
         this.binding.bottomDivider.setVisibility(8);
      }

      if (showCancel) {
         this.getBtnCancel().setVisibility(0);
      } else {
         this.getBtnCancel().setVisibility(8);
      }

      // The title bar hides only when there is neither a title nor a cancel button.
      if (title.length() == 0 && !showCancel) {
         this.binding.titleBar.setVisibility(8);
      } else {
         this.binding.titleBar.setVisibility(0);
      }

      // Runs on every call, replacing any listener set on the bottom area before.
      this.getBottomArea().setOnClickListener(SelectionDialogView::showSelection$lambda$1);
   }

   public final void showListSelection(@NotNull List items, @NotNull String title, @Nullable DialogSelection selected, boolean showCancel, boolean showBottomArea, boolean listOption, boolean showSearch, @NotNull Function1<? super DialogSelection, Unit> completion) {
      Intrinsics.checkNotNullParameter(items, "items");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(completion, "completion");
      // Search is hidden first and set again from showSearch below, so its final state depends
      // only on that flag.
      this.getSearchLayout().setVisibility(8);
      this.items = items;
      // Unlike showSelection, selected is stored whatever its value and is not passed to the list
      // view.
      this.selectedItem = selected;
      // Each item picked in the list view goes straight to completion, and listOption is passed
      // through to the list view.
      this.getSelectionListView().loadData(items, listOption, item -> showListSelection$lambda$4(completion, (DialogSelection)item));
      this.getTvTitle().setText((CharSequence)title);
      // Only visibility changes in this mode; the button texts and the bottom area's click
      // listener stay as they were.
      if (showBottomArea) {
         this.binding.bottomArea.setVisibility(0);
         this.binding.bottomDivider.setVisibility(0);
      } else {
         this.binding.bottomArea.setVisibility(8);
         this.binding.bottomDivider.setVisibility(8);
      }

      if (showCancel) {
         this.getBtnCancel().setVisibility(0);
      } else {
         this.getBtnCancel().setVisibility(8);
      }

      if (showSearch) {
         this.getSearchLayout().setVisibility(0);
      } else {
         this.getSearchLayout().setVisibility(8);
      }

      // Returns early, so the title bar is not made visible again below.
      if (title.length() == 0 && !showCancel) {
         this.binding.titleBar.setVisibility(8);
         return;
      }

      this.binding.titleBar.setVisibility(0);
   }

   @NotNull
   public final LinearLayout getBottomArea() {
      LinearLayout bottomArea = this.binding.bottomArea;
      Intrinsics.checkNotNullExpressionValue(bottomArea, "bottomArea");
      return bottomArea;
   }

   @NotNull
   public final AppCompatImageView getBtnCancel() {
      AppCompatImageView negativeButton = this.binding.negativeButton;
      Intrinsics.checkNotNullExpressionValue(negativeButton, "negativeButton");
      return negativeButton;
   }

   @NotNull
   public final AppCompatImageView getBtnClearText() {
      AppCompatImageView btnClearText = this.binding.btnClearText;
      Intrinsics.checkNotNullExpressionValue(btnClearText, "btnClearText");
      return btnClearText;
   }

   @NotNull
   public final AppCompatButton getBtnDecline() {
      AppCompatButton buttonDecline = this.binding.buttonDecline;
      Intrinsics.checkNotNullExpressionValue(buttonDecline, "buttonDecline");
      return buttonDecline;
   }

   @NotNull
   public final AppCompatButton getBtnOk() {
      AppCompatButton positiveButton = this.binding.positiveButton;
      Intrinsics.checkNotNullExpressionValue(positiveButton, "positiveButton");
      return positiveButton;
   }

   @NotNull
   public final AppCompatEditText getEdtSearch() {
      AppCompatEditText edtSearch = this.binding.edtSearch;
      Intrinsics.checkNotNullExpressionValue(edtSearch, "edtSearch");
      return edtSearch;
   }

   @NotNull
   public final List<DialogSelection> getItems() {
      return this.items;
   }

   @NotNull
   public final LinearLayout getLayoutMessage() {
      LinearLayout layoutMessage = this.binding.layoutMessage;
      Intrinsics.checkNotNullExpressionValue(layoutMessage, "layoutMessage");
      return layoutMessage;
   }

   @NotNull
   public final RelativeLayout getSearchLayout() {
      RelativeLayout searchTextField = this.binding.searchTextField;
      Intrinsics.checkNotNullExpressionValue(searchTextField, "searchTextField");
      return searchTextField;
   }

   @Nullable
   public final DialogSelection getSelectedItem() {
      return this.selectedItem;
   }

   @NotNull
   public final AppCompatTextView getSelectionDialogMessage() {
      AppCompatTextView selectionDialogMessage = this.binding.selectionDialogMessage;
      Intrinsics.checkNotNullExpressionValue(selectionDialogMessage, "selectionDialogMessage");
      return selectionDialogMessage;
   }

   @NotNull
   public final AppCompatTextView getSelectionHeadline() {
      AppCompatTextView selectionHeadline = this.binding.selectionHeadline;
      Intrinsics.checkNotNullExpressionValue(selectionHeadline, "selectionHeadline");
      return selectionHeadline;
   }

   @NotNull
   public final AppCompatTextView getTvTitle() {
      AppCompatTextView titleTextView = this.binding.titleTextView;
      Intrinsics.checkNotNullExpressionValue(titleTextView, "titleTextView");
      return titleTextView;
   }

   public final void setItems(@NotNull List<? extends DialogSelection> items) {
      Intrinsics.checkNotNullParameter(items, "<set-?>");
      this.items = items;
   }

   public final void setSelectedItem(@Nullable DialogSelection selectedItem) {
      this.selectedItem = selectedItem;
   }

   public SelectionDialogView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      Intrinsics.checkNotNullParameter(context, "context");
      SelectionDialogBinding inflated = SelectionDialogBinding.inflate(LayoutInflater.from(context), this, true);
      Intrinsics.checkNotNullExpressionValue(inflated, "inflate(...)");
      this.binding = inflated;
      // Items start empty, so getItems returns a list even before the first show call.
      this.items = (List)(new ArrayList());
      // This view is the listener of both child views, so choices reported through onItemSelected
      // update selectedItem.
      this.getSelectionRadioView().setListItemSelectListener(this);
      this.getSelectionListView().setListItemSelectListener(this);
   }
}
