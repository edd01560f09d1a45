/*
 * Wires the admin app's activity, fragments, presenters, list view holders and background jobs to
 * their dependencies, drawing on two sources: an ILockAdminModule for admin-side objects and a
 * CoreComponent for shared ones. The Builder collects both, supplies a default module when none is
 * given, and the private constructor then runs initialize, which assigns each Provider field once,
 * in an order where inputs come first. Most public inject overloads hand the target to a private
 * helper that reads providers or CoreComponent methods and stores the results into the target's
 * fields through the matching members injector. Bindings wrapped in DoubleCheck are built on first
 * request and then shared by all targets of this component instance, which is how separate screens
 * and jobs observe the same live data objects; other bindings are fetched or built again at each
 * injection.
 */
package ru.sylarix.ilock.admin.module;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import net.talsaren.kab.scanner.BleScanFilter;

import ru.sylarix.ilock.admin.device.kco.ILockChangeNoteJob;
import ru.sylarix.ilock.admin.device.kco.ILockChangeNoteJob_MembersInjector;
import ru.sylarix.ilock.admin.device.kco.ILockChangePassJob;
import ru.sylarix.ilock.admin.device.kco.ILockCreatePatternJob;
import ru.sylarix.ilock.admin.device.kco.ILockCreatePatternJob_MembersInjector;
import ru.sylarix.ilock.admin.device.kco.ILockDownloadMemoryJob;
import ru.sylarix.ilock.admin.device.kco.ILockDownloadMemoryJob_MembersInjector;
import ru.sylarix.ilock.admin.device.kco.ILockEraseKeysJob;
import ru.sylarix.ilock.admin.device.kco.ILockEraseKeysJob_MembersInjector;
import ru.sylarix.ilock.admin.device.kco.ILockGetIOStateJob;
import ru.sylarix.ilock.admin.device.kco.ILockGetIOStateJob_MembersInjector;
import ru.sylarix.ilock.admin.device.kco.ILockReadSettingsJob;
import ru.sylarix.ilock.admin.device.kco.ILockReadSettingsJob_MembersInjector;
import ru.sylarix.ilock.admin.device.kco.ILockRestorePatternJob;
import ru.sylarix.ilock.admin.device.kco.ILockRestorePatternJob_MembersInjector;
import ru.sylarix.ilock.admin.device.kco.ILockUpdateFirmwareJob;
import ru.sylarix.ilock.admin.device.kco.ILockUpdateFirmwareJob_MembersInjector;
import ru.sylarix.ilock.admin.device.kco.ILockUpdateSettingsJob;
import ru.sylarix.ilock.admin.device.kco.ILockUpdateSettingsJob_MembersInjector;
import ru.sylarix.ilock.admin.device.kco.ILockUploadMemoryJob;
import ru.sylarix.ilock.admin.device.kco.ILockUploadMemoryJob_MembersInjector;
import ru.sylarix.ilock.admin.device.util.BleScanningUtility;
import ru.sylarix.ilock.admin.device.util.ScannerViewModel;
import ru.sylarix.ilock.admin.model.DeviceIOStateLiveData;
import ru.sylarix.ilock.admin.model.DeviceMemoryLiveData;
import ru.sylarix.ilock.admin.model.DevicePatternLiveData;
import ru.sylarix.ilock.admin.model.DeviceSettingsLiveData;
import ru.sylarix.ilock.admin.model.DevicesCacheLiveData;
import ru.sylarix.ilock.admin.model.FirmwareUpdateLiveData;
import ru.sylarix.ilock.admin.model.ILockPatternLiveData;
import ru.sylarix.ilock.admin.model.RequestedFileLiveData;
import ru.sylarix.ilock.admin.mvp.device.clone.ILockCloneFragment;
import ru.sylarix.ilock.admin.mvp.device.clone.ILockCloneFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.clone.ILockClonePresenter;
import ru.sylarix.ilock.admin.mvp.device.clone.ILockClonePresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.clone.restore.ILockRestoreDialogFragment;
import ru.sylarix.ilock.admin.mvp.device.clone.restore.ILockRestoreDialogFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.clone.restore.ILockRestorePresenter;
import ru.sylarix.ilock.admin.mvp.device.clone.restore.ILockRestorePresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.console.ConsoleFragment;
import ru.sylarix.ilock.admin.mvp.device.console.ConsoleFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.console.ConsoleItem;
import ru.sylarix.ilock.admin.mvp.device.console.ConsoleItem_ViewHolder_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.console.ConsolePresenter;
import ru.sylarix.ilock.admin.mvp.device.console.ConsolePresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.dfu.DFUFragment;
import ru.sylarix.ilock.admin.mvp.device.dfu.DFUFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.dfu.DFUPresenter;
import ru.sylarix.ilock.admin.mvp.device.dfu.DFUPresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.dfu.model.DFULiveData;
import ru.sylarix.ilock.admin.mvp.device.dfu.state.DFUStateFragment;
import ru.sylarix.ilock.admin.mvp.device.dfu.state.DFUStateFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.dfu.state.DFUStatePresenter;
import ru.sylarix.ilock.admin.mvp.device.dfu.state.DFUStatePresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.dfu.view.HTMLFirmwareDescriptionUtility;
import ru.sylarix.ilock.admin.mvp.device.journal.JournalEventsLiveData;
import ru.sylarix.ilock.admin.mvp.device.journal.JournalFragment;
import ru.sylarix.ilock.admin.mvp.device.journal.JournalFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.journal.JournalItem;
import ru.sylarix.ilock.admin.mvp.device.journal.JournalItem_ViewHolder_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.journal.JournalPresenter;
import ru.sylarix.ilock.admin.mvp.device.journal.JournalPresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryFragment;
import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryItem;
import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryItem_ViewHolder_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryLiveData;
import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryPresenter;
import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryPresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.memory.SimpleIdProvider;
import ru.sylarix.ilock.admin.mvp.device.memory.edit.EditMemoryKeyDialogFragment;
import ru.sylarix.ilock.admin.mvp.device.memory.edit.EditMemoryKeyDialogFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.memory.edit.EditMemoryKeyPresenter;
import ru.sylarix.ilock.admin.mvp.device.memory.edit.EditMemoryKeyPresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.settings.ILockSettingsFragment;
import ru.sylarix.ilock.admin.mvp.device.settings.ILockSettingsFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.settings.ILockSettingsPresenter;
import ru.sylarix.ilock.admin.mvp.device.settings.ILockSettingsPresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.settings.defaults.ILockResetDialogFragment;
import ru.sylarix.ilock.admin.mvp.device.settings.defaults.ILockResetDialogFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.settings.defaults.ILockResetPresenter;
import ru.sylarix.ilock.admin.mvp.device.settings.defaults.ILockResetPresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.settings.note.ILockNoteDialogFragment;
import ru.sylarix.ilock.admin.mvp.device.settings.note.ILockNoteDialogFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.settings.note.ILockNotePresenter;
import ru.sylarix.ilock.admin.mvp.device.settings.note.ILockNotePresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.settings.password.ILockPasswordDialogFragment;
import ru.sylarix.ilock.admin.mvp.device.settings.password.ILockPasswordDialogFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.settings.password.ILockPasswordPresenter;
import ru.sylarix.ilock.admin.mvp.device.settings.password.ILockPasswordPresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.settings.state.ILockStateFragment;
import ru.sylarix.ilock.admin.mvp.device.settings.state.ILockStateFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.device.settings.state.ILockStatePresenter;
import ru.sylarix.ilock.admin.mvp.device.settings.state.ILockStatePresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.documentation.AboutAppFragment;
import ru.sylarix.ilock.admin.mvp.documentation.AboutAppFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.documentation.EulaFragment;
import ru.sylarix.ilock.admin.mvp.documentation.EulaFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.documentation.PrivacyPolicyFragment;
import ru.sylarix.ilock.admin.mvp.documentation.PrivacyPolicyFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.documentation.VisitIkeyFragment;
import ru.sylarix.ilock.admin.mvp.documentation.VisitIkeyFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.documentation.WebViewFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity;
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity_MembersInjector;
import ru.sylarix.ilock.admin.mvp.main.ILockAdminPresenter;
import ru.sylarix.ilock.admin.mvp.main.ILockAdminPresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.main.ILockOperationAbstractActivity_MembersInjector;
import ru.sylarix.ilock.admin.mvp.repository.DeviceListRepository;
import ru.sylarix.ilock.admin.mvp.repository.DeviceListRepository_MembersInjector;
import ru.sylarix.ilock.admin.mvp.scanner.ScannerFragment;
import ru.sylarix.ilock.admin.mvp.scanner.ScannerFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.scanner.ScannerPresenter;
import ru.sylarix.ilock.admin.mvp.scanner.ScannerPresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.scanner.connect.AdminAuthDialogFragment;
import ru.sylarix.ilock.admin.mvp.scanner.connect.AdminAuthDialogFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.scanner.connect.AdminAuthDialogPresenter;
import ru.sylarix.ilock.admin.mvp.scanner.connect.AdminAuthDialogPresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.scanner.devices.DeviceItem;
import ru.sylarix.ilock.admin.mvp.scanner.devices.DeviceItem_ViewHolder_MembersInjector;
import ru.sylarix.ilock.admin.mvp.scanner.devices.DevicesFragment;
import ru.sylarix.ilock.admin.mvp.scanner.devices.DevicesFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.scanner.devices.DevicesPresenter;
import ru.sylarix.ilock.admin.mvp.scanner.devices.DevicesPresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.scanner.requirenments.RequirementFragment;
import ru.sylarix.ilock.admin.mvp.scanner.requirenments.RequirementFragment_MembersInjector;
import ru.sylarix.ilock.admin.mvp.scanner.requirenments.RequirementPresenter;
import ru.sylarix.ilock.admin.mvp.scanner.requirenments.RequirementPresenter_MembersInjector;
import ru.sylarix.ilock.admin.mvp.settings.AppSettingsPresenter;
import ru.sylarix.ilock.admin.mvp.settings.AppSettingsPresenter_MembersInjector;
import ru.sylarix.ilock.admin.preference.PrivacyPolicyPreference;
import ru.sylarix.ilock.admin.preference.observable.CodeFilterOptionLiveData;
import ru.sylarix.ilock.admin.preference.observable.DFU12bOptionLiveData;
import ru.sylarix.ilock.admin.preference.observable.ExtendedOptionsLiveData;
import ru.sylarix.ilock.admin.preference.observable.ScreenOrientationLiveData;
import ru.sylarix.ilock.admin.sql.ILockAdminDatabase;
import ru.sylarix.ilock.admin.util.DeviceEventDispatcher;
import ru.sylarix.ilock.admin.util.DeviceEventDispatcher_MembersInjector;
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager;
import ru.sylarix.ilock.device.blemanager.scan.BleScannerSettingsFactory;
import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData;
import ru.sylarix.ilock.device.device.util.SystemUtils;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.module.CoreComponent;
import ru.sylarix.ilock.util.DocWebDialogManager;
import ru.sylarix.ilock.util.DocumentationWebClient;
import ru.sylarix.ilock.util.IDocsPathHelper;
import ru.sylarix.ilock.util.ILockVibrator;
import ru.sylarix.ilock.util.URIUtils;
import ru.sylarix.ilock.util.WakeLock;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

/**
 * Holds one Provider per admin binding plus a reference to the CoreComponent, and fills target
 * objects on request through the inject overloads. Only Builder.build can create an instance
 * because the constructor is private. Memoized objects live inside the Provider fields of one
 * instance, so two components built over the same CoreComponent each get their own
 * DevicesCacheLiveData, database handle, scanner view model and so on, and screens injected by
 * different components do not share them.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerILockAdminComponent implements ILockAdminComponent {
  // Source of every binding not made by the admin module. Inject helpers call its provide methods
  // directly at injection time, while the small Provider classes at the end of this class wrap the
  // same calls for use as factory inputs in initialize.
  private final CoreComponent coreComponent;

  // Kept so that inject helpers can call module methods directly for bindings that have no
  // Provider field here: the privacy policy preference, the device errors view model, the
  // documentation web client handed to fragments, and the custom URL handler.
  private final ILockAdminModule iLockAdminModule;

  // Like the other Provider fields below, null until initialize assigns it and never reassigned
  // afterwards; since the constructor runs initialize before returning, inject methods on a built
  // component find them set. Not memoized: the admin presenter reaches it only through a Lazy.
  private Provider<URIUtils> provideURIUtilsProvider;

  // Memoized, and read only when a firmware update job is injected, so the first such job triggers
  // the module call that builds the wake lock.
  private Provider<WakeLock> providesWakeLockProvider;

  // Read only as an input of the scanner view model factory; no inject helper uses it. Each get
  // asks CoreComponent again, since the wrapper does not cache.
  private Provider<BleScannerSettingsFactory> provideBleScannerSettingsFactoryProvider;

  // Memoized path helper shared by the doc web dialog manager and by the four web view fragments,
  // whose base-class injector receives this same object.
  private Provider<IDocsPathHelper> provideAdminDocsPathHelperProvider;

  // Not memoized, so each get calls CoreComponent.provideSystemUtils again. The scanner presenter
  // and requirement fragment do not use this field; they call CoreComponent directly.
  private Provider<SystemUtils> provideSystemUtilsProvider;

  // Only a factory input in initialize, for the scanner view model and the scanning utility.
  // Inject helpers that need the connection live data call
  // CoreComponent.provideILockConnectionLiveData directly instead.
  private Provider<ILockConnectionLiveData> provideILockConnectionLiveDataProvider;

  // Memoized and shared by the activity, the devices presenter, the DFU presenter, the memory
  // presenter and the clone presenter, so all five hold one RequestedFileLiveData.
  private Provider<RequestedFileLiveData> provideRequestedFileLiveDataProvider;

  // Memoized vibrator wrapper, read only by the console fragment; a console fragment recreated
  // later receives the same object.
  private Provider<ILockVibrator> provideVibratorProvider;

  // Feeds the module factories in initialize that need a Context. Inject helpers read the context
  // from CoreComponent directly rather than through this field.
  private Provider<Context> provideContextProvider;

  // Memoized and shared by the activity, the DFU fragment, the settings presenter and the app
  // settings presenter.
  private Provider<ExtendedOptionsLiveData> provideExtendedOptionsLiveDataProvider;

  // Inject helpers other than the activity's do not use this field; they fetch icons from
  // CoreComponent at injection time.
  private Provider<ILockCommonIcons> provideILockCommonIconsProvider;

  // Memoized, used only by the DFU presenter; built on the first DFU presenter injection from the
  // context and logger providers.
  private Provider<HTMLFirmwareDescriptionUtility> provideHTMLFirmwareDescriptionUtilityProvider;

  // Memoized and shared by the activity and the DFU presenter, so both observe one
  // FirmwareUpdateLiveData.
  private Provider<FirmwareUpdateLiveData> providesFirmwareUpdateLiveDataProvider;

  // Not memoized and used only as an input of the doc web dialog manager factory. Fragments that
  // need a client call the module method directly, so they do not receive the object held by the
  // dialog manager.
  private Provider<DocumentationWebClient> providesDocumentationWebClientProvider;

  // Memoized and shared by the activity and by the DFU, memory, settings, clone and journal
  // fragments.
  private Provider<DocWebDialogManager> provideDocWebDialogManagerProvider;

  // Memoized and shared by the activity and the app settings presenter.
  private Provider<ScreenOrientationLiveData> provideScreenOrientationLiveDataProvider;

  // Memoized and shared by the activity, the scanner fragment, the auth dialog presenter, the
  // device list repository, the devices presenter, the password presenter and the restore pattern
  // job.
  private Provider<DevicesCacheLiveData> providesDevicesCacheLiveDataProvider;

  // Only a factory input in initialize. The scanner and requirement presenters read the BLE
  // requirements from CoreComponent directly.
  private Provider<IBLERequirementsLiveData> providesBLEScannerRequirementsProvider;

  // Memoized and read only by the activity injection, which is where it gets built on first use.
  private Provider<BleScanningUtility> provideBleScanningUtilityProvider;

  private Provider<ScannerViewModel> provideScannerViewModelProvider;

  // Memoized and shared by the memory presenter and the edit memory key presenter, so ids handed
  // out by either come from one object.
  private Provider<SimpleIdProvider> provideILockMemorySimpleIdProvider;

  // Memoized and shared by the create pattern job and the clone presenter.
  private Provider<DevicePatternLiveData> provideDevicePatternLiveDataProvider;

  // Memoized database handle shared by the auth dialog presenter, the device list repository, the
  // devices presenter, the password presenter and the restore pattern job; built on the first of
  // those injections.
  private Provider<ILockAdminDatabase> provideDatabaseProvider;

  // Memoized and shared by the memory presenter and the edit memory key presenter.
  private Provider<ILockMemoryLiveData> provideILockMemoryLiveDataProvider;

  // Memoized and shared by the read settings job, the update settings job, the settings presenter,
  // the create pattern job and the restore pattern job.
  private Provider<DeviceSettingsLiveData> provideDeviceSettingsLiveDataProvider;

  // Memoized and shared by the firmware update job and the app settings presenter.
  private Provider<DFU12bOptionLiveData> provideDFU12bOptionLiveDataProvider;

  // Memoized and shared by the restore presenter and the clone presenter.
  private Provider<ILockPatternLiveData> provideILockPatternLiveDataProvider;

  private Provider<CodeFilterOptionLiveData> provideMemCodeFilterOptionLiveDataProvider;

  // Memoized and shared by the memory presenter, the download, upload and erase jobs, and the
  // journal presenter.
  private Provider<DeviceMemoryLiveData> provideDeviceMemoryLiveDataProvider;

  // Memoized and shared by the IO state job and the state presenter.
  private Provider<DeviceIOStateLiveData> provideDeviceIOStateLiveDataProvider;

  private Provider<SimpleIdProvider> provideEventSimpleIdProviderProvider;

  // Memoized and shared by the journal presenter and the device event dispatcher.
  private Provider<JournalEventsLiveData> provideJournalEventsLiveDataProvider;

  private Provider<CodeFilterOptionLiveData> provideJournalCodeFilterOptionLiveDataProvider;

  // Memoized, used only by the DFU presenter.
  private Provider<DFULiveData> provideDFULiveDataProvider;

  // Only a factory input in initialize; inject helpers obtain the logger by calling
  // CoreComponent.provideLogger directly.
  private Provider<ILogger> provideLoggerProvider;

  // Only a factory input in initialize, for the scanner view model and the scanning utility;
  // presenters receive the device manager from CoreComponent directly.
  private Provider<MasterBleDeviceManager> provideMasterDeviceManagerProvider;

  // Read only by the scanner view model factory, which is memoized, so the filter list is fetched
  // once when that view model is first built.
  private Provider<List<BleScanFilter>> providesBleFiltersProvider;

  // Reached only from Builder.build, which has already rejected a missing CoreComponent and
  // defaulted the module, so neither argument is null here. Both fields are stored before
  // initialize runs, and initialize reads its parameters rather than these fields.
  private DaggerILockAdminComponent(ILockAdminModule iLockAdminModuleParam,
      CoreComponent coreComponentParam) {
    this.coreComponent = coreComponentParam;
    this.iLockAdminModule = iLockAdminModuleParam;
    initialize(iLockAdminModuleParam, coreComponentParam);
  }

  private final DaggerILockAdminComponent iLockAdminComponent = this;

  // Entry point for building the component: for example builder().coreComponent(core).build()
  // yields a component with a default ILockAdminModule.
  public static Builder builder() {
    return new Builder();
  }

  // Most overloads below pass the target to a private helper that stores values into its fields;
  // the helper returns the same instance, and that return is dropped here because the caller
  // already holds it. Injecting the activity is what first builds the memoized scanner view model,
  // scanning utility and doc dialog manager if no earlier target asked for them.
  @Override
  public void inject(ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity iLockAdminActivity) {
    injectILockAdminActivity(iLockAdminActivity);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.main.ILockAdminPresenter iLockAdminPresenter) {
    injectILockAdminPresenter(iLockAdminPresenter);
  }

  @Override
  public void inject(ru.sylarix.ilock.admin.mvp.scanner.ScannerFragment scannerFragment) {
    injectScannerFragment(scannerFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.scanner.ScannerPresenter scannerPresenter) {
    injectScannerPresenter(scannerPresenter);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.scanner.connect.AdminAuthDialogFragment adminAuthDialogFragment) {
    injectAdminAuthDialogFragment(adminAuthDialogFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.scanner.connect.AdminAuthDialogPresenter adminAuthDialogPresenter) {
    injectAdminAuthDialogPresenter(adminAuthDialogPresenter);
  }

  // Java selects the overload from the argument's static type: a DeviceItem.ViewHolder lands here
  // and goes to injectViewHolder, while console, memory and journal holders reach
  // injectViewHolder2, injectViewHolder3 and injectViewHolder4.
  @Override
  public void inject(ru.sylarix.ilock.admin.mvp.scanner.devices.DeviceItem.ViewHolder viewHolder) {
    injectViewHolder(viewHolder);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.repository.DeviceListRepository deviceListRepository) {
    injectDeviceListRepository(deviceListRepository);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.scanner.devices.DevicesFragment devicesFragment) {
    injectDevicesFragment(devicesFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.scanner.devices.DevicesPresenter devicesPresenter) {
    injectDevicesPresenter(devicesPresenter);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.scanner.requirenments.RequirementFragment requirementFragment) {
    injectRequirementFragment(requirementFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.scanner.requirenments.RequirementPresenter requirementPresenter) {
    injectRequirementPresenter(requirementPresenter);
  }

  // The firmware update job is injected like a screen, so it shares the memoized wake lock and DFU
  // 12b option with anything else this component injects.
  @Override
  public void inject(
      ru.sylarix.ilock.admin.device.kco.ILockUpdateFirmwareJob iLockUpdateFirmwareJob) {
    injectILockUpdateFirmwareJob(iLockUpdateFirmwareJob);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.dfu.state.DFUStateFragment dFUStateFragment) {
    injectDFUStateFragment(dFUStateFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.dfu.state.DFUStatePresenter dFUStatePresenter) {
    injectDFUStatePresenter(dFUStatePresenter);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.dfu.DFUFragment dFUFragment) {
    injectDFUFragment(dFUFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.dfu.DFUPresenter dFUPresenter) {
    injectDFUPresenter(dFUPresenter);
  }

  @Override
  public void inject(ru.sylarix.ilock.admin.mvp.device.console.ConsoleItem.ViewHolder viewHolder) {
    injectViewHolder2(viewHolder);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.console.ConsoleFragment consoleFragment) {
    injectConsoleFragment(consoleFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.console.ConsolePresenter consolePresenter) {
    injectConsolePresenter(consolePresenter);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryPresenter iLockMemoryPresenter) {
    injectILockMemoryPresenter(iLockMemoryPresenter);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryFragment iLockMemoryFragment) {
    injectILockMemoryFragment(iLockMemoryFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryItem.ViewHolder viewHolder) {
    injectViewHolder3(viewHolder);
  }

  // The download, upload and erase jobs each receive the one DeviceMemoryLiveData also held by the
  // memory and journal presenters.
  @Override
  public void inject(
      ru.sylarix.ilock.admin.device.kco.ILockDownloadMemoryJob iLockDownloadMemoryJob) {
    injectILockDownloadMemoryJob(iLockDownloadMemoryJob);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.device.kco.ILockUploadMemoryJob iLockUploadMemoryJob) {
    injectILockUploadMemoryJob(iLockUploadMemoryJob);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.memory.edit.EditMemoryKeyDialogFragment editMemoryKeyDialogFragment) {
    injectEditMemoryKeyDialogFragment(editMemoryKeyDialogFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.memory.edit.EditMemoryKeyPresenter editMemoryKeyPresenter) {
    injectEditMemoryKeyPresenter(editMemoryKeyPresenter);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.device.kco.ILockEraseKeysJob iLockEraseKeysJob) {
    injectILockEraseKeysJob(iLockEraseKeysJob);
  }

  // Both settings jobs get the memoized DeviceSettingsLiveData, the same object the settings
  // presenter observes.
  @Override
  public void inject(
      ru.sylarix.ilock.admin.device.kco.ILockReadSettingsJob iLockReadSettingsJob) {
    injectILockReadSettingsJob(iLockReadSettingsJob);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.device.kco.ILockUpdateSettingsJob iLockUpdateSettingsJob) {
    injectILockUpdateSettingsJob(iLockUpdateSettingsJob);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.settings.ILockSettingsFragment iLockSettingsFragment) {
    injectILockSettingsFragment(iLockSettingsFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.settings.ILockSettingsPresenter iLockSettingsPresenter) {
    injectILockSettingsPresenter(iLockSettingsPresenter);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.settings.password.ILockPasswordDialogFragment iLockPasswordDialogFragment) {
    injectILockPasswordDialogFragment(iLockPasswordDialogFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.settings.password.ILockPasswordPresenter iLockPasswordPresenter) {
    injectILockPasswordPresenter(iLockPasswordPresenter);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.settings.note.ILockNoteDialogFragment iLockNoteDialogFragment) {
    injectILockNoteDialogFragment(iLockNoteDialogFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.device.kco.ILockChangeNoteJob iLockChangeNoteJob) {
    injectILockChangeNoteJob(iLockChangeNoteJob);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.settings.note.ILockNotePresenter iLockNotePresenter) {
    injectILockNotePresenter(iLockNotePresenter);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.device.kco.ILockRestorePatternJob iLockRestorePatternJob) {
    injectILockRestorePatternJob(iLockRestorePatternJob);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.settings.defaults.ILockResetDialogFragment iLockResetDialogFragment) {
    injectILockResetDialogFragment(iLockResetDialogFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.settings.defaults.ILockResetPresenter iLockResetPresenter) {
    injectILockResetPresenter(iLockResetPresenter);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.documentation.AboutAppFragment aboutAppFragment) {
    injectAboutAppFragment(aboutAppFragment);
  }

  @Override
  public void inject(ru.sylarix.ilock.admin.mvp.documentation.EulaFragment eulaFragment) {
    injectEulaFragment(eulaFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.documentation.PrivacyPolicyFragment privacyPolicyFragment) {
    injectPrivacyPolicyFragment(privacyPolicyFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.documentation.VisitIkeyFragment visitIkeyFragment) {
    injectVisitIkeyFragment(visitIkeyFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.settings.AppSettingsPresenter appSettingsPresenter) {
    injectAppSettingsPresenter(appSettingsPresenter);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.clone.restore.ILockRestorePresenter iLockRestorePresenter) {
    injectILockRestorePresenter(iLockRestorePresenter);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.clone.restore.ILockRestoreDialogFragment iLockRestoreDialogFragment) {
    injectILockRestoreDialogFragment(iLockRestoreDialogFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.clone.ILockCloneFragment iLockCloneFragment) {
    injectILockCloneFragment(iLockCloneFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.clone.ILockClonePresenter iLockClonePresenter) {
    injectILockClonePresenter(iLockClonePresenter);
  }

  @Override
  public void inject(ILockChangePassJob iLockChangePassJob) {
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.device.kco.ILockCreatePatternJob iLockCreatePatternJob) {
    injectILockCreatePatternJob(iLockCreatePatternJob);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.journal.JournalItem.ViewHolder viewHolder) {
    injectViewHolder4(viewHolder);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.journal.JournalFragment journalFragment) {
    injectJournalFragment(journalFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.journal.JournalPresenter journalPresenter) {
    injectJournalPresenter(journalPresenter);
  }

  // The dispatcher is filled like the screens, so the journal events it receives are the same
  // object the journal presenter reads.
  @Override
  public void inject(
      ru.sylarix.ilock.admin.util.DeviceEventDispatcher deviceEventDispatcher) {
    injectDeviceEventDispatcher(deviceEventDispatcher);
  }

  @Override
  public void inject(ru.sylarix.ilock.admin.device.kco.ILockGetIOStateJob iLockGetIOStateJob) {
    injectILockGetIOStateJob(iLockGetIOStateJob);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.settings.state.ILockStateFragment iLockStateFragment) {
    injectILockStateFragment(iLockStateFragment);
  }

  @Override
  public void inject(
      ru.sylarix.ilock.admin.mvp.device.settings.state.ILockStatePresenter iLockStatePresenter) {
    injectILockStatePresenter(iLockStatePresenter);
  }

  // Order matters here. A factory keeps the provider objects it is handed. If a line moved above
  // the assignment of a provider it takes, it would receive null, and the failure would only show
  // on the first get(). For example, the scanner view model needs the six providers assigned just
  // before it. The scanning utility in turn needs the scanner view model provider.
  private void initialize(final ILockAdminModule iLockAdminModuleParam,
      final CoreComponent coreComponentParam) {
    // Not memoized here. The activity reaches it only through a Lazy, and the doc dialog manager
    // below reads it once when that manager is first built.
    this.provideILockCommonIconsProvider = new ILockCommonIconsProvider(coreComponentParam);
    this.providesFirmwareUpdateLiveDataProvider = DoubleCheck.provider(ILockAdminModule_ProvidesFirmwareUpdateLiveDataFactory.create(iLockAdminModuleParam));
    this.providesDevicesCacheLiveDataProvider = DoubleCheck.provider(ILockAdminModule_ProvidesDevicesCacheLiveDataFactory.create(iLockAdminModuleParam));
    this.providesBLEScannerRequirementsProvider = new BLEScannerRequirementsProvider(coreComponentParam);
    this.provideMasterDeviceManagerProvider = new MasterDeviceManagerProvider(coreComponentParam);
    this.provideBleScannerSettingsFactoryProvider = new BleScannerSettingsFactoryProvider(coreComponentParam);
    this.providesBleFiltersProvider = new BleFiltersProvider(coreComponentParam);
    this.provideLoggerProvider = new LoggerProvider(coreComponentParam);
    this.provideILockConnectionLiveDataProvider = new ILockConnectionLiveDataProvider(coreComponentParam);
    // Only providers are passed in, so nothing from CoreComponent is fetched until the first get()
    // builds the view model. DoubleCheck then returns that same object for the life of this
    // component. The activity, the scanner presenter, both DFU presenters and the scanning utility
    // below all share it.
    this.provideScannerViewModelProvider = DoubleCheck.provider(ILockAdminModule_ProvideScannerViewModelFactory.create(iLockAdminModuleParam, providesBLEScannerRequirementsProvider, provideMasterDeviceManagerProvider, provideBleScannerSettingsFactoryProvider, providesBleFiltersProvider, provideLoggerProvider, provideILockConnectionLiveDataProvider));
    this.provideRequestedFileLiveDataProvider = DoubleCheck.provider(ILockAdminModule_ProvideRequestedFileLiveDataFactory.create(iLockAdminModuleParam));
    this.provideContextProvider = new ContextProvider(coreComponentParam);
    this.provideAdminDocsPathHelperProvider = DoubleCheck.provider(ILockAdminModule_ProvideAdminDocsPathHelperFactory.create(iLockAdminModuleParam, provideContextProvider));
    this.providesDocumentationWebClientProvider = ILockAdminModule_ProvidesDocumentationWebClientFactory.create(iLockAdminModuleParam);
    this.provideDocWebDialogManagerProvider = DoubleCheck.provider(ILockAdminModule_ProvideDocWebDialogManagerFactory.create(iLockAdminModuleParam, provideContextProvider, provideAdminDocsPathHelperProvider, provideLoggerProvider, provideILockCommonIconsProvider, providesDocumentationWebClientProvider));
    this.provideExtendedOptionsLiveDataProvider = DoubleCheck.provider(ILockAdminModule_ProvideExtendedOptionsLiveDataFactory.create(iLockAdminModuleParam, provideContextProvider));
    this.provideScreenOrientationLiveDataProvider = DoubleCheck.provider(ILockAdminModule_ProvideScreenOrientationLiveDataFactory.create(iLockAdminModuleParam, provideContextProvider));
    // Used by the scanning utility below and, through a Lazy, by the admin presenter.
    this.provideSystemUtilsProvider = new SystemUtilsProvider(coreComponentParam);
    // Must stay below the assignments of the scanner view model and system utils providers,
    // because it captures both. Being memoized, it reads them once, when the utility is first
    // built for the activity.
    this.provideBleScanningUtilityProvider = DoubleCheck.provider(ILockAdminModule_ProvideBleScanningUtilityFactory.create(iLockAdminModuleParam, providesBLEScannerRequirementsProvider, provideScannerViewModelProvider, provideILockConnectionLiveDataProvider, provideSystemUtilsProvider, provideMasterDeviceManagerProvider, provideLoggerProvider));
    this.provideURIUtilsProvider = new URIUtilsProvider(coreComponentParam);
    this.provideDatabaseProvider = DoubleCheck.provider(ILockAdminModule_ProvideDatabaseFactory.create(iLockAdminModuleParam, provideContextProvider));
    this.providesWakeLockProvider = DoubleCheck.provider(ILockAdminModule_ProvidesWakeLockFactory.create(iLockAdminModuleParam, provideContextProvider));
    this.provideDFU12bOptionLiveDataProvider = DoubleCheck.provider(ILockAdminModule_ProvideDFU12bOptionLiveDataFactory.create(iLockAdminModuleParam, provideContextProvider));
    this.provideDFULiveDataProvider = DoubleCheck.provider(ILockAdminModule_ProvideDFULiveDataFactory.create(iLockAdminModuleParam));
    this.provideHTMLFirmwareDescriptionUtilityProvider = DoubleCheck.provider(ILockAdminModule_ProvideHTMLFirmwareDescriptionUtilityFactory.create(iLockAdminModuleParam, provideContextProvider, provideLoggerProvider));
    this.provideVibratorProvider = DoubleCheck.provider(ILockAdminModule_ProvideVibratorFactory.create(iLockAdminModuleParam, provideContextProvider));
    this.provideDeviceMemoryLiveDataProvider = DoubleCheck.provider(ILockAdminModule_ProvideDeviceMemoryLiveDataFactory.create(iLockAdminModuleParam));
    this.provideILockMemoryLiveDataProvider = DoubleCheck.provider(ILockAdminModule_ProvideILockMemoryLiveDataFactory.create(iLockAdminModuleParam));
    this.provideILockMemorySimpleIdProvider = DoubleCheck.provider(ILockAdminModule_ProvideILockMemorySimpleIdProviderFactory.create(iLockAdminModuleParam));
    // Two separate CodeFilterOptionLiveData bindings exist. The memory fragment reads this one and
    // the journal fragment reads the one below. Pointing a screen at the other binding changes
    // which filter object it shares.
    this.provideMemCodeFilterOptionLiveDataProvider = DoubleCheck.provider(ILockAdminModule_ProvideMemCodeFilterOptionLiveDataFactory.create(iLockAdminModuleParam, provideContextProvider));
    this.provideDeviceSettingsLiveDataProvider = DoubleCheck.provider(ILockAdminModule_ProvideDeviceSettingsLiveDataFactory.create(iLockAdminModuleParam));
    this.provideILockPatternLiveDataProvider = DoubleCheck.provider(ILockAdminModule_ProvideILockPatternLiveDataFactory.create(iLockAdminModuleParam));
    this.provideDevicePatternLiveDataProvider = DoubleCheck.provider(ILockAdminModule_ProvideDevicePatternLiveDataFactory.create(iLockAdminModuleParam));
    this.provideJournalCodeFilterOptionLiveDataProvider = DoubleCheck.provider(ILockAdminModule_ProvideJournalCodeFilterOptionLiveDataFactory.create(iLockAdminModuleParam, provideContextProvider));
    this.provideJournalEventsLiveDataProvider = DoubleCheck.provider(ILockAdminModule_ProvideJournalEventsLiveDataFactory.create(iLockAdminModuleParam));
    // A second SimpleIdProvider, apart from the memory one above. Only the device event dispatcher
    // receives it.
    this.provideEventSimpleIdProviderProvider = DoubleCheck.provider(ILockAdminModule_ProvideEventSimpleIdProviderFactory.create(iLockAdminModuleParam));
    this.provideDeviceIOStateLiveDataProvider = DoubleCheck.provider(ILockAdminModule_ProvideDeviceIOStateLiveDataFactory.create(iLockAdminModuleParam));
  }

  // Calls the module method with the CoreComponent context on each call and keeps nothing, so each
  // activity injection gets the result of a fresh module call. A null context from CoreComponent
  // raises NullPointerException before the module is called.
  private PrivacyPolicyPreference privacyPolicyPreference() {
    return ILockAdminModule_ProvidesPrivacyPolicyPreferenceFactory.providesPrivacyPolicyPreference(iLockAdminModule, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
  }

  // Fills the base-class fields declared by the abstract operation activity first, then the admin
  // activity's own fields. Direct CoreComponent calls are made anew at each injection, while the
  // DoubleCheck providers return the component-wide objects.
  private ILockAdminActivity injectILockAdminActivity(ILockAdminActivity instance) {
    ILockOperationAbstractActivity_MembersInjector.injectJobFlowDialogStateLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideJobFlowDialogLiveData()));
    ILockOperationAbstractActivity_MembersInjector.injectConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    ILockOperationAbstractActivity_MembersInjector.injectJobManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideJobManager()));
    ILockOperationAbstractActivity_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    // A new Lazy is made for each activity injection; the icons are fetched from CoreComponent on
    // its first get and then kept by that Lazy only.
    ILockOperationAbstractActivity_MembersInjector.injectIcons(instance, DoubleCheck.lazy(provideILockCommonIconsProvider));
    ILockOperationAbstractActivity_MembersInjector.injectFirmwareUpdateLiveData(instance, providesFirmwareUpdateLiveDataProvider.get());
    ILockOperationAbstractActivity_MembersInjector.injectStoredDevicesCache(instance, providesDevicesCacheLiveDataProvider.get());
    // Returns the output of a fresh module call, not a shared object, as described at
    // privacyPolicyPreference.
    ILockAdminActivity_MembersInjector.injectPrivacyPolicyPreference(instance, privacyPolicyPreference());
    ILockAdminActivity_MembersInjector.injectFeaturePermissionControllerRegistry(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideFeaturePermissionControllerRegistry()));
    // On the first activity injection this get builds the scanner view model; a later activity
    // instance, such as one recreated after rotation, receives the same object.
    ILockAdminActivity_MembersInjector.injectScannerViewModel(instance, provideScannerViewModelProvider.get());
    ILockAdminActivity_MembersInjector.injectRequestedFileLiveData(instance, provideRequestedFileLiveDataProvider.get());
    ILockAdminActivity_MembersInjector.injectWebDialogManager(instance, provideDocWebDialogManagerProvider.get());
    ILockAdminActivity_MembersInjector.injectExtendedOptionsLiveData(instance, provideExtendedOptionsLiveDataProvider.get());
    ILockAdminActivity_MembersInjector.injectScreenOrientationLiveData(instance, provideScreenOrientationLiveDataProvider.get());
    // Building the scanning utility asks the scanner view model provider again, which returns the
    // instance handed to the activity just above.
    ILockAdminActivity_MembersInjector.injectBleScanningUtility(instance, provideBleScanningUtilityProvider.get());
    // The device errors object is built here at each activity injection from the shared scanner
    // view model and two CoreComponent live data; the component keeps no reference to it.
    ILockAdminActivity_MembersInjector.injectDeviceErrors(instance, ILockAdminModule_ProvideDeviceManagerErrorsLiveDataViewModelFactory.provideDeviceManagerErrorsLiveDataViewModel(iLockAdminModule, provideScannerViewModelProvider.get(), Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()), Preconditions.checkNotNullFromComponent(coreComponent.provideConnectionErrorLiveData())));
    return instance;
  }

  // Both utilities arrive as Lazy wrappers, so CoreComponent is not asked for them until the
  // presenter first calls get; each Lazy then caches its result for that presenter instance.
  private ILockAdminPresenter injectILockAdminPresenter(ILockAdminPresenter instance) {
    ILockAdminPresenter_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockAdminPresenter_MembersInjector.injectSystemUtils(instance, DoubleCheck.lazy(provideSystemUtilsProvider));
    ILockAdminPresenter_MembersInjector.injectUriUtils(instance, DoubleCheck.lazy(provideURIUtilsProvider));
    return instance;
  }

  // Everything except the devices cache is fetched from CoreComponent at this injection; the cache
  // is the memoized one shared with the activity and the device list screens.
  private ScannerFragment injectScannerFragment(ScannerFragment instance) {
    ScannerFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ScannerFragment_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    ScannerFragment_MembersInjector.injectBleStatusHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideBleStatusToLocalizedStringHelper()));
    ScannerFragment_MembersInjector.injectScannerItemFactory(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideScannerItemFactory()));
    ScannerFragment_MembersInjector.injectDallas(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideDallasKeyFormatter()));
    ScannerFragment_MembersInjector.injectStoredDevicesCache(instance, providesDevicesCacheLiveDataProvider.get());
    return instance;
  }

  // The scanner view model injected last is the component-wide instance also held by the activity
  // and both DFU presenters. The other values come straight from CoreComponent on each injection.
  private ScannerPresenter injectScannerPresenter(ScannerPresenter instance) {
    ScannerPresenter_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ScannerPresenter_MembersInjector.injectScannerRequirementsLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.providesBLEScannerRequirements()));
    ScannerPresenter_MembersInjector.injectILockConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    ScannerPresenter_MembersInjector.injectSystemUtils(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideSystemUtils()));
    ScannerPresenter_MembersInjector.injectJobManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideJobManager()));
    ScannerPresenter_MembersInjector.injectCoreInjector(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideInjector()));
    ScannerPresenter_MembersInjector.injectMasterDeviceManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideMasterDeviceManager()));
    ScannerPresenter_MembersInjector.injectFeaturePermissionControllerRegistry(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideFeaturePermissionControllerRegistry()));
    ScannerPresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    ScannerPresenter_MembersInjector.injectScannerViewModel(instance, provideScannerViewModelProvider.get());
    return instance;
  }

  // Both values are fetched from CoreComponent each time a dialog instance is injected.
  private AdminAuthDialogFragment injectAdminAuthDialogFragment(AdminAuthDialogFragment instance) {
    AdminAuthDialogFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    AdminAuthDialogFragment_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    return instance;
  }

  // The database and devices cache here are the same memoized objects given to the device list
  // repository, the devices presenter and the password presenter.
  private AdminAuthDialogPresenter injectAdminAuthDialogPresenter(
      AdminAuthDialogPresenter instance) {
    AdminAuthDialogPresenter_MembersInjector.injectDatabase(instance, provideDatabaseProvider.get());
    AdminAuthDialogPresenter_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    AdminAuthDialogPresenter_MembersInjector.injectDeviceCache(instance, providesDevicesCacheLiveDataProvider.get());
    AdminAuthDialogPresenter_MembersInjector.injectMasterDeviceManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideMasterDeviceManager()));
    return instance;
  }

  // Called once per holder, so a list with ten rows makes ten pairs of CoreComponent calls for
  // icons and context.
  private DeviceItem.ViewHolder injectViewHolder(DeviceItem.ViewHolder instance) {
    DeviceItem_ViewHolder_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    DeviceItem_ViewHolder_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    return instance;
  }

  // Receives the shared devices cache and database, the same objects the devices presenter
  // receives.
  private DeviceListRepository injectDeviceListRepository(DeviceListRepository instance) {
    DeviceListRepository_MembersInjector.injectDevicesListCache(instance, providesDevicesCacheLiveDataProvider.get());
    DeviceListRepository_MembersInjector.injectDatabase(instance, provideDatabaseProvider.get());
    return instance;
  }

  // Both values come from CoreComponent on each injection.
  private DevicesFragment injectDevicesFragment(DevicesFragment instance) {
    DevicesFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    DevicesFragment_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    return instance;
  }

  // Besides the shared database and devices cache, this presenter gets the component-wide
  // RequestedFileLiveData also held by the activity and the DFU presenter.
  private DevicesPresenter injectDevicesPresenter(DevicesPresenter instance) {
    DevicesPresenter_MembersInjector.injectDatabase(instance, provideDatabaseProvider.get());
    DevicesPresenter_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    DevicesPresenter_MembersInjector.injectDeviceCache(instance, providesDevicesCacheLiveDataProvider.get());
    DevicesPresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    DevicesPresenter_MembersInjector.injectRequestedFileLiveData(instance, provideRequestedFileLiveDataProvider.get());
    return instance;
  }

  // All three values come from CoreComponent on each injection.
  private RequirementFragment injectRequirementFragment(RequirementFragment instance) {
    RequirementFragment_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    RequirementFragment_MembersInjector.injectSystemUtils(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideSystemUtils()));
    RequirementFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    return instance;
  }

  // Reads the BLE requirements straight from CoreComponent rather than through the provider field
  // used in initialize.
  private RequirementPresenter injectRequirementPresenter(RequirementPresenter instance) {
    RequirementPresenter_MembersInjector.injectBleScannerRequirements(instance, Preconditions.checkNotNullFromComponent(coreComponent.providesBLEScannerRequirements()));
    return instance;
  }

  // This WakeLock is the single memoized instance, so separate job objects hold the same
  // lock object.
  private ILockUpdateFirmwareJob injectILockUpdateFirmwareJob(ILockUpdateFirmwareJob instance) {
    // The first firmware job injection builds the wake lock through the module; later jobs get
    // that object back.
    ILockUpdateFirmwareJob_MembersInjector.injectWakeLock(instance, providesWakeLockProvider.get());
    ILockUpdateFirmwareJob_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockUpdateFirmwareJob_MembersInjector.injectConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    ILockUpdateFirmwareJob_MembersInjector.injectIkeyRuServer(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideIkeyRuServer()));
    // The same DFU 12b option object the app settings presenter receives.
    ILockUpdateFirmwareJob_MembersInjector.injectDfu12bOptionLiveData(instance, provideDFU12bOptionLiveDataProvider.get());
    return instance;
  }

  // Only icons are set, fetched from CoreComponent on each injection.
  private DFUStateFragment injectDFUStateFragment(DFUStateFragment instance) {
    DFUStateFragment_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    return instance;
  }

  // Shares the scanner view model with the activity, the scanner presenter and the DFU presenter.
  private DFUStatePresenter injectDFUStatePresenter(DFUStatePresenter instance) {
    DFUStatePresenter_MembersInjector.injectDeviceState(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    DFUStatePresenter_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    DFUStatePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    DFUStatePresenter_MembersInjector.injectScannerViewModel(instance, provideScannerViewModelProvider.get());
    return instance;
  }

  // The doc web dialog manager is the shared one, but the web client comes from a direct module
  // call at this injection, so it is not the client held inside that manager.
  private DFUFragment injectDFUFragment(DFUFragment instance) {
    DFUFragment_MembersInjector.injectExSettings(instance, provideExtendedOptionsLiveDataProvider.get());
    DFUFragment_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    // A fresh module call on each injection rather than a read of the web client provider field.
    DFUFragment_MembersInjector.injectWebClient(instance, ILockAdminModule_ProvidesDocumentationWebClientFactory.providesDocumentationWebClient(iLockAdminModule));
    DFUFragment_MembersInjector.injectDocWebDialogManager(instance, provideDocWebDialogManagerProvider.get());
    DFUFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    return instance;
  }

  // Mixes component-wide objects (firmware update, DFU UI state, requested file, scanner view
  // model, HTML utility) with CoreComponent objects fetched at this injection; the first DFU
  // presenter injection builds the DFU live data and HTML utility.
  private DFUPresenter injectDFUPresenter(DFUPresenter instance) {
    DFUPresenter_MembersInjector.injectJobManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideJobManager()));
    DFUPresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    DFUPresenter_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    DFUPresenter_MembersInjector.injectDeviceStateLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    DFUPresenter_MembersInjector.injectFirmwareUpdateLiveData(instance, providesFirmwareUpdateLiveDataProvider.get());
    DFUPresenter_MembersInjector.injectUiLiveData(instance, provideDFULiveDataProvider.get());
    DFUPresenter_MembersInjector.injectRequestedFileLiveData(instance, provideRequestedFileLiveDataProvider.get());
    DFUPresenter_MembersInjector.injectMasterDeviceManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideMasterDeviceManager()));
    DFUPresenter_MembersInjector.injectIkeyRuServer(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideIkeyRuServer()));
    DFUPresenter_MembersInjector.injectScannerViewModel(instance, provideScannerViewModelProvider.get());
    DFUPresenter_MembersInjector.injectHtmlUtility(instance, provideHTMLFirmwareDescriptionUtilityProvider.get());
    DFUPresenter_MembersInjector.injectConnectionTaskPool(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideConnectionTaskPool()));
    DFUPresenter_MembersInjector.injectInjector(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideInjector()));
    return instance;
  }

  // Only the context is set, fetched from CoreComponent on each holder injection.
  private ConsoleItem.ViewHolder injectViewHolder2(ConsoleItem.ViewHolder instance) {
    ConsoleItem_ViewHolder_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    return instance;
  }

  // The vibrator is the memoized one; the context and icons come from CoreComponent at this
  // injection.
  private ConsoleFragment injectConsoleFragment(ConsoleFragment instance) {
    ConsoleFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ConsoleFragment_MembersInjector.injectVibrator(instance, provideVibratorProvider.get());
    ConsoleFragment_MembersInjector.injectCtx(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    ConsoleFragment_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    return instance;
  }

  // All six values come from CoreComponent on each injection; nothing here is held by this
  // component.
  private ConsolePresenter injectConsolePresenter(ConsolePresenter instance) {
    ConsolePresenter_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ConsolePresenter_MembersInjector.injectConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    ConsolePresenter_MembersInjector.injectJobManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideJobManager()));
    ConsolePresenter_MembersInjector.injectDeviceManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideMasterDeviceManager()));
    ConsolePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    ConsolePresenter_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    return instance;
  }

  // The DeviceMemoryLiveData is shared with the memory jobs and the journal presenter, while the
  // ILockMemoryLiveData and id provider are shared with the edit memory key presenter.
  private ILockMemoryPresenter injectILockMemoryPresenter(ILockMemoryPresenter instance) {
    ILockMemoryPresenter_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockMemoryPresenter_MembersInjector.injectConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    ILockMemoryPresenter_MembersInjector.injectDeviceMemoryLiveData(instance, provideDeviceMemoryLiveDataProvider.get());
    ILockMemoryPresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    ILockMemoryPresenter_MembersInjector.injectJobManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideJobManager()));
    ILockMemoryPresenter_MembersInjector.injectRequestedFileLiveData(instance, provideRequestedFileLiveDataProvider.get());
    ILockMemoryPresenter_MembersInjector.injectILockMemoryLiveData(instance, provideILockMemoryLiveDataProvider.get());
    // The memory id provider, not the separate event id provider given to the device event
    // dispatcher.
    ILockMemoryPresenter_MembersInjector.injectSimpleIdProvider(instance, provideILockMemorySimpleIdProvider.get());
    return instance;
  }

  // Receives the memory code filter and the shared doc dialog manager; logger, icons and
  // connection data come from CoreComponent.
  private ILockMemoryFragment injectILockMemoryFragment(ILockMemoryFragment instance) {
    ILockMemoryFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockMemoryFragment_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    ILockMemoryFragment_MembersInjector.injectDocWebDialogManager(instance, provideDocWebDialogManagerProvider.get());
    ILockMemoryFragment_MembersInjector.injectCodeFilter(instance, provideMemCodeFilterOptionLiveDataProvider.get());
    ILockMemoryFragment_MembersInjector.injectConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    return instance;
  }

  // Only icons are set, fetched from CoreComponent per holder.
  private ILockMemoryItem.ViewHolder injectViewHolder3(ILockMemoryItem.ViewHolder instance) {
    ILockMemoryItem_ViewHolder_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    return instance;
  }

  // Each download job injected gets the same DeviceMemoryLiveData as the upload and erase jobs.
  private ILockDownloadMemoryJob injectILockDownloadMemoryJob(ILockDownloadMemoryJob instance) {
    ILockDownloadMemoryJob_MembersInjector.injectDeviceMemoryLiveData(instance, provideDeviceMemoryLiveDataProvider.get());
    return instance;
  }

  // Same DeviceMemoryLiveData as the download and erase jobs.
  private ILockUploadMemoryJob injectILockUploadMemoryJob(ILockUploadMemoryJob instance) {
    ILockUploadMemoryJob_MembersInjector.injectDeviceMemoryLiveData(instance, provideDeviceMemoryLiveDataProvider.get());
    return instance;
  }

  // Only the logger is set, fetched from CoreComponent.
  private EditMemoryKeyDialogFragment injectEditMemoryKeyDialogFragment(
      EditMemoryKeyDialogFragment instance) {
    EditMemoryKeyDialogFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    return instance;
  }

  // Shares ILockMemoryLiveData and the memory id provider with the memory presenter, so both
  // operate on one id sequence source.
  private EditMemoryKeyPresenter injectEditMemoryKeyPresenter(EditMemoryKeyPresenter instance) {
    EditMemoryKeyPresenter_MembersInjector.injectILockMemoryLiveData(instance, provideILockMemoryLiveDataProvider.get());
    EditMemoryKeyPresenter_MembersInjector.injectSimpleIdProvider(instance, provideILockMemorySimpleIdProvider.get());
    EditMemoryKeyPresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    return instance;
  }

  // Same DeviceMemoryLiveData as the download and upload jobs.
  private ILockEraseKeysJob injectILockEraseKeysJob(ILockEraseKeysJob instance) {
    ILockEraseKeysJob_MembersInjector.injectDeviceMemoryLiveData(instance, provideDeviceMemoryLiveDataProvider.get());
    return instance;
  }

  // Read and update settings jobs hold one DeviceSettingsLiveData.
  private ILockReadSettingsJob injectILockReadSettingsJob(ILockReadSettingsJob instance) {
    ILockReadSettingsJob_MembersInjector.injectSettings(instance, provideDeviceSettingsLiveDataProvider.get());
    return instance;
  }

  // Same DeviceSettingsLiveData as the read settings job and the settings presenter.
  private ILockUpdateSettingsJob injectILockUpdateSettingsJob(ILockUpdateSettingsJob instance) {
    ILockUpdateSettingsJob_MembersInjector.injectSettings(instance, provideDeviceSettingsLiveDataProvider.get());
    return instance;
  }

  // Only the doc dialog manager is shared; logger and icons come from CoreComponent.
  private ILockSettingsFragment injectILockSettingsFragment(ILockSettingsFragment instance) {
    ILockSettingsFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockSettingsFragment_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    ILockSettingsFragment_MembersInjector.injectDocWebDialogManager(instance, provideDocWebDialogManagerProvider.get());
    return instance;
  }

  // The DeviceSettingsLiveData and extended options are component-wide; the operation live data,
  // job manager and server object come from CoreComponent at this injection.
  private ILockSettingsPresenter injectILockSettingsPresenter(ILockSettingsPresenter instance) {
    ILockSettingsPresenter_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockSettingsPresenter_MembersInjector.injectConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    ILockSettingsPresenter_MembersInjector.injectDeviceSettingsLiveData(instance, provideDeviceSettingsLiveDataProvider.get());
    ILockSettingsPresenter_MembersInjector.injectOperationLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideOperationLiveData()));
    ILockSettingsPresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    ILockSettingsPresenter_MembersInjector.injectJobManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideJobManager()));
    ILockSettingsPresenter_MembersInjector.injectIkeyRuServer(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideIkeyRuServer()));
    ILockSettingsPresenter_MembersInjector.injectExtendedOptionsLiveData(instance, provideExtendedOptionsLiveDataProvider.get());
    return instance;
  }

  // All three values come from CoreComponent on each injection.
  private ILockPasswordDialogFragment injectILockPasswordDialogFragment(
      ILockPasswordDialogFragment instance) {
    ILockPasswordDialogFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockPasswordDialogFragment_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    ILockPasswordDialogFragment_MembersInjector.injectConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    return instance;
  }

  // Shares the database and devices cache with the auth dialog presenter and the device list
  // screens.
  private ILockPasswordPresenter injectILockPasswordPresenter(ILockPasswordPresenter instance) {
    ILockPasswordPresenter_MembersInjector.injectDatabase(instance, provideDatabaseProvider.get());
    ILockPasswordPresenter_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockPasswordPresenter_MembersInjector.injectDeviceCache(instance, providesDevicesCacheLiveDataProvider.get());
    ILockPasswordPresenter_MembersInjector.injectJobManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideJobManager()));
    ILockPasswordPresenter_MembersInjector.injectConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    return instance;
  }

  // Logger and icons come from CoreComponent on each injection.
  private ILockNoteDialogFragment injectILockNoteDialogFragment(
      ILockNoteDialogFragment instance) {
    ILockNoteDialogFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockNoteDialogFragment_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    return instance;
  }

  // Holds the shared settings and device pattern live data, so the clone presenter sees the same
  // DevicePatternLiveData.
  private ILockCreatePatternJob injectILockCreatePatternJob(ILockCreatePatternJob instance) {
    ILockCreatePatternJob_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockCreatePatternJob_MembersInjector.injectConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    ILockCreatePatternJob_MembersInjector.injectSettings(instance, provideDeviceSettingsLiveDataProvider.get());
    ILockCreatePatternJob_MembersInjector.injectDevicePatternLiveData(instance, provideDevicePatternLiveDataProvider.get());
    return instance;
  }

  // Only the logger is set, fetched from CoreComponent.
  private ILockChangeNoteJob injectILockChangeNoteJob(ILockChangeNoteJob instance) {
    ILockChangeNoteJob_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    return instance;
  }

  // All four values come from CoreComponent on each injection.
  private ILockNotePresenter injectILockNotePresenter(ILockNotePresenter instance) {
    ILockNotePresenter_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockNotePresenter_MembersInjector.injectJobManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideJobManager()));
    ILockNotePresenter_MembersInjector.injectConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    ILockNotePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    return instance;
  }

  // Uses three component-wide objects: the devices cache, the database and the
  // DeviceSettingsLiveData.
  private ILockRestorePatternJob injectILockRestorePatternJob(ILockRestorePatternJob instance) {
    ILockRestorePatternJob_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockRestorePatternJob_MembersInjector.injectConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    ILockRestorePatternJob_MembersInjector.injectDeviceCache(instance, providesDevicesCacheLiveDataProvider.get());
    ILockRestorePatternJob_MembersInjector.injectDatabase(instance, provideDatabaseProvider.get());
    ILockRestorePatternJob_MembersInjector.injectSettings(instance, provideDeviceSettingsLiveDataProvider.get());
    return instance;
  }

  // Logger and icons come from CoreComponent on each injection.
  private ILockResetDialogFragment injectILockResetDialogFragment(
      ILockResetDialogFragment instance) {
    ILockResetDialogFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockResetDialogFragment_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    return instance;
  }

  // All four values come from CoreComponent on each injection.
  private ILockResetPresenter injectILockResetPresenter(ILockResetPresenter instance) {
    ILockResetPresenter_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockResetPresenter_MembersInjector.injectJobManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideJobManager()));
    ILockResetPresenter_MembersInjector.injectConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    ILockResetPresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    return instance;
  }

  // Base web view fields go in first, with the shared docs path helper, then the fragment's own
  // client and URL handler, both built by fresh module calls at this injection.
  private AboutAppFragment injectAboutAppFragment(AboutAppFragment instance) {
    WebViewFragment_MembersInjector.injectDocsPathHelper(instance, provideAdminDocsPathHelperProvider.get());
    WebViewFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    AboutAppFragment_MembersInjector.injectClient(instance, ILockAdminModule_ProvidesDocumentationWebClientFactory.providesDocumentationWebClient(iLockAdminModule));
    AboutAppFragment_MembersInjector.injectCustomActionsHandler(instance, ILockAdminModule_ProvideAdminCustomWebViewUrlHandlerFactory.provideAdminCustomWebViewUrlHandler(iLockAdminModule));
    return instance;
  }

  // Same pattern as the about fragment: shared docs path helper, fresh client and handler from the
  // module.
  private EulaFragment injectEulaFragment(EulaFragment instance) {
    WebViewFragment_MembersInjector.injectDocsPathHelper(instance, provideAdminDocsPathHelperProvider.get());
    WebViewFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    EulaFragment_MembersInjector.injectClient(instance, ILockAdminModule_ProvidesDocumentationWebClientFactory.providesDocumentationWebClient(iLockAdminModule));
    EulaFragment_MembersInjector.injectCustomActionsHandler(instance, ILockAdminModule_ProvideAdminCustomWebViewUrlHandlerFactory.provideAdminCustomWebViewUrlHandler(iLockAdminModule));
    return instance;
  }

  // Same pattern as the about fragment: shared docs path helper, fresh client and handler from the
  // module.
  private PrivacyPolicyFragment injectPrivacyPolicyFragment(PrivacyPolicyFragment instance) {
    WebViewFragment_MembersInjector.injectDocsPathHelper(instance, provideAdminDocsPathHelperProvider.get());
    WebViewFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    PrivacyPolicyFragment_MembersInjector.injectClient(instance, ILockAdminModule_ProvidesDocumentationWebClientFactory.providesDocumentationWebClient(iLockAdminModule));
    PrivacyPolicyFragment_MembersInjector.injectCustomActionsHandler(instance, ILockAdminModule_ProvideAdminCustomWebViewUrlHandlerFactory.provideAdminCustomWebViewUrlHandler(iLockAdminModule));
    return instance;
  }

  // Same pattern as the about fragment: shared docs path helper, fresh client and handler from the
  // module.
  private VisitIkeyFragment injectVisitIkeyFragment(VisitIkeyFragment instance) {
    WebViewFragment_MembersInjector.injectDocsPathHelper(instance, provideAdminDocsPathHelperProvider.get());
    WebViewFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    VisitIkeyFragment_MembersInjector.injectClient(instance, ILockAdminModule_ProvidesDocumentationWebClientFactory.providesDocumentationWebClient(iLockAdminModule));
    VisitIkeyFragment_MembersInjector.injectCustomActionsHandler(instance, ILockAdminModule_ProvideAdminCustomWebViewUrlHandlerFactory.provideAdminCustomWebViewUrlHandler(iLockAdminModule));
    return instance;
  }

  // All three option objects are the ones the activity, DFU fragment, settings presenter and
  // firmware job also hold, so this presenter acts on the instances those screens observe.
  private AppSettingsPresenter injectAppSettingsPresenter(AppSettingsPresenter instance) {
    AppSettingsPresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    AppSettingsPresenter_MembersInjector.injectScreenOrientationLiveData(instance, provideScreenOrientationLiveDataProvider.get());
    AppSettingsPresenter_MembersInjector.injectExtendedOptionsLiveData(instance, provideExtendedOptionsLiveDataProvider.get());
    AppSettingsPresenter_MembersInjector.injectDfu12bOptionLiveData(instance, provideDFU12bOptionLiveDataProvider.get());
    return instance;
  }

  // The ILockPatternLiveData is shared with the clone presenter; the rest comes from
  // CoreComponent.
  private ILockRestorePresenter injectILockRestorePresenter(ILockRestorePresenter instance) {
    ILockRestorePresenter_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockRestorePresenter_MembersInjector.injectJobManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideJobManager()));
    ILockRestorePresenter_MembersInjector.injectConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    ILockRestorePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    ILockRestorePresenter_MembersInjector.injectPatternLiveData(instance, provideILockPatternLiveDataProvider.get());
    return instance;
  }

  // Logger and icons come from CoreComponent on each injection.
  private ILockRestoreDialogFragment injectILockRestoreDialogFragment(
      ILockRestoreDialogFragment instance) {
    ILockRestoreDialogFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockRestoreDialogFragment_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    return instance;
  }

  // Icons come from CoreComponent; the doc dialog manager is the shared one.
  private ILockCloneFragment injectILockCloneFragment(ILockCloneFragment instance) {
    ILockCloneFragment_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    ILockCloneFragment_MembersInjector.injectDocWebDialogManager(instance, provideDocWebDialogManagerProvider.get());
    return instance;
  }

  // Holds both pattern live data objects: ILockPatternLiveData shared with the restore presenter
  // and DevicePatternLiveData shared with the create pattern job.
  private ILockClonePresenter injectILockClonePresenter(ILockClonePresenter instance) {
    ILockClonePresenter_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockClonePresenter_MembersInjector.injectJobManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideJobManager()));
    ILockClonePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    ILockClonePresenter_MembersInjector.injectConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    ILockClonePresenter_MembersInjector.injectRequestedFileLiveData(instance, provideRequestedFileLiveDataProvider.get());
    ILockClonePresenter_MembersInjector.injectILocPatternLiveData(instance, provideILockPatternLiveDataProvider.get());
    ILockClonePresenter_MembersInjector.injectDevicePatternLiveData(instance, provideDevicePatternLiveDataProvider.get());
    return instance;
  }

  // Only icons are set, fetched from CoreComponent per holder.
  private JournalItem.ViewHolder injectViewHolder4(JournalItem.ViewHolder instance) {
    JournalItem_ViewHolder_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    return instance;
  }

  // Receives the journal code filter, which is a different object from the one the memory fragment
  // holds.
  private JournalFragment injectJournalFragment(JournalFragment instance) {
    JournalFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    JournalFragment_MembersInjector.injectIcons(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons()));
    JournalFragment_MembersInjector.injectDocWebDialogManager(instance, provideDocWebDialogManagerProvider.get());
    JournalFragment_MembersInjector.injectCodeFilter(instance, provideJournalCodeFilterOptionLiveDataProvider.get());
    return instance;
  }

  // Journal events are shared with the device event dispatcher, and device memory with the memory
  // presenter and jobs.
  private JournalPresenter injectJournalPresenter(JournalPresenter instance) {
    JournalPresenter_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    JournalPresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    JournalPresenter_MembersInjector.injectJournalLiveData(instance, provideJournalEventsLiveDataProvider.get());
    JournalPresenter_MembersInjector.injectDeviceMemoryLiveData(instance, provideDeviceMemoryLiveDataProvider.get());
    return instance;
  }

  // The journal events object given here is the one the journal presenter reads.
  private DeviceEventDispatcher injectDeviceEventDispatcher(DeviceEventDispatcher instance) {
    DeviceEventDispatcher_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    DeviceEventDispatcher_MembersInjector.injectConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    DeviceEventDispatcher_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    DeviceEventDispatcher_MembersInjector.injectDeviceManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideMasterDeviceManager()));
    DeviceEventDispatcher_MembersInjector.injectJournalLiveData(instance, provideJournalEventsLiveDataProvider.get());
    DeviceEventDispatcher_MembersInjector.injectSimpleIdProvider(instance, provideEventSimpleIdProviderProvider.get());
    return instance;
  }

  // Shares DeviceIOStateLiveData with the state presenter.
  private ILockGetIOStateJob injectILockGetIOStateJob(ILockGetIOStateJob instance) {
    ILockGetIOStateJob_MembersInjector.injectDeviceIOStateLiveData(instance, provideDeviceIOStateLiveDataProvider.get());
    return instance;
  }

  // Only the logger is set, fetched from CoreComponent.
  private ILockStateFragment injectILockStateFragment(ILockStateFragment instance) {
    ILockStateFragment_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    return instance;
  }

  // The device IO state object is the one the IO state job receives; the other values come from
  // CoreComponent.
  private ILockStatePresenter injectILockStatePresenter(ILockStatePresenter instance) {
    ILockStatePresenter_MembersInjector.injectL(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideLogger()));
    ILockStatePresenter_MembersInjector.injectConnectionLiveData(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData()));
    ILockStatePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideContext()));
    ILockStatePresenter_MembersInjector.injectJobManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.provideJobManager()));
    ILockStatePresenter_MembersInjector.injectDeviceStateLiveData(instance, provideDeviceIOStateLiveDataProvider.get());
    return instance;
  }

  // Adapts one CoreComponent method to Provider so it can be passed to factories or wrapped in
  // DoubleCheck. Like the wrappers below, it caches nothing: each get calls CoreComponent again
  // and throws NullPointerException if that returns null.
  private static final class URIUtilsProvider implements Provider<URIUtils> {
    private final CoreComponent coreComponent;

    URIUtilsProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public URIUtils get() {
      return Preconditions.checkNotNullFromComponent(coreComponent.provideURIUtils());
    }
  }

  // Wraps the settings factory call; used only as a scanner view model factory input.
  private static final class BleScannerSettingsFactoryProvider implements Provider<BleScannerSettingsFactory> {
    private final CoreComponent coreComponent;

    BleScannerSettingsFactoryProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public BleScannerSettingsFactory get() {
      return Preconditions.checkNotNullFromComponent(coreComponent.provideBleScannerSettingsFactory());
    }
  }

  // Wraps the system utils call; used by the scanning utility factory and by the admin presenter's
  // Lazy.
  private static final class SystemUtilsProvider implements Provider<SystemUtils> {
    private final CoreComponent coreComponent;

    SystemUtilsProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public SystemUtils get() {
      return Preconditions.checkNotNullFromComponent(coreComponent.provideSystemUtils());
    }
  }

  // Wraps the context call that the module factories in initialize read.
  private static final class ContextProvider implements Provider<Context> {
    private final CoreComponent coreComponent;

    ContextProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNullFromComponent(coreComponent.provideContext());
    }
  }

  // Wraps the connection live data call for the scanner view model and scanning utility factories.
  private static final class ILockConnectionLiveDataProvider implements Provider<ILockConnectionLiveData> {
    private final CoreComponent coreComponent;

    ILockConnectionLiveDataProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public ILockConnectionLiveData get() {
      return Preconditions.checkNotNullFromComponent(coreComponent.provideILockConnectionLiveData());
    }
  }

  // Wraps the icons call for the activity's Lazy and the doc dialog manager factory.
  private static final class ILockCommonIconsProvider implements Provider<ILockCommonIcons> {
    private final CoreComponent coreComponent;

    ILockCommonIconsProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public ILockCommonIcons get() {
      return Preconditions.checkNotNullFromComponent(coreComponent.provideILockCommonIcons());
    }
  }

  // Wraps the BLE requirements call for the scanner view model and scanning utility factories.
  private static final class BLEScannerRequirementsProvider implements Provider<IBLERequirementsLiveData> {
    private final CoreComponent coreComponent;

    BLEScannerRequirementsProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public IBLERequirementsLiveData get() {
      return Preconditions.checkNotNullFromComponent(coreComponent.providesBLEScannerRequirements());
    }
  }

  // Wraps the device manager call for the scanner view model and scanning utility factories.
  private static final class MasterDeviceManagerProvider implements Provider<MasterBleDeviceManager> {
    private final CoreComponent coreComponent;

    MasterDeviceManagerProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public MasterBleDeviceManager get() {
      return Preconditions.checkNotNullFromComponent(coreComponent.provideMasterDeviceManager());
    }
  }

  // Wraps the filter list call for the scanner view model factory.
  private static final class BleFiltersProvider implements Provider<List<BleScanFilter>> {
    private final CoreComponent coreComponent;

    BleFiltersProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public List<BleScanFilter> get() {
      return Preconditions.checkNotNullFromComponent(coreComponent.providesBleFilters());
    }
  }

  // Wraps the logger call for the module factories in initialize.
  private static final class LoggerProvider implements Provider<ILogger> {
    private final CoreComponent coreComponent;

    LoggerProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public ILogger get() {
      return Preconditions.checkNotNullFromComponent(coreComponent.provideLogger());
    }
  }

  // Collects the module and CoreComponent before build. Its constructor is private, so callers
  // obtain it only through DaggerILockAdminComponent.builder.
  public static final class Builder {
    private ILockAdminModule iLockAdminModule;

    private CoreComponent coreComponent;

    private Builder() {
    }

    /**
     * Rejects null at once with NullPointerException rather than at build; a second call replaces
     * the first module.
     */
    public Builder iLockAdminModule(ILockAdminModule iLockAdminModule) {
      this.iLockAdminModule = Preconditions.checkNotNull(iLockAdminModule);
      return this;
    }

    /**
     * Rejects null at once with NullPointerException; this is the one setting build insists on.
     */
    public Builder coreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    /**
     * Each call returns a new component with its own memoized objects. If no module was set, the
     * first build stores a default module in this builder, so calling build twice yields two
     * components that share one ILockAdminModule but not their DoubleCheck caches.
     */
    public ILockAdminComponent build() {
      // The module is optional: leaving it unset makes build construct one with the no-argument
      // constructor.
      if (iLockAdminModule == null) {
        this.iLockAdminModule = new ILockAdminModule();
      }
      // Throws IllegalStateException naming CoreComponent when coreComponent was never set, before
      // any component is built.
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new DaggerILockAdminComponent(iLockAdminModule, coreComponent);
    }
  }
}
