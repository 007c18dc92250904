/*
 * Shows the signed-in user's parked sales orders as a list on phones or a grid on tablets.
 * onViewCreated picks the layout manager, builds the adapter and then calls reloadData.
 * Pull-to-refresh and basket updates call reloadData again. reloadData asks apiRequest for parked
 * orders and, in the callback, reads the parked SalesHeader rows for the current user from Realm,
 * newest first. It deletes the rows whose customer is flagged deleted, feeds the query results to
 * the adapter and switches the empty view. A message returned by the request is kept and shown as
 * a snackbar on a later onResume.
 */
package com.aldatix.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.base.BaseFragment
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.presentParkedOrderDetailsScreenFromPhoneUIHolderFragment
import com.aldatix.models.Customer
import com.aldatix.models.SalesHeader
import com.aldatix.shared.utils.Utils
import app.binding.FragmentLayoutBinding
import io.realm.Sort

class ParkedOrdersFragment: BaseFragment(), ParkedOrdersAdapter.ParkStateListener {

    companion object {

        const val Tag = "ParkedOrdersFragment"

        @JvmStatic
        fun newInstance() =
            create()

        /**
         * The localized title goes both into the arguments under "kFragmentTitle" and into
         * tabTitle. The fragment is flagged as embedded in the phone UI holder before it is
         * returned.
         */
        fun create(): ParkedOrdersFragment {

            val f = ParkedOrdersFragment()

            val args = Bundle()
            args.putString("kFragmentTitle", LocalizedStrings.translate("ParkedOrders"))
            f.tabTitle = LocalizedStrings.translate("ParkedOrders")

            f.arguments = args

            f.embeddedInPhoneUIHolder = true
            return f
        }
    }

    override fun getFragmentTag(): String {
        return Tag
    }

    lateinit var adapter: ParkedOrdersAdapter
    private var message: String = ""

    private var _binding: FragmentLayoutBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    /**
     * Must run before reloadData, because the request callback calls adapter.loadData and adapter
     * is lateinit.
     */
    private fun prepareListView() {

        adapter = ParkedOrdersAdapter(realm)
        adapter.delegate = this
        val recyclerView = binding.recyclerView
        recyclerView.setAdapter(adapter)
    }
    private fun reloadData() {
        // Customer ids that are null become "", so the list holds only non-null strings for the
        // contains check below.
        val deletedCustomers =
            realm.where(Customer::class.java).equalTo("isDeleted", true).findAll()
                .map { customer -> customer.id ?: "" }
        val deletedOffers: ArrayList<String> = ArrayList<String>()

        // The spinner stays on and the list stays hidden until the request callback runs.
        binding.swipeRefreshLayout.isRefreshing = true
        binding.recyclerView.visibility = View.GONE
        apiRequest.getParkedOrders(
            realm,
            1,
        ) { _, msg ->

            val headers = realm.where(SalesHeader::class.java)
                .equalTo("status", SalesHeader.Status.Parked.value)
                .equalTo("salesPersonId", Utils.getUser()?.id)
                .sort("date", Sort.DESCENDING)
                .findAll()

            for (offer in headers) {
                // A header with a null customerId is compared as "", so it matches only if some
                // deleted customer also had a null id.
                if (deletedCustomers.contains(offer.customerId ?: "")) {
                    deletedOffers.add(offer.id!!)
                }
            }

            // All matching headers are removed from Realm in one write transaction, before the
            // results reach the adapter.
            realm.executeTransaction { _ ->
                realm.where(SalesHeader::class.java).`in`("id", deletedOffers.toTypedArray()).findAll().deleteAllFromRealm()
            }

            adapter.loadData(headers)

            binding.recyclerView.visibility = View.VISIBLE
            if (headers.size > 0) {
                binding.emptyView.visibility = View.GONE
            } else {
                binding.emptyView.visibility = View.VISIBLE
                binding.emptyView.tvText.text = LocalizedStrings.translate("YouDoNotHaveAnyOrders")
            }

            binding.swipeRefreshLayout.isRefreshing = false

            // A null msg keeps whatever message an earlier reload stored.
            if (msg != null) {
                message = msg
            }
        }
    }

    override fun onClickChangeParkState(header: SalesHeader?) {
        // A null header is ignored. A header with a null id throws at the !! below.
        if (header != null) {
            presentParkedOrderDetailsScreenFromPhoneUIHolderFragment(header.id!!, LocalizedStrings.translate("ParkedOrders"))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_layout, container, false)
        _binding = FragmentLayoutBinding.bind(view)
        return view
    }

    override fun onReceivedBasketUpdated(newItemAddedToBasket: Boolean, lineNo: Int) {
        reloadData()
    }

    override fun onResume() {
        super.onResume()

        // The stored message is not reset here, so it is shown on every resume while it is
        // non-empty.
        if (message.length > 0) {
            dialogManager2.showSnackBar(message, LocalizedStrings.translate("OK"))
        }

        prepareListByTablet(){

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The grid manager is created on every device but is attached only on tablets.
        gridLayoutManager = GridLayoutManager(activity, Utils.getColumnCountGridView())

        if (!Utils.isTablet()) {
            val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
            binding.recyclerView.layoutManager = mLayoutManager
        } else {

            binding.recyclerView.layoutManager = gridLayoutManager

        }

        prepareListView()

        reloadData()

        binding.swipeRefreshLayout.setOnRefreshListener { reloadData() }
    }
}
