/*
 * Supplies a DFULiveData from the module's no-argument provideDFULiveData. With no dependencies,
 * each get() is just that module call wrapped in a null check.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.admin.mvp.device.dfu.model.DFULiveData;

public final class ILockAdminModule_ProvideDFULiveDataFactory implements Factory<DFULiveData> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvideDFULiveDataFactory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public DFULiveData get() {
    return provideDFULiveData(module);
  }

  public static ILockAdminModule_ProvideDFULiveDataFactory create(ILockAdminModule module) {
    return new ILockAdminModule_ProvideDFULiveDataFactory(module);
  }

  public static DFULiveData provideDFULiveData(ILockAdminModule instance) {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDFULiveData());
  }
}
