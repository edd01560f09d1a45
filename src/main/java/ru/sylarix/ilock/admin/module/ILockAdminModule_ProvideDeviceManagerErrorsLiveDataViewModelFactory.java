/*
 * Supplies a DeviceManagerErrorsLiveDataViewModel that the module builds from three inputs: the
 * scanner view model, the connection live data and the connection error live data. get() resolves
 * all three from their providers on each call and hands them to the static provide method. That
 * method forwards them unchanged to the module and rejects a null result. The parameter names
 * deviceStateLiveData and errStream differ from the types they carry, ILockConnectionLiveData and
 * ConnectionErrorLiveData, so match by type when editing.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.device.util.ScannerViewModel;
import ru.sylarix.ilock.admin.model.DeviceManagerErrorsLiveDataViewModel;
import ru.sylarix.ilock.ldata.ConnectionErrorLiveData;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;

public final class ILockAdminModule_ProvideDeviceManagerErrorsLiveDataViewModelFactory implements Factory<DeviceManagerErrorsLiveDataViewModel> {
  private final ILockAdminModule module;

  private final Provider<ScannerViewModel> scannerViewModelProvider;

  /**
   * Despite its name, this supplies the ILockConnectionLiveData that the module receives as its
   * second argument.
   */
  private final Provider<ILockConnectionLiveData> deviceStateLiveDataProvider;

  private final Provider<ConnectionErrorLiveData> errStreamProvider;

  public ILockAdminModule_ProvideDeviceManagerErrorsLiveDataViewModelFactory(
      ILockAdminModule module, Provider<ScannerViewModel> scannerViewModelProvider,
      Provider<ILockConnectionLiveData> deviceStateLiveDataProvider,
      Provider<ConnectionErrorLiveData> errStreamProvider) {
    this.module = module;
    this.scannerViewModelProvider = scannerViewModelProvider;
    this.deviceStateLiveDataProvider = deviceStateLiveDataProvider;
    this.errStreamProvider = errStreamProvider;
  }

  @Override
  public DeviceManagerErrorsLiveDataViewModel get() {
    // Providers are queried in argument order: scanner view model first, then connection live
    // data, then the error stream.
    return provideDeviceManagerErrorsLiveDataViewModel(module, scannerViewModelProvider.get(), deviceStateLiveDataProvider.get(), errStreamProvider.get());
  }

  public static ILockAdminModule_ProvideDeviceManagerErrorsLiveDataViewModelFactory create(
      ILockAdminModule module, Provider<ScannerViewModel> scannerViewModelProvider,
      Provider<ILockConnectionLiveData> deviceStateLiveDataProvider,
      Provider<ConnectionErrorLiveData> errStreamProvider) {
    return new ILockAdminModule_ProvideDeviceManagerErrorsLiveDataViewModelFactory(module, scannerViewModelProvider, deviceStateLiveDataProvider, errStreamProvider);
  }

  public static DeviceManagerErrorsLiveDataViewModel provideDeviceManagerErrorsLiveDataViewModel(
      ILockAdminModule instance, ScannerViewModel scannerViewModel,
      ILockConnectionLiveData deviceStateLiveData, ConnectionErrorLiveData errStream) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceManagerErrorsLiveDataViewModel(scannerViewModel, deviceStateLiveData, errStream));
  }
}
