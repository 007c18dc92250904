package com.aldatix.basket.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.aldatix.base.BaseActivity

/**
 * Hosts SalesLineEditDialog for the line given by the extra "SalesLineId" (the basket opens a
 * line this way). When the dialog goes away the screen finishes with RESULT_OK and the line's id
 * under "salesLineId".
 */
class SalesLineDetailActivity : BaseActivity() {

    private var salesLineId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        salesLineId = intent.getStringExtra("SalesLineId")

        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is SalesLineEditDialog && !isChangingConfigurations) {
                    setResult(Activity.RESULT_OK, Intent().putExtra("salesLineId", salesLineId))
                    finish()
                }
            }
        }, false)

        if (savedInstanceState == null) {
            val id = salesLineId
            if (id == null) {
                finish()
                return
            }
            SalesLineEditDialog.create(id).show(supportFragmentManager, "SalesLineEditDialog")
        }
    }
}
