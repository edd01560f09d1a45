/*
 * Toast and dialog helpers, each offered in two forms: an extension on a nullable Activity and a
 * plain function that takes the activity as its first argument. Every toast form ends in the
 * private toast. The plain alert dialog hands its arguments to the extension form unchanged. Both
 * web view dialogs, the HTML one here and the page dialog that DocWebDialogManager opens, go
 * through the internal showWebViewDialog, and each caller passes the step that loads content into
 * the view.
 */
package ru.sylarix.ilock.util.extension

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * Toasts and dialogs shown over an activity. Every call does nothing when the activity is null
 * or finishing.
 */
class ActivityExtensions {

    companion object {

        /**
         * On the JVM this extension takes the activity as its first parameter, the same signature
         * as the plain shortMessage below, so it needs a JVM name of its own to avoid a clash.
         */
        @JvmName("shortMessageExt")
        fun Activity?.shortMessage(message: String) = toast(this, message, Toast.LENGTH_SHORT)

        /**
         * The string id is resolved only when the activity is present; with a null activity the
         * message is null and toast shows nothing.
         */
        @JvmName("shortMessageExt")
        fun Activity?.shortMessage(@StringRes messageId: Int) = toast(this, this?.getString(messageId), Toast.LENGTH_SHORT)

        @JvmName("longMessageExt")
        fun Activity?.longMessage(message: String) = toast(this, message, Toast.LENGTH_LONG)

        fun shortMessage(activity: Activity?, message: String) = toast(activity, message, Toast.LENGTH_SHORT)

        fun shortMessage(activity: Activity?, @StringRes id: Int) = toast(activity, activity?.getString(id), Toast.LENGTH_SHORT)

        fun longMessage(activity: Activity?, message: String) = toast(activity, message, Toast.LENGTH_LONG)

        fun longMessage(activity: Activity?, @StringRes id: Int) = toast(activity, activity?.getString(id), Toast.LENGTH_LONG)

        /**
         * Shows a dialog with up to three buttons: positive (left), negative (right) and neutral
         * (middle). A button without text is not shown; a button without a listener only closes
         * the dialog; the positive and negative buttons may carry an icon. [dialogBackgroundId] 0
         * keeps the default window background.
         */
        @JvmName("showAlertDialogExt")
        fun Activity?.showAlertDialog(
            title: String?,
            icon: Drawable?,
            isCancelable: Boolean,
            message: String?,
            @DrawableRes dialogBackgroundId: Int,
            positiveButton: String?,
            positiveClick: DialogInterface.OnClickListener? = null,
            positiveIcon: Drawable? = null,
            negativeButton: String? = null,
            negativeClick: DialogInterface.OnClickListener? = null,
            negativeIcon: Drawable? = null,
            neutralButton: String? = null,
            neutralClick: DialogInterface.OnClickListener? = null
        ): AlertDialog? {
            if (this == null || isFinishing) return null
            val builder = AlertDialog.Builder(this)
                .setTitle(title)
                .setIcon(icon)
                .setMessage(message)
                .setCancelable(isCancelable)
            // Each button is added only when its text is given; a null listener still adds the
            // button, and the dialog closes when it is pressed.
            positiveButton?.let { builder.setPositiveButton(it, positiveClick) }
            negativeButton?.let { builder.setNegativeButton(it, negativeClick) }
            neutralButton?.let { builder.setNeutralButton(it, neutralClick) }
            val dialog = builder.create()
            // The background can only be set on the created dialog's window, so it goes between
            // create() and show(); a null window keeps the default background.
            if (dialogBackgroundId != 0) {
                dialog.window?.setBackgroundDrawableResource(dialogBackgroundId)
            }
            // The dialog's buttons exist only once it is shown, so the icons are set after show().
            // Each icon goes before the button's text, and a null icon leaves that side empty.
            dialog.show()
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setCompoundDrawablesWithIntrinsicBounds(positiveIcon, null, null, null)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setCompoundDrawablesWithIntrinsicBounds(negativeIcon, null, null, null)
            return dialog
        }

        /**
         * The same dialog as the extension form, for callers that hold the activity as an
         * argument.
         */
        fun showAlertDialog(
            activity: Activity?,
            title: String?,
            icon: Drawable?,
            cancelable: Boolean,
            message: String?,
            @DrawableRes background: Int,
            positiveText: String?,
            positiveListener: DialogInterface.OnClickListener? = null,
            positiveIcon: Drawable? = null,
            negativeText: String? = null,
            negativeListener: DialogInterface.OnClickListener? = null,
            negativeIcon: Drawable? = null,
            neutralText: String? = null,
            neutralListener: DialogInterface.OnClickListener? = null
        ): AlertDialog? = activity.showAlertDialog(
            title, icon, cancelable, message, background,
            positiveText, positiveListener, positiveIcon,
            negativeText, negativeListener, negativeIcon,
            neutralText, neutralListener
        )

        /**
         * Shows [html] in a web view inside a dialog with one button that calls
         * [closeDialogClickListener].
         */
        fun Activity.showWebViewDialogWithHTML(
            html: String,
            isCancelable: Boolean,
            closeDialogClickListener: DialogInterface.OnClickListener,
            positiveButton: String,
            webViewClient: WebViewClient
        ): AlertDialog? = showWebViewDialog(this, webViewClient, isCancelable, positiveButton, closeDialogClickListener) {
            // The HTML is passed as a string with no base URL, so it is shown without being
            // fetched from any file or network location.
            it.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        }

        /**
         * Internal, so DocWebDialogManager in the same module can call it. The client is set
         * before load runs, so links followed from the first page already go through it.
         */
        internal fun showWebViewDialog(
            activity: Activity,
            webViewClient: WebViewClient,
            cancelable: Boolean,
            positiveText: String,
            positiveListener: DialogInterface.OnClickListener,
            load: (WebView) -> Unit
        ): AlertDialog? {
            // The activity is non-null here, so only the finishing check is needed before a dialog
            // is built.
            if (activity.isFinishing) return null
            // The web view is built on the activity and becomes the whole content of the dialog.
            val webView = WebView(activity)
            webView.webViewClient = webViewClient
            load(webView)
            val dialog = AlertDialog.Builder(activity)
                .setView(webView)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, positiveListener)
                .create()
            dialog.show()
            return dialog
        }

        /**
         * Every toast form ends here; a null message, as from a string id with no activity, shows
         * nothing.
         */
        private fun toast(activity: Activity?, message: String?, length: Int) {
            if (activity == null || activity.isFinishing || message == null) return
            // runOnUiThread lets callers on any thread show a toast; on the main thread it runs at
            // once.
            activity.runOnUiThread { Toast.makeText(activity, message, length).show() }
        }
    }
}
