/*
 * Supplies an IkeyOKHttpsClientFactory from the module's no-argument provideHttpsClientFactory.
 * This outer factory needs no providers and repeats the module call on every get().
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.admin.util.IkeyOKHttpsClientFactory;

public final class ILockAdminModule_ProvideHttpsClientFactoryFactory implements Factory<IkeyOKHttpsClientFactory> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvideHttpsClientFactoryFactory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public IkeyOKHttpsClientFactory get() {
    return provideHttpsClientFactory(module);
  }

  public static ILockAdminModule_ProvideHttpsClientFactoryFactory create(ILockAdminModule module) {
    return new ILockAdminModule_ProvideHttpsClientFactoryFactory(module);
  }

  public static IkeyOKHttpsClientFactory provideHttpsClientFactory(ILockAdminModule instance) {
    // A null client factory from the module causes a NullPointerException, so requesters always
    // get a non-null value.
    return Preconditions.checkNotNullFromProvides(instance.provideHttpsClientFactory());
  }
}
