/*
 * Fills seven dependency fields of an ILockOperationAbstractActivity after the object already
 * exists. The constructor or create keeps one Provider per field. Later, injectMembers asks each
 * provider for a value and passes it to the matching static inject method, which assigns the
 * activity's field directly. Because the assignments happen from this class, those fields cannot
 * be private and must be reachable from this package. The icons field is handled differently from
 * the rest: it receives a Lazy wrapper instead of a finished instance.
 */
package ru.sylarix.ilock.admin.mvp.main;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DevicesCacheLiveData;
import ru.sylarix.ilock.admin.model.FirmwareUpdateLiveData;
import ru.sylarix.ilock.device.kco.base.JobManager;
import ru.sylarix.ilock.device.kco.state.JobDialogLiveData;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

public final class ILockOperationAbstractActivity_MembersInjector implements MembersInjector<ILockOperationAbstractActivity> {
  private final Provider<JobDialogLiveData> jobFlowDialogStateLiveDataProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  private final Provider<FirmwareUpdateLiveData> firmwareUpdateLiveDataProvider;

  private final Provider<DevicesCacheLiveData> storedDevicesCacheProvider;

  /**
   * Keeps the providers themselves rather than their values, so no dependency is created until
   * injectMembers runs. No argument is checked for null, so a null provider only fails later, with
   * a NullPointerException inside injectMembers.
   */
  public ILockOperationAbstractActivity_MembersInjector(
      Provider<JobDialogLiveData> jobFlowDialogStateLiveDataProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<JobManager> jobManagerProvider, Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider,
      Provider<FirmwareUpdateLiveData> firmwareUpdateLiveDataProvider,
      Provider<DevicesCacheLiveData> storedDevicesCacheProvider) {
    this.jobFlowDialogStateLiveDataProvider = jobFlowDialogStateLiveDataProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.loggerProvider = loggerProvider;
    this.iconsProvider = iconsProvider;
    this.firmwareUpdateLiveDataProvider = firmwareUpdateLiveDataProvider;
    this.storedDevicesCacheProvider = storedDevicesCacheProvider;
  }

  /**
   * Static factory with the same effect as the constructor; the result is typed as the Dagger
   * MembersInjector interface.
   */
  public static MembersInjector<ILockOperationAbstractActivity> create(
      Provider<JobDialogLiveData> jobFlowDialogStateLiveDataProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<JobManager> jobManagerProvider, Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider,
      Provider<FirmwareUpdateLiveData> firmwareUpdateLiveDataProvider,
      Provider<DevicesCacheLiveData> storedDevicesCacheProvider) {
    return new ILockOperationAbstractActivity_MembersInjector(jobFlowDialogStateLiveDataProvider, connectionLiveDataProvider, jobManagerProvider, loggerProvider, iconsProvider, firmwareUpdateLiveDataProvider, storedDevicesCacheProvider);
  }

  /**
   * Calls get() on each provider every time it runs. Two injected activities therefore share an
   * instance only if that provider returns the same object each time. Fields are set in the order
   * shown. If a get() throws, the fields before it stay set and the later ones keep their old
   * values.
   */
  @Override
  public void injectMembers(ILockOperationAbstractActivity instance) {
    injectJobFlowDialogStateLiveData(instance, jobFlowDialogStateLiveDataProvider.get());
    injectConnectionLiveData(instance, connectionLiveDataProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectL(instance, loggerProvider.get());
    // DoubleCheck.lazy holds off calling iconsProvider.get() until the activity first calls get()
    // on the Lazy. It then returns that same instance on every later call, so the icons are
    // created at most once per injected activity.
    injectIcons(instance, DoubleCheck.lazy(iconsProvider));
    injectFirmwareUpdateLiveData(instance, firmwareUpdateLiveDataProvider.get());
    injectStoredDevicesCache(instance, storedDevicesCacheProvider.get());
  }

  /**
   * Each static inject method can be called on its own to set one field without touching the
   * others. It overwrites whatever value the field held before.
   */
  public static void injectJobFlowDialogStateLiveData(ILockOperationAbstractActivity instance,
      JobDialogLiveData jobFlowDialogStateLiveData) {
    instance.jobFlowDialogStateLiveData = jobFlowDialogStateLiveData;
  }

  public static void injectConnectionLiveData(ILockOperationAbstractActivity instance,
      ILockConnectionLiveData connectionLiveData) {
    instance.connectionLiveData = connectionLiveData;
  }

  public static void injectJobManager(ILockOperationAbstractActivity instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectL(ILockOperationAbstractActivity instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectIcons(ILockOperationAbstractActivity instance,
      Lazy<ILockCommonIcons> icons) {
    instance.icons = icons;
  }

  public static void injectFirmwareUpdateLiveData(ILockOperationAbstractActivity instance,
      FirmwareUpdateLiveData firmwareUpdateLiveData) {
    instance.firmwareUpdateLiveData = firmwareUpdateLiveData;
  }

  public static void injectStoredDevicesCache(ILockOperationAbstractActivity instance,
      DevicesCacheLiveData storedDevicesCache) {
    instance.storedDevicesCache = storedDevicesCache;
  }
}
