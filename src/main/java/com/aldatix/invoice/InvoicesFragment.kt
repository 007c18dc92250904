package com.aldatix.invoice

import analytics.AnalyticsTracker
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.FragmentInvoicesBinding
import com.android.volley.Response
import com.aldatix.R
import com.aldatix.base.BaseFragment
import com.aldatix.main.activity.MainActivity
import com.aldatix.managers.ConnectionManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.presentOrderDetailsScreenFromPhoneUIHolderFragment
import com.aldatix.models.PostedHeader
import com.aldatix.shared.activities.PdfViewerActivity
import com.aldatix.shared.utils.Utils
import com.google.gson.Gson
import java.math.BigDecimal
import kotlin.jvm.JvmStatic

class InvoicesFragment : BaseFragment(), InvoicesAdapter.InvoiceListener {

    // View binding
    private var _binding: FragmentInvoicesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Any access outside that window throws.
     */
    private val binding get() = _binding!!

    // Adapter
    private lateinit var adapter: InvoicesAdapter
    private var type: Type = Type.Open

    // Lifecycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Retrieve type from Bundle using the recommended method for API 33+
        type = if (Build.VERSION.SDK_INT >= 33) {
            // The cast throws if the arguments or the "type" entry are missing. Build the fragment
            // through newInstance, which always sets the entry.
            arguments?.getSerializable("type", Type::class.java) as Type
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable("type") as Type
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view : View =  inflater.inflate(R.layout.fragment_invoices, container, false)
        _binding = FragmentInvoicesBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This releases the view hierarchy, which the fragment may outlive.
        _binding = null // Prevent memory leaks
    }

    /**
     * Invoices are refetched on every resume, so returning to the screen reloads the list.
     */
    override fun onResume() {
        super.onResume()
        // Fetch data when the fragment resumes
        fetchInvoices()

        // Prepare the list for tablet mode if necessary
        prepareListByTablet {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize UI components and adapter
        initializeViews()
        prepareRecyclerView()

        // Set up SwipeRefreshLayout to trigger data fetching
        binding.swipeRefreshLayout.setOnRefreshListener {
            fetchInvoices()
        }
    }



    // Private methods

    /**
     * Fetches the list of invoices from the API and updates the UI accordingly.
     */
    private fun fetchInvoices() {
        // Check network connectivity before making a request
        if (!checkNetwork()) return

        // Hide RecyclerView and show loading indicator
        binding.recyclerView.visibility = View.GONE
        // The spinner stays on until the request callback clears it. If checkNetwork fails, the
        // method returns earlier and the current views stay as they are.
        binding.swipeRefreshLayout.isRefreshing = true
        binding.actionLayout.visibility = View.GONE

        // This throws if no customer is stored. The callback can arrive after the fragment is
        // detached, so it returns without touching views once context is null.
        apiRequest.getInvoices(Utils.getCustomer()?.id!!, type.code) { data, errorMessage, error ->
            // Ensure the fragment context is still valid
            if (context == null || _binding == null) return@getInvoices

            // Hide the refreshing indicator
            binding.swipeRefreshLayout.isRefreshing = false

            // Let the session error listener handle the error (it reads the error, so only when there is one)
            error?.let { conSessionErrorListener.onErrorResponse(it) }

            if (errorMessage != null) {
                // Show error message if API call failed
                binding.recyclerView.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
                dialogManager2.showSnackBar(errorMessage, LocalizedStrings.getString("OK"))
            } else if (data.isNullOrEmpty()) {
                // Show message when no data is available
                binding.recyclerView.visibility = View.GONE
                binding.actionLayout.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
            } else {
                // Display the list of invoices
                binding.recyclerView.visibility = View.VISIBLE
                binding.emptyView.visibility = View.GONE
                binding.actionLayout.visibility = View.VISIBLE
                // reloadAdapterData sets actionLayout visibility again, so the VISIBLE set above
                // is overridden for Closed invoices or when the user may not see prices.
                reloadAdapterData(data)
                binding.recyclerView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Initializes the UI components and sets up necessary views.
     */
    private fun initializeViews() {
        // Set the no-data text
        binding.emptyView.tvText.text = LocalizedStrings.getString("YouDoNotHaveAnyInvoice")

        // Set up GridLayoutManager for RecyclerView
        gridLayoutManager = GridLayoutManager(activity, Utils.getColumnCountGridView())

        // Configure RecyclerView's layout manager based on tablet mode
        if (!Utils.isTablet()) {
            binding.recyclerView.layoutManager = LinearLayoutManager(context)
        } else {
            binding.recyclerView.layoutManager = gridLayoutManager
        }

        // Set action layout text
        binding.actionLayout.setup(
            LocalizedStrings.getString("Total"),
            LocalizedStrings.getString("RemainingAmount"),
            null,
            null,
            null,
            null,
            null
        )
    }

    /**
     * Prepares the RecyclerView with the adapter and associated listeners.
     */
    private fun prepareRecyclerView() {
        // The adapter is lateinit and is first set here. reloadAdapterData must not run before
        // onViewCreated.
        adapter = InvoicesAdapter(requireContext()).apply {
            // Set the listener to handle invoice interactions
            setListener(this@InvoicesFragment)
        }

        // Assign the adapter to the RecyclerView
        binding.recyclerView.adapter = adapter

        // Initialize adapter data with null (empty list)
        reloadAdapterData(null)
    }

    /**
     * Updates the adapter's data and the action layout based on the provided list of invoices.
     *
     * @param list The list of [PostedHeader] items to display.
     */
    private fun reloadAdapterData(list: List<PostedHeader>?) {
        // Manage action layout visibility based on the current invoice type and user permissions
        when (type) {
            // The totals bar appears only for Open invoices whose user has showPrices. A null user
            // hides it.
            Type.Closed -> binding.actionLayout.visibility = View.GONE
            Type.Open -> {
                val user = Utils.getUser()
                if (user != null && user.showPrices) {
                    binding.actionLayout.visibility = View.VISIBLE
                } else {
                    binding.actionLayout.visibility = View.GONE
                }
            }
        }

        // Calculate and set the total gross amount (left side of the action layout)
        val grossSum: Double = if (list.isNullOrEmpty()) {
            0.0
        } else {
            list.fold(BigDecimal.ZERO) { acc, postedHeader ->
                acc.add(postedHeader.grossAmount)
            }.toDouble()
        }
        binding.actionLayout.setLeftDescription(Utils.getMoney(grossSum))

        // Calculate and set the total remaining amount (right side of the action layout)
        val remainingSum: Double = if (list.isNullOrEmpty()) {
            0.0
        } else {
            list.fold(BigDecimal.ZERO) { acc, postedHeader ->
                acc.add(postedHeader.remainingAmount)
            }.toDouble()
        }
        binding.actionLayout.setRightDescription(Utils.getMoney(remainingSum))

        // Update the adapter with the new list
        adapter.setItems(list)
    }

    // Nested classes and enums
    enum class Type(val code: Int) {
        /**
         * The code is sent to the API as the invoice filter.
         */
        Open(1),
        Closed(2);
    }

    // Companion object for constants and factory methods
    companion object {
        // Constant tag for the fragment
        const val Tag = "InvoicesFragment"
        // Factory method to create a new instance
        @JvmStatic
        fun create(type: Type): InvoicesFragment = newInstance(type)

        @JvmStatic
        fun newInstance(type: Type): InvoicesFragment {
            val fragment = InvoicesFragment()
            val bundle = Bundle()
            // This key must match the one read in onCreate.
            bundle.putSerializable("type", type)
            bundle.putString(
                "kFragmentTitle",
                if (type == Type.Open) LocalizedStrings.getString("Open") else LocalizedStrings.getString("Closed")
            )
            fragment.arguments = bundle
            fragment.tabTitle =
                if (type == Type.Open) LocalizedStrings.getString("Open") else LocalizedStrings.getString("Closed")
            fragment.embeddedInPhoneUIHolder = true
            return fragment
        }
    }

    override fun getFragmentTag(): String =
        "InvoicesFragment"

    // InvoiceListener implementations
    override fun onInvoiceSelected(invoice: PostedHeader) {
        // IDs shorter than 10 characters make substring throw, so the title falls back to the full
        // ID. For example, "ABCDEFGHIJKL" gives "#ABCDEFGHIJ" and "ABC" gives "#ABC".
        val nonLocalizedTitle = try {
            "#${
                invoice.postedHeaderId!!.substring(
                    0,
                    10
                )
            }"
        } catch (e: Exception) {
            "#${invoice.postedHeaderId}"
        }

        presentOrderDetailsScreenFromPhoneUIHolderFragment(
            invoice,
            nonLocalizedTitle
        )
    }

    override fun onDownloadPdfButtonPressed(invoice: PostedHeader) {
        AnalyticsTracker.track("downloadPdfButtonPressed",this.pageName)
        var pdf: ByteArray? = null
        dialogManager.showProgress("")

        val pdfResponseListener = Response.Listener<ByteArray> { data ->
            dialogManager.hide()
            pdf = data
            pdf?.let {
                // If the host is not a MainActivity, the downloaded PDF is dropped after the
                // progress dialog closes.
                val activity = this.activity as? MainActivity
                activity?.let {
                    // Convert ByteArray to JSON string before saving
                    val gson = Gson()
                    // The bytes are stored under "pdfViewer" before the viewer starts, so they are
                    // already in place when it opens. Gson writes a ByteArray as a JSON array of
                    // numbers.
                    Utils.saveToGlobals("pdfViewer", gson.toJson(pdf))
                    PdfViewerActivity.start(invoice, it)
                }
            }
        }

        val headerRequestParameters = hashMapOf(
            "Cache-Control" to "no-cache",
            "Content-Type" to "application/pdf" // Set the expected content type
        )

        ConnectionManager.getInputStream(
            path = "customers/${Utils.getCustomer()?.id}/invoices/${invoice.postedHeaderId}/pdf?type=${invoice.type}",
            requestParams = headerRequestParameters,
            onComplete = pdfResponseListener,
            onError = { _ ->
                dialogManager.hide()
                dialogManager2.showToast(
                    LocalizedStrings.getString("CouldNotFindInvoice"),
                    LocalizedStrings.getString("Close"),
                    isCancelable = true,
                    isTouchOutsideCancelable = true
                )
            }
        )
    }


    override fun onReceivedBasketUpdated(newItemAddedToBasket: Boolean, lineNo: Int) {
        // Totals are recomputed from the items the adapter already holds, with no new request.
        reloadAdapterData(adapter.getItems())
    }
}
