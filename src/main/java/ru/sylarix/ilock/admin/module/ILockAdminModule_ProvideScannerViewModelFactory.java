/*
 * Builds a ScannerViewModel through ILockAdminModule from six dependencies: the BLE requirements
 * live data, the master BLE device manager, a scanner settings factory, a list of scan filters, a
 * logger and the connection live data. The factory keeps a Provider for each one. On every get()
 * it resolves all six and passes them, with the module, to the static provideScannerViewModel.
 * That static method calls the module method and rejects a null result. Callers that already hold
 * the values can use the static method directly.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import net.talsaren.kab.scanner.BleScanFilter;

import ru.sylarix.ilock.admin.device.util.ScannerViewModel;
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager;
import ru.sylarix.ilock.device.blemanager.scan.BleScannerSettingsFactory;
import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.log.ILogger;

public final class ILockAdminModule_ProvideScannerViewModelFactory implements Factory<ScannerViewModel> {
  private final ILockAdminModule module;

  /**
   * These dependencies are kept as Providers rather than values, so they are resolved on each
   * get() and not once when the factory is built.
   */
  private final Provider<IBLERequirementsLiveData> bleScannerRequirementsProvider;

  private final Provider<MasterBleDeviceManager> masterDeviceManagerProvider;

  private final Provider<BleScannerSettingsFactory> scannerSettingsFactoryProvider;

  private final Provider<List<BleScanFilter>> filtersProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  public ILockAdminModule_ProvideScannerViewModelFactory(ILockAdminModule module,
      Provider<IBLERequirementsLiveData> bleScannerRequirementsProvider,
      Provider<MasterBleDeviceManager> masterDeviceManagerProvider,
      Provider<BleScannerSettingsFactory> scannerSettingsFactoryProvider,
      Provider<List<BleScanFilter>> filtersProvider, Provider<ILogger> loggerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider) {
    this.module = module;
    this.bleScannerRequirementsProvider = bleScannerRequirementsProvider;
    this.masterDeviceManagerProvider = masterDeviceManagerProvider;
    this.scannerSettingsFactoryProvider = scannerSettingsFactoryProvider;
    this.filtersProvider = filtersProvider;
    this.loggerProvider = loggerProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
  }

  @Override
  public ScannerViewModel get() {
    // Resolves the providers left to right in argument order on every call. If one of them throws,
    // the later ones are not resolved and the module method is never reached.
    return provideScannerViewModel(module, bleScannerRequirementsProvider.get(), masterDeviceManagerProvider.get(), scannerSettingsFactoryProvider.get(), filtersProvider.get(), loggerProvider.get(), connectionLiveDataProvider.get());
  }

  public static ILockAdminModule_ProvideScannerViewModelFactory create(ILockAdminModule module,
      Provider<IBLERequirementsLiveData> bleScannerRequirementsProvider,
      Provider<MasterBleDeviceManager> masterDeviceManagerProvider,
      Provider<BleScannerSettingsFactory> scannerSettingsFactoryProvider,
      Provider<List<BleScanFilter>> filtersProvider, Provider<ILogger> loggerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider) {
    // Takes the same arguments in the same order as the constructor and forwards them unchanged.
    return new ILockAdminModule_ProvideScannerViewModelFactory(module, bleScannerRequirementsProvider, masterDeviceManagerProvider, scannerSettingsFactoryProvider, filtersProvider, loggerProvider, connectionLiveDataProvider);
  }

  /**
   * Does no resolution of its own. It passes the given values unchanged to the module method, so
   * the caller must supply them in this parameter order.
   */
  public static ScannerViewModel provideScannerViewModel(ILockAdminModule instance,
      IBLERequirementsLiveData bleScannerRequirements,
      MasterBleDeviceManager masterDeviceManager,
      BleScannerSettingsFactory scannerSettingsFactory, List<BleScanFilter> filters, ILogger logger,
      ILockConnectionLiveData connectionLiveData) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideScannerViewModel(bleScannerRequirements, masterDeviceManager, scannerSettingsFactory, filters, logger, connectionLiveData));
  }
}
