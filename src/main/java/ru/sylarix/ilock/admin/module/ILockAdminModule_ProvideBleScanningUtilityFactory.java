/*
 * Supplies a BleScanningUtility by resolving six dependencies from their providers and passing
 * them, together with the module, to ILockAdminModule.provideBleScanningUtility. get() pulls a
 * fresh value from each provider on every call and keeps nothing between calls. Whether the same
 * utility comes back each time is therefore decided by the module method and by the providers
 * handed in, not by this factory. The static provideBleScanningUtility lets callers reach the
 * module method with values they already hold, and get() goes through that same method.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.device.util.BleScanningUtility;
import ru.sylarix.ilock.admin.device.util.ScannerViewModel;
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager;
import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData;
import ru.sylarix.ilock.device.device.util.SystemUtils;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.log.ILogger;

public final class ILockAdminModule_ProvideBleScanningUtilityFactory implements Factory<BleScanningUtility> {
  /**
   * Module whose provideBleScanningUtility method builds the result; it is held for the factory's
   * whole life and reused on each get().
   */
  private final ILockAdminModule module;

  private final Provider<IBLERequirementsLiveData> bleScannerRequirementsProvider;

  private final Provider<ScannerViewModel> scannerViewModelProvider;

  private final Provider<ILockConnectionLiveData> iLockConnectionLiveDataProvider;

  private final Provider<SystemUtils> systemUtilsProvider;

  private final Provider<MasterBleDeviceManager> masterDeviceManagerProvider;

  private final Provider<ILogger> loggerProvider;

  public ILockAdminModule_ProvideBleScanningUtilityFactory(ILockAdminModule module,
      Provider<IBLERequirementsLiveData> bleScannerRequirementsProvider,
      Provider<ScannerViewModel> scannerViewModelProvider,
      Provider<ILockConnectionLiveData> iLockConnectionLiveDataProvider,
      Provider<SystemUtils> systemUtilsProvider,
      Provider<MasterBleDeviceManager> masterDeviceManagerProvider,
      Provider<ILogger> loggerProvider) {
    this.module = module;
    this.bleScannerRequirementsProvider = bleScannerRequirementsProvider;
    this.scannerViewModelProvider = scannerViewModelProvider;
    this.iLockConnectionLiveDataProvider = iLockConnectionLiveDataProvider;
    this.systemUtilsProvider = systemUtilsProvider;
    this.masterDeviceManagerProvider = masterDeviceManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public BleScanningUtility get() {
    // Java evaluates these arguments left to right, so the providers are queried in this order:
    // requirements, scanner view model, connection live data, system utils, device manager,
    // logger. A provider that throws stops the later ones from being queried.
    return provideBleScanningUtility(module, bleScannerRequirementsProvider.get(), scannerViewModelProvider.get(), iLockConnectionLiveDataProvider.get(), systemUtilsProvider.get(), masterDeviceManagerProvider.get(), loggerProvider.get());
  }

  public static ILockAdminModule_ProvideBleScanningUtilityFactory create(ILockAdminModule module,
      Provider<IBLERequirementsLiveData> bleScannerRequirementsProvider,
      Provider<ScannerViewModel> scannerViewModelProvider,
      Provider<ILockConnectionLiveData> iLockConnectionLiveDataProvider,
      Provider<SystemUtils> systemUtilsProvider,
      Provider<MasterBleDeviceManager> masterDeviceManagerProvider,
      Provider<ILogger> loggerProvider) {
    return new ILockAdminModule_ProvideBleScanningUtilityFactory(module, bleScannerRequirementsProvider, scannerViewModelProvider, iLockConnectionLiveDataProvider, systemUtilsProvider, masterDeviceManagerProvider, loggerProvider);
  }

  public static BleScanningUtility provideBleScanningUtility(ILockAdminModule instance,
      IBLERequirementsLiveData bleScannerRequirements, ScannerViewModel scannerViewModel,
      ILockConnectionLiveData iLockConnectionLiveData, SystemUtils systemUtils,
      MasterBleDeviceManager masterDeviceManager, ILogger logger) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so a null utility never reaches the requester through this path.
    return Preconditions.checkNotNullFromProvides(instance.provideBleScanningUtility(bleScannerRequirements, scannerViewModel, iLockConnectionLiveData, systemUtils, masterDeviceManager, logger));
  }
}
