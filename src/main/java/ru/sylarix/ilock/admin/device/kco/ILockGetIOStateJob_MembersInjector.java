/*
 * Injects the DeviceIOStateLiveData object into an ILockGetIOStateJob, taking it from a Provider
 * kept since construction; create only wraps the constructor.
 */
package ru.sylarix.ilock.admin.device.kco;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DeviceIOStateLiveData;

public final class ILockGetIOStateJob_MembersInjector implements MembersInjector<ILockGetIOStateJob> {
  private final Provider<DeviceIOStateLiveData> deviceIOStateLiveDataProvider;

  public ILockGetIOStateJob_MembersInjector(
      Provider<DeviceIOStateLiveData> deviceIOStateLiveDataProvider) {
    this.deviceIOStateLiveDataProvider = deviceIOStateLiveDataProvider;
  }

  public static MembersInjector<ILockGetIOStateJob> create(
      Provider<DeviceIOStateLiveData> deviceIOStateLiveDataProvider) {
    return new ILockGetIOStateJob_MembersInjector(deviceIOStateLiveDataProvider);
  }

  @Override
  public void injectMembers(ILockGetIOStateJob instance) {
    // There is one Provider.get call per injectMembers call; whether the job shares that object
    // with other jobs depends on how the Provider is bound.
    injectDeviceIOStateLiveData(instance, deviceIOStateLiveDataProvider.get());
  }

  public static void injectDeviceIOStateLiveData(ILockGetIOStateJob instance,
      DeviceIOStateLiveData deviceIOStateLiveData) {
    instance.deviceIOStateLiveData = deviceIOStateLiveData;
  }
}
