/*
 * Fills four fields of a DFUStatePresenter from providers stored at construction: the
 * connection-state LiveData, common icons, an Android Context and the scanner view model.
 * injectMembers calls get once on each provider in that order and passes each value to a static
 * setter that assigns the field directly. The setters can also be called alone to set one field
 * without a provider.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu.state;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.device.util.ScannerViewModel;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.view.ILockCommonIcons;

public final class DFUStatePresenter_MembersInjector implements MembersInjector<DFUStatePresenter> {
    private final Provider<ILockConnectionLiveData> deviceStateProvider;

    private final Provider<ILockCommonIcons> iconsProvider;

    private final Provider<Context> contextProvider;

    private final Provider<ScannerViewModel> scannerViewModelProvider;

    /**
     * Each provider has a different type argument, so mixing up the argument order fails to
     * compile. Null providers are not rejected and only surface when injectMembers calls get.
     */
    public DFUStatePresenter_MembersInjector(
            Provider<ILockConnectionLiveData> deviceStateProvider, Provider<ILockCommonIcons> iconsProvider,
            Provider<Context> contextProvider, Provider<ScannerViewModel> scannerViewModelProvider) {
        this.deviceStateProvider = deviceStateProvider;
        this.iconsProvider = iconsProvider;
        this.contextProvider = contextProvider;
        this.scannerViewModelProvider = scannerViewModelProvider;
    }

    public static MembersInjector<DFUStatePresenter> create(
            Provider<ILockConnectionLiveData> deviceStateProvider, Provider<ILockCommonIcons> iconsProvider,
            Provider<Context> contextProvider, Provider<ScannerViewModel> scannerViewModelProvider) {
        return new DFUStatePresenter_MembersInjector(deviceStateProvider, iconsProvider, contextProvider,
                scannerViewModelProvider);
    }

    /**
     * Every call fetches fresh values, so injecting the same presenter twice overwrites all four
     * fields. A provider that throws leaves the fields after it unassigned while the earlier ones
     * keep their new values.
     */
    @Override
    public void injectMembers(DFUStatePresenter instance) {
        injectDeviceState(instance, deviceStateProvider.get());
        injectIcons(instance, iconsProvider.get());
        injectContext(instance, contextProvider.get());
        injectScannerViewModel(instance, scannerViewModelProvider.get());
    }

    /**
     * The connection LiveData is stored in the field deviceState with no null check.
     */
    public static void injectDeviceState(DFUStatePresenter instance,
            ILockConnectionLiveData deviceState) {
        instance.deviceState = deviceState;
    }

    public static void injectIcons(DFUStatePresenter instance, ILockCommonIcons icons) {
        instance.icons = icons;
    }

    public static void injectContext(DFUStatePresenter instance, Context context) {
        instance.context = context;
    }

    public static void injectScannerViewModel(DFUStatePresenter instance,
            ScannerViewModel scannerViewModel) {
        instance.scannerViewModel = scannerViewModel;
    }
}
