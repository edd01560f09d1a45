/*
 * Base for fragments that show a documentation page in a WebView. A subclass first calls
 * inflateWebView to build the layout and bind uiWebView, then loadPage, which configures the
 * WebView and loads the path built from getPageName. The path comes from the injected helper,
 * first for the device language, then with no language, and finally it falls back to the bare page
 * name, logging each failure.
 */
package ru.sylarix.ilock.admin.mvp.documentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView

import java.util.Locale

import javax.inject.Inject

import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.ILockBaseFragment
import ru.sylarix.ilock.util.IDocsPathHelper
import ru.sylarix.ilock.util.log.ILogger

abstract class WebViewFragment: ILockBaseFragment() {
    @Inject
    lateinit var docsPathHelper: IDocsPathHelper
    @Inject
    lateinit var l: ILogger

    lateinit var uiWebView: WebView

    /**
     * Must run before loadPage, because uiWebView is lateinit and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected fun inflateWebView(inflater: LayoutInflater, container: ViewGroup?): View {
        val v = inflater.inflate(R.layout.web_view_fragment, container, false)
        uiWebView = v.findViewById(R.id.web_view_fragment_web_view)
        return v
    }

    protected fun loadPage(rootView: View) {
        with(uiWebView) {
            // Configure WebView
            settings.allowFileAccess = false
            settings.allowContentAccess = false
            settings.setSupportMultipleWindows(false)
            settings.setSupportZoom(false)
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            // Tapping the root view reloads the page, resolving the path again on every tap.
            rootView.setOnClickListener { uiWebView.loadUrl(getPath()) }
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            loadUrl(getPath())
        }
    }

    protected abstract fun getPageName(): String

    private fun getPath(): String {
        return try {
            docsPathHelper.getDocsPagePath(getPageName(), Locale.getDefault().language)
        }
        catch (t: Throwable) {
            l.e("Unable to get page ${getPageName()} for locale ${Locale.getDefault().language}", t)
            // If both lookups throw, the raw page name is returned as the URL.
            try {
                docsPathHelper.getDocsPagePath(getPageName())
            }
            catch (t: Throwable) {
                l.e("Unable to get page ${getPageName()} for default locale (en)", t)
                getPageName()
            }
        }
    }

}
