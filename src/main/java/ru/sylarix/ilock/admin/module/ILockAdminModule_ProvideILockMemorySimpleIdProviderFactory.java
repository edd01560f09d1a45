/*
 * Supplies the memory SimpleIdProvider binding from ILockAdminModule. get() and the static
 * provideILockMemorySimpleIdProvider share one path: the instance method hands its stored module
 * to the static one, which does the actual call.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.admin.mvp.device.memory.SimpleIdProvider;

/**
 * Keeps no instance itself. Each get() calls the memory id provider module method anew, never the
 * event one.
 */
public final class ILockAdminModule_ProvideILockMemorySimpleIdProviderFactory implements Factory<SimpleIdProvider> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvideILockMemorySimpleIdProviderFactory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public SimpleIdProvider get() {
    return provideILockMemorySimpleIdProvider(module);
  }

  /**
   * Same as calling the constructor; it lets a caller obtain the factory through a static method.
   */
  public static ILockAdminModule_ProvideILockMemorySimpleIdProviderFactory create(
      ILockAdminModule module) {
    return new ILockAdminModule_ProvideILockMemorySimpleIdProviderFactory(module);
  }

  public static SimpleIdProvider provideILockMemorySimpleIdProvider(ILockAdminModule instance) {
    // A null from the module method makes checkNotNullFromProvides throw NullPointerException
    // instead of passing null on.
    return Preconditions.checkNotNullFromProvides(instance.provideILockMemorySimpleIdProvider());
  }
}
