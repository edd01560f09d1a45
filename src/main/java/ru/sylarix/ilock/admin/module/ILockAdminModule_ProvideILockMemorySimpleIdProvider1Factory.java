package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.admin.mvp.device.memory.SimpleIdProvider;

/**
 * Keeps no instance itself, so each get() calls the module's "1" variant again.
 */
public final class ILockAdminModule_ProvideILockMemorySimpleIdProvider1Factory implements Factory<SimpleIdProvider> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvideILockMemorySimpleIdProvider1Factory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public SimpleIdProvider get() {
    return provideILockMemorySimpleIdProvider1(module);
  }

  public static ILockAdminModule_ProvideILockMemorySimpleIdProvider1Factory create(
      ILockAdminModule module) {
    return new ILockAdminModule_ProvideILockMemorySimpleIdProvider1Factory(module);
  }

  /**
   * Fails with NullPointerException if the module returns null. Kept apart from the unnumbered
   * provider so the two can be bound separately.
   */
  public static SimpleIdProvider provideILockMemorySimpleIdProvider1(ILockAdminModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideILockMemorySimpleIdProvider1());
  }
}
