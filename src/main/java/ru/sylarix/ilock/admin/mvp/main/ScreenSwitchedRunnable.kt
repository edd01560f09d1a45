/*
 * Runs one fragment switch as a Runnable: the outgoing fragment is marked hidden, the incoming one
 * shown, and the incoming fragment then sets the activity title and the view model's current
 * screen, and receives any new arguments.
 */
package ru.sylarix.ilock.admin.mvp.main

import android.os.Bundle
import androidx.fragment.app.Fragment

import ru.sylarix.ilock.admin.mvp.ILockBaseFragment

internal class ScreenSwitchedRunnable(private val fragment: ILockBaseFragment, private val activity: ILockAdminActivity,
                                      private val currentFragment: Fragment?, private val args: Bundle?,
                                      private val show: Boolean) : Runnable {
    /**
     * currentFragment must be a non-null ILockBaseFragment. Otherwise the cast throws before the
     * new fragment is shown.
     */
    override fun run() {
        (currentFragment as ILockBaseFragment).onHiddenChanged(true)
        fragment.onHiddenChanged(false)
        activity.setTitle(fragment.provideFragmentTitle())
        activity.viewModel.setCurrentScreen(fragment::class.simpleName!!)
        // Arguments are delivered last, once the screen is marked current; when args is null,
        // onNewArgumentsReceived is not called.
        args?.let {fragment.onNewArgumentsReceived(it)}
    }
}
