/*
 * Supplies DevicesCacheLiveData from ILockAdminModule: get() forwards its stored module to the
 * static providesDevicesCacheLiveData, which calls the module method and rejects null.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.admin.model.DevicesCacheLiveData;

public final class ILockAdminModule_ProvidesDevicesCacheLiveDataFactory implements Factory<DevicesCacheLiveData> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvidesDevicesCacheLiveDataFactory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public DevicesCacheLiveData get() {
    // Nothing is cached here; whether callers share one object depends on the module method.
    return providesDevicesCacheLiveData(module);
  }

  public static ILockAdminModule_ProvidesDevicesCacheLiveDataFactory create(
      ILockAdminModule module) {
    return new ILockAdminModule_ProvidesDevicesCacheLiveDataFactory(module);
  }

  public static DevicesCacheLiveData providesDevicesCacheLiveData(ILockAdminModule instance) {
    // A null from the module makes checkNotNullFromProvides throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesDevicesCacheLiveData());
  }
}
