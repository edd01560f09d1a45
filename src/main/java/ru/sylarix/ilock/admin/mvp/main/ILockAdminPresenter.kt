/*
 * Presenter for the admin activity. attach must run first: it stores the view, injects the logger
 * and the lazily created utilities through the application's user component, and tags the logger.
 * getHexKB delegates to the view, and unsubscribe unregisters all keyboard inputs.
 */
package ru.sylarix.ilock.admin.mvp.main

import dagger.Lazy

import javax.inject.Inject

import net.talsaren.ikey.hkb.IKeyHexKeyboard

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.device.device.util.SystemUtils
import ru.sylarix.ilock.util.URIUtils
import ru.sylarix.ilock.util.log.ILogger

class ILockAdminPresenter: ILockAdminContract.Presenter {

    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var systemUtils: Lazy<SystemUtils>
    @Inject
    lateinit var uriUtils: Lazy<URIUtils>

    lateinit var view: ILockAdminContract.View

    override fun subscribe() {
    }

    override fun unsubscribe() {
        // Any error here is swallowed, including the one thrown when attach never ran and view is
        // still uninitialized.
        try {
            getHexKB().unregisterAllInputs()
        } catch (t: Throwable) {
        }
    }

    override fun attach(view: ILockAdminContract.View): ILockAdminPresenter {
        this.view = view
        ((view as ILockAdminActivity).application as ILockAdminApplication).iLockUsrComponent().inject(this)
        l.setTag(javaClass.canonicalName!!)
        return this
    }

    override fun getHexKB(): IKeyHexKeyboard {
        return view.getHexKB()
    }
}
