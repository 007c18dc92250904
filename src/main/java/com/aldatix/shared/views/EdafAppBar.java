/*
 * Inflates the bar's layout into itself once and keeps each child it finds by id in a field. Both
 * constructors run init, so every getter already returns a live child as soon as the bar exists.
 * setTabletMode is the only change the bar makes on its own, and it toggles two of the cached
 * children. Everything else reaches the children through the getters, so a screen's edits land on
 * the views directly.
 */
package com.aldatix.shared.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.aldatix.R;

/**
 * The screens' top bar: back button, title, the recently purchased filter, and on tablets the
 * customer's name and the basket panel's toggle; search and more buttons; a divider below. The
 * screens show, hide and fill its views themselves.
 */
public class EdafAppBar extends LinearLayout {
    /**
     * Root row of the inflated layout; once it is non-null, init has already run and will not
     * inflate again.
     */
    private LinearLayout appBarLayout;
    private LinearLayout backLayout;
    private AppCompatImageView backButton;
    private AppCompatTextView appBarTitleView;
    private LinearLayout recentlyPurchasedLayout;
    private AppCompatImageView iconPurchasedBefore;
    private TextView labelPurchasedBefore;
    private TextView textViewSelectedRecentlyPurchasedType;
    private SwitchCompat switchPurchasedBefore;
    private TextView customerNameTextView;
    private LinearLayout basketLayout;
    private TextView basketBadgeView;
    private AppCompatImageView imgBasketArrow;
    private AppCompatImageView searchButton;
    private AppCompatImageView moreButton;
    private View layoutDivider;

    public EdafAppBar(Context context) {
        super(context);
        init();
    }

    /**
     * Used when the bar is declared in XML; like the code-only constructor it inflates at once, so
     * the getters work right after construction.
     */
    public EdafAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** Builds the bar's views, once. */
    public void init() {
        // init is public and may be called again; without this guard a second call would inflate
        // another full copy of the layout into the bar.
        if (appBarLayout != null) return;
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below search them; the vertical orientation set just before stacks
        // those rows top to bottom.
        LayoutInflater.from(getContext()).inflate(R.layout.view_edaf_app_bar, this, true);
        appBarLayout = findViewById(R.id.app_bar_layout);
        backLayout = findViewById(R.id.back_layout);
        backButton = findViewById(R.id.back_button);
        appBarTitleView = findViewById(R.id.app_bar_title);
        recentlyPurchasedLayout = findViewById(R.id.recently_purchased_layout);
        iconPurchasedBefore = findViewById(R.id.icon_purchased_before);
        labelPurchasedBefore = findViewById(R.id.label_purchased_before);
        textViewSelectedRecentlyPurchasedType = findViewById(R.id.selected_recently_purchased_type);
        switchPurchasedBefore = findViewById(R.id.switch_purchased_before);
        customerNameTextView = findViewById(R.id.customer_name);
        basketLayout = findViewById(R.id.basket_layout);
        basketBadgeView = findViewById(R.id.basket_badge);
        imgBasketArrow = findViewById(R.id.img_basket_arrow);
        searchButton = findViewById(R.id.search_button);
        moreButton = findViewById(R.id.more_button);
        layoutDivider = findViewById(R.id.layout_divider);
    }

    /** Tablets show the customer's name and the basket panel's toggle. */
    public void setTabletMode(boolean tablet) {
        // GONE rather than INVISIBLE, so on phones the name and the basket toggle take no room in
        // the row; passing true again shows both.
        customerNameTextView.setVisibility(tablet ? VISIBLE : GONE);
        basketLayout.setVisibility(tablet ? VISIBLE : GONE);
    }

    /**
     * The getters return the children themselves rather than copies, so text, visibility or
     * listeners that a screen sets stay on the bar until another caller changes them.
     */
    public LinearLayout getAppBarLayout() { return appBarLayout; }
    public LinearLayout getBackLayout() { return backLayout; }
    public AppCompatImageView getBackButton() { return backButton; }
    public AppCompatTextView getAppBarTitleView() { return appBarTitleView; }
    public LinearLayout getRecentlyPurchasedLayout() { return recentlyPurchasedLayout; }
    public AppCompatImageView getIconPurchasedBefore() { return iconPurchasedBefore; }
    public TextView getLabelPurchasedBefore() { return labelPurchasedBefore; }
    public TextView getTextViewSelectedRecentlyPurchasedType() { return textViewSelectedRecentlyPurchasedType; }
    public SwitchCompat getSwitchPurchasedBefore() { return switchPurchasedBefore; }
    public TextView getCustomerNameTextView() { return customerNameTextView; }
    public LinearLayout getBasketLayout() { return basketLayout; }
    public TextView getBasketBadgeView() { return basketBadgeView; }
    public AppCompatImageView getImgBasketArrow() { return imgBasketArrow; }
    public AppCompatImageView getSearchButton() { return searchButton; }
    public AppCompatImageView getMoreButton() { return moreButton; }
    public View getLayoutDivider() { return layoutDivider; }
}
