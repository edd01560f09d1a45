/*
 * Supplies an ILockDownloadMemoryJob with its DeviceMemoryLiveData by pulling it from a Provider
 * held since construction; create is a static factory equal to calling the constructor.
 */
package ru.sylarix.ilock.admin.device.kco;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DeviceMemoryLiveData;

public final class ILockDownloadMemoryJob_MembersInjector implements MembersInjector<ILockDownloadMemoryJob> {
  private final Provider<DeviceMemoryLiveData> deviceMemoryLiveDataProvider;

  public ILockDownloadMemoryJob_MembersInjector(
      Provider<DeviceMemoryLiveData> deviceMemoryLiveDataProvider) {
    this.deviceMemoryLiveDataProvider = deviceMemoryLiveDataProvider;
  }

  public static MembersInjector<ILockDownloadMemoryJob> create(
      Provider<DeviceMemoryLiveData> deviceMemoryLiveDataProvider) {
    return new ILockDownloadMemoryJob_MembersInjector(deviceMemoryLiveDataProvider);
  }

  @Override
  public void injectMembers(ILockDownloadMemoryJob instance) {
    // The Provider is queried on every call, so injecting the same job twice assigns whatever the
    // Provider returns the second time.
    injectDeviceMemoryLiveData(instance, deviceMemoryLiveDataProvider.get());
  }

  public static void injectDeviceMemoryLiveData(ILockDownloadMemoryJob instance,
      DeviceMemoryLiveData deviceMemoryLiveData) {
    instance.deviceMemoryLiveData = deviceMemoryLiveData;
  }
}
