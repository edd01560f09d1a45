/*
 * Declares what the component built from CoreModule hands out: the live data for connection,
 * error, operation and job-dialog state, the BLE device manager and scan settings, the job
 * manager, and the view and server helpers. DaggerCoreComponent implements it, and each method
 * returns what the matching CoreModule method builds. The @Singleton on this interface is what
 * lets the module's @Singleton bindings be kept once per component.
 */
package ru.sylarix.ilock.module;

import android.content.Context;

import java.util.List;

import javax.inject.Singleton;

import dagger.Component;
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
 * The core library's component; {@code DaggerILockAdminComponent} calls these provision methods by name.
 * Everything but the context, the logger and the injector is one instance for the whole program.
 */
@Singleton
@Component(modules = CoreModule.class)
public interface CoreComponent {

    Context provideContext();

    /**
     * A new logger on every call, so each user may give it a tag of its own.
     */
    ILogger provideLogger();

    ILockCommonIcons provideILockCommonIcons();

    /**
     * This is the instance handed to MasterBleDeviceManager when that manager is built, so anyone
     * who observes it holds the same object as the manager.
     */
    ILockConnectionLiveData provideILockConnectionLiveData();

    /**
     * The first call builds it from the device manager, the operation live data and a logger, so
     * it shares the one manager that provideMasterDeviceManager returns.
     */
    JobManager provideJobManager();

    JobDialogLiveData provideJobFlowDialogLiveData();

    MasterBleDeviceManager provideMasterDeviceManager();

    IBLERequirementsLiveData providesBLEScannerRequirements();

    BleScannerSettingsFactory provideBleScannerSettingsFactory();

    /**
     * A one-element list that is built once; it comes from Collections.singletonList, so adding to
     * it throws UnsupportedOperationException.
     */
    List<BleScanFilter> providesBleFilters();

    SystemUtils provideSystemUtils();

    URIUtils provideURIUtils();

    FeaturePermissionControllerRegistry provideFeaturePermissionControllerRegistry();

    BleStatusToLocalizedStringHelper provideBleStatusToLocalizedStringHelper();

    ScannerItemFactory provideScannerItemFactory();

    DallasKeyFormatter provideDallasKeyFormatter();

    IKeyRuServer provideIkeyRuServer();

    ConnectionTaskPool provideConnectionTaskPool();

    /**
     * Returns the very injector the CoreModule was constructed with.
     */
    CoreModule.Injector provideInjector();

    OperationLiveData provideOperationLiveData();

    ConnectionErrorLiveData provideConnectionErrorLiveData();
}
