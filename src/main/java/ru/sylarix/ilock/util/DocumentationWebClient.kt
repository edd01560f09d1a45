package ru.sylarix.ilock.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import java.lang.ref.WeakReference

/**
 * The web view client of the documentation pages. A link the [CustomActionsHandler] knows runs
 * its action; a web or file link loads in the page's own view; a link of any other scheme
 * (mailto:, tel:, ...) goes to the app of the activity given by [applyActivity] that handles it.
 */
class DocumentationWebClient : WebViewClient() {

    interface CustomActionsHandler {
        /**
         * The action for [url], or null when the link is not a custom action.
         */
        fun handleAction(url: String): (() -> Unit)?
    }

    private var customActionsHandler: CustomActionsHandler? = null

    private var activity: WeakReference<Activity>? = null

    fun applyCustomActionsHandler(handler: CustomActionsHandler): DocumentationWebClient {
        customActionsHandler = handler
        return this
    }

    fun applyActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = overrideLoading(url)

    @RequiresApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        overrideLoading(request.url.toString())

    private fun overrideLoading(url: String): Boolean {
        customActionsHandler?.handleAction(url)?.let {
            it()
            return true
        }
        val uri = Uri.parse(url)
        if (uri.scheme in LOADABLE_SCHEMES) return false
        try {
            activity?.get()?.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            // Nothing on the device handles this link; it stays unopened.
        }
        return true
    }

    companion object {
        private val LOADABLE_SCHEMES = setOf<String?>("http", "https", "file", "about", "data")
    }
}
