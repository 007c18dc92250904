/*
 * A header entry stored in Realm that also draws itself into a shared image and video slot through
 * VisualLoadable. The integer type picks the path. IMAGE shows the frame layout and loads url as
 * an image with rounded clipping. VIDEO hides that layout and plays url in the VideoView.
 * dataType, title, desc and value are only stored here and never read in this class.
 */
package com.aldatix.models

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageView
import com.aldatix.EdafApplication
import com.aldatix.R
import com.aldatix.managers.ImageLoader
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import media.VisualLoadable

@RealmClass
@SuppressLint("UseRequireInsteadOfGet")
open class TodayHeader : RealmObject(), VisualLoadable
{
    // url is both the primary key and the media source, so two headers cannot share one media
    // path.
    @PrimaryKey
    var url : String = ""

    var isMain : Boolean = false
    var sortOrder : Int = 0
    var desc: String ?= null
    var title: String ?= null
    var value: String ?= null
    var dataType: Int = 0
    var type: Int = 0

    enum class DATATYPE(val dataType: Int)
    {
        NONE(0),
        ITEM(1),
        CATEGORY(2),
        PRE_ORDER_CAMPAIGN(3)
    }

    enum class TYPE(val type : Int)
    {
        IMAGE(1),
        VIDEO(2)
    }


    @SuppressLint("UseCompatLoadingForDrawables", "ClickableViewAccessibility")
    override fun loadVisual(imageView: AppCompatImageView, videoView: VideoView, imageFrameLayout: FrameLayout)
    {
        // A type that matches neither enum value leaves both views and their visibility unchanged.
        if(type == TYPE.IMAGE.type)
        {
            imageView.adjustViewBounds = true
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            with(EdafApplication.appContext()) {
                imageView.background = this?.getDrawable(R.drawable.button_round)
            }
            // Clipping to the outline of the rounded background is what rounds the image corners.
            imageView.clipToOutline = true
            imageView.outlineProvider = ViewOutlineProvider.BACKGROUND
            imageFrameLayout.visibility = View.VISIBLE
            videoView.visibility = View.GONE
            ImageLoader.load(imageView, url)
        }
        else if(type == TYPE.VIDEO.type)
        {
            imageFrameLayout.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            videoView.setVideoPath(url)
            if(videoView.canPause())
                videoView.resume()
            else
                videoView.start()
        }
    }
}
