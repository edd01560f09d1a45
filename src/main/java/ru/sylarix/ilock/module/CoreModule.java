/*
 * Builds the objects the core library shares out of the Android context and the Injector that the
 * host program gives it. The context, the injector and the logger are unscoped and are returned
 * from the constructor's arguments on each request. Every other binding is @Singleton, so one
 * component builds it once and passes that instance on as an argument of other bindings. For
 * example, the connection live data, the error live data and the task pool go into
 * MasterBleDeviceManager, and that manager goes with the operation live data into JobManager.
 */
package ru.sylarix.ilock.module;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import net.talsaren.kab.scanner.BleScanFilter;
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager;
import ru.sylarix.ilock.device.blemanager.scan.BleScannerSettingsFactory;
import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData;
import ru.sylarix.ilock.device.device.util.SystemUtils;
import ru.sylarix.ilock.device.ilock.ILockSecureSession;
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
 * The core library's Dagger module: the single instances that every screen shares.
 */
@Module
public class CoreModule {

    /**
     * What the program that hosts the core library hands to it.
     */
    public interface Injector {

        CoreComponent getCoreComponent();

        /**
         * Asked again each time a logger is injected, because provideLogger has no scope.
         */
        ILogger logger();

        String bleLogTag();

        boolean logBleNotificationsToErrStream();
    }

    /**
     * Both fields are set once and kept for the module's lifetime. The module does not check them
     * for null, but the component throws NullPointerException when provideContext or
     * provideInjector returns null.
     */
    private final Context context;
    private final Injector injector;

    public CoreModule(Context context, Injector injector) {
        this.context = context;
        this.injector = injector;
    }

    @Provides
    Context provideContext() {
        return context;
    }

    @Provides
    ILogger provideLogger() {
        // With no @Singleton, every injection point, JobManager included, calls the injector
        // again, so whether loggers are shared depends on what the host's logger() returns.
        return injector.logger();
    }

    @Provides
    CoreModule.Injector provideInjector() {
        return injector;
    }

    @Provides
    @Singleton
    ILockCommonIcons provideILockCommonIcons(Context context) {
        return new ILockCommonIcons(context);
    }

    @Provides
    @Singleton
    ILockConnectionLiveData provideILockConnectionLiveData() {
        return new ILockConnectionLiveData();
    }

    @Provides
    @Singleton
    ConnectionErrorLiveData provideConnectionErrorLiveData() {
        return new ConnectionErrorLiveData();
    }

    @Provides
    @Singleton
    OperationLiveData provideOperationLiveData() {
        return new OperationLiveData();
    }

    @Provides
    @Singleton
    ConnectionTaskPool provideConnectionTaskPool() {
        return new ConnectionTaskPool();
    }

    @Provides
    @Singleton
    MasterBleDeviceManager provideMasterDeviceManager(Context context,
                                                      CoreModule.Injector injector,
                                                      ILockConnectionLiveData connectionLiveData,
                                                      ConnectionErrorLiveData connectionErrorLiveData,
                                                      ConnectionTaskPool connectionTaskPool) {
        // The two live-data objects and the pool are the same singleton instances that every other
        // consumer of the component gets, so the manager and those consumers work on shared
        // objects.
        return new MasterBleDeviceManager(context, injector, connectionLiveData, connectionErrorLiveData, connectionTaskPool);
    }

    @Provides
    @Singleton
    JobManager provideJobManager(MasterBleDeviceManager deviceManager, OperationLiveData operationLiveData, ILogger logger) {
        // Built only after the device manager, because the manager is one of its arguments; the
        // logger is whatever the injector returns at that moment and is not refreshed later.
        return new JobManager(deviceManager, operationLiveData, logger);
    }

    @Provides
    @Singleton
    JobDialogLiveData provideJobFlowDialogLiveData() {
        return new JobDialogLiveData();
    }

    @Provides
    @Singleton
    SystemUtils provideSystemUtils(Context context) {
        return new SystemUtils(context);
    }

    @Provides
    @Singleton
    IBLERequirementsLiveData providesBLEScannerRequirements(Context context, SystemUtils systemUtils) {
        return new IBLERequirementsLiveData(context, systemUtils);
    }

    @Provides
    @Singleton
    BleScannerSettingsFactory provideBleScannerSettingsFactory() {
        return new BleScannerSettingsFactory();
    }

    /**
     * A scan looks for the devices that advertise the lock's GATT service.
     */
    @Provides
    @Singleton
    List<BleScanFilter> providesBleFilters() {
        // Kept in an immutable one-element list; the filter gives only the lock session's service
        // UUID and passes null for the first two arguments.
        return Collections.singletonList(new BleScanFilter(null, null, ILockSecureSession.INSTANCE.getSERVICE_UUID()));
    }

    @Provides
    @Singleton
    URIUtils provideURIUtils() {
        return new URIUtils();
    }

    @Provides
    @Singleton
    FeaturePermissionControllerRegistry provideFeaturePermissionControllerRegistry() {
        return new FeaturePermissionControllerRegistry();
    }

    @Provides
    @Singleton
    BleStatusToLocalizedStringHelper provideBleStatusToLocalizedStringHelper(Context context) {
        return new BleStatusToLocalizedStringHelper(context);
    }

    @Provides
    @Singleton
    ScannerItemFactory provideScannerItemFactory(ILockCommonIcons icons) {
        // Takes the singleton icons, so this factory and provideILockCommonIcons share one
        // instance.
        return new ScannerItemFactory(icons);
    }

    @Provides
    @Singleton
    DallasKeyFormatter provideDallasKeyFormatter() {
        return new DallasKeyFormatter();
    }

    @Provides
    @Singleton
    IKeyRuServer provideIkeyRuServer() {
        return new IKeyRuServer();
    }
}
