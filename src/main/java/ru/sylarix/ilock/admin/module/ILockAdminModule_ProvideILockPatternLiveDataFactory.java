/*
 * Supplies the ILockPatternLiveData binding from ILockAdminModule: get() forwards its stored
 * module to the static provideILockPatternLiveData, which calls the module method and refuses
 * null.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.admin.model.ILockPatternLiveData;

public final class ILockAdminModule_ProvideILockPatternLiveDataFactory implements Factory<ILockPatternLiveData> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvideILockPatternLiveDataFactory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public ILockPatternLiveData get() {
    // No result is cached here; every call reaches the module method again.
    return provideILockPatternLiveData(module);
  }

  public static ILockAdminModule_ProvideILockPatternLiveDataFactory create(ILockAdminModule module) {
    return new ILockAdminModule_ProvideILockPatternLiveDataFactory(module);
  }

  public static ILockPatternLiveData provideILockPatternLiveData(ILockAdminModule instance) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideILockPatternLiveData());
  }
}
