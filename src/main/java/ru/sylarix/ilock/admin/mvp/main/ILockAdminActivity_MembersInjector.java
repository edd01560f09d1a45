/*
 * Fills the injected fields of ILockAdminActivity from fifteen Providers kept in final fields.
 * injectMembers first passes seven values to the static setters of
 * ILockOperationAbstractActivity_MembersInjector, covering the fields the activity gets through
 * that type. It then writes eight fields of the activity's own through the setters in this class.
 * Fourteen Providers are read with get() during injection. The icons Provider is wrapped in a Lazy
 * and is read only when the activity first asks for its icons. Each static setter is a single
 * field assignment and can be used on its own.
 */
package ru.sylarix.ilock.admin.mvp.main;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.device.util.BleScanningUtility;
import ru.sylarix.ilock.admin.device.util.ScannerViewModel;
import ru.sylarix.ilock.admin.model.DevicesCacheLiveData;
import ru.sylarix.ilock.admin.model.FirmwareUpdateLiveData;
import ru.sylarix.ilock.admin.model.RequestedFileLiveData;
import ru.sylarix.ilock.admin.preference.PrivacyPolicyPreference;
import ru.sylarix.ilock.admin.preference.observable.ExtendedOptionsLiveData;
import ru.sylarix.ilock.admin.preference.observable.ScreenOrientationLiveData;
import ru.sylarix.ilock.admin.model.DeviceManagerErrorsLiveDataViewModel;
import ru.sylarix.ilock.device.kco.base.JobManager;
import ru.sylarix.ilock.device.kco.state.JobDialogLiveData;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.DocWebDialogManager;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.util.permissions.FeaturePermissionControllerRegistry;
import ru.sylarix.ilock.view.ILockCommonIcons;

/**
 * Unchanged once built: its only state is the fifteen Provider references, so the same injector
 * can inject several activity instances.
 */
public final class ILockAdminActivity_MembersInjector implements MembersInjector<ILockAdminActivity> {
  /**
   * The first seven Providers feed fields set through
   * ILockOperationAbstractActivity_MembersInjector, and the remaining eight feed this class's own
   * setters.
   */
  private final Provider<JobDialogLiveData> jobFlowDialogStateLiveDataProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  private final Provider<FirmwareUpdateLiveData> firmwareUpdateLiveDataProvider;

  private final Provider<DevicesCacheLiveData> storedDevicesCacheProvider;

  private final Provider<PrivacyPolicyPreference> privacyPolicyPreferenceProvider;

  /**
   * Kept as a Provider like the rest; its value is fetched only inside injectMembers, never in the
   * constructor.
   */
  private final Provider<FeaturePermissionControllerRegistry> featurePermissionControllerRegistryProvider;

  private final Provider<ScannerViewModel> scannerViewModelProvider;

  private final Provider<RequestedFileLiveData> requestedFileLiveDataProvider;

  private final Provider<DocWebDialogManager> webDialogManagerProvider;

  private final Provider<ExtendedOptionsLiveData> extendedOptionsLiveDataProvider;

  private final Provider<ScreenOrientationLiveData> screenOrientationLiveDataProvider;

  private final Provider<BleScanningUtility> bleScanningUtilityProvider;

  /**
   * Parameters arrive in the same order as the fields are declared and as injectMembers consumes
   * them. Every Provider has a distinct type argument, so a swapped argument fails to compile
   * instead of wiring the wrong value into a field.
   */
  public ILockAdminActivity_MembersInjector(
      Provider<JobDialogLiveData> jobFlowDialogStateLiveDataProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<JobManager> jobManagerProvider, Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider,
      Provider<FirmwareUpdateLiveData> firmwareUpdateLiveDataProvider,
      Provider<DevicesCacheLiveData> storedDevicesCacheProvider,
      Provider<PrivacyPolicyPreference> privacyPolicyPreferenceProvider,
      Provider<FeaturePermissionControllerRegistry> featurePermissionControllerRegistryProvider,
      Provider<ScannerViewModel> scannerViewModelProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<DocWebDialogManager> webDialogManagerProvider,
      Provider<ExtendedOptionsLiveData> extendedOptionsLiveDataProvider,
      Provider<ScreenOrientationLiveData> screenOrientationLiveDataProvider,
      Provider<BleScanningUtility> bleScanningUtilityProvider) {
    this.jobFlowDialogStateLiveDataProvider = jobFlowDialogStateLiveDataProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.loggerProvider = loggerProvider;
    this.iconsProvider = iconsProvider;
    this.firmwareUpdateLiveDataProvider = firmwareUpdateLiveDataProvider;
    this.storedDevicesCacheProvider = storedDevicesCacheProvider;
    this.privacyPolicyPreferenceProvider = privacyPolicyPreferenceProvider;
    this.featurePermissionControllerRegistryProvider = featurePermissionControllerRegistryProvider;
    this.scannerViewModelProvider = scannerViewModelProvider;
    this.requestedFileLiveDataProvider = requestedFileLiveDataProvider;
    this.webDialogManagerProvider = webDialogManagerProvider;
    this.extendedOptionsLiveDataProvider = extendedOptionsLiveDataProvider;
    this.screenOrientationLiveDataProvider = screenOrientationLiveDataProvider;
    this.bleScanningUtilityProvider = bleScanningUtilityProvider;
  }

  /**
   * Static entry point that forwards all fifteen Providers to the constructor unchanged.
   */
  public static MembersInjector<ILockAdminActivity> create(
      Provider<JobDialogLiveData> jobFlowDialogStateLiveDataProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<JobManager> jobManagerProvider, Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider,
      Provider<FirmwareUpdateLiveData> firmwareUpdateLiveDataProvider,
      Provider<DevicesCacheLiveData> storedDevicesCacheProvider,
      Provider<PrivacyPolicyPreference> privacyPolicyPreferenceProvider,
      Provider<FeaturePermissionControllerRegistry> featurePermissionControllerRegistryProvider,
      Provider<ScannerViewModel> scannerViewModelProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<DocWebDialogManager> webDialogManagerProvider,
      Provider<ExtendedOptionsLiveData> extendedOptionsLiveDataProvider,
      Provider<ScreenOrientationLiveData> screenOrientationLiveDataProvider,
      Provider<BleScanningUtility> bleScanningUtilityProvider) {
    return new ILockAdminActivity_MembersInjector(jobFlowDialogStateLiveDataProvider, connectionLiveDataProvider, jobManagerProvider, loggerProvider, iconsProvider, firmwareUpdateLiveDataProvider, storedDevicesCacheProvider, privacyPolicyPreferenceProvider, featurePermissionControllerRegistryProvider, scannerViewModelProvider, requestedFileLiveDataProvider, webDialogManagerProvider, extendedOptionsLiveDataProvider, screenOrientationLiveDataProvider, bleScanningUtilityProvider);
  }

  /**
   * Runs from the fields set through the base injector to those of the activity. Since each step
   * is an independent assignment, the order only decides the sequence of Provider lookups.
   */
  @Override
  public void injectMembers(ILockAdminActivity instance) {
    // These setters accept an ILockAdminActivity, which is why the fields from the base type can
    // be written here without a cast.
    ILockOperationAbstractActivity_MembersInjector.injectJobFlowDialogStateLiveData(instance, jobFlowDialogStateLiveDataProvider.get());
    ILockOperationAbstractActivity_MembersInjector.injectConnectionLiveData(instance, connectionLiveDataProvider.get());
    ILockOperationAbstractActivity_MembersInjector.injectJobManager(instance, jobManagerProvider.get());
    // The logger goes into the field l through the base injector, not through a setter of this
    // class.
    ILockOperationAbstractActivity_MembersInjector.injectL(instance, loggerProvider.get());
    // DoubleCheck.lazy returns a Lazy that calls iconsProvider.get() on its first get() and
    // returns that same result afterwards, so building the icons is put off until they are used. A
    // new Lazy is made on every injectMembers call, so each injected activity gets its own cached
    // value.
    ILockOperationAbstractActivity_MembersInjector.injectIcons(instance, DoubleCheck.lazy(iconsProvider));
    ILockOperationAbstractActivity_MembersInjector.injectFirmwareUpdateLiveData(instance, firmwareUpdateLiveDataProvider.get());
    ILockOperationAbstractActivity_MembersInjector.injectStoredDevicesCache(instance, storedDevicesCacheProvider.get());
    // From here on the fields declared for ILockAdminActivity itself are set, each from one get()
    // call.
    injectPrivacyPolicyPreference(instance, privacyPolicyPreferenceProvider.get());
    injectFeaturePermissionControllerRegistry(instance, featurePermissionControllerRegistryProvider.get());
    injectScannerViewModel(instance, scannerViewModelProvider.get());
    injectRequestedFileLiveData(instance, requestedFileLiveDataProvider.get());
    injectWebDialogManager(instance, webDialogManagerProvider.get());
    injectExtendedOptionsLiveData(instance, extendedOptionsLiveDataProvider.get());
    injectScreenOrientationLiveData(instance, screenOrientationLiveDataProvider.get());
    injectBleScanningUtility(instance, bleScanningUtilityProvider.get());
  }

  /**
   * Each setter below assigns one field directly, so those fields must be reachable from this
   * package, and a null argument is stored as given.
   */
  public static void injectPrivacyPolicyPreference(ILockAdminActivity instance,
      PrivacyPolicyPreference privacyPolicyPreference) {
    instance.privacyPolicyPreference = privacyPolicyPreference;
  }

  /**
   * Stores the registry reference itself; no copy is made.
   */
  public static void injectFeaturePermissionControllerRegistry(ILockAdminActivity instance,
      FeaturePermissionControllerRegistry featurePermissionControllerRegistry) {
    instance.featurePermissionControllerRegistry = featurePermissionControllerRegistry;
  }

  public static void injectScannerViewModel(ILockAdminActivity instance,
      ScannerViewModel scannerViewModel) {
    instance.scannerViewModel = scannerViewModel;
  }

  public static void injectRequestedFileLiveData(ILockAdminActivity instance,
      RequestedFileLiveData requestedFileLiveData) {
    instance.requestedFileLiveData = requestedFileLiveData;
  }

  /**
   * Like the other setters, this performs no check and replaces any earlier webDialogManager.
   */
  public static void injectWebDialogManager(ILockAdminActivity instance,
      DocWebDialogManager webDialogManager) {
    instance.webDialogManager = webDialogManager;
  }

  public static void injectExtendedOptionsLiveData(ILockAdminActivity instance,
      ExtendedOptionsLiveData extendedOptionsLiveData) {
    instance.extendedOptionsLiveData = extendedOptionsLiveData;
  }

  public static void injectScreenOrientationLiveData(ILockAdminActivity instance,
      ScreenOrientationLiveData screenOrientationLiveData) {
    instance.screenOrientationLiveData = screenOrientationLiveData;
  }

  /**
   * Last field written by injectMembers. Adding another injected field takes a new Provider field,
   * a new constructor and factory parameter, and a new call in injectMembers.
   */
  public static void injectBleScanningUtility(ILockAdminActivity instance,
      BleScanningUtility bleScanningUtility) {
    instance.bleScanningUtility = bleScanningUtility;
  }

  public static void injectDeviceErrors(ILockAdminActivity instance,
      DeviceManagerErrorsLiveDataViewModel deviceErrors) {
    instance.deviceErrors = deviceErrors;
  }
}
