/*
 * Watches connectivity and rebroadcasts it as app-wide intents. The request and callback are built
 * once per instance, and register and unregister use that same callback object, so they must be
 * called in pairs. Each time a matching network becomes available or is lost, a
 * "NetworkAvailableChanged" broadcast is sent through the application, carrying a boolean status
 * and the Network.
 */
package com.aldatix

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class NetworkMonitor(private val context: Context) {
    private val createCallback: NetworkRequest = buildRequest()
    private val callback: ConnectivityManager.NetworkCallback = newCallback()

    private fun connectivityManager(): ConnectivityManager = context
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun newCallback(): ConnectivityManager.NetworkCallback {
        return NetworkChangeCallback()
    }

    private fun buildRequest(): NetworkRequest {
        // Listing several transport types makes the request match a network that has any one of
        // them.
        return NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            .build()
    }

    fun register() {
        // The same callback cannot be registered twice, so a second register needs an unregister
        // in between.
        connectivityManager().registerNetworkCallback(createCallback, callback)
    }

    fun unregister() {
        connectivityManager().unregisterNetworkCallback(callback)
    }

    private class NetworkChangeCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // The "type" extra carries the Network object itself; if the application instance is
            // null, no broadcast is sent.
            val intent = Intent("NetworkAvailableChanged")
            intent.putExtra("status", true)
            intent.putExtra("type", network)
            EdafApplication.getApplication()?.sendBroadcast(intent)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // A lost event concerns one network only, so status false can arrive while another
            // matching network is still connected.
            val intent = Intent("NetworkAvailableChanged")
            intent.putExtra("status", false)
            intent.putExtra("type", network)
            EdafApplication.getApplication()?.sendBroadcast(intent)
        }
    }
}
