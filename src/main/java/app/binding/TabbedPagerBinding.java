/*
 * Binds a tabbed screen whose CoordinatorLayout root holds tabs, a ViewPager2, several lists and a
 * scroll area, loading indicators, empty-result views and section dividers. bind takes an
 * existing, already inflated root, casts it first, then looks up 26 required children one after
 * another. The first child not found stops the search and is reported by resource name in a
 * NullPointerException. Only when every lookup succeeds does the private constructor store them
 * all as final fields, so no looked-up view in a built binding is null.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.aldatix.libraries.ui.components.symbols.EdfComponentContentNoResult;
import com.aldatix.libraries.ui.components.symbols.EdfComponentSectionDivider;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class TabbedPagerBinding {
  /**
   * Same object as coordinatorLayout, since bind passes the cast root for both; the class exposes
   * it only through that public field.
   */
  private final CoordinatorLayout rootView;

  public final CoordinatorLayout coordinatorLayout;

  public final TabLayout tabs;

  public final LinearLayout containerLayout;

  /**
   * First of three empty-result views; each has its own ID and each is required by bind.
   */
  public final EdfComponentContentNoResult firstNoResultView;

  public final EdfComponentContentNoResult secondNoResultView;

  public final EdfComponentContentNoResult thirdNoResultView;

  public final LinearLayout emergencyAccessLayout;

  public final LinearLayout headerLayout;

  public final LinearLayout passcodeLayoutContainer;

  public final LinearLayout securitySectionLayout;

  public final RelativeLayout loadingOverlay;

  public final ProgressBar pagerLoadingIndicator;

  public final ProgressBar listLoadingIndicator;

  public final ConstraintLayout footerLayout;

  public final ImageView backgroundImageView;

  public final RecyclerView listRecyclerView;

  public final RecyclerView tabSettingsRecyclerView;

  public final RecyclerView themesListView;

  public final RecyclerView themesRecyclerView;

  public final RecyclerView resultsRecyclerView;

  public final ScrollView settingsScrollView;

  public final EdfComponentSectionDivider firstSectionDivider;

  public final EdfComponentSectionDivider secondSectionDivider;

  public final EdfComponentSectionDivider thirdSectionDivider;

  public final EdfComponentSectionDivider fourthSectionDivider;

  public final EdfComponentSectionDivider fifthSectionDivider;

  public final ViewPager2 pagerView;

  /**
   * Private, so instances exist only through bind; parameters are taken in the same order the
   * fields are declared.
   */
  private TabbedPagerBinding(CoordinatorLayout rootView, CoordinatorLayout coordinatorLayout,
      TabLayout tabs, LinearLayout containerLayout, EdfComponentContentNoResult firstNoResultView,
      EdfComponentContentNoResult secondNoResultView,
      EdfComponentContentNoResult thirdNoResultView, LinearLayout emergencyAccessLayout,
      LinearLayout headerLayout, LinearLayout passcodeLayoutContainer,
      LinearLayout securitySectionLayout, RelativeLayout loadingOverlay,
      ProgressBar pagerLoadingIndicator, ProgressBar listLoadingIndicator,
      ConstraintLayout footerLayout, ImageView backgroundImageView, RecyclerView listRecyclerView,
      RecyclerView tabSettingsRecyclerView, RecyclerView themesListView,
      RecyclerView themesRecyclerView, RecyclerView resultsRecyclerView,
      ScrollView settingsScrollView, EdfComponentSectionDivider firstSectionDivider,
      EdfComponentSectionDivider secondSectionDivider,
      EdfComponentSectionDivider thirdSectionDivider,
      EdfComponentSectionDivider fourthSectionDivider,
      EdfComponentSectionDivider fifthSectionDivider, ViewPager2 pagerView) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.tabs = tabs;
    this.containerLayout = containerLayout;
    this.firstNoResultView = firstNoResultView;
    this.secondNoResultView = secondNoResultView;
    this.thirdNoResultView = thirdNoResultView;
    this.emergencyAccessLayout = emergencyAccessLayout;
    this.headerLayout = headerLayout;
    this.passcodeLayoutContainer = passcodeLayoutContainer;
    this.securitySectionLayout = securitySectionLayout;
    this.loadingOverlay = loadingOverlay;
    this.pagerLoadingIndicator = pagerLoadingIndicator;
    this.listLoadingIndicator = listLoadingIndicator;
    this.footerLayout = footerLayout;
    this.backgroundImageView = backgroundImageView;
    this.listRecyclerView = listRecyclerView;
    this.tabSettingsRecyclerView = tabSettingsRecyclerView;
    this.themesListView = themesListView;
    this.themesRecyclerView = themesRecyclerView;
    this.resultsRecyclerView = resultsRecyclerView;
    this.settingsScrollView = settingsScrollView;
    this.firstSectionDivider = firstSectionDivider;
    this.secondSectionDivider = secondSectionDivider;
    this.thirdSectionDivider = thirdSectionDivider;
    this.fourthSectionDivider = fourthSectionDivider;
    this.fifthSectionDivider = fifthSectionDivider;
    this.pagerView = pagerView;
  }

  /**
   * Expects the root of the already inflated tabbed layout; no inflate method exists here, so the
   * caller inflates it.
   */
  public static TabbedPagerBinding bind(View rootView) {
    // The cast runs before any lookup, so a root that is not a CoordinatorLayout throws
    // ClassCastException at once, before any missing-view check.
    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

    // id holds the view being looked up, so the error below names the one that is missing
    int id;
    // Every lookup below follows one pattern: set id, find the child under the root, cast it, and
    // break out on null. A break skips the return and reaches the error path with id unchanged.
    missingId: {
      id = 2131362337;
      // A view found with this ID but of another class fails at the cast with ClassCastException
      // rather than the missing-view message.
      TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = 2131362409;
      LinearLayout containerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = 2131362417;
      // The three empty-result views are checked in turn. For example, if only the second is
      // absent, the first passes, id holds the second's ID at the break, and the third is never
      // looked up.
      EdfComponentContentNoResult firstNoResultView =
          (EdfComponentContentNoResult) ViewBindings.findChildViewById(rootView, id);
      if (firstNoResultView == null) {
        break missingId;
      }

      id = 2131362418;
      EdfComponentContentNoResult secondNoResultView =
          (EdfComponentContentNoResult) ViewBindings.findChildViewById(rootView, id);
      if (secondNoResultView == null) {
        break missingId;
      }

      id = 2131362419;
      EdfComponentContentNoResult thirdNoResultView =
          (EdfComponentContentNoResult) ViewBindings.findChildViewById(rootView, id);
      if (thirdNoResultView == null) {
        break missingId;
      }

      id = 2131362438;
      LinearLayout emergencyAccessLayout =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (emergencyAccessLayout == null) {
        break missingId;
      }

      id = 2131362442;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131362443;
      LinearLayout passcodeLayoutContainer =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (passcodeLayoutContainer == null) {
        break missingId;
      }

      id = 2131362449;
      LinearLayout securitySectionLayout =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (securitySectionLayout == null) {
        break missingId;
      }

      id = 2131362465;
      RelativeLayout loadingOverlay = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = 2131362741;
      // The pager and list progress bars are two separate required children with distinct IDs, so
      // one cannot stand in for the other.
      ProgressBar pagerLoadingIndicator = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pagerLoadingIndicator == null) {
        break missingId;
      }

      id = 2131362742;
      ProgressBar listLoadingIndicator = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (listLoadingIndicator == null) {
        break missingId;
      }

      id = 2131362757;
      ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = 2131362796;
      ImageView backgroundImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      // Five RecyclerViews follow, each a separate required child. A failure in any of them leaves
      // the views found so far unused, since nothing is stored before the constructor runs.
      id = 2131362804;
      RecyclerView listRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerView == null) {
        break missingId;
      }

      id = 2131362810;
      RecyclerView tabSettingsRecyclerView =
          (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (tabSettingsRecyclerView == null) {
        break missingId;
      }

      id = 2131362811;
      RecyclerView themesListView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (themesListView == null) {
        break missingId;
      }

      id = 2131362812;
      RecyclerView themesRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (themesRecyclerView == null) {
        break missingId;
      }

      id = 2131362817;
      RecyclerView resultsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (resultsRecyclerView == null) {
        break missingId;
      }

      id = 2131362833;
      // The settings area must be a ScrollView; if the layout used any other container, the cast
      // here would fail even though the ID is present.
      ScrollView settingsScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (settingsScrollView == null) {
        break missingId;
      }

      // Dividers are looked up first to fifth. For example, with only four in the layout, the
      // fifth lookup returns null and the message names the fifth divider's ID.
      id = 2131362837;
      EdfComponentSectionDivider firstSectionDivider =
          (EdfComponentSectionDivider) ViewBindings.findChildViewById(rootView, id);
      if (firstSectionDivider == null) {
        break missingId;
      }

      id = 2131362838;
      EdfComponentSectionDivider secondSectionDivider =
          (EdfComponentSectionDivider) ViewBindings.findChildViewById(rootView, id);
      if (secondSectionDivider == null) {
        break missingId;
      }

      id = 2131362839;
      EdfComponentSectionDivider thirdSectionDivider =
          (EdfComponentSectionDivider) ViewBindings.findChildViewById(rootView, id);
      if (thirdSectionDivider == null) {
        break missingId;
      }

      id = 2131362840;
      EdfComponentSectionDivider fourthSectionDivider =
          (EdfComponentSectionDivider) ViewBindings.findChildViewById(rootView, id);
      if (fourthSectionDivider == null) {
        break missingId;
      }

      id = 2131362841;
      EdfComponentSectionDivider fifthSectionDivider =
          (EdfComponentSectionDivider) ViewBindings.findChildViewById(rootView, id);
      if (fifthSectionDivider == null) {
        break missingId;
      }

      id = 2131363179;
      // Last requirement: the pager is looked up only once every other view has been found, so a
      // layout missing both a divider and the pager reports the divider.
      ViewPager2 pagerView = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (pagerView == null) {
        break missingId;
      }

      // The cast root is passed twice, as rootView and as coordinatorLayout, followed by the 26
      // found views in declaration order.
      return new TabbedPagerBinding(coordinatorLayout, coordinatorLayout, tabs, containerLayout,
          firstNoResultView, secondNoResultView, thirdNoResultView, emergencyAccessLayout,
          headerLayout, passcodeLayoutContainer, securitySectionLayout, loadingOverlay,
          pagerLoadingIndicator, listLoadingIndicator, footerLayout, backgroundImageView,
          listRecyclerView, tabSettingsRecyclerView, themesListView, themesRecyclerView,
          resultsRecyclerView, settingsScrollView, firstSectionDivider, secondSectionDivider,
          thirdSectionDivider, fourthSectionDivider, fifthSectionDivider, pagerView);
    }
    // getResourceName gives the package:type/name form of the failed ID for the message; it throws
    // Resources.NotFoundException instead if the ID has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so callers of bind either get a complete binding or an
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
