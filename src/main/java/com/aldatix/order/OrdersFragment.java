/*
 * Shows a refreshable list of posted orders, fetched for filterDate when it is set and otherwise
 * for one customer id, falling back to the current customer. onViewCreated finds the views, picks
 * a linear layout on phones or a grid on tablets, and attaches a new OrdersAdapter with this
 * fragment as its click listener. onResume and pull-to-refresh both call fetchOrders, which passes
 * the request result to handleOrdersResult to fill the adapter or show the no-result view.
 * Choosing an order opens its detail screen, titled with a shortened id.
 */
package com.aldatix.order;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.aldatix.R;
import com.aldatix.base.BaseFragment;
import com.aldatix.libraries.ui.components.symbols.EdfComponentContentNoResult;
import com.aldatix.managers.ApiRequest;
import com.aldatix.managers.LocalizedStrings;
import com.aldatix.managers.NavManagerKtKt;
import com.aldatix.models.Customer;
import com.aldatix.models.PostedHeader;
import com.aldatix.shared.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class OrdersFragment extends BaseFragment implements OrdersAdapter.OnOrderClickListener {

    public static final OrdersFragmentCompanion companion = new OrdersFragmentCompanion(null);

    /**
     * Passed on to the order details navigation; only the constructor sets it.
     */
    private boolean embedded;

    /**
     * Null means each fetch uses the current customer's id from Utils.
     */
    private String customerId;

    /**
     * These three views are set in onViewCreated, and their getters throw an
     * uninitialized-property exception if read before that.
     */
    public RecyclerView recyclerView;

    public SwipeRefreshLayout swipeRefreshLayout;

    public EdfComponentContentNoResult noResultView;

    private OrdersAdapter adapter;

    /**
     * When non-null, fetchOrders queries by this date and ignores customerId.
     */
    private Date filterDate;

    public static final class OrdersFragmentCompanion {
        public OrdersFragmentCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private OrdersFragmentCompanion() {
        }

        /**
         * Builds a non-embedded fragment for the current customer, titled with the localized
         * "SentOrders" string both under kFragmentTitle in the arguments and as the tab title.
         */
        public final OrdersFragment createSentOrdersFragment() {
            OrdersFragment ordersFragment = new OrdersFragment(false, null);
            Bundle bundle = new Bundle();
            LocalizedStrings.LocalizationCompanion companion = LocalizedStrings.companion;

            bundle.putString("kFragmentTitle", companion.getString("SentOrders"));
            ordersFragment.setTabTitle(companion.getString("SentOrders"));

            ordersFragment.setArguments(bundle);
            ordersFragment.setEmbeddedInPhoneUIHolder(true);
            return ordersFragment;
        }
    }

    /**
     * Both the no-argument constructor and the companion factory pass false and null here.
     */
    public OrdersFragment(boolean z, String str) {
        this.embedded = z;
        this.customerId = str;
    }

    /** Not embedded, the current customer's orders (the fragment manager recreates fragments through this). */
    public OrdersFragment() {
        this(false, null);
    }

    /** The sent orders tab, as companion.createSentOrdersFragment() builds it. */
    public static OrdersFragment create() {
        return companion.createSentOrdersFragment();
    }

    public final RecyclerView getRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            return recyclerView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        return null;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "<set-?>");
        this.recyclerView = recyclerView;
    }

    public final SwipeRefreshLayout getSwipeRefreshLayout() {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            return swipeRefreshLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
        return null;
    }

    public final void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        Intrinsics.checkNotNullParameter(swipeRefreshLayout, "<set-?>");
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public final EdfComponentContentNoResult getNoResultView() {
        EdfComponentContentNoResult edfComponentContentNoResult = this.noResultView;
        if (edfComponentContentNoResult != null) {
            return edfComponentContentNoResult;
        }
        Intrinsics.throwUninitializedPropertyAccessException("layoutInfo");
        return null;
    }

    public final void setNoResultView(EdfComponentContentNoResult edfComponentContentNoResult) {
        Intrinsics.checkNotNullParameter(edfComponentContentNoResult, "<set-?>");
        this.noResultView = edfComponentContentNoResult;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_orders, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setRecyclerView((RecyclerView) view.findViewById(R.id.rv_items));
        setSwipeRefreshLayout((SwipeRefreshLayout) view.findViewById(R.id.sr_swipe_layout));
        setNoResultView((EdfComponentContentNoResult) view.findViewById(R.id.nrv_no_result));
        // The grid manager is stored on phones too, but only tablets use it, with Utils' column
        // count.
        setGridLayoutManager(new GridLayoutManager(getActivity(), Utils.companion.getColumnCountGridView()));
        Utils.Companion utils = Utils.companion;
        if (!utils.isTablet()) {
            getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            getRecyclerView().setLayoutManager(getGridLayoutManager());
        }
        // The adapter is created only here. prepareRecyclerView, handleOrdersResult and
        // onReceivedBasketUpdated all require it, and onResume's fetch relies on this having run
        // first.
        this.adapter = new OrdersAdapter(getRealm());
        // Pull-to-refresh fetches again with the same customerId that onResume uses.
        getSwipeRefreshLayout().setOnRefreshListener(() -> refreshOrders(this));
        prepareRecyclerView();
    }

    /**
     * Must run after the adapter exists: it attaches the adapter and registers this fragment for
     * order clicks.
     */
    private final void prepareRecyclerView() {
        RecyclerView recyclerView = getRecyclerView();
        OrdersAdapter currentAdapter = this.adapter;
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            currentAdapter = null;
        }
        recyclerView.setAdapter(currentAdapter);
        OrdersAdapter ordersAdapter = this.adapter;
        if (ordersAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            ordersAdapter = null;
        }
        ordersAdapter.setOnOrderClickListener(this);
    }

    private final void fetchOrders(String str) {
        // The event is tracked before the network check, so attempts made offline are counted too.
        analytics.AnalyticsTracker.track("fetchOrders", getPageName());
        // When checkNetwork returns false, nothing else happens: no spinner, and the list keeps
        // its current contents.
        if (checkNetwork()) {
            getSwipeRefreshLayout().setRefreshing(true);
            // The list is hidden while loading; handleOrdersResult shows it again only on the path
            // with no error message.
            getRecyclerView().setVisibility(8);

            // One callback serves both kinds of request, casting its three arguments to the orders
            // list, an error message and a VolleyError.
            Function3 callback = (list, errorMessage, volleyError) -> handleOrdersResult(this, (List<PostedHeader>) list, (String) errorMessage, (VolleyError) volleyError);
            Date date = this.filterDate;
            if (date != null) {
                getApiRequest().getOrdersByDate(date, callback);
                return;
            }
            // With customerId null, the current customer's id is used; if there is no current
            // customer either, checkNotNull below throws before any request is sent.
            if (str == null) {
                Customer customer = Utils.companion.getCustomer();
                str = customer != null ? customer.getId() : null;
            }
            ApiRequest apiRequest = getApiRequest();
            Intrinsics.checkNotNull(str);
            apiRequest.getOrdersByCustomer(str, callback);
        }
    }

    /**
     * Stops the spinner and forwards any VolleyError to the session error listener, then decides
     * the display by the message alone. A non-null message empties the list and shows that message
     * in the no-result view. Otherwise the list is shown, with the localized
     * "YouDoNotHaveAnyOrders" text when it is null or empty. For example, no message and 3 orders
     * shows 3 cells and hides the no-result view.
     */
    private static final Unit handleOrdersResult(OrdersFragment ordersFragment, List<PostedHeader> list, String str, VolleyError volleyError) {
        ordersFragment.getSwipeRefreshLayout().setRefreshing(false);
        if (volleyError != null) {
            ordersFragment.getConSessionErrorListener().onErrorResponse(volleyError);
        }
        if (str != null) {
            OrdersAdapter ordersAdapter = ordersFragment.adapter;
            if (ordersAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                ordersAdapter = null;
            }
            ordersAdapter.setOrders(new ArrayList());

            ordersFragment.getNoResultView().getTvText().setText(str);
            ordersFragment.getNoResultView().setVisibility(0);
        }
        else {
            OrdersAdapter ordersAdapter2 = ordersFragment.adapter;
            if (ordersAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                ordersAdapter2 = null;
            }
            // A null list is passed through unchanged, and the adapter then counts zero items.
            ordersAdapter2.setOrders(list);

            ordersFragment.getRecyclerView().setVisibility(0);
            if (list == null || list.isEmpty()) {
                ordersFragment.getNoResultView().setVisibility(0);

                ordersFragment.getNoResultView().getTvText().setText(LocalizedStrings.companion.getString("YouDoNotHaveAnyOrders"));
            }
            else {
                ordersFragment.getNoResultView().setVisibility(8);
            }
        }
        return Unit.INSTANCE;
    }

    private static final void refreshOrders(OrdersFragment ordersFragment) {
        ordersFragment.fetchOrders(ordersFragment.customerId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume fetches again, so returning to this fragment reloads the orders whenever
        // the network check passes.
        fetchOrders(this.customerId);

        prepareListByTablet(value -> Unit.INSTANCE);
    }

    @Override // com.aldatix.order.OrdersAdapter.OnOrderClickListener
    public void onOrderSelected(PostedHeader order) {
        String str;
        Intrinsics.checkNotNullParameter(order, "order");
        analytics.AnalyticsTracker.track("onSelectedOrder", getPageName());
        // substring(0, 10) throws for ids shorter than 10 characters, and the catch then uses the
        // whole id. So a 6-character id gives "#ABC123", and "0123456789AB" gives "#0123456789".
        try {
            String postedHeaderId = order.getPostedHeaderId();
            String strSubstring = postedHeaderId.substring(0, 10);
            Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
            str = "#" + strSubstring;
        } catch (Exception e) {
            str = "#" + order.getPostedHeaderId();
        }

        // The shortened title and the embedded flag go to the details screen opened from this
        // fragment.
        NavManagerKtKt.presentOrderDetailsScreenFromPhoneUIHolderFragment(this, order, str, this.embedded);
    }

    @Override
    public void onReceivedBasketUpdated(boolean z, int i) {
        RecyclerView.Adapter adapter = null;
        OrdersAdapter ordersAdapter = this.adapter;
        if (ordersAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        else {
            adapter = ordersAdapter;
        }
        adapter.notifyDataSetChanged();
    }
}
