package com.aldatix.managers

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.aldatix.R
import com.aldatix.models.Brand
import com.aldatix.models.Category
import com.aldatix.models.Item
import com.android.volley.NetworkResponse
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.Volley
import io.realm.Realm
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.Executors

/**
 * Loads the images that the data names (absolute URLs) into image views: from a small memory
 * cache, else from the disk cache (the app's cache folder), else from the network through Volley;
 * files are read and fetched off the main thread. A loader made for a screen (create) downloads
 * all the catalogue's images into the cache ahead of time.
 */
class ImageLoader private constructor(private val realm: Realm, private val context: Context) {

    /** Told when a download of all the images has finished. */
    interface ImageManagerListener {
        fun onFinishCaching()
    }

    private var caching = false
    private var listener: ImageManagerListener? = null

    fun isCaching(): Boolean = caching

    fun setCaching(caching: Boolean) {
        this.caching = caching
    }

    fun setListener(listener: ImageManagerListener?) {
        this.listener = listener
    }

    /**
     * Downloads the images of the items (picture, gallery, attributes), brands and categories that
     * are not in the disk cache yet; with `all`, every one of them again.
     */
    fun download(all: Boolean) {
        val urls = LinkedHashSet<String?>()
        for (item in realm.where(Item::class.java).findAll()) {
            urls.add(item.visual)
            item.itemVisuals?.forEach { urls.add(it.visualUrl) }
            item.attributes?.forEach { urls.add(it.visualUrl) }
        }
        realm.where(Brand::class.java).findAll().forEach { urls.add(it.visualUrl) }
        realm.where(Category::class.java).findAll().forEach { urls.add(it.visualUrl) }
        val wanted = urls.filterNotNull().filter { it.isNotEmpty() && (all || !cacheFile(context, it).exists()) }
        caching = true
        var left = wanted.size
        if (left == 0) finishCaching()
        for (url in wanted) fetch(context, url, this) { if (--left == 0) finishCaching() }
    }

    private fun finishCaching() {
        caching = false
        listener?.onFinishCaching()
    }

    /** Stops this loader's downloads; its listener is told nothing more. */
    fun release() {
        listener = null
        caching = false
        queue?.cancelAll(this)
    }

    companion object {
        private val memory = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 16).toInt()) {
            override fun sizeOf(key: String, value: Bitmap) = value.byteCount
        }
        private val files = Executors.newFixedThreadPool(2)
        private val main = Handler(Looper.getMainLooper())
        private var queue: RequestQueue? = null

        @JvmStatic
        fun create(realm: Realm, activity: Activity): ImageLoader = ImageLoader(realm, activity.applicationContext)

        @JvmStatic
        fun load(imageView: ImageView, url: String?) = show(imageView, url, 0, false)

        @JvmStatic
        fun load(imageView: ImageView, url: String?, @DrawableRes placeholder: Int) = show(imageView, url, placeholder, false)

        @JvmStatic
        fun loadImage(imageView: ImageView, url: String?) = show(imageView, url, 0, false)

        @JvmStatic
        fun loadImageWithPlaceholder(imageView: ImageView, url: String?, @DrawableRes placeholder: Int) =
            show(imageView, url, placeholder, false)

        /** The image with rounded corners. */
        @JvmStatic
        fun loadRoundedImage(imageView: ImageView, url: String?) = show(imageView, url, 0, true)

        /** Empties the memory and the disk cache. */
        @JvmStatic
        fun clearCache(context: Context) {
            memory.evictAll()
            File(context.cacheDir, "images").deleteRecursively()
        }

        /**
         * Shows the placeholder (or nothing), then the image once it is there; a view that was given
         * another URL in the meantime (a reused row) keeps that one.
         */
        private fun show(imageView: ImageView, url: String?, placeholder: Int, rounded: Boolean) {
            imageView.setTag(R.id.image_loader_url, url)
            if (placeholder != 0) imageView.setImageResource(placeholder) else imageView.setImageDrawable(null)
            if (url.isNullOrEmpty()) return
            val done = { bitmap: Bitmap? ->
                if (bitmap != null && imageView.getTag(R.id.image_loader_url) == url) {
                    if (rounded) imageView.setImageDrawable(RoundedBitmapDrawableFactory.create(imageView.resources, bitmap)
                        .apply { cornerRadius = 8 * imageView.resources.displayMetrics.density })
                    else imageView.setImageBitmap(bitmap)
                }
            }
            memory.get(url)?.let { return done(it) }
            val context = imageView.context.applicationContext
            files.execute {
                val file = cacheFile(context, url)
                val bitmap = if (file.exists()) BitmapFactory.decodeFile(file.path) else null
                main.post {
                    if (bitmap == null) fetch(context, url, null, done)
                    else done(bitmap.also { memory.put(url, it) })
                }
            }
        }

        /** Fetches the image, keeps its bytes on disk and the bitmap in memory; `done(null)` when it fails. */
        private fun fetch(context: Context, url: String, tag: Any?, done: (Bitmap?) -> Unit) {
            val file = cacheFile(context, url)
            val request = object : ImageRequest(url, { bitmap -> memory.put(url, bitmap); done(bitmap) }, 0, 0,
                ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, { done(null) }) {
                override fun parseNetworkResponse(response: NetworkResponse): Response<Bitmap> {
                    file.parentFile?.mkdirs()
                    file.writeBytes(response.data)
                    return super.parseNetworkResponse(response)
                }
            }
            request.setShouldCache(false)
            request.setTag(tag)
            if (queue == null) queue = Volley.newRequestQueue(context.applicationContext)
            queue!!.add(request)
        }

        private fun cacheFile(context: Context, url: String): File {
            val name = MessageDigest.getInstance("SHA-1").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
            return File(File(context.cacheDir, "images"), name)
        }
    }
}
