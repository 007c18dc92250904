/*
 * Shows one image per item of the given list, loaded through ImageLoader from the item's visual;
 * the list is read by position, and its size is the item count.
 */
package app.basket.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.managers.ImageLoader
import com.aldatix.models.Item

/** The item thumbnails on a campaign header card (PreOrderCampaignHeaderAdapter): one image each. */
class PreOrderItemsAdapter(private val items: List<Item>) :
    RecyclerView.Adapter<PreOrderItemsAdapter.ThumbnailViewHolder>() {

    class ThumbnailViewHolder(val imageView: AppCompatImageView) : RecyclerView.ViewHolder(imageView)

    override fun getItemCount(): Int = items.size

    /**
     * The layout's root must be an AppCompatImageView for this cast; it is inflated unattached
     * because RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder =
        ThumbnailViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_campaign_thumbnail, parent, false) as AppCompatImageView
        )

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        ImageLoader.load(holder.imageView, items[position].visual)
    }
}
