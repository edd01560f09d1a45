/*
 * Wires a DevicesPresenter with five dependencies: the admin database, l, the devices cache, an
 * Android Context and the requested-file live data. Providers are kept in final fields from
 * construction. Each injectMembers call takes one value from every provider in declaration order
 * and passes it to a static setter that writes the presenter's field directly. The static setters
 * also let a caller set a single field with a value of its own, bypassing the providers.
 */
package ru.sylarix.ilock.admin.mvp.scanner.devices;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DevicesCacheLiveData;
import ru.sylarix.ilock.admin.model.RequestedFileLiveData;
import ru.sylarix.ilock.admin.sql.ILockAdminDatabase;
import ru.sylarix.ilock.util.log.ILogger;

public final class DevicesPresenter_MembersInjector implements MembersInjector<DevicesPresenter> {
  private final Provider<ILockAdminDatabase> databaseProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<DevicesCacheLiveData> deviceCacheProvider;

  private final Provider<Context> contextProvider;

  private final Provider<RequestedFileLiveData> requestedFileLiveDataProvider;

  /**
   * Stores the providers without calling them, so no dependency is obtained until injectMembers
   * runs.
   */
  public DevicesPresenter_MembersInjector(Provider<ILockAdminDatabase> databaseProvider,
      Provider<ILogger> lProvider, Provider<DevicesCacheLiveData> deviceCacheProvider,
      Provider<Context> contextProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider) {
    this.databaseProvider = databaseProvider;
    this.lProvider = lProvider;
    this.deviceCacheProvider = deviceCacheProvider;
    this.contextProvider = contextProvider;
    this.requestedFileLiveDataProvider = requestedFileLiveDataProvider;
  }

  /**
   * Argument order must follow the constructor: database, l, device cache, context, requested-file
   * data.
   */
  public static MembersInjector<DevicesPresenter> create(
      Provider<ILockAdminDatabase> databaseProvider, Provider<ILogger> lProvider,
      Provider<DevicesCacheLiveData> deviceCacheProvider, Provider<Context> contextProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider) {
    return new DevicesPresenter_MembersInjector(databaseProvider, lProvider, deviceCacheProvider, contextProvider, requestedFileLiveDataProvider);
  }

  @Override
  public void injectMembers(DevicesPresenter instance) {
    // If the third provider throws, database and l are already written, while context and
    // requestedFileLiveData keep whatever they held.
    injectDatabase(instance, databaseProvider.get());
    injectL(instance, lProvider.get());
    injectDeviceCache(instance, deviceCacheProvider.get());
    injectContext(instance, contextProvider.get());
    injectRequestedFileLiveData(instance, requestedFileLiveDataProvider.get());
  }

  public static void injectDatabase(DevicesPresenter instance, ILockAdminDatabase database) {
    instance.database = database;
  }

  public static void injectL(DevicesPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDeviceCache(DevicesPresenter instance, DevicesCacheLiveData deviceCache) {
    instance.deviceCache = deviceCache;
  }

  /**
   * The target field must not be private, since it is assigned from outside the presenter class.
   */
  public static void injectContext(DevicesPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectRequestedFileLiveData(DevicesPresenter instance,
      RequestedFileLiveData requestedFileLiveData) {
    instance.requestedFileLiveData = requestedFileLiveData;
  }
}
