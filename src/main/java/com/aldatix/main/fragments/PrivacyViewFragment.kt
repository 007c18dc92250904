/*
 * Shows a remote privacy page in a WebView, with the app name passed as a query parameter. Every
 * link the page follows loads in the same WebView. Page text zoom is fixed at 100 percent. When
 * the fragment stops, the shared font scale is forced back to 1.0. Basket updates are ignored.
 */
package com.aldatix.main.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.binding.FragmentPrivacyBinding
import com.aldatix.R
import com.aldatix.base.BaseFragment

class PrivacyViewFragment : BaseFragment() {
    private lateinit var binding: FragmentPrivacyBinding

    /**
     * Writes fontScale 1.0 into the context's configuration in place, then recomputes
     * scaledDensity as density × 1.0, e.g. density 2.75 gives scaledDensity 2.75.
     */
    private fun resetTextScale() {
        val metrics = resources.displayMetrics
        requireContext().resources?.configuration?.fontScale = 1.0F
        metrics.scaledDensity =
            metrics.density * requireContext().resources?.configuration!!.fontScale
        requireContext().createConfigurationContext(requireContext().resources.configuration)
    }

    override fun onReceivedBasketUpdated(newItemAddedToBasket: Boolean, lineNo: Int) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mView = inflater.inflate(R.layout.fragment_privacy, container, false)
        binding = FragmentPrivacyBinding.bind(mView)
        // The client is set before loadUrl, so that the first load and any redirects go through
        // it.
        binding.webView.webViewClient = PrivacyWebViewClient()
        binding.webView.loadUrl("https://vendor.example/Home/Privacy?appName=${getString(R.string.app_name)}")
        val settings: WebSettings = binding.webView.settings
        settings.textZoom = 100
        return mView
    }

    /**
     * Both overloads, old and new API, load the target into the same view and return true, so
     * navigation never leaves the app.
     */
    inner class PrivacyWebViewClient : WebViewClient() {
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            view?.loadUrl(request?.url.toString())
            return true
        }
    }


    override fun onStop() {
        super.onStop()
        resetTextScale()

    }
}
