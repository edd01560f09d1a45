/*
 * Completes an AdminAuthDialogPresenter by assigning four fields: the admin database, l, the
 * devices cache and the BLE master device manager. The four providers are captured at
 * construction, normally through create. Each injectMembers call reads every provider once, in a
 * fixed order, and passes each result to its matching static setter. Each setter assigns the
 * presenter's field directly, so those fields must be reachable from this package.
 */
package ru.sylarix.ilock.admin.mvp.scanner.connect;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DevicesCacheLiveData;
import ru.sylarix.ilock.admin.sql.ILockAdminDatabase;
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager;
import ru.sylarix.ilock.util.log.ILogger;

public final class AdminAuthDialogPresenter_MembersInjector implements MembersInjector<AdminAuthDialogPresenter> {
  private final Provider<ILockAdminDatabase> databaseProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<DevicesCacheLiveData> deviceCacheProvider;

  private final Provider<MasterBleDeviceManager> masterDeviceManagerProvider;

  public AdminAuthDialogPresenter_MembersInjector(Provider<ILockAdminDatabase> databaseProvider,
      Provider<ILogger> lProvider, Provider<DevicesCacheLiveData> deviceCacheProvider,
      Provider<MasterBleDeviceManager> masterDeviceManagerProvider) {
    this.databaseProvider = databaseProvider;
    this.lProvider = lProvider;
    this.deviceCacheProvider = deviceCacheProvider;
    this.masterDeviceManagerProvider = masterDeviceManagerProvider;
  }

  /**
   * Static factory that returns the injector typed as the MembersInjector interface; the arguments
   * must follow the constructor's order, and since all four types differ, a swapped pair fails to
   * compile.
   */
  public static MembersInjector<AdminAuthDialogPresenter> create(
      Provider<ILockAdminDatabase> databaseProvider, Provider<ILogger> lProvider,
      Provider<DevicesCacheLiveData> deviceCacheProvider,
      Provider<MasterBleDeviceManager> masterDeviceManagerProvider) {
    return new AdminAuthDialogPresenter_MembersInjector(databaseProvider, lProvider, deviceCacheProvider, masterDeviceManagerProvider);
  }

  @Override
  public void injectMembers(AdminAuthDialogPresenter instance) {
    // Order matters only when a provider fails: an exception from deviceCacheProvider leaves
    // database and l set but deviceCache and masterDeviceManager untouched.
    injectDatabase(instance, databaseProvider.get());
    injectL(instance, lProvider.get());
    injectDeviceCache(instance, deviceCacheProvider.get());
    injectMasterDeviceManager(instance, masterDeviceManagerProvider.get());
  }

  public static void injectDatabase(AdminAuthDialogPresenter instance, ILockAdminDatabase database) {
    instance.database = database;
  }

  public static void injectL(AdminAuthDialogPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDeviceCache(AdminAuthDialogPresenter instance,
      DevicesCacheLiveData deviceCache) {
    instance.deviceCache = deviceCache;
  }

  /**
   * Whatever the provider returned, null included, is stored unchanged.
   */
  public static void injectMasterDeviceManager(AdminAuthDialogPresenter instance,
      MasterBleDeviceManager masterDeviceManager) {
    instance.masterDeviceManager = masterDeviceManager;
  }
}
