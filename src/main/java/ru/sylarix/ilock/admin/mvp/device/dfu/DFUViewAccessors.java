package ru.sylarix.ilock.admin.mvp.device.dfu;

import ru.sylarix.ilock.admin.ILockAdminApplication;
import ru.sylarix.ilock.admin.mvp.device.dfu.view.DFUDevice;

/**
 * The getters and setter of {@link DFUContract.View} that callers use both as {@code getX()} /
 * {@code setX()} and as {@code .x}. Declared in Java, so Kotlin offers both forms.
 */
public interface DFUViewAccessors {

    DFUDevice getDFUDevice();

    void setDFUDevice(DFUDevice dfuDevice);

    /**
     * One of DFUContract.OPTION_SERVER, OPTION_ASSETS and OPTION_FILES.
     */
    int getOption();

    ILockAdminApplication getILockApplication();
}
