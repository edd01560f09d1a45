/*
 * Supplies a DFU12bOptionLiveData by calling the module's provideDFU12bOptionLiveData with a
 * Context taken from contextProvider; get() resolves the context afresh on every call and caches
 * nothing.
 */
package ru.sylarix.ilock.admin.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.preference.observable.DFU12bOptionLiveData;

public final class ILockAdminModule_ProvideDFU12bOptionLiveDataFactory implements Factory<DFU12bOptionLiveData> {
  private final ILockAdminModule module;

  /**
   * Queried only inside get(), never in the constructor, so a Context is needed only once a value
   * is requested.
   */
  private final Provider<Context> contextProvider;

  public ILockAdminModule_ProvideDFU12bOptionLiveDataFactory(ILockAdminModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DFU12bOptionLiveData get() {
    return provideDFU12bOptionLiveData(module, contextProvider.get());
  }

  public static ILockAdminModule_ProvideDFU12bOptionLiveDataFactory create(ILockAdminModule module,
      Provider<Context> contextProvider) {
    return new ILockAdminModule_ProvideDFU12bOptionLiveDataFactory(module, contextProvider);
  }

  public static DFU12bOptionLiveData provideDFU12bOptionLiveData(ILockAdminModule instance,
      Context context) {
    // A null result from the module method is turned into a NullPointerException here instead of
    // being handed to the requester.
    return Preconditions.checkNotNullFromProvides(instance.provideDFU12bOptionLiveData(context));
  }
}
