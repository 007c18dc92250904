/*
 * Holds typed references to every required view of a detail panel whose root is a
 * ConstraintLayout, grouped into action, details, doc and files sections. bind looks up each child
 * in a fixed order and turns the four included section bars into SectionBarBinding objects. It
 * stops at the first absent view by throwing a NullPointerException that names that view's
 * resource. inflate builds the layout from its resource, optionally attaches it, then hands the
 * new root to bind, so both paths end in the same checks. All fields are final and set once by the
 * private constructor, so instances come only from these two factory methods.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.aldatix.shared.views.TranslatableTextView;
import com.google.android.flexbox.FlexboxLayout;

import androidx.viewbinding.ViewBindings;

public final class DetailPanelBinding {
  /**
   * Returned by getRoot. bind casts its argument to ConstraintLayout only when building the
   * result, after every child lookup has passed, so a missing view is reported before a wrong root
   * type.
   */
  private final ConstraintLayout rootView;

  /**
   * Child binding for an included section bar, not a view. bind builds it with
   * SectionBarBinding.bind from the included view, and detailsBar, docBar and filesBar are built
   * the same way.
   */
  public final SectionBarBinding actionBar;

  public final LinearLayout actionContainer;

  public final FlexboxLayout actionFlexbox;

  public final TranslatableTextView actionLabel;

  public final TranslatableTextView actionTitle;

  public final RelativeLayout actionBarLayout;

  public final Button primaryActionButton;

  public final Button secondaryActionButton;

  public final SectionBarBinding detailsBar;

  public final FlexboxLayout detailsFlexbox;

  public final LinearLayout detailsContainer;

  public final TranslatableTextView detailsLabel;

  public final TranslatableTextView detailsTitle;

  public final RelativeLayout detailsLayout;

  public final LinearLayout containerLayout;

  public final SectionBarBinding docBar;

  public final LinearLayout docContainer;

  public final FlexboxLayout docFlexbox;

  public final TranslatableTextView docLabel;

  public final TranslatableTextView docTitle;

  public final RelativeLayout docLayout;

  public final SectionBarBinding filesBar;

  public final HorizontalScrollView horizontalScrollView;

  public final TranslatableTextView titleText;

  /**
   * Private, so instances come only from bind, which has already found each looked-up view; the
   * constructor only stores them.
   */
  private DetailPanelBinding(ConstraintLayout rootView, SectionBarBinding actionBar,
      LinearLayout actionContainer, FlexboxLayout actionFlexbox, TranslatableTextView actionLabel,
      TranslatableTextView actionTitle, RelativeLayout actionBarLayout, Button primaryActionButton,
      Button secondaryActionButton, SectionBarBinding detailsBar, FlexboxLayout detailsFlexbox,
      LinearLayout detailsContainer, TranslatableTextView detailsLabel,
      TranslatableTextView detailsTitle, RelativeLayout detailsLayout, LinearLayout containerLayout,
      SectionBarBinding docBar, LinearLayout docContainer, FlexboxLayout docFlexbox,
      TranslatableTextView docLabel, TranslatableTextView docTitle, RelativeLayout docLayout,
      SectionBarBinding filesBar, HorizontalScrollView horizontalScrollView,
      TranslatableTextView titleText) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionContainer = actionContainer;
    this.actionFlexbox = actionFlexbox;
    this.actionLabel = actionLabel;
    this.actionTitle = actionTitle;
    this.actionBarLayout = actionBarLayout;
    this.primaryActionButton = primaryActionButton;
    this.secondaryActionButton = secondaryActionButton;
    this.detailsBar = detailsBar;
    this.detailsFlexbox = detailsFlexbox;
    this.detailsContainer = detailsContainer;
    this.detailsLabel = detailsLabel;
    this.detailsTitle = detailsTitle;
    this.detailsLayout = detailsLayout;
    this.containerLayout = containerLayout;
    this.docBar = docBar;
    this.docContainer = docContainer;
    this.docFlexbox = docFlexbox;
    this.docLabel = docLabel;
    this.docTitle = docTitle;
    this.docLayout = docLayout;
    this.filesBar = filesBar;
    this.horizontalScrollView = horizontalScrollView;
    this.titleText = titleText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up each required child of rootView in a fixed order and returns a binding only when all
   * 24 are present; the first one missing ends the search with an exception, so later lookups
   * never run.
   */
  public static DetailPanelBinding bind(View rootView) {
    // id holds the view being looked up, so the error below names the one that is missing
    int id;
    // Leaving this labelled block, either by break or because an include check fails, skips the
    // return and lands on the error path below with id still set to the view that was not found.
    missingId: {
      id = 2131361996;
      // The included section bar is fetched as a plain View and wrapped. Unlike the other lookups,
      // its absence is handled by the surrounding if rather than a break; either way control
      // reaches the error path with this ID.
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar != null) {
        SectionBarBinding binding_actionBar = SectionBarBinding.bind(actionBar);
        id = 2131361998;
        // Each lookup is cast to the type the layout declares; a view that exists with another
        // type raises ClassCastException here instead of the missing-view error.
        LinearLayout actionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (actionContainer == null) {
          break missingId;
        }

        id = 2131361999;
        FlexboxLayout actionFlexbox = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
        if (actionFlexbox == null) {
          break missingId;
        }

        id = 2131362000;
        TranslatableTextView actionLabel =
            (TranslatableTextView) ViewBindings.findChildViewById(rootView, id);
        if (actionLabel == null) {
          break missingId;
        }

        id = 2131362001;
        TranslatableTextView actionTitle =
            (TranslatableTextView) ViewBindings.findChildViewById(rootView, id);
        if (actionTitle == null) {
          break missingId;
        }

        id = 2131362002;
        RelativeLayout actionBarLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (actionBarLayout == null) {
          break missingId;
        }

        id = 2131362007;
        Button primaryActionButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (primaryActionButton == null) {
          break missingId;
        }

        id = 2131362035;
        Button secondaryActionButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (secondaryActionButton == null) {
          break missingId;
        }

        // Second included bar. When it is absent, the if below is skipped and the block ends, so a
        // layout without the details bar yields the message for this ID rather than for the later
        // details views.
        id = 2131362067;
        View detailsBar = ViewBindings.findChildViewById(rootView, id);
        if (detailsBar != null) {
          SectionBarBinding binding_detailsBar = SectionBarBinding.bind(detailsBar);
          id = 2131362070;
          FlexboxLayout detailsFlexbox = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
          if (detailsFlexbox == null) {
            break missingId;
          }

          id = 2131362071;
          LinearLayout detailsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
          if (detailsContainer == null) {
            break missingId;
          }

          id = 2131362072;
          TranslatableTextView detailsLabel =
              (TranslatableTextView) ViewBindings.findChildViewById(rootView, id);
          if (detailsLabel == null) {
            break missingId;
          }

          id = 2131362073;
          TranslatableTextView detailsTitle =
              (TranslatableTextView) ViewBindings.findChildViewById(rootView, id);
          if (detailsTitle == null) {
            break missingId;
          }

          id = 2131362074;
          RelativeLayout detailsLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
          if (detailsLayout == null) {
            break missingId;
          }

          id = 2131362089;
          LinearLayout containerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
          if (containerLayout == null) {
            break missingId;
          }

          // Third included bar; every lookup from here runs only when the action and details
          // groups have all been found.
          id = 2131362750;
          View docBar = ViewBindings.findChildViewById(rootView, id);
          if (docBar != null) {
            SectionBarBinding binding_docBar = SectionBarBinding.bind(docBar);
            id = 2131362751;
            LinearLayout docContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (docContainer == null) {
              break missingId;
            }

            id = 2131362752;
            FlexboxLayout docFlexbox = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
            if (docFlexbox == null) {
              break missingId;
            }

            id = 2131362753;
            TranslatableTextView docLabel =
                (TranslatableTextView) ViewBindings.findChildViewById(rootView, id);
            if (docLabel == null) {
              break missingId;
            }

            id = 2131362754;
            TranslatableTextView docTitle =
                (TranslatableTextView) ViewBindings.findChildViewById(rootView, id);
            if (docTitle == null) {
              break missingId;
            }

            id = 2131362755;
            RelativeLayout docLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (docLayout == null) {
              break missingId;
            }

            // Last included bar. Nothing after it is checked unless it exists, and the two views
            // that follow are the final requirements before the binding is built.
            id = 2131362889;
            View filesBar = ViewBindings.findChildViewById(rootView, id);
            if (filesBar != null) {
              SectionBarBinding binding_filesBar = SectionBarBinding.bind(filesBar);
              id = 2131362891;
              HorizontalScrollView horizontalScrollView =
                  (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
              if (horizontalScrollView == null) {
                break missingId;
              }

              id = 2131362892;
              TranslatableTextView titleText =
                  (TranslatableTextView) ViewBindings.findChildViewById(rootView, id);
              if (titleText == null) {
                break missingId;
              }

              // Reached only after all 24 lookups succeed. The root is cast to ConstraintLayout
              // here, and each section bar is passed as its wrapped binding rather than the raw
              // view.
              return new DetailPanelBinding((ConstraintLayout) rootView, binding_actionBar,
                  actionContainer, actionFlexbox, actionLabel, actionTitle, actionBarLayout,
                  primaryActionButton, secondaryActionButton, binding_detailsBar, detailsFlexbox,
                  detailsContainer, detailsLabel, detailsTitle, detailsLayout, containerLayout,
                  binding_docBar, docContainer, docFlexbox, docLabel, docTitle, docLayout,
                  binding_filesBar, horizontalScrollView, titleText);
            }
          }
        }
      }
    }
    // getResourceName turns the numeric ID into its package:type/name form so the message is
    // readable; an ID with no resource would make this call throw Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * There is no single-argument overload here, so callers always pass a parent. That parent may be
   * null only when attachToParent is false, because addView is otherwise called on it.
   */
  public static DetailPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root, with the parent only
    // supplying layout parameters, which is what bind needs; attaching is done separately below.
    View root = inflater.inflate(2131558529, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
