/*
 * Turns documentation web view URLs containing the EULA marker into an action that opens the admin
 * activity's EULA screen; other URLs get no action.
 */
package ru.sylarix.ilock.admin.util

import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity
import ru.sylarix.ilock.util.DocumentationWebClient

class AdminCustomWebViewUrlHandler: DocumentationWebClient.CustomActionsHandler {
    companion object {
        const val GO_TO_EULA = "native.go.to.eula"
    }

    /**
     * Set only by applyAdminActivity, which must run before a returned action is invoked, or
     * reading it throws.
     */
    private lateinit var adminActivity: ILockAdminActivity

    fun applyAdminActivity(adminActivity: ILockAdminActivity) : AdminCustomWebViewUrlHandler {
        this.adminActivity = adminActivity
        return this
    }

    // Returns an action for URLs pointing to the EULA, null for all others
    override fun handleAction(url: String): (() -> Unit)? {
        // Matches a URL anywhere containing the marker, such as a link ending in
        // native.go.to.eula.
        return if (url == GO_TO_EULA || url.contains(GO_TO_EULA)) {
            {
                adminActivity.showEULAFragment()
            }
        } else null
    }
}
