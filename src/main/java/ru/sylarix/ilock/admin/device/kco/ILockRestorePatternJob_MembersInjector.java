/*
 * Populates five fields of an ILockRestorePatternJob (logger, connection state, devices cache,
 * admin database and device settings) from Providers captured in the constructor. The static
 * create factory and the constructor take the Providers in the same order. injectMembers walks
 * them in that order, calling each Provider once and passing its value to the matching public
 * static setter.
 */
package ru.sylarix.ilock.admin.device.kco;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DeviceSettingsLiveData;
import ru.sylarix.ilock.admin.model.DevicesCacheLiveData;
import ru.sylarix.ilock.admin.sql.ILockAdminDatabase;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.log.ILogger;

public final class ILockRestorePatternJob_MembersInjector implements MembersInjector<ILockRestorePatternJob> {
  private final Provider<ILogger> lProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  private final Provider<DevicesCacheLiveData> deviceCacheProvider;

  private final Provider<ILockAdminDatabase> databaseProvider;

  private final Provider<DeviceSettingsLiveData> settingsProvider;

  /**
   * All five Provider types differ, so passing two of them in swapped positions is caught at
   * compile time rather than by a wrong assignment.
   */
  public ILockRestorePatternJob_MembersInjector(Provider<ILogger> lProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<DevicesCacheLiveData> deviceCacheProvider,
      Provider<ILockAdminDatabase> databaseProvider,
      Provider<DeviceSettingsLiveData> settingsProvider) {
    this.lProvider = lProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
    this.deviceCacheProvider = deviceCacheProvider;
    this.databaseProvider = databaseProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<ILockRestorePatternJob> create(Provider<ILogger> lProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<DevicesCacheLiveData> deviceCacheProvider,
      Provider<ILockAdminDatabase> databaseProvider,
      Provider<DeviceSettingsLiveData> settingsProvider) {
    return new ILockRestorePatternJob_MembersInjector(lProvider, connectionLiveDataProvider, deviceCacheProvider, databaseProvider, settingsProvider);
  }

  @Override
  public void injectMembers(ILockRestorePatternJob instance) {
    // A Provider that throws stops the sequence, leaving earlier fields assigned and later ones
    // untouched. For example, the database is fetched after the cache, so a failing database
    // Provider leaves the cache already set.
    injectL(instance, lProvider.get());
    injectConnectionLiveData(instance, connectionLiveDataProvider.get());
    injectDeviceCache(instance, deviceCacheProvider.get());
    injectDatabase(instance, databaseProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static void injectL(ILockRestorePatternJob instance, ILogger l) {
    instance.l = l;
  }

  public static void injectConnectionLiveData(ILockRestorePatternJob instance,
      ILockConnectionLiveData connectionLiveData) {
    instance.connectionLiveData = connectionLiveData;
  }

  public static void injectDeviceCache(ILockRestorePatternJob instance,
      DevicesCacheLiveData deviceCache) {
    instance.deviceCache = deviceCache;
  }

  /**
   * Stores the database reference on the job as given; nothing here opens or closes it.
   */
  public static void injectDatabase(ILockRestorePatternJob instance, ILockAdminDatabase database) {
    instance.database = database;
  }

  public static void injectSettings(ILockRestorePatternJob instance,
      DeviceSettingsLiveData settings) {
    instance.settings = settings;
  }
}
