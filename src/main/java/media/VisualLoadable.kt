package media

import android.widget.FrameLayout
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageView

/** A visual (image or video) that shows itself in the given views. */
interface VisualLoadable {
    fun loadVisual(imageView: AppCompatImageView, videoView: VideoView, imageFrameLayout: FrameLayout)
}
