/*
 * Supplies an ExtendedOptionsLiveData by calling the module's provideExtendedOptionsLiveData with
 * a Context resolved from contextProvider. Both the context and the result are obtained anew on
 * each get(), since the factory stores neither.
 */
package ru.sylarix.ilock.admin.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.preference.observable.ExtendedOptionsLiveData;

public final class ILockAdminModule_ProvideExtendedOptionsLiveDataFactory implements Factory<ExtendedOptionsLiveData> {
  private final ILockAdminModule module;

  /**
   * Read only inside get(), so no Context is requested when the factory is constructed.
   */
  private final Provider<Context> contextProvider;

  public ILockAdminModule_ProvideExtendedOptionsLiveDataFactory(ILockAdminModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ExtendedOptionsLiveData get() {
    return provideExtendedOptionsLiveData(module, contextProvider.get());
  }

  public static ILockAdminModule_ProvideExtendedOptionsLiveDataFactory create(
      ILockAdminModule module, Provider<Context> contextProvider) {
    return new ILockAdminModule_ProvideExtendedOptionsLiveDataFactory(module, contextProvider);
  }

  public static ExtendedOptionsLiveData provideExtendedOptionsLiveData(ILockAdminModule instance,
      Context context) {
    // A null result from the module becomes a NullPointerException here rather than a null handed
    // to the requester.
    return Preconditions.checkNotNullFromProvides(instance.provideExtendedOptionsLiveData(context));
  }
}
