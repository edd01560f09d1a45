/*
 * Supplies an existing ILockPasswordPresenter with five collaborators: the admin database, a
 * logger, the devices cache live data, the job manager and the connection live data. The providers
 * are captured by the constructor or by create. injectMembers resolves each provider once per
 * call, in declaration order, and writes the result into the presenter's field through its static
 * setter.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.password;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DevicesCacheLiveData;
import ru.sylarix.ilock.admin.sql.ILockAdminDatabase;
import ru.sylarix.ilock.device.kco.base.JobManager;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.log.ILogger;

public final class ILockPasswordPresenter_MembersInjector implements MembersInjector<ILockPasswordPresenter> {
  /**
   * The database provider comes first in the constructor, in create and in injectMembers. Swapping
   * two Provider arguments of different types fails to compile, so argument order is checked by
   * type.
   */
  private final Provider<ILockAdminDatabase> databaseProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<DevicesCacheLiveData> deviceCacheProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  public ILockPasswordPresenter_MembersInjector(Provider<ILockAdminDatabase> databaseProvider,
      Provider<ILogger> loggerProvider, Provider<DevicesCacheLiveData> deviceCacheProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider) {
    this.databaseProvider = databaseProvider;
    this.loggerProvider = loggerProvider;
    this.deviceCacheProvider = deviceCacheProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
  }

  public static MembersInjector<ILockPasswordPresenter> create(
      Provider<ILockAdminDatabase> databaseProvider, Provider<ILogger> loggerProvider,
      Provider<DevicesCacheLiveData> deviceCacheProvider, Provider<JobManager> jobManagerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider) {
    return new ILockPasswordPresenter_MembersInjector(databaseProvider, loggerProvider, deviceCacheProvider, jobManagerProvider, connectionLiveDataProvider);
  }

  @Override
  public void injectMembers(ILockPasswordPresenter instance) {
    // The database is assigned before everything else, so a failure in databaseProvider.get leaves
    // all five fields unchanged.
    injectDatabase(instance, databaseProvider.get());
    injectL(instance, loggerProvider.get());
    injectDeviceCache(instance, deviceCacheProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectConnectionLiveData(instance, connectionLiveDataProvider.get());
  }

  public static void injectDatabase(ILockPasswordPresenter instance,
      ILockAdminDatabase database) {
    instance.database = database;
  }

  public static void injectL(ILockPasswordPresenter instance, ILogger logger) {
    instance.l = logger;
  }

  /**
   * Stores the given DevicesCacheLiveData in the presenter's deviceCache field as is, null
   * included.
   */
  public static void injectDeviceCache(ILockPasswordPresenter instance,
      DevicesCacheLiveData deviceCache) {
    instance.deviceCache = deviceCache;
  }

  /**
   * Each setter overwrites any earlier value. Calling injectMembers twice replaces all five fields
   * with new results from the providers.
   */
  public static void injectJobManager(ILockPasswordPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectConnectionLiveData(ILockPasswordPresenter instance,
      ILockConnectionLiveData connectionLiveData) {
    instance.connectionLiveData = connectionLiveData;
  }
}
