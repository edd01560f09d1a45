/*
 * Wraps ILockAdminModule.provideAdminCustomWebViewUrlHandler in Dagger's Factory interface. get()
 * calls the module method each time and passes the result through a null check, so every call
 * yields a new handler.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.admin.util.AdminCustomWebViewUrlHandler;

public final class ILockAdminModule_ProvideAdminCustomWebViewUrlHandlerFactory
    implements Factory<AdminCustomWebViewUrlHandler> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvideAdminCustomWebViewUrlHandlerFactory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public AdminCustomWebViewUrlHandler get() {
    return provideAdminCustomWebViewUrlHandler(module);
  }

  public static ILockAdminModule_ProvideAdminCustomWebViewUrlHandlerFactory create(
      ILockAdminModule module) {
    return new ILockAdminModule_ProvideAdminCustomWebViewUrlHandlerFactory(module);
  }

  public static AdminCustomWebViewUrlHandler provideAdminCustomWebViewUrlHandler(
      ILockAdminModule instance) {
    // checkNotNullFromProvides throws if the module method returns null, because the binding is
    // not marked @Nullable.
    return Preconditions.checkNotNullFromProvides(instance.provideAdminCustomWebViewUrlHandler());
  }
}
