/*
 * Gives each screen fragment the admin view contract by forwarding navigation, dialogs, new
 * arguments and the hex keyboard to the hosting activity. Most forwards cast the activity
 * directly, so they need the fragment attached to an ILockAdminActivity; activity() and
 * getILockApplication() instead return null while detached. Subclasses must supply
 * removeInternalFragments and may override provideFragmentTitle.
 */
package ru.sylarix.ilock.admin.mvp

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import net.talsaren.ikey.hkb.IKeyHexKeyboard

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract

/*
* Base fragment.
* Delegates ILockAdminContract.View calls to the parent ILockAdminActivity.
* */
abstract class ILockBaseFragment : Fragment(), ILockAdminContract.View {

    /**
     * Casts with as, so it throws if the fragment is detached or hosted by another activity type.
     */
    override fun showScannerFragment() {
        (activity as ILockAdminActivity).showScannerFragment()
    }

    override fun showAboutAppFragment() {
        (activity as ILockAdminActivity).showAboutAppFragment()
    }

    override fun showEULAFragment() {
        (activity as ILockAdminActivity).showEULAFragment()
    }

    override fun showIlockSettingsFragment() {
        (activity as ILockAdminActivity).showIlockSettingsFragment()
    }

    override fun showAboutIkeyFragment() {
        (activity as ILockAdminActivity).showAboutIkeyFragment()
    }

    override fun showSettingsFragment() {
        (activity as ILockAdminActivity).showSettingsFragment()
    }

    override fun showDFUFragment() {
        (activity as ILockAdminActivity).showDFUFragment()
    }

    override fun showPatternsFragment() {
        (activity as ILockAdminActivity).showPatternsFragment()
    }

    override fun showStateFragment() {
        (activity as ILockAdminActivity).showStateFragment()
    }

    /**
     * The safe call yields null while detached, but an attached host of another type still fails
     * the cast.
     */
    override fun activity(): ILockAdminActivity?{
        return activity?.let { it as ILockAdminActivity }
    }

    abstract fun removeInternalFragments()

    override fun getILockApplication(): ILockAdminApplication?{
        return this.activity?.let { it.application as ILockAdminApplication }
    }

    /**
     * Passes the icon through unchanged, null included.
     */
    override fun showActionDialog(title: String, msg: String, action: Runnable, icon: Drawable?) {
        (activity as ILockAdminActivity).showActionDialog(
                title,
                msg,
                action,
                icon
        )
    }

    override fun showErrorDialog(title: String, msg: String) {
        (activity as ILockAdminActivity).showErrorDialog(
                title,
                msg
        )
    }

    override fun onNewArgumentsReceived(args: Bundle) {
        (activity as ILockAdminActivity).onNewArgumentsReceived(args)
    }

    override fun getHexKB(): IKeyHexKeyboard{
        return (activity as ILockAdminActivity).getHexKB()
    }

    /**
     * Defaults to the app name until a subclass overrides it.
     */
    override fun provideFragmentTitle() : String{
        return getString(R.string.app_name)
    }

    /*
    * ==========================
    * Kotlin ease methods
    */

    fun View.show(p: Boolean){
        // Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        this.visibility = if (p) View.VISIBLE else View.GONE
    }

    /**
     * Shorthand for getString, so it needs the fragment attached to a context.
     */
    fun str(res: Int) : String{
        return getString(res)
    }
}
