/*
 * Supplies a DevicePatternLiveData from the module's no-argument provideDevicePatternLiveData. The
 * factory holds only the module and caches nothing, so each get() repeats the module call.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.admin.model.DevicePatternLiveData;

public final class ILockAdminModule_ProvideDevicePatternLiveDataFactory implements Factory<DevicePatternLiveData> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvideDevicePatternLiveDataFactory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public DevicePatternLiveData get() {
    return provideDevicePatternLiveData(module);
  }

  public static ILockAdminModule_ProvideDevicePatternLiveDataFactory create(ILockAdminModule module) {
    return new ILockAdminModule_ProvideDevicePatternLiveDataFactory(module);
  }

  public static DevicePatternLiveData provideDevicePatternLiveData(ILockAdminModule instance) {
    // A null from the module raises a NullPointerException instead of reaching the requester.
    return Preconditions.checkNotNullFromProvides(instance.provideDevicePatternLiveData());
  }
}
