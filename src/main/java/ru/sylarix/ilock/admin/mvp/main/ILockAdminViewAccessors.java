package ru.sylarix.ilock.admin.mvp.main;

import net.talsaren.ikey.hkb.IKeyHexKeyboard;

import ru.sylarix.ilock.admin.ILockAdminApplication;

/**
 * The getters of the admin views that callers use both as {@code getX()} and as {@code .x}.
 * Declared in Java, so Kotlin offers both forms.
 */
public interface ILockAdminViewAccessors {

    ILockAdminApplication getILockApplication();

    IKeyHexKeyboard getHexKB();
}
