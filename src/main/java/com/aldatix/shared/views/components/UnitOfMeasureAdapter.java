/*
 * Lists the units of measure of one item. Each row shows that unit's price from PriceCalculator,
 * its promotion state, and buttons that change how much of the item is in the cart.
 * onBindViewHolder hands each row to bindHolder, which fills the inner view holder through bind
 * and then attaches three tap handlers. The count text and the cart icon both open
 * ActionButtonDecorator's count dialog and rebind the row when it reports back, while the cart
 * layout passes the unit to the delegate. The view holder reads the adapter's context, item and
 * logo, so it can only exist inside an adapter instance.
 */
package com.aldatix.shared.views.components;

import app.ui.PriceFormatter;

import app.ui.keyboard.DimensionUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import pricing.PriceCalculator;

import com.aldatix.R;
import com.aldatix.models.Item;
import com.aldatix.models.UnitOfMeasure;
import com.aldatix.models.struct.ListPrice;
import com.aldatix.shared.ActionButtonDecorator;

import io.realm.Realm;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class UnitOfMeasureAdapter extends RecyclerView.Adapter<UnitOfMeasureAdapter.UnitOfMeasureViewHolder> {

    @NotNull
    private final Context context;
    @NotNull
    private final Item item;
    @NotNull
    private final ArrayList<UnitOfMeasure> uoms;
    @NotNull
    private final ImageView logo;
    @NotNull
    private final Realm realm;
    /**
     * Called with the row's unit when its cart layout is tapped. What happens next is up to
     * whoever built the adapter.
     */
    @NotNull
    private final Function1<UnitOfMeasure, Unit> delegate;

    /**
     * The unit list is kept by reference, and getItemCount and every tap handler read it directly,
     * so changes to it need a matching notify call.
     */
    public UnitOfMeasureAdapter(@NotNull Context context, @NotNull Item item, @NotNull ArrayList<UnitOfMeasure> uoms, @NotNull ImageView logo, @NotNull Realm realm, Function1<UnitOfMeasure, Unit> delegate) {
        super();

        this.context = context;
        this.item = item;
        this.uoms = uoms;
        this.logo = logo;
        this.realm = realm;
        this.delegate = delegate;
    }

    public int getItemCount() {
        return this.uoms.size();
    }

    @Override
    public void onBindViewHolder(@NotNull UnitOfMeasureViewHolder holder, int position) {
        this.bindHolder(holder, position);
    }

    public void bindHolder(@NotNull final UnitOfMeasureViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The handlers below capture the bound position and look up uoms by that index at tap
        // time. The list must therefore not change order without a notify that rebinds the rows.
        UnitOfMeasure data = (UnitOfMeasure)this.uoms.get(position);
        holder.bind(data);

        // Set after holder.bind. If the decorator also gives these views click listeners, these
        // replace them, because a view keeps one click listener.
        holder.getTvAddedItemCount().setOnClickListener((view) -> {
            onCountClick(position, holder, view);
        });

        holder.getBtnShoppingCart().setOnClickListener((view) -> {
            onCartClick(position, holder, view);
        });

        holder.getCartLayout().setOnClickListener((view) -> {
            onDeleteClick(position, view);
        });
    }

    @NotNull
    public UnitOfMeasureViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_uom_item, parent, false);
        Intrinsics.checkNotNull(view);
        return new UnitOfMeasureViewHolder(view);
    }

    @NotNull
    public  final Context getContext() {
        return this.context;
    }

    private void onDeleteClick(int position, View view) {
        delegate.invoke(uoms.get(position));
    }

    private void onCountClick(int position, final UnitOfMeasureViewHolder holder, View view) {
        // The dialog's callback ignores the quantity it receives and only refreshes this row,
        // which rebinds it and recomputes its counts and price.
        ActionButtonDecorator.INSTANCE.changeCountDialogShow(this.context, this.item, position, this.uoms.get(position), (qty) -> {
            this.refreshAfterCountChange(holder, position);
            return Unit.INSTANCE;
        });
    }

    private Unit refreshAfterCountChange(UnitOfMeasureViewHolder holder, int position) {
        // notifyItemChanged schedules a rebind of the row. Invalidating the count layout and
        // requesting a layout asks it to redraw and measure again at once.
        this.notifyItemChanged(position);
        holder.getCountLayout().invalidate();
        holder.getCountLayout().requestLayout();
        return Unit.INSTANCE;
    }

    private void onCartClick(int position, final UnitOfMeasureViewHolder holder, View view) {
        // Opens the same dialog with the same refresh as a count tap, reached from the cart icon
        // instead.
        ActionButtonDecorator.INSTANCE.changeCountDialogShow(this.context, this.item, position, this.uoms.get(position), (qty) -> {
            this.refreshAfterCartChange(holder, position);
            return Unit.INSTANCE;
        });
    }

    private Unit refreshAfterCartChange(UnitOfMeasureViewHolder holder, int position) {
        this.notifyItemChanged(position);
        holder.getCountLayout().invalidate();
        holder.getCountLayout().requestLayout();
        return Unit.INSTANCE;
    }

    @NotNull
    public final ImageView getLogo() {
        return this.logo;
    }

    @NotNull
    public final Item getItem() {
        return this.item;
    }


    /**
     * Declared inner rather than static so its field initializers and bind can call the adapter's
     * getContext, getItem and getLogo. Those initializers run before the constructor body, after
     * the outer reference is set.
     */
    public final class UnitOfMeasureViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView priceText;
        private TextView oldPriceText;
        private AppCompatImageView unitImage;
        private Button changeButton;
        private AppCompatTextView tvAddedItemCount;
        private Button cartButton;
        private LinearLayout countLayout;
        private LinearLayout cartLayout;
        private AppCompatImageView btnShoppingCart;

        /**
         * ColorStateList uses the first state that matches: pressed gives green, and any other
         * state matches the negated entry and gives white. The two arrays are paired by index, so
         * their order must stay the same.
         */
        private final int[][] states = new int[][]{{android.R.attr.state_pressed}, {-android.R.attr.state_pressed}};
        private final int[] colors = new int[]{ContextCompat.getColor(getContext(), R.color.colorGreen), ContextCompat.getColor(getContext(), R.color.colorWhite)};
        private final ColorStateList tintList;

        public UnitOfMeasureViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            // Each lookup is checked at once, so a layout that lacks one of these ids fails in the
            // constructor rather than at first use.
            View p = itemView.findViewById(R.id.title_text);
            Intrinsics.checkNotNullExpressionValue(p, "findViewById(...)");
            this.titleText = (TextView)p;

            p = itemView.findViewById(R.id.change_button);
            Intrinsics.checkNotNullExpressionValue(p, "findViewById(...)");
            this.changeButton = (Button)p;

            p = itemView.findViewById(R.id.tvAddedItemCount);
            Intrinsics.checkNotNullExpressionValue(p, "findViewById(...)");
            this.tvAddedItemCount = (AppCompatTextView)p;

            p = itemView.findViewById(R.id.cart_button);
            Intrinsics.checkNotNullExpressionValue(p, "findViewById(...)");
            this.cartButton = (Button)p;

            p = itemView.findViewById(R.id.old_price_text);
            Intrinsics.checkNotNullExpressionValue(p, "findViewById(...)");
            this.oldPriceText = (TextView)p;

            p = itemView.findViewById(R.id.price_text);
            Intrinsics.checkNotNullExpressionValue(p, "findViewById(...)");
            this.priceText = (TextView)p;

            p = itemView.findViewById(R.id.unit_image);
            Intrinsics.checkNotNullExpressionValue(p, "findViewById(...)");
            this.unitImage = (AppCompatImageView)p;

            p = itemView.findViewById(R.id.countLayout);
            Intrinsics.checkNotNullExpressionValue(p, "findViewById(...)");
            this.countLayout = (LinearLayout)p;

            p = itemView.findViewById(R.id.cart_layout);
            Intrinsics.checkNotNullExpressionValue(p, "findViewById(...)");
            this.cartLayout = (LinearLayout)p;

            p = itemView.findViewById(R.id.btn_shopping_cart);
            Intrinsics.checkNotNullExpressionValue(p, "findViewById(...)");
            this.btnShoppingCart = (AppCompatImageView)p;

            this.tintList = new ColorStateList(this.states, this.colors);
        }

        public final void bind(@NotNull UnitOfMeasure data) {
            Intrinsics.checkNotNullParameter(data, "data");
            // The price is computed fresh on every bind, with the two trailing options passed as
            // null.
            PriceCalculator priceList = PriceCalculator.Companion.getInstance();

            ListPrice listPrice = priceList.calculatePrice(getItem(), data, null, null);
            // Colors and tints are reset to their defaults first because rows are recycled. The
            // promotion branch below then overrides them, so a row that was red for another unit
            // does not stay red.
            priceText.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorOrange));
            this.titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorBlack));

            this.btnShoppingCart.setBackgroundTintList(this.tintList);
            this.tvAddedItemCount.setBackgroundTintList(this.tintList);
            DimensionUtils.setTint(this.unitImage, ContextCompat.getColor(getContext(), R.color.textColorBlack));

            TextView title = this.titleText;
            String presentationName = data.getPresentationName();
            // Throws NullPointerException if calculatePrice returned null.
            Intrinsics.checkNotNull( listPrice);
            // For a unit named Box, the title reads "Box-" followed by the formatted display
            // price.
            title.setText(presentationName + "-" + PriceFormatter.formatDisplayPrice(listPrice));
            this.priceText.setText(PriceFormatter.formatListPriceUnit(listPrice, getItem(), data));
            this.unitImage.setImageDrawable(ContextCompat.getDrawable(getContext(), data.getUnitOfMeasureDrawable()));
            // setCompoundDrawableTintList exists only from API 23, so older devices keep the
            // button's default drawable tint.
            if(Build.VERSION.SDK_INT>=23) {
                this.changeButton.setCompoundDrawableTintList(ContextCompat.getColorStateList(getContext(),R.color.colorPrimary));
            }
            if(listPrice.getPromotion()) {
                this.titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                this.priceText.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                DimensionUtils.setTint(this.unitImage, ContextCompat.getColor(getContext(), R.color.red));
                // The old price shows only when it is positive and differs from the current price.
                // For example, old 5.0 with price 4.0 shows it, and old 0.0 or old 4.0 hides it.
                if (listPrice.getOldPrice() > 0.0 && listPrice.getOldPrice() != listPrice.getPrice()) {
                    this.oldPriceText.setVisibility(View.VISIBLE);
                    this.oldPriceText.setText(PriceFormatter.formatPricePerMeasure(listPrice.getOldPrice(), data));
                } else {
                    this.oldPriceText.setVisibility(View.GONE);
                }
                if (!Intrinsics.areEqual(this.oldPriceText.getText(), "-"))
                    this.oldPriceText.setPaintFlags(this.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                this.oldPriceText.setVisibility(View.GONE);
            }

            final ActionButtonDecorator decorator = ActionButtonDecorator.INSTANCE;

            // Cart state and button wiring go to the shared decorator after the price views are
            // filled, together with this row's views and unit.
            decorator.updateItemViewStatus(getItem(), tvAddedItemCount,cartButton,btnShoppingCart, data);

            decorator.addActionsButtonEvents(getItem(),getContext(),
                    getLogo(),this.cartButton,this.changeButton,this.btnShoppingCart,
                    this.tvAddedItemCount,data);

        }

        @NotNull
        public final LinearLayout getCountLayout() {
            return this.countLayout;
        }

        @NotNull
        public final LinearLayout getCartLayout() {
            return this.cartLayout;
        }

        @NotNull
        public final AppCompatImageView getBtnShoppingCart() {
            return this.btnShoppingCart;
        }

        @NotNull
        public final AppCompatTextView getTvAddedItemCount() {
            return this.tvAddedItemCount;
        }
    }
}
