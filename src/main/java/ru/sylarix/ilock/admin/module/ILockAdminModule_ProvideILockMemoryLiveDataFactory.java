/*
 * Supplies the ILockMemoryLiveData binding from ILockAdminModule: get() passes the stored module
 * to the static provideILockMemoryLiveData, which calls the module method and rejects a null
 * result.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryLiveData;

public final class ILockAdminModule_ProvideILockMemoryLiveDataFactory implements Factory<ILockMemoryLiveData> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvideILockMemoryLiveDataFactory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public ILockMemoryLiveData get() {
    // Calls the module method again on every get(), so whether the same object comes back is up to
    // that method.
    return provideILockMemoryLiveData(module);
  }

  public static ILockAdminModule_ProvideILockMemoryLiveDataFactory create(ILockAdminModule module) {
    return new ILockAdminModule_ProvideILockMemoryLiveDataFactory(module);
  }

  public static ILockMemoryLiveData provideILockMemoryLiveData(ILockAdminModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideILockMemoryLiveData());
  }
}
