package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.admin.mvp.device.memory.SimpleIdProvider;

/**
 * Keeps no instance itself, so each get() calls the module's event id provider method again.
 */
public final class ILockAdminModule_ProvideEventSimpleIdProviderFactory implements Factory<SimpleIdProvider> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvideEventSimpleIdProviderFactory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public SimpleIdProvider get() {
    return provideEventSimpleIdProvider(module);
  }

  public static ILockAdminModule_ProvideEventSimpleIdProviderFactory create(
      ILockAdminModule module) {
    return new ILockAdminModule_ProvideEventSimpleIdProviderFactory(module);
  }

  /**
   * Fails with NullPointerException if the module returns null. Kept apart from the memory id
   * provider so the two can be bound separately.
   */
  public static SimpleIdProvider provideEventSimpleIdProvider(ILockAdminModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideEventSimpleIdProvider());
  }
}
