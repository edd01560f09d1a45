/*
 * Sets the DeviceMemoryLiveData field of an ILockUploadMemoryJob, drawing it from a Provider saved
 * at construction; create returns a new injector each time it is called.
 */
package ru.sylarix.ilock.admin.device.kco;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DeviceMemoryLiveData;

public final class ILockUploadMemoryJob_MembersInjector implements MembersInjector<ILockUploadMemoryJob> {
  private final Provider<DeviceMemoryLiveData> deviceMemoryLiveDataProvider;

  public ILockUploadMemoryJob_MembersInjector(
      Provider<DeviceMemoryLiveData> deviceMemoryLiveDataProvider) {
    this.deviceMemoryLiveDataProvider = deviceMemoryLiveDataProvider;
  }

  public static MembersInjector<ILockUploadMemoryJob> create(
      Provider<DeviceMemoryLiveData> deviceMemoryLiveDataProvider) {
    return new ILockUploadMemoryJob_MembersInjector(deviceMemoryLiveDataProvider);
  }

  @Override
  public void injectMembers(ILockUploadMemoryJob instance) {
    injectDeviceMemoryLiveData(instance, deviceMemoryLiveDataProvider.get());
  }

  /**
   * This setter is public and static, so the field can be set without an injector. The field must
   * be visible to this package for the assignment to compile.
   */
  public static void injectDeviceMemoryLiveData(ILockUploadMemoryJob instance,
      DeviceMemoryLiveData deviceMemoryLiveData) {
    instance.deviceMemoryLiveData = deviceMemoryLiveData;
  }
}
