/*
 * Shows an item's visuals in a full-screen horizontal pager, loading the item from Realm by the
 * "itemId" extra and opening at the "imagePosition" page. Closing through the system back action
 * or the imgBack button goes through the same callback, which returns the page being shown as
 * "sliderPosition" with RESULT_OK.
 */
package com.aldatix.shared.activities

import visuals.VisualsAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.aldatix.base.BaseActivity
import com.aldatix.models.Item
import com.aldatix.models.Visual
import com.aldatix.R
import com.aldatix.shared.utils.Utils
import com.google.android.material.tabs.TabLayoutMediator
import databinding.ImageViewerActivityBinding

class ImageViewerActivity: BaseActivity() {


    private lateinit var binding: ImageViewerActivityBinding
    private fun prepareItemVisualsPager(item: Item, position: Int) {
        val adapterVisuals = ArrayList<Visual>()
        // Sorting by sortOrder and then stably by isMain puts main visuals first and keeps
        // sortOrder inside each group: orders 1, 2 (main), 3 come out as 2, 1, 3.
        item.itemVisuals?.sort("sortOrder")?.sortedByDescending { it.isMain }
            ?.let { adapterVisuals.addAll(it) }
        if (adapterVisuals.isEmpty()) {
            // A blank Visual keeps the pager from being empty when the item has no visuals.
            adapterVisuals.add(Visual())
        }
        val adapterMain = VisualsAdapter(true, adapterVisuals, this
        ) {
        }
        binding.viewPager.adapter = adapterMain
        binding.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // With one page the tab dots are hidden; the mediator adds no text or icon to its tabs.
        if (adapterVisuals.size <= 1) {
            binding.tabLayout.visibility = View.GONE
        } else {
            binding.tabLayout.visibility = View.VISIBLE
            TabLayoutMediator(binding.tabLayout, binding.viewPager
            ) { _, _ -> }.attach()
        }
        // When the extra is absent the default of 1 selects the second page.
        binding.viewPager.currentItem = position

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ImageViewerActivityBinding.inflate(layoutInflater)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        setContentView(binding.root)
        val itemId = intent.getStringExtra("itemId")
        if (itemId == null) {
            finish()
        }
       val imagePosition =  intent.getIntExtra("imagePosition",1)

        val imgBack = findViewById<ImageView>(R.id.imgBack)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // The item is looked up by id in BaseActivity's realm; a missing realm or item closes the
        // screen.
        val dbItem = realm?.where(Item::class.java)?.equalTo("id", itemId)?.findFirst() as Item?
        if (dbItem == null) {
            finish()
            return
        }

        prepareItemVisualsPager(dbItem, imagePosition)
        imgBack.setOnClickListener{ onBackPressedCallback.handleOnBackPressed() }

    }
    /**
     * Shared by the back dispatcher and imgBack, so both paths hand back the current page.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val resultIntent = Intent()
            resultIntent.putExtra("sliderPosition", binding.viewPager.currentItem)
            setResult( AppCompatActivity.RESULT_OK, resultIntent)
            finish()
        }
    }
    override fun showNotification(title: String?) {
        // Instead of displaying anything, the title is stored in globals together with the value 2
        // under "openAfterNotification".
        Utils.saveToGlobals("openAfterNotification", 2)
        Utils.saveToGlobals("notificationMessage", "" + title)
    }
}
