package visuals

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import media.VisualLoadable

/**
 * Pages of a ViewPager2, one visual (an item's image, a Today banner) each: the visual shows
 * itself in the page's views, and a tap reports the page's position. Full screen pages (the image
 * viewer) show the whole image; the others fill the page.
 */
class VisualsAdapter(
    private val fullScreen: Boolean,
    private val visuals: List<VisualLoadable>,
    private val context: Context,
    private val clickListener: (Int) -> Unit,
) : RecyclerView.Adapter<VisualsAdapter.VisualViewHolder>() {

    class VisualViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageFrameLayout: FrameLayout = view.findViewById(R.id.imageFrameLayout)
        val imageView: AppCompatImageView = view.findViewById(R.id.imageView)
        val videoView: VideoView = view.findViewById(R.id.videoView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VisualViewHolder =
        VisualViewHolder(LayoutInflater.from(context).inflate(R.layout.visuals_item, parent, false))

    override fun onBindViewHolder(holder: VisualViewHolder, position: Int) {
        holder.imageView.scaleType = if (fullScreen) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
        visuals[position].loadVisual(holder.imageView, holder.videoView, holder.imageFrameLayout)
        holder.itemView.setOnClickListener { clickListener(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = visuals.size
}
