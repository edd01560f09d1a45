/*
 * Supplies a DeviceIOStateLiveData from the module's no-argument provideDeviceIOStateLiveData.
 * Each get() repeats that call, because the factory keeps no instance of its own.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.admin.model.DeviceIOStateLiveData;

public final class ILockAdminModule_ProvideDeviceIOStateLiveDataFactory implements Factory<DeviceIOStateLiveData> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvideDeviceIOStateLiveDataFactory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public DeviceIOStateLiveData get() {
    return provideDeviceIOStateLiveData(module);
  }

  public static ILockAdminModule_ProvideDeviceIOStateLiveDataFactory create(
      ILockAdminModule module) {
    return new ILockAdminModule_ProvideDeviceIOStateLiveDataFactory(module);
  }

  public static DeviceIOStateLiveData provideDeviceIOStateLiveData(ILockAdminModule instance) {
    // A null from the module is rejected with a NullPointerException, so requesters can rely on a
    // non-null value.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceIOStateLiveData());
  }
}
