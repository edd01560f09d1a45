/*
 * Hands an ILockEraseKeysJob its DeviceMemoryLiveData, drawn during injectMembers from a Provider
 * that the constructor or create stores without checking it for null.
 */
package ru.sylarix.ilock.admin.device.kco;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DeviceMemoryLiveData;

public final class ILockEraseKeysJob_MembersInjector implements MembersInjector<ILockEraseKeysJob> {
  private final Provider<DeviceMemoryLiveData> deviceMemoryLiveDataProvider;

  public ILockEraseKeysJob_MembersInjector(
      Provider<DeviceMemoryLiveData> deviceMemoryLiveDataProvider) {
    this.deviceMemoryLiveDataProvider = deviceMemoryLiveDataProvider;
  }

  public static MembersInjector<ILockEraseKeysJob> create(
      Provider<DeviceMemoryLiveData> deviceMemoryLiveDataProvider) {
    return new ILockEraseKeysJob_MembersInjector(deviceMemoryLiveDataProvider);
  }

  @Override
  public void injectMembers(ILockEraseKeysJob instance) {
    injectDeviceMemoryLiveData(instance, deviceMemoryLiveDataProvider.get());
  }

  /**
   * Writes the job's field directly, so that field must be visible within this package. Callers
   * may pass the value themselves, bypassing the Provider entirely.
   */
  public static void injectDeviceMemoryLiveData(ILockEraseKeysJob instance,
      DeviceMemoryLiveData deviceMemoryLiveData) {
    instance.deviceMemoryLiveData = deviceMemoryLiveData;
  }
}
