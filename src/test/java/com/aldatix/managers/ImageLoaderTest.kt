package com.aldatix.managers

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import backend.BackendStandIn
import com.aldatix.models.Item
import com.aldatix.testing.LocalData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** An image named by the data is fetched from the backend once, then shown from the cache. */
@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {
    private val context = RuntimeEnvironment.getApplication()

    @After fun stop() = BackendStandIn.stop()

    @Test fun anImageIsFetchedOnceAndThenComesFromTheCache() {
        ImageLoader.clearCache(context)
        val url = "http://127.0.0.1:${BackendStandIn.start(0)}/images/item-1001.png"
        val first = ImageView(context)
        ImageLoader.loadImage(first, url)
        waitFor { first.drawable != null }
        assertNotNull((first.drawable as BitmapDrawable).bitmap)
        assertEquals(1, File(context.cacheDir, "images").list()!!.size)
        // With the backend stopped, the second load can only succeed from the cache. It is checked
        // without waiting, so a cached image is set during loadImage itself.
        BackendStandIn.stop()
        val second = ImageView(context)
        ImageLoader.loadImage(second, url)
        assertNotNull((second.drawable as BitmapDrawable).bitmap)
    }

    @Test fun downloadFetchesTheCataloguesImagesAheadAndTellsTheListener() {
        val data = LocalData()
        val base = "http://127.0.0.1:${BackendStandIn.start(0)}/images/"
        // One item names two images, its own visual and one attribute's visualUrl, so a full
        // prefetch stores two files.
        data.add(Item::class.java, "{}", """{"id": "I1", "visual": "${base}a.png", "attributes": [{"visualUrl": "${base}b.png"}]}""")
        ImageLoader.clearCache(context)
        val loader = ImageLoader.create(data.realm, Robolectric.buildActivity(Activity::class.java).get())
        var finished = false
        loader.setListener(object : ImageLoader.ImageManagerListener { override fun onFinishCaching() { finished = true } })
        loader.download(false)
        // isCaching() is already true when download returns, so the fetching goes on in the
        // background until onFinishCaching is called.
        assertTrue(loader.isCaching())
        waitFor { finished }
        assertEquals(2, File(context.cacheDir, "images").list()!!.size)
        data.close()
    }

    private fun waitFor(done: () -> Boolean) {
        // At most 250 rounds of 20 ms, about 5 s. On a timeout it simply stops and leaves the
        // failure to the assertions.
        for (i in 0 until 250) { if (done()) break; Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
    }
}
