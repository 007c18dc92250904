package com.aldatix.order;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.R;
import com.aldatix.managers.LocalizedStrings;
import com.aldatix.models.Customer;
import com.aldatix.models.PostedHeader;
import com.aldatix.models.User;
import com.aldatix.shared.utils.Utils;
import com.aldatix.shared.utils.WHFormatter;

import io.realm.Realm;

import java.util.List;

/**
 * Lists PostedHeader orders. The Realm is used only to look up each row's customer.
 */
public final class OrdersAdapter extends RecyclerView.Adapter {

    private final Realm realm;

    private OnOrderClickListener listener;

    private List<PostedHeader> items;

    public interface OnOrderClickListener {
        void onOrderSelected(PostedHeader order);
    }

    public static final class OrderViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView idText;
        private final AppCompatTextView amountText;
        private final AppCompatTextView grossAmountText;
        private final AppCompatTextView dateText;
        private final AppCompatTextView statusText;

        public OrderViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.tv_status_title);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.statusText = (AppCompatTextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.tv_order_name);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.idText = (AppCompatTextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.tv_name);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            this.dateText = (AppCompatTextView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.tv_amount);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
            this.amountText = (AppCompatTextView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.tv_gross_amount);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
            this.grossAmountText = (AppCompatTextView) findViewById5;
        }

        public final void bindOrderData(PostedHeader order, Customer customer) {
            Intrinsics.checkNotNullParameter(order, "order");
            this.statusText.setText(LocalizedStrings.companion.getString(order.getStatusDescriptionKey()));
            TextView textView = this.idText;
            StringBuilder sb = new StringBuilder();
            String postedHeaderId = order.getPostedHeaderId();
            // The id must be at least 10 characters. Only the first 10 are shown after "#".
            String substring = postedHeaderId.substring(0, Math.min(10, postedHeaderId.length()));
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
            sb.append("#" + substring);
            textView.setText(sb.toString());

            this.dateText.setText(WHFormatter.dateToString(order.getDate(), "dd/MM/yyy"));
            Utils.Companion companion = Utils.companion;
            User user = companion.getUser();
            // Requires a current user with showPrices set; a null user or flag fails at the check
            // below. When prices are hidden, both amounts show "-".
            Boolean showPrices = user != null ? user.getShowPrices() : null;

            Intrinsics.checkNotNull(showPrices);
            if (showPrices.booleanValue()) {
                this.amountText.setText(companion.getMoneyWith2Digits(order.getAmount().doubleValue()));
                this.grossAmountText.setText(companion.getMoneyWith2Digits(order.getGrossAmount().doubleValue()));
            } else {
                this.amountText.setText("-");
                this.grossAmountText.setText("-");
            }
        }
    }

    public OrdersAdapter(Realm realm) {
        Intrinsics.checkNotNullParameter(realm, "realm");
        this.realm = realm;
    }

    public final void setOnOrderClickListener(OnOrderClickListener onOrderClickListener) {
        this.listener = onOrderClickListener;
    }

    /**
     * Replaces the whole list and redraws every row. Null counts as empty.
     */
    public final void setOrders(List<PostedHeader> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<PostedHeader> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * The customer is looked up on every bind. The click listener is reassigned each time because
     * holders are reused across positions.
     */
    public void bindOrder(OrderViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<PostedHeader> list = this.items;
        if (list != null) {
            PostedHeader postedHeader = list.get(position);
            if (postedHeader != null) {
                holder.bindOrderData(postedHeader, (Customer) this.realm.where(Customer.class).equalTo("id", postedHeader.getCustomerId()).findFirst());
                holder.itemView.setOnClickListener((v) -> onOrderClicked(this, postedHeader, v));
            }
        }
    }

    /**
     * Clicks are ignored while no listener is set.
     */
    private static final void onOrderClicked(OrdersAdapter ordersAdapter, PostedHeader postedHeader, View view) {
        OnOrderClickListener onOrderClickListener = ordersAdapter.listener;
        if (onOrderClickListener != null) {
            onOrderClickListener.onOrderSelected(postedHeader);
        }
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        LayoutInflater from = LayoutInflater.from(parent.getContext());
        int i = R.layout.view_edaf_cell_order;
        View view = from.inflate(i, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");

        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrder((OrderViewHolder) holder, position);
    }
}
