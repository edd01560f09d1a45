/*
 * Sets the cache and database fields of a DeviceListRepository after construction. injectMembers
 * takes one value from each stored provider and writes it through injectDevicesListCache and then
 * injectDatabase.
 */
package ru.sylarix.ilock.admin.mvp.repository;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DevicesCacheLiveData;
import ru.sylarix.ilock.admin.sql.ILockAdminDatabase;

public final class DeviceListRepository_MembersInjector implements MembersInjector<DeviceListRepository> {
  private final Provider<DevicesCacheLiveData> devicesListCacheProvider;

  private final Provider<ILockAdminDatabase> databaseProvider;

  public DeviceListRepository_MembersInjector(
      Provider<DevicesCacheLiveData> devicesListCacheProvider,
      Provider<ILockAdminDatabase> databaseProvider) {
    this.devicesListCacheProvider = devicesListCacheProvider;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<DeviceListRepository> create(
      Provider<DevicesCacheLiveData> devicesListCacheProvider,
      Provider<ILockAdminDatabase> databaseProvider) {
    return new DeviceListRepository_MembersInjector(devicesListCacheProvider, databaseProvider);
  }

  /**
   * Every call fetches fresh values from both providers. If databaseProvider.get() throws, the
   * cache field has already been replaced while database keeps its previous value.
   */
  @Override
  public void injectMembers(DeviceListRepository instance) {
    injectDevicesListCache(instance, devicesListCacheProvider.get());
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectDevicesListCache(DeviceListRepository instance,
      DevicesCacheLiveData devicesListCache) {
    instance.devicesListCache = devicesListCache;
  }

  public static void injectDatabase(DeviceListRepository instance,
      ILockAdminDatabase database) {
    instance.database = database;
  }
}
