package com.aldatix.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.aldatix.EdafApplication
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.BasketManager
import io.realm.Realm

/**
 * Base of the app's dialogs: the application's Realm (ready from onAttach), a dialog manager of
 * the host activity, and basket changes (the BASKET_ACTION broadcast) delivered to
 * onReceivedBasketUpdated while the dialog is resumed, as BaseFragment does for screens.
 */
abstract class BaseDialogFragment : DialogFragment() {

    lateinit var realm: Realm
    var uiDialogManager: DialogManager? = null
    private var basketBroadcastReceiver: BroadcastReceiver? = null

    abstract fun onReceivedBasketUpdated()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        realm = EdafApplication.realm!!
        if (uiDialogManager == null) {
            uiDialogManager = (context as? BaseActivity)?.get_dialogManager() ?: DialogManager(context)
        }
    }

    override fun onResume() {
        super.onResume()
        if (basketBroadcastReceiver == null) {
            basketBroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    onReceivedBasketUpdated()
                }
            }
            ContextCompat.registerReceiver(
                requireContext(),
                basketBroadcastReceiver,
                IntentFilter(BasketManager.updateBasketIntent.action),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    override fun onPause() {
        super.onPause()
        basketBroadcastReceiver?.let {
            context?.unregisterReceiver(it)
            basketBroadcastReceiver = null
        }
    }
}
