package ru.sylarix.ilock.admin.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.preference.observable.CodeFilterOptionLiveData;

/**
 * Supplies CodeFilterOptionLiveData through the module's provideCodeFilterOptionLiveData1. It
 * differs from the Data2 factory only in the module method it calls.
 */
public final class ILockAdminModule_ProvideCodeFilterOptionLiveData1Factory implements Factory<CodeFilterOptionLiveData> {
  private final ILockAdminModule module;

  private final Provider<Context> contextProvider;

  public ILockAdminModule_ProvideCodeFilterOptionLiveData1Factory(ILockAdminModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CodeFilterOptionLiveData get() {
    // The Context is resolved on every get(), and nothing is cached here.
    return provideCodeFilterOptionLiveData1(module, contextProvider.get());
  }

  public static ILockAdminModule_ProvideCodeFilterOptionLiveData1Factory create(
      ILockAdminModule module, Provider<Context> contextProvider) {
    return new ILockAdminModule_ProvideCodeFilterOptionLiveData1Factory(module, contextProvider);
  }

  public static CodeFilterOptionLiveData provideCodeFilterOptionLiveData1(ILockAdminModule instance,
      Context context) {
    // A null from the module raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideCodeFilterOptionLiveData1(context));
  }
}
