/*
 * When run, marks the fragment as shown, stores its class simple name as the current screen, sets
 * the activity title and forwards any non-null arguments.
 */
package ru.sylarix.ilock.admin.mvp.main

import android.os.Bundle

import ru.sylarix.ilock.admin.mvp.ILockBaseFragment

/**
 * Страничка подгружена, работаем с ней
 */
internal class FirstScreenLoadedRunnable(private val fragment: ILockBaseFragment, private val activity: ILockAdminActivity,
                                         private val args: Bundle?) : Runnable {

    override fun run() {
        fragment.onHiddenChanged(false)
        // simpleName is null for anonymous classes, so !! throws for such a fragment.
        activity.viewModel.setCurrentScreen(fragment::class.simpleName!!)
        activity.setTitle(fragment.provideFragmentTitle())
        args?.let {fragment.onNewArgumentsReceived(it)}
    }

}
