/*
 * Supplies a DFUPresenter with thirteen dependencies: the job and BLE device managers, an Android
 * Context, a logger, several LiveData holders for connection, firmware, UI and requested-file
 * state, a server client, the scanner view model, an HTML description helper, a connection task
 * pool and a CoreModule.Injector. The providers are passed to create or the constructor in one
 * fixed order and kept as fields. injectMembers pulls one value from each provider and passes it
 * to a static setter that assigns one presenter field directly. Each setter can also be used on
 * its own, for example to set a single field by hand.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.device.util.ScannerViewModel;
import ru.sylarix.ilock.admin.model.FirmwareUpdateLiveData;
import ru.sylarix.ilock.admin.model.RequestedFileLiveData;
import ru.sylarix.ilock.admin.mvp.device.dfu.model.DFULiveData;
import ru.sylarix.ilock.admin.mvp.device.dfu.view.HTMLFirmwareDescriptionUtility;
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager;
import ru.sylarix.ilock.device.kco.base.JobManager;
import ru.sylarix.ilock.device.util.ConnectionTaskPool;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.module.CoreModule;
import ru.sylarix.ilock.services.http.ikey.IKeyRuServer;
import ru.sylarix.ilock.util.log.ILogger;

public final class DFUPresenter_MembersInjector implements MembersInjector<DFUPresenter> {
  /**
   * Providers are stored instead of resolved values, so each injectMembers call repeats get() on
   * all thirteen. Whether the presenter shares objects with other screens depends only on how each
   * binding is scoped.
   */
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockConnectionLiveData> deviceStateLiveDataProvider;

  private final Provider<FirmwareUpdateLiveData> firmwareUpdateLiveDataProvider;

  private final Provider<DFULiveData> uiLiveDataProvider;

  private final Provider<RequestedFileLiveData> requestedFileLiveDataProvider;

  private final Provider<MasterBleDeviceManager> masterDeviceManagerProvider;

  private final Provider<IKeyRuServer> ikeyRuServerProvider;

  private final Provider<ScannerViewModel> scannerViewModelProvider;

  private final Provider<HTMLFirmwareDescriptionUtility> htmlUtilityProvider;

  private final Provider<ConnectionTaskPool> connectionTaskPoolProvider;

  private final Provider<CoreModule.Injector> injectorProvider;

  /**
   * Every parameter has a different Provider type argument, so passing the providers in the wrong
   * order fails to compile rather than silently mixing up fields. Null providers are accepted here
   * and only fail when injectMembers calls get on them.
   */
  public DFUPresenter_MembersInjector(
      Provider<JobManager> jobManagerProvider, Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider,
      Provider<ILockConnectionLiveData> deviceStateLiveDataProvider,
      Provider<FirmwareUpdateLiveData> firmwareUpdateLiveDataProvider,
      Provider<DFULiveData> uiLiveDataProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<MasterBleDeviceManager> masterDeviceManagerProvider,
      Provider<IKeyRuServer> ikeyRuServerProvider,
      Provider<ScannerViewModel> scannerViewModelProvider,
      Provider<HTMLFirmwareDescriptionUtility> htmlUtilityProvider,
      Provider<ConnectionTaskPool> connectionTaskPoolProvider,
      Provider<CoreModule.Injector> injectorProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.deviceStateLiveDataProvider = deviceStateLiveDataProvider;
    this.firmwareUpdateLiveDataProvider = firmwareUpdateLiveDataProvider;
    this.uiLiveDataProvider = uiLiveDataProvider;
    this.requestedFileLiveDataProvider = requestedFileLiveDataProvider;
    this.masterDeviceManagerProvider = masterDeviceManagerProvider;
    this.ikeyRuServerProvider = ikeyRuServerProvider;
    this.scannerViewModelProvider = scannerViewModelProvider;
    this.htmlUtilityProvider = htmlUtilityProvider;
    this.connectionTaskPoolProvider = connectionTaskPoolProvider;
    this.injectorProvider = injectorProvider;
  }

  /**
   * Static factory that forwards all thirteen providers unchanged to the constructor and adds no
   * checks of its own.
   */
  public static MembersInjector<DFUPresenter> create(
      Provider<JobManager> jobManagerProvider, Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider,
      Provider<ILockConnectionLiveData> deviceStateLiveDataProvider,
      Provider<FirmwareUpdateLiveData> firmwareUpdateLiveDataProvider,
      Provider<DFULiveData> uiLiveDataProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<MasterBleDeviceManager> masterDeviceManagerProvider,
      Provider<IKeyRuServer> ikeyRuServerProvider,
      Provider<ScannerViewModel> scannerViewModelProvider,
      Provider<HTMLFirmwareDescriptionUtility> htmlUtilityProvider,
      Provider<ConnectionTaskPool> connectionTaskPoolProvider,
      Provider<CoreModule.Injector> injectorProvider) {
    return new DFUPresenter_MembersInjector(jobManagerProvider, contextProvider, loggerProvider,
        deviceStateLiveDataProvider, firmwareUpdateLiveDataProvider, uiLiveDataProvider,
        requestedFileLiveDataProvider, masterDeviceManagerProvider, ikeyRuServerProvider, scannerViewModelProvider, htmlUtilityProvider, connectionTaskPoolProvider, injectorProvider);
  }

  /**
   * Values are fetched and written strictly in sequence. If, for example, the fifth provider
   * throws, the first four fields are already assigned and the remaining nine keep their previous
   * values. Injecting the same presenter twice replaces every field with whatever the providers
   * return the second time.
   */
  @Override
  public void injectMembers(DFUPresenter instance) {
    injectJobManager(instance, jobManagerProvider.get());
    injectContext(instance, contextProvider.get());
    injectL(instance, loggerProvider.get());
    injectDeviceStateLiveData(instance, deviceStateLiveDataProvider.get());
    injectFirmwareUpdateLiveData(instance, firmwareUpdateLiveDataProvider.get());
    injectUiLiveData(instance, uiLiveDataProvider.get());
    injectRequestedFileLiveData(instance, requestedFileLiveDataProvider.get());
    injectMasterDeviceManager(instance, masterDeviceManagerProvider.get());
    injectIkeyRuServer(instance, ikeyRuServerProvider.get());
    injectScannerViewModel(instance, scannerViewModelProvider.get());
    injectHtmlUtility(instance, htmlUtilityProvider.get());
    injectConnectionTaskPool(instance, connectionTaskPoolProvider.get());
    injectInjector(instance, injectorProvider.get());
  }

  public static void injectJobManager(DFUPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * The Context is stored as supplied. Nothing here checks for null or for which kind of Context
   * it is.
   */
  public static void injectContext(DFUPresenter instance, Context context) {
    instance.context = context;
  }

  /**
   * The logger goes into the field named l, which is why this setter is named injectL.
   */
  public static void injectL(DFUPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDeviceStateLiveData(DFUPresenter instance,
      ILockConnectionLiveData deviceStateLiveData) {
    instance.deviceStateLiveData = deviceStateLiveData;
  }

  public static void injectFirmwareUpdateLiveData(DFUPresenter instance,
      FirmwareUpdateLiveData firmwareUpdateLiveData) {
    instance.firmwareUpdateLiveData = firmwareUpdateLiveData;
  }

  public static void injectUiLiveData(DFUPresenter instance, DFULiveData uiLiveData) {
    instance.uiLiveData = uiLiveData;
  }

  public static void injectRequestedFileLiveData(DFUPresenter instance,
      RequestedFileLiveData requestedFileLiveData) {
    instance.requestedFileLiveData = requestedFileLiveData;
  }

  public static void injectMasterDeviceManager(DFUPresenter instance,
      MasterBleDeviceManager masterDeviceManager) {
    instance.masterDeviceManager = masterDeviceManager;
  }

  public static void injectIkeyRuServer(DFUPresenter instance, IKeyRuServer ikeyRuServer) {
    instance.ikeyRuServer = ikeyRuServer;
  }

  public static void injectScannerViewModel(DFUPresenter instance,
      ScannerViewModel scannerViewModel) {
    instance.scannerViewModel = scannerViewModel;
  }

  public static void injectHtmlUtility(DFUPresenter instance,
      HTMLFirmwareDescriptionUtility htmlUtility) {
    instance.htmlUtility = htmlUtility;
  }

  public static void injectConnectionTaskPool(DFUPresenter instance,
      ConnectionTaskPool connectionTaskPool) {
    instance.connectionTaskPool = connectionTaskPool;
  }

  /**
   * The CoreModule.Injector is stored as an ordinary field value and is not used for anything
   * inside this class. It is the last field assigned, so a failure in any earlier get() leaves it
   * unset.
   */
  public static void injectInjector(DFUPresenter instance, CoreModule.Injector injector) {
    instance.injector = injector;
  }
}
