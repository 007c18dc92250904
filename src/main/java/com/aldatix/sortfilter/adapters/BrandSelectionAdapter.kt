/*
 * Builds the brand list once in init, then lets the user toggle which brands are selected. init
 * asks ItemFilterProvider, keyed by the params' tag, for brand filter values and drops entries
 * without a code. It then queries Realm for Brand rows with those codes. Selection lives in
 * selectedBrandCodes, seeded from any Brand filter already present in the params. Row clicks flip
 * the check icon and add or remove options, binding sets the icon from list membership, and clear
 * empties the list and rebinds every row.
 */
package com.aldatix.sortfilter.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.managers.ImageLoader
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.Brand
import com.aldatix.sortfilter.fragments.SortFilterMainFragment.SortAndFilterParams
import com.aldatix.sortfilter.providers.ItemFilterProvider
import filters.FilterOption
import filter.FilterType
import io.realm.Realm
import io.realm.RealmResults
import itembinding.BrandSelectionItemBinding

/**
 * Lists the brands found by the filter provider for the params' tag, sorted by description, and
 * tracks the checked ones as filter options.
 */
class BrandSelectionAdapter(val context: Activity,
                            val realm: Realm,
                            val sortAndFilterParams: SortAndFilterParams?) :
    RecyclerView.Adapter<BrandSelectionAdapter.BrandSelectionViewHolder>() {
    /**
     * Public so the owner can read the chosen options; membership is tested with FilterOption
     * equality at bind time but removal matches by code only.
     */
    var selectedBrandCodes: ArrayList<FilterOption> = arrayListOf()
    /**
     * Stays null when there are no params or the provider returns null, and getItemCount then
     * reports 0.
     */
    private var brands: RealmResults<Brand>? = null

    inner class BrandSelectionViewHolder(val binding: BrandSelectionItemBinding) :
        RecyclerView.ViewHolder(binding.viewBrand) {
        val viewBrand: RelativeLayout = binding.viewBrand
        val imgCheck: ImageView = binding.endIcon

        fun bind(brand: Brand) {

            if (brand.description != null) {
                binding.description.text = brand.description;
            }

            if (sortAndFilterParams != null) {
                // The count is recomputed on each bind against the provider's current result, and
                // is left unset while that result is null.
                val itemFilterProvider = ItemFilterProvider.getInstance(sortAndFilterParams.tag)
                if (itemFilterProvider.result != null) {
                    binding.productCount.text =
                        brand.getProductCount(itemFilterProvider!!.result!!)
                            .toString() + " " + LocalizedStrings.getString("Items")
                }
            }
            viewBrand.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            binding.image.adjustViewBounds = true
            binding.image.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // A brand with no visual URL shows no image.
            val visualUrl = brand.visualUrl
            if (visualUrl != null) {
                ImageLoader.load(binding.image, visualUrl)
            } else {
                binding.image.setImageDrawable(null)
            }
            // The icon drawable is set here, but its visibility, which doubles as the selected
            // state, is decided in onBindViewHolder after bind.
            imgCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check))
        }

    }

    init {
        if (sortAndFilterParams != null) {
            // Entries whose brand or code is null or empty are removed here, so the !! on code in
            // the query below cannot fail.
            val brandsUnsorted =
                ItemFilterProvider.getInstance(sortAndFilterParams.tag).calculateFilters(
                    sortAndFilterParams!!,
                    FilterType.Brand
                )?.filter { !it.brand?.code.isNullOrEmpty() }
            if (brandsUnsorted != null) {
                val params =
                    realm.where(Brand::class.java).`in`("code", brandsUnsorted.map { it.brand!!.code!! }
                        .toTypedArray())
                        .sort("description")
                // Brands whose codes have no Brand row in Realm are simply absent from the list.
                brands = params.findAll();
            }
        }
        // Restore the brand options that were already selected in the filters
        val brandOptions = sortAndFilterParams?.filters?.firstOrNull { it.type == FilterType.Brand }?.options
        if (brandOptions != null) {
            selectedBrandCodes.addAll(brandOptions)
        }
    }

    fun clear() {
        selectedBrandCodes.clear()
        // Rebinding every row makes onBindViewHolder hide each check icon, since the list is now
        // empty.
        notifyItemRangeChanged(
            0,
            itemCount
        )
    }

    override fun getItemCount(): Int {
        return if (brands != null) {
            brands!!.size
        } else {
            0;
        }
    }

    override fun onBindViewHolder(holder: BrandSelectionViewHolder, position: Int) {


        if (brands != null) {
            val brand = brands!![position]
            if (brand != null) {
                holder.bind(brand)
                // The listener is set again on every bind because holders are reused for other
                // positions and must capture the current brand.
                holder.viewBrand.setOnClickListener {
                    // A visible icon means the brand is selected, so this branch deselects it.
                    if (holder.imgCheck.visibility == View.VISIBLE) {
                        holder.imgCheck.visibility = View.GONE
                        val filterOption =
                            selectedBrandCodes.firstOrNull { it.code == brand.code!! };
                        if (filterOption != null) {
                            selectedBrandCodes.remove(filterOption)
                        }
                    } else {
                        holder.imgCheck.visibility = View.VISIBLE
                        selectedBrandCodes.add(FilterOption(brand.code!!, brand.description))
                    }
                }
                // contains uses FilterOption equality, so an option restored from the params with
                // the same code but another description leaves the icon hidden.
                if (selectedBrandCodes.contains(FilterOption(brand.code!!, brand.description))) {
                    holder.imgCheck.visibility = View.VISIBLE
                } else {
                    holder.imgCheck.visibility = View.GONE
                }
            }
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandSelectionViewHolder {
        val brandSelectionItemBinding = BrandSelectionItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return BrandSelectionViewHolder(brandSelectionItemBinding)
    }
}
