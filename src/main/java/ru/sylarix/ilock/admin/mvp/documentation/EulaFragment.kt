/*
 * Shows the EULA page in a web view, following the same sequence as the other documentation
 * fragments here: inject, attach the client with its URL handler, load, then supply the activity
 * on resume. Back navigation leads to the scanner screen, and saving files does nothing.
 */
package ru.sylarix.ilock.admin.mvp.documentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.io.File

import javax.inject.Inject

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.util.AdminCustomWebViewUrlHandler
import ru.sylarix.ilock.util.DocumentationWebClient

class EulaFragment : WebViewFragment() {
    @Inject lateinit var client: DocumentationWebClient
    @Inject lateinit var customActionsHandler: AdminCustomWebViewUrlHandler

    /**
     * Lazy because getString needs an attached context, so the text is read on the first title
     * request and cached after that.
     */
    private val strTitle : String by lazy { getString(R.string.st_eula) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflateWebView(inflater, container)
        ILockAdminApplication.getUserComponent().inject(this)
        uiWebView.webViewClient = client.applyCustomActionsHandler(customActionsHandler)
        loadPage(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        customActionsHandler.applyAdminActivity(requireNotNull(activity()))
        client.applyActivity(requireActivity())
    }

    override fun provideFragmentTitle(): String {
        return strTitle
    }

    override fun onBackPressed() {
        // The safe call makes a back press do nothing when activity() returns null.
        activity()?.showScannerFragment()
    }

    override fun getPageName(): String {
        return "eula"
    }

    override fun removeInternalFragments() {}

    /**
     * Ignores every argument, so no file is written from this screen.
     */
    override fun saveFile(fileToSave: File, requestCode: Int, filename: String?,
            mimeType: String?, savingInProcessMessage: String?, successfullySavedMessage: String?,
            failedToSaveMessage: String?, abortedByUserMessage: String?) {

    }
}
