package ru.sylarix.ilock.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import java.util.Locale
import ru.sylarix.ilock.util.extension.ActivityExtensions
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.view.ILockCommonIcons

/**
 * Shows a documentation page (see [IDocsPathHelper]) in a dialog: in the device's language, or
 * in the default language when the page has no translation.
 */
class DocWebDialogManager(
    private val context: Context,
    private val docsPathHelper: IDocsPathHelper,
    private val logger: ILogger,
    @Suppress("UNUSED_PARAMETER") icons: ILockCommonIcons,
    private val webClient: DocumentationWebClient
) {

    /**
     * A cancelable dialog whose one button closes it.
     */
    fun showWebViewDialog(activity: Activity, pageName: String) {
        showWebViewDialog(activity, pageName, true,
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
            context.getString(android.R.string.ok))
    }

    /**
     * A dialog whose one button, [positiveText], calls [positiveListener]. Nothing is shown when
     * the page does not exist.
     */
    fun showWebViewDialog(activity: Activity, pageName: String, cancelable: Boolean,
                          positiveListener: DialogInterface.OnClickListener, positiveText: String) {
        val path = pagePath(pageName) ?: return
        webClient.applyActivity(activity)
        ActivityExtensions.showWebViewDialog(activity, webClient, cancelable, positiveText, positiveListener) {
            it.loadUrl(path)
        }
    }

    private fun pagePath(pageName: String): String? {
        val language = Locale.getDefault().language
        return try {
            docsPathHelper.getDocsPagePath(pageName, language)
        } catch (t: Throwable) {
            try {
                docsPathHelper.getDocsPagePath(pageName)
            } catch (t: Throwable) {
                logger.e("No documentation page $pageName for $language or the default language", t)
                null
            }
        }
    }
}
