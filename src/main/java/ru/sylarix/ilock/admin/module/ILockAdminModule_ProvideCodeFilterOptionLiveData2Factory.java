package ru.sylarix.ilock.admin.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.preference.observable.CodeFilterOptionLiveData;

/**
 * Supplies CodeFilterOptionLiveData through the module's provideCodeFilterOptionLiveData2. It
 * differs from the Data1 factory only in the module method it calls.
 */
public final class ILockAdminModule_ProvideCodeFilterOptionLiveData2Factory implements Factory<CodeFilterOptionLiveData> {
  private final ILockAdminModule module;

  private final Provider<Context> contextProvider;

  public ILockAdminModule_ProvideCodeFilterOptionLiveData2Factory(ILockAdminModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CodeFilterOptionLiveData get() {
    // The Context is resolved on every get(), and nothing is cached here.
    return provideCodeFilterOptionLiveData2(module, contextProvider.get());
  }

  public static ILockAdminModule_ProvideCodeFilterOptionLiveData2Factory create(
      ILockAdminModule module, Provider<Context> contextProvider) {
    return new ILockAdminModule_ProvideCodeFilterOptionLiveData2Factory(module, contextProvider);
  }

  public static CodeFilterOptionLiveData provideCodeFilterOptionLiveData2(ILockAdminModule instance,
      Context context) {
    // A null from the module raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideCodeFilterOptionLiveData2(context));
  }
}
