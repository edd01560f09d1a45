/*
 * Supplies a DeviceMemoryLiveData from the module's no-argument provideDeviceMemoryLiveData. The
 * factory holds only the module, so each get() amounts to one module call.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.admin.model.DeviceMemoryLiveData;

public final class ILockAdminModule_ProvideDeviceMemoryLiveDataFactory implements Factory<DeviceMemoryLiveData> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvideDeviceMemoryLiveDataFactory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public DeviceMemoryLiveData get() {
    return provideDeviceMemoryLiveData(module);
  }

  public static ILockAdminModule_ProvideDeviceMemoryLiveDataFactory create(ILockAdminModule module) {
    return new ILockAdminModule_ProvideDeviceMemoryLiveDataFactory(module);
  }

  public static DeviceMemoryLiveData provideDeviceMemoryLiveData(ILockAdminModule instance) {
    // Turns a null module result into a NullPointerException, so the requester never receives
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceMemoryLiveData());
  }
}
