/*
 * Adapts ILockAdminModule.provideAdminDocsPathHelper to Dagger's Factory interface. On each get()
 * it takes a Context from its Provider and returns a null-checked IDocsPathHelper.
 */
package ru.sylarix.ilock.admin.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.util.IDocsPathHelper;

public final class ILockAdminModule_ProvideAdminDocsPathHelperFactory
    implements Factory<IDocsPathHelper> {
  private final ILockAdminModule module;

  private final Provider<Context> contextProvider;

  public ILockAdminModule_ProvideAdminDocsPathHelperFactory(
      ILockAdminModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IDocsPathHelper get() {
    // The Context is fetched from the provider at call time instead of being stored, so every
    // get() resolves it again and then builds a new AdminDocsPathHelper.
    return provideAdminDocsPathHelper(module, contextProvider.get());
  }

  public static ILockAdminModule_ProvideAdminDocsPathHelperFactory create(
      ILockAdminModule module, Provider<Context> contextProvider) {
    return new ILockAdminModule_ProvideAdminDocsPathHelperFactory(module, contextProvider);
  }

  public static IDocsPathHelper provideAdminDocsPathHelper(ILockAdminModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdminDocsPathHelper(context));
  }
}
