/*
 * Shows the lines of one posted order or invoice in a list with a totals row, loaded from the API
 * when the view is created and again on swipe-to-refresh. onCreate picks the header, title and
 * limited flag from the navigation direction or the factory bundle. onViewCreated then sets up the
 * totals row, the "more" menu and the recycler before calling reloadData. reloadData hides the
 * list, asks for order or invoice details by header type, and its callback fills the adapter and
 * switches between list, totals and empty state. Tapping a line opens the item detail screen, and
 * the "more" menu imports the loaded lines into the basket through ImportCallback.
 */
package com.aldatix.order

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.OrderDetailsBinding
import com.android.volley.VolleyError
import com.aldatix.R
import com.aldatix.base.BaseFragment
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.BasketListener
import com.aldatix.managers.BasketManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.presentItemDetailScreenFromOrderDetailsFragment
import com.aldatix.models.Item
import com.aldatix.models.ListData
import com.aldatix.models.PostedHeader
import com.aldatix.models.PostedHeaderType
import com.aldatix.models.PostedLine
import com.aldatix.shared.utils.Utils

class OrderDetailsFragment : BaseFragment(), PostedLineAdapter.OnLinePressedListener {

	companion object {
		/**
		 * Delegates to create, so both build the same argument bundle.
		 */
		@JvmStatic fun newInstance(header: PostedHeader, title: String): OrderDetailsFragment {
			return create(header, title)
		}

		fun create(header: PostedHeader, title: String): OrderDetailsFragment {
			val fragment = OrderDetailsFragment()
			val args = Bundle()
			// These two keys are read back in onCreate only when the navigation arguments carry no
			// direction.
			args.putString("kFragmentTitle", title)
			args.putSerializable("header", header)
			fragment.arguments = args

			return fragment
		}

		const val Tag = "OrderDetailsFragment"
	}

	override fun getFragmentTag(): String =
		Tag

	/**
	 * Assigned in onCreate. reloadData and its callback read it, so a fragment built with neither
	 * a direction nor a header fails on first load.
	 */
	lateinit var header: PostedHeader
	/**
	 * When true, line taps do nothing and onResume keeps the more button hidden.
	 */
	private var limitedFunctionality = false

	private var _binding: OrderDetailsBinding? = null
	/**
	 * Valid only between onCreateView and onDestroyView. Reading it outside that window throws.
	 */
	private val binding get() = _binding!!
	private val args: OrderDetailsFragmentArgs by navArgs()
	lateinit var adapter: PostedLineAdapter
	/**
	 * Filled in onViewCreated. onResume shows the more button only when this list is not empty.
	 */
	private var moreOptionList: ArrayList<ListData> = arrayListOf()

	private fun prepareRecyclerView() {
		// Must run before reloadData, because the callback assigns adapter.lines.
		adapter = PostedLineAdapter(realm)
		adapter.setListener(this)
		binding.recyclerView.layoutManager = LinearLayoutManager(context)
		binding.recyclerView.adapter = adapter
	}

	private fun reloadData() {
		// The spinner stays on and the list and totals stay hidden until the callback answers.
		binding.swipeRefresh.isRefreshing = true
		binding.totalsView.visibility = View.GONE
		binding.recyclerView.visibility = View.GONE

		val callBack = fun(lines: List<PostedLine>?, error: String?, volleyError: VolleyError?) {
			// The response can arrive after the fragment has left its host or its view is gone, so
			// the views are not touched then.
			if (context == null || _binding == null) return

			binding.swipeRefresh.isRefreshing = false
			if (volleyError != null) {
				// A network error goes to the session error listener, and the error string is
				// still handled below, so both can happen for one response.
				conSessionErrorListener.onErrorResponse(volleyError)
			}
			if (error != null) {
				binding.emptyState.tvText.text = error
				binding.emptyState.visibility = View.VISIBLE
				dialogManager2.showToast(error, LocalizedStrings.translate("OK"), true, true)
			} else {
				binding.totalsView.visibility = View.GONE
				// The total comes from the header amount, not from a sum over the returned lines.
				binding.totalsView.setLeftDescription(Utils.getMoneyWith2Digits(header.amount.toDouble()))
				adapter.lines = lines
				// With null lines nothing here runs, so the list and totals stay hidden and the
				// empty state keeps its last visibility.
				adapter.lines?.let {
					if (it.isEmpty()) {
						binding.totalsView.visibility = View.GONE
						binding.emptyState.visibility = View.VISIBLE
						binding.emptyState.tvText.text = LocalizedStrings.translate("NoResults")
					} else {
						binding.recyclerView.visibility = View.VISIBLE
						binding.totalsView.visibility = View.VISIBLE
						binding.emptyState.visibility = View.GONE
					}
				}
			}
		}

		// TypeOrder loads order details, and any other type loads invoice details with
		// header.type. A null customerId or postedHeaderId throws at the !! assertion.
		if (header.postedHeaderType == PostedHeaderType.TypeOrder) {
			apiRequest.getOrderDetails(header.customerId!!, header.postedHeaderId!!,
				callBack
			)
		} else {
			apiRequest.getInvoiceDetails(header.customerId!!, header.postedHeaderId!!, header.type,
				callBack
			)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The header is set from the navigation direction, or from the factory bundle when there
		// is no direction. Without it, reloadData fails on the uninitialized header.
		args.direction?.postedHeader?.let {
			header = it
		}
		if (args.direction == null) {
			(arguments?.getSerializable("header") as? PostedHeader)?.let {
				header = it
			}
			arguments?.getString("kFragmentTitle")?.let {
				title = it
			}
		}
		// Runs after the bundle branch, so a title from the direction takes precedence.
		args.direction?.title?.let {
			Log.d("test_log", it)
			title = it
		}
		// Without a direction, functionality is not limited.
		limitedFunctionality = args.direction?.limitedFunctionality ?: false
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val view = inflater.inflate(R.layout.order_details, container, false)
		_binding = OrderDetailsBinding.bind(view)

		return view
	}

	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	/**
	 * Opens the detail screen only when an item with this id exists in the local Realm; otherwise
	 * the tap does nothing.
	 */
	override fun onLinePressed(postedLine: PostedLine) {
		if (!limitedFunctionality) {
			realm.where(Item::class.java).equalTo("id", postedLine.itemId)
				.findFirst()
				?.let {
					presentItemDetailScreenFromOrderDetailsFragment(postedLine.itemId)
				}
		}
	}

	override fun onPause() {
		super.onPause()
		// Hides the more button when this screen pauses, so it does not stay visible afterwards.
		appBar?.moreButton?.visibility = View.GONE
	}

	override fun onReceivedBasketUpdated(newItemAddedToBasket: Boolean, lineNo: Int) {
		// Every row is redrawn on any basket update.
		adapter.notifyDataSetChanged()
	}

	override fun onResume() {
		super.onResume()
		// With the single ImportProducts entry added in onViewCreated and limitedFunctionality
		// false, the button is shown.
		if (moreOptionList.size != 0 && !limitedFunctionality) {
			appBar?.moreButton?.visibility = View.VISIBLE
		} else {
			appBar?.moreButton?.visibility = View.GONE
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		binding.emptyState.tvText.text = LocalizedStrings.translate("NoResults")

		appBar?.layoutDivider?.visibility = View.VISIBLE

		binding.totalsView.setup(
			LocalizedStrings.translate("TotalNoTax"),
			null,
			null,
			null,
			null,
			null,
			null
		)

		// Created here before reloadData, because both the load callback and ImportCallback use
		// dialogManager2.
		dialogManager2 = DialogManager(requireContext())

		moreOptionList.clear()
		moreOptionList.add(
			ListData(
				LocalizedStrings.translate("ImportProducts"),
				"ImportProducts"
			)
		)

		// Set on every onViewCreated, replacing any earlier listener on the same button.
		appBar?.moreButton?.setOnClickListener {
			dialogManager2.showSelectionSingleLineDialog(LocalizedStrings.translate("More"),
				moreOptionList,
				null,
				null,
				false,
				true,
				completion = fun (listData) {
					// The selection code is compared, not the translated label, so the match does
					// not depend on the language. A null selection throws at !!.
					if (listData!!.selectionCode == "ImportProducts") {
						// Nothing is imported while no lines have loaded.
						adapter.lines?.let {
							BasketManager.importProducts(it, ImportCallback(this))
						}
					}
				})
		}

		prepareRecyclerView()
		reloadData()

		//setup refresh listener which triggers new data loading
		binding.swipeRefresh.setOnRefreshListener(
			this::reloadData
		)
	}

	/**
	 * Holds the fragment to reach its dialog manager and activity. onBasketChanged shows the
	 * error's message as a toast. onBasketError ignores its string and, on phones only, switches
	 * the bottom navigation to the basket tab.
	 */
	class ImportCallback(private val fragment: OrderDetailsFragment) : BasketListener {
		override fun onBasketChanged(error: BasketManager.BasketError) {
			fragment.dialogManager2.showToast(error.message, LocalizedStrings.translate("OK"), true, true)
		}

		override fun onBasketError(error: String?) {
			if (!Utils.isTablet()) {
				fragment.mainActivity?.navView?.let {
					it.selectedItemId = it.menu.findItem(R.id.basketFragment).itemId
				}
			}
		}
	}
}
