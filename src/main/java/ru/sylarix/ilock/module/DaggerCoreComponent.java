/*
 * Implements CoreComponent on top of a single CoreModule. The Builder takes the module, and
 * build() creates the component, whose initialize step gives each of the eighteen scoped bindings
 * a SwitchingProvider with its own id, wrapped in DoubleCheck. A provision method calls its
 * provider's get(). On the first call, get() switches on the id, calls the matching CoreModule
 * method with dependencies fetched through the other providers or the unscoped methods, and keeps
 * the result. Later calls return that kept object. The context, the logger and the injector are
 * never cached and are read from the module on every request.
 */
package ru.sylarix.ilock.module;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import net.talsaren.kab.scanner.BleScanFilter;
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager;
import ru.sylarix.ilock.device.blemanager.scan.BleScannerSettingsFactory;
import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData;
import ru.sylarix.ilock.device.device.util.SystemUtils;
import ru.sylarix.ilock.device.kco.base.JobManager;
import ru.sylarix.ilock.device.kco.state.JobDialogLiveData;
import ru.sylarix.ilock.device.util.ConnectionTaskPool;
import ru.sylarix.ilock.items.ScannerItemFactory;
import ru.sylarix.ilock.ldata.ConnectionErrorLiveData;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.ldata.OperationLiveData;
import ru.sylarix.ilock.services.http.ikey.IKeyRuServer;
import ru.sylarix.ilock.util.BleStatusToLocalizedStringHelper;
import ru.sylarix.ilock.util.URIUtils;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.util.permissions.FeaturePermissionControllerRegistry;
import ru.sylarix.ilock.view.DallasKeyFormatter;
import ru.sylarix.ilock.view.ILockCommonIcons;

/**
 * Builds the core objects from CoreModule. Every @Singleton binding sits behind a DoubleCheck, so
 * one component hands out one instance of it, built on first request; the context, the logger and
 * the injector come straight from the module on every request.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerCoreComponent implements CoreComponent {
  // Every binding, scoped or not, ends in a call on this module.
  private final CoreModule coreModule;

  // The same object as this, handed to each SwitchingProvider so that it can reach the module and
  // the other providers.
  private final DaggerCoreComponent coreComponent = this;

  // Each Provider field holds a DoubleCheck and is assigned only in initialize, so all of them are
  // set before the constructor returns and before any provision method can run.
  private Provider<ILockCommonIcons> provideILockCommonIconsProvider;

  private Provider<ILockConnectionLiveData> provideILockConnectionLiveDataProvider;

  private Provider<ConnectionErrorLiveData> provideConnectionErrorLiveDataProvider;

  private Provider<OperationLiveData> provideOperationLiveDataProvider;

  private Provider<ConnectionTaskPool> provideConnectionTaskPoolProvider;

  private Provider<MasterBleDeviceManager> provideMasterDeviceManagerProvider;

  private Provider<JobManager> provideJobManagerProvider;

  private Provider<JobDialogLiveData> provideJobFlowDialogLiveDataProvider;

  private Provider<SystemUtils> provideSystemUtilsProvider;

  private Provider<IBLERequirementsLiveData> providesBLEScannerRequirementsProvider;

  private Provider<BleScannerSettingsFactory> provideBleScannerSettingsFactoryProvider;

  private Provider<List<BleScanFilter>> providesBleFiltersProvider;

  private Provider<URIUtils> provideURIUtilsProvider;

  private Provider<FeaturePermissionControllerRegistry> provideFeaturePermissionControllerRegistryProvider;

  private Provider<BleStatusToLocalizedStringHelper> provideBleStatusToLocalizedStringHelperProvider;

  private Provider<ScannerItemFactory> provideScannerItemFactoryProvider;

  private Provider<DallasKeyFormatter> provideDallasKeyFormatterProvider;

  private Provider<IKeyRuServer> provideIkeyRuServerProvider;

  // Private, so only Builder.build() creates a component, and only after it has checked that a
  // module was given.
  private DaggerCoreComponent(CoreModule coreModuleParam) {
    this.coreModule = coreModuleParam;
    // initialize stores no module; the providers read coreModule only when get() runs, so they use
    // the field assigned just above.
    initialize(coreModuleParam);
  }

  // Each call returns a new builder, and components built from separate builders share no
  // singletons.
  public static Builder builder() {
    return new Builder();
  }

  // Only wraps the bindings; nothing is built until a provision method asks for it.
  @SuppressWarnings("unchecked")
  private void initialize(final CoreModule coreModuleParam) {
    // Each id here must match the case in SwitchingProvider.get that builds the same type, and ids
    // 0 to 17 follow the order of those cases. DoubleCheck makes get() build the object once, even
    // with concurrent callers, and then return that object.
    this.provideILockCommonIconsProvider = DoubleCheck.provider(new SwitchingProvider<ILockCommonIcons>(coreComponent, 0));
    this.provideILockConnectionLiveDataProvider = DoubleCheck.provider(new SwitchingProvider<ILockConnectionLiveData>(coreComponent, 1));
    this.provideConnectionErrorLiveDataProvider = DoubleCheck.provider(new SwitchingProvider<ConnectionErrorLiveData>(coreComponent, 2));
    this.provideOperationLiveDataProvider = DoubleCheck.provider(new SwitchingProvider<OperationLiveData>(coreComponent, 3));
    this.provideConnectionTaskPoolProvider = DoubleCheck.provider(new SwitchingProvider<ConnectionTaskPool>(coreComponent, 4));
    // The manager's dependencies are fetched only when it is first built, so the order of these
    // assignments does not matter.
    this.provideMasterDeviceManagerProvider = DoubleCheck.provider(new SwitchingProvider<MasterBleDeviceManager>(coreComponent, 5));
    this.provideJobManagerProvider = DoubleCheck.provider(new SwitchingProvider<JobManager>(coreComponent, 6));
    this.provideJobFlowDialogLiveDataProvider = DoubleCheck.provider(new SwitchingProvider<JobDialogLiveData>(coreComponent, 7));
    this.provideSystemUtilsProvider = DoubleCheck.provider(new SwitchingProvider<SystemUtils>(coreComponent, 8));
    this.providesBLEScannerRequirementsProvider = DoubleCheck.provider(new SwitchingProvider<IBLERequirementsLiveData>(coreComponent, 9));
    this.provideBleScannerSettingsFactoryProvider = DoubleCheck.provider(new SwitchingProvider<BleScannerSettingsFactory>(coreComponent, 10));
    this.providesBleFiltersProvider = DoubleCheck.provider(new SwitchingProvider<List<BleScanFilter>>(coreComponent, 11));
    this.provideURIUtilsProvider = DoubleCheck.provider(new SwitchingProvider<URIUtils>(coreComponent, 12));
    this.provideFeaturePermissionControllerRegistryProvider = DoubleCheck.provider(new SwitchingProvider<FeaturePermissionControllerRegistry>(coreComponent, 13));
    this.provideBleStatusToLocalizedStringHelperProvider = DoubleCheck.provider(new SwitchingProvider<BleStatusToLocalizedStringHelper>(coreComponent, 14));
    this.provideScannerItemFactoryProvider = DoubleCheck.provider(new SwitchingProvider<ScannerItemFactory>(coreComponent, 15));
    this.provideDallasKeyFormatterProvider = DoubleCheck.provider(new SwitchingProvider<DallasKeyFormatter>(coreComponent, 16));
    this.provideIkeyRuServerProvider = DoubleCheck.provider(new SwitchingProvider<IKeyRuServer>(coreComponent, 17));
  }

  @Override
  public Context provideContext() {
    // Not cached: the module is called every time, and a null context makes this method throw
    // NullPointerException here rather than when the module is constructed.
    return Preconditions.checkNotNullFromProvides(coreModule.provideContext());
  }

  @Override
  public ILogger provideLogger() {
    // Not cached, like the context; every call, including the one made while JobManager is built,
    // goes to the injector again.
    return Preconditions.checkNotNullFromProvides(coreModule.provideLogger());
  }

  @Override
  public ILockCommonIcons provideILockCommonIcons() {
    return provideILockCommonIconsProvider.get();
  }

  @Override
  public ILockConnectionLiveData provideILockConnectionLiveData() {
    return provideILockConnectionLiveDataProvider.get();
  }

  @Override
  public JobManager provideJobManager() {
    // The first call builds the whole chain under it, in this order: connection live data, error
    // live data, task pool, device manager, operation live data, and then the job manager.
    return provideJobManagerProvider.get();
  }

  @Override
  public JobDialogLiveData provideJobFlowDialogLiveData() {
    return provideJobFlowDialogLiveDataProvider.get();
  }

  @Override
  public MasterBleDeviceManager provideMasterDeviceManager() {
    // Returns the same manager that JobManager received, whichever of the two was asked for first.
    return provideMasterDeviceManagerProvider.get();
  }

  @Override
  public IBLERequirementsLiveData providesBLEScannerRequirements() {
    return providesBLEScannerRequirementsProvider.get();
  }

  @Override
  public BleScannerSettingsFactory provideBleScannerSettingsFactory() {
    return provideBleScannerSettingsFactoryProvider.get();
  }

  @Override
  public List<BleScanFilter> providesBleFilters() {
    return providesBleFiltersProvider.get();
  }

  @Override
  public SystemUtils provideSystemUtils() {
    return provideSystemUtilsProvider.get();
  }

  @Override
  public URIUtils provideURIUtils() {
    return provideURIUtilsProvider.get();
  }

  @Override
  public FeaturePermissionControllerRegistry provideFeaturePermissionControllerRegistry() {
    return provideFeaturePermissionControllerRegistryProvider.get();
  }

  @Override
  public BleStatusToLocalizedStringHelper provideBleStatusToLocalizedStringHelper() {
    return provideBleStatusToLocalizedStringHelperProvider.get();
  }

  @Override
  public ScannerItemFactory provideScannerItemFactory() {
    return provideScannerItemFactoryProvider.get();
  }

  @Override
  public DallasKeyFormatter provideDallasKeyFormatter() {
    return provideDallasKeyFormatterProvider.get();
  }

  @Override
  public IKeyRuServer provideIkeyRuServer() {
    return provideIkeyRuServerProvider.get();
  }

  @Override
  public ConnectionTaskPool provideConnectionTaskPool() {
    return provideConnectionTaskPoolProvider.get();
  }

  @Override
  public CoreModule.Injector provideInjector() {
    // Not cached, but the module always returns the injector it was constructed with, so every
    // caller gets the same object.
    return Preconditions.checkNotNullFromProvides(coreModule.provideInjector());
  }

  @Override
  public OperationLiveData provideOperationLiveData() {
    return provideOperationLiveDataProvider.get();
  }

  @Override
  public ConnectionErrorLiveData provideConnectionErrorLiveData() {
    return provideConnectionErrorLiveDataProvider.get();
  }

  public static final class Builder {
    /**
     * Stays null until coreModule() is called, and build() refuses to go on while it is null.
     */
    private CoreModule coreModule;

    private Builder() {
    }

    public Builder coreModule(CoreModule coreModule) {
      // A null module is rejected at once with NullPointerException; a second call replaces the
      // first module.
      this.coreModule = Preconditions.checkNotNull(coreModule);
      return this;
    }

    /**
     * CoreModule has no default: it needs the context and the injector, so build() throws
     * IllegalStateException when coreModule() was never called.
     */
    public CoreComponent build() {
      Preconditions.checkBuilderRequirement(coreModule, CoreModule.class);
      // Each build() makes a new component with its own providers, so two builds from one builder
      // give two sets of singletons over the same module.
      return new DaggerCoreComponent(coreModule);
    }
  }

  // Turns an id into a call on the module; this one class serves every scoped binding, and the id
  // is fixed when the provider is constructed.
  private static final class SwitchingProvider<T> implements Provider<T> {
    private final DaggerCoreComponent coreComponent;

    private final int id;

    SwitchingProvider(DaggerCoreComponent coreComponent, int id) {
      this.coreComponent = coreComponent;
      this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      CoreModule module = coreComponent.coreModule;
      switch (id) {
        case 0: // ru.sylarix.ilock.view.ILockCommonIcons
        // Every case passes the module's result through checkNotNullFromProvides, so a provider
        // method that returns null makes get() throw NullPointerException instead of DoubleCheck
        // keeping a null.
        return (T) Preconditions.checkNotNullFromProvides(module.provideILockCommonIcons(coreComponent.provideContext()));

        case 1: // ru.sylarix.ilock.ldata.ILockConnectionLiveData
        return (T) Preconditions.checkNotNullFromProvides(module.provideILockConnectionLiveData());

        case 2: // ru.sylarix.ilock.ldata.ConnectionErrorLiveData
        return (T) Preconditions.checkNotNullFromProvides(module.provideConnectionErrorLiveData());

        case 3: // ru.sylarix.ilock.ldata.OperationLiveData
        return (T) Preconditions.checkNotNullFromProvides(module.provideOperationLiveData());

        case 4: // ru.sylarix.ilock.device.util.ConnectionTaskPool
        return (T) Preconditions.checkNotNullFromProvides(module.provideConnectionTaskPool());

        case 5: // ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager
        // The dependencies come through the component's own DoubleCheck providers rather than new
        // module calls, so the manager gets the very live data and pool instances that the
        // provision methods return.
        return (T) Preconditions.checkNotNullFromProvides(module.provideMasterDeviceManager(coreComponent.provideContext(), coreComponent.provideInjector(), coreComponent.provideILockConnectionLiveDataProvider.get(), coreComponent.provideConnectionErrorLiveDataProvider.get(), coreComponent.provideConnectionTaskPoolProvider.get()));

        case 6: // ru.sylarix.ilock.device.kco.base.JobManager
        // The logger comes from the unscoped provideLogger, so JobManager keeps whichever logger
        // the injector returned at this first build.
        return (T) Preconditions.checkNotNullFromProvides(module.provideJobManager(coreComponent.provideMasterDeviceManagerProvider.get(), coreComponent.provideOperationLiveDataProvider.get(), coreComponent.provideLogger()));

        case 7: // ru.sylarix.ilock.device.kco.state.JobDialogLiveData
        return (T) Preconditions.checkNotNullFromProvides(module.provideJobFlowDialogLiveData());

        case 8: // ru.sylarix.ilock.device.device.util.SystemUtils
        return (T) Preconditions.checkNotNullFromProvides(module.provideSystemUtils(coreComponent.provideContext()));

        case 9: // ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData
        // SystemUtils comes through its provider, so the requirements live data and
        // provideSystemUtils share one instance.
        return (T) Preconditions.checkNotNullFromProvides(module.providesBLEScannerRequirements(coreComponent.provideContext(), coreComponent.provideSystemUtilsProvider.get()));

        case 10: // ru.sylarix.ilock.device.blemanager.scan.BleScannerSettingsFactory
        return (T) Preconditions.checkNotNullFromProvides(module.provideBleScannerSettingsFactory());

        case 11: // java.util.List<net.talsaren.kab.scanner.BleScanFilter>
        return (T) Preconditions.checkNotNullFromProvides(module.providesBleFilters());

        case 12: // ru.sylarix.ilock.util.URIUtils
        return (T) Preconditions.checkNotNullFromProvides(module.provideURIUtils());

        case 13: // ru.sylarix.ilock.util.permissions.FeaturePermissionControllerRegistry
        return (T) Preconditions.checkNotNullFromProvides(module.provideFeaturePermissionControllerRegistry());

        case 14: // ru.sylarix.ilock.util.BleStatusToLocalizedStringHelper
        return (T) Preconditions.checkNotNullFromProvides(module.provideBleStatusToLocalizedStringHelper(coreComponent.provideContext()));

        case 15: // ru.sylarix.ilock.items.ScannerItemFactory
        // Uses the icons provider, so the icons are built at this point if nobody has asked for
        // them yet.
        return (T) Preconditions.checkNotNullFromProvides(module.provideScannerItemFactory(coreComponent.provideILockCommonIconsProvider.get()));

        case 16: // ru.sylarix.ilock.view.DallasKeyFormatter
        return (T) Preconditions.checkNotNullFromProvides(module.provideDallasKeyFormatter());

        case 17: // ru.sylarix.ilock.services.http.ikey.IKeyRuServer
        return (T) Preconditions.checkNotNullFromProvides(module.provideIkeyRuServer());

        // Reached only for an id outside 0 to 17, and no provider set up in initialize carries
        // such an id.
        default: throw new AssertionError(id);
      }
    }
  }
}
