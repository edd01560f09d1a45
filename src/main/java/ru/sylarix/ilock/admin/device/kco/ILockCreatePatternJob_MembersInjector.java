/*
 * Fills four fields of an ILockCreatePatternJob (logger, connection state, device settings and
 * device pattern data) from Providers stored at construction. injectMembers asks each Provider
 * once per call and hands the result to a matching static setter. The setters are public and
 * static, so a caller can set one field without building an injector.
 */
package ru.sylarix.ilock.admin.device.kco;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DevicePatternLiveData;
import ru.sylarix.ilock.admin.model.DeviceSettingsLiveData;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.log.ILogger;

public final class ILockCreatePatternJob_MembersInjector implements MembersInjector<ILockCreatePatternJob> {
  /**
   * The Providers are held, not their values, so each injectMembers call fetches afresh. The
   * constructor does not check them for null, so a null Provider fails only when injectMembers
   * runs.
   */
  private final Provider<ILogger> lProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  private final Provider<DeviceSettingsLiveData> settingsProvider;

  private final Provider<DevicePatternLiveData> devicePatternLiveDataProvider;

  public ILockCreatePatternJob_MembersInjector(Provider<ILogger> lProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<DeviceSettingsLiveData> settingsProvider,
      Provider<DevicePatternLiveData> devicePatternLiveDataProvider) {
    this.lProvider = lProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
    this.settingsProvider = settingsProvider;
    this.devicePatternLiveDataProvider = devicePatternLiveDataProvider;
  }

  public static MembersInjector<ILockCreatePatternJob> create(Provider<ILogger> lProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<DeviceSettingsLiveData> settingsProvider,
      Provider<DevicePatternLiveData> devicePatternLiveDataProvider) {
    return new ILockCreatePatternJob_MembersInjector(lProvider, connectionLiveDataProvider, settingsProvider, devicePatternLiveDataProvider);
  }

  @Override
  public void injectMembers(ILockCreatePatternJob instance) {
    // Fields are set in this fixed order. If a Provider throws, the fields before it stay set and
    // the later ones keep their old values.
    injectL(instance, lProvider.get());
    injectConnectionLiveData(instance, connectionLiveDataProvider.get());
    injectSettings(instance, settingsProvider.get());
    injectDevicePatternLiveData(instance, devicePatternLiveDataProvider.get());
  }

  /**
   * Assigns the job's field directly, so that field must not be private. A null instance throws
   * NullPointerException.
   */
  public static void injectL(ILockCreatePatternJob instance, ILogger l) {
    instance.l = l;
  }

  public static void injectConnectionLiveData(ILockCreatePatternJob instance,
      ILockConnectionLiveData connectionLiveData) {
    instance.connectionLiveData = connectionLiveData;
  }

  public static void injectSettings(ILockCreatePatternJob instance, DeviceSettingsLiveData settings) {
    instance.settings = settings;
  }

  public static void injectDevicePatternLiveData(ILockCreatePatternJob instance,
      DevicePatternLiveData devicePatternLiveData) {
    instance.devicePatternLiveData = devicePatternLiveData;
  }
}
