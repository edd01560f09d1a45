/*
 * Fills ten fields of a ScannerPresenter from providers captured by the constructor or create.
 * Among these fields are an Android Context, a CoreModule.Injector and a ScannerViewModel.
 * injectMembers goes through the providers in a fixed order, calls get() on each, and passes the
 * result to a static method that assigns the presenter's field directly, so those fields must be
 * reachable from this package. No dependency is wrapped in Lazy, so every one of them is created
 * or fetched before injectMembers returns.
 */
package ru.sylarix.ilock.admin.mvp.scanner;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.device.util.ScannerViewModel;
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager;
import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData;
import ru.sylarix.ilock.device.device.util.SystemUtils;
import ru.sylarix.ilock.device.kco.base.JobManager;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.module.CoreModule;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.util.permissions.FeaturePermissionControllerRegistry;

public final class ScannerPresenter_MembersInjector implements MembersInjector<ScannerPresenter> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<IBLERequirementsLiveData> scannerRequirementsLiveDataProvider;

  private final Provider<ILockConnectionLiveData> iLockConnectionLiveDataProvider;

  private final Provider<SystemUtils> systemUtilsProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CoreModule.Injector> coreInjectorProvider;

  private final Provider<MasterBleDeviceManager> masterDeviceManagerProvider;

  private final Provider<FeaturePermissionControllerRegistry> featurePermissionControllerRegistryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ScannerViewModel> scannerViewModelProvider;

  /**
   * Each provider is kept in a final field of matching type. create forwards its arguments
   * positionally to this constructor, so both parameter lists must keep the same order. The ten
   * types all differ, so a swap would fail to compile rather than silently mix up fields.
   */
  public ScannerPresenter_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<IBLERequirementsLiveData> scannerRequirementsLiveDataProvider,
      Provider<ILockConnectionLiveData> iLockConnectionLiveDataProvider,
      Provider<SystemUtils> systemUtilsProvider, Provider<JobManager> jobManagerProvider,
      Provider<CoreModule.Injector> coreInjectorProvider,
      Provider<MasterBleDeviceManager> masterDeviceManagerProvider,
      Provider<FeaturePermissionControllerRegistry> featurePermissionControllerRegistryProvider,
      Provider<Context> contextProvider,
      Provider<ScannerViewModel> scannerViewModelProvider) {
    this.loggerProvider = loggerProvider;
    this.scannerRequirementsLiveDataProvider = scannerRequirementsLiveDataProvider;
    this.iLockConnectionLiveDataProvider = iLockConnectionLiveDataProvider;
    this.systemUtilsProvider = systemUtilsProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.coreInjectorProvider = coreInjectorProvider;
    this.masterDeviceManagerProvider = masterDeviceManagerProvider;
    this.featurePermissionControllerRegistryProvider = featurePermissionControllerRegistryProvider;
    this.contextProvider = contextProvider;
    this.scannerViewModelProvider = scannerViewModelProvider;
  }

  public static MembersInjector<ScannerPresenter> create(Provider<ILogger> loggerProvider,
      Provider<IBLERequirementsLiveData> scannerRequirementsLiveDataProvider,
      Provider<ILockConnectionLiveData> iLockConnectionLiveDataProvider,
      Provider<SystemUtils> systemUtilsProvider, Provider<JobManager> jobManagerProvider,
      Provider<CoreModule.Injector> coreInjectorProvider,
      Provider<MasterBleDeviceManager> masterDeviceManagerProvider,
      Provider<FeaturePermissionControllerRegistry> featurePermissionControllerRegistryProvider,
      Provider<Context> contextProvider,
      Provider<ScannerViewModel> scannerViewModelProvider) {
    return new ScannerPresenter_MembersInjector(loggerProvider, scannerRequirementsLiveDataProvider, iLockConnectionLiveDataProvider, systemUtilsProvider, jobManagerProvider, coreInjectorProvider, masterDeviceManagerProvider, featurePermissionControllerRegistryProvider, contextProvider, scannerViewModelProvider);
  }

  /**
   * Resolves all ten dependencies in the order listed. If any get() throws partway, for example
   * contextProvider, the fields set before it stay assigned, while it and those after it, such as
   * scannerViewModel, keep their earlier values.
   */
  @Override
  public void injectMembers(ScannerPresenter instance) {
    injectL(instance, loggerProvider.get());
    injectScannerRequirementsLiveData(instance, scannerRequirementsLiveDataProvider.get());
    injectILockConnectionLiveData(instance, iLockConnectionLiveDataProvider.get());
    injectSystemUtils(instance, systemUtilsProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    // The presenter receives the CoreModule.Injector object from coreInjectorProvider as is; this
    // class does nothing else with it.
    injectCoreInjector(instance, coreInjectorProvider.get());
    injectMasterDeviceManager(instance, masterDeviceManagerProvider.get());
    injectFeaturePermissionControllerRegistry(instance, featurePermissionControllerRegistryProvider.get());
    // Stores whichever Context contextProvider returns, unchanged, in the presenter's context
    // field.
    injectContext(instance, contextProvider.get());
    injectScannerViewModel(instance, scannerViewModelProvider.get());
  }

  /**
   * Assigns the logger from loggerProvider to the presenter's field l.
   */
  public static void injectL(ScannerPresenter instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectScannerRequirementsLiveData(ScannerPresenter instance,
      IBLERequirementsLiveData scannerRequirementsLiveData) {
    instance.scannerRequirementsLiveData = scannerRequirementsLiveData;
  }

  public static void injectILockConnectionLiveData(ScannerPresenter instance,
      ILockConnectionLiveData iLockConnectionLiveData) {
    instance.iLockConnectionLiveData = iLockConnectionLiveData;
  }

  public static void injectSystemUtils(ScannerPresenter instance, SystemUtils systemUtils) {
    instance.systemUtils = systemUtils;
  }

  public static void injectJobManager(ScannerPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectCoreInjector(ScannerPresenter instance,
      CoreModule.Injector coreInjector) {
    instance.coreInjector = coreInjector;
  }

  public static void injectMasterDeviceManager(ScannerPresenter instance,
      MasterBleDeviceManager masterDeviceManager) {
    instance.masterDeviceManager = masterDeviceManager;
  }

  public static void injectFeaturePermissionControllerRegistry(ScannerPresenter instance,
      FeaturePermissionControllerRegistry featurePermissionControllerRegistry) {
    instance.featurePermissionControllerRegistry = featurePermissionControllerRegistry;
  }

  /**
   * Like every static setter here, it writes the field with no check, so passing null stores null
   * and replaces any earlier value.
   */
  public static void injectContext(ScannerPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectScannerViewModel(ScannerPresenter instance,
      ScannerViewModel scannerViewModel) {
    instance.scannerViewModel = scannerViewModel;
  }
}
