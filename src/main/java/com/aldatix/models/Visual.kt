package com.aldatix.models

import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageView
import com.aldatix.managers.ImageLoader
import io.realm.RealmObject
import media.VisualLoadable

open class Visual : RealmObject(), VisualLoadable {
    var visualUrl: String? = null
    var isMain: Boolean = false
    var isDefault: Boolean = false
    var sortOrder: Int = 0

    /** An item's visual is an image: shown in the image view (an empty Visual shows none). */
    override fun loadVisual(imageView: AppCompatImageView, videoView: VideoView, imageFrameLayout: FrameLayout) {
        imageFrameLayout.visibility = View.VISIBLE
        videoView.visibility = View.GONE
        ImageLoader.load(imageView, visualUrl)
    }
}
