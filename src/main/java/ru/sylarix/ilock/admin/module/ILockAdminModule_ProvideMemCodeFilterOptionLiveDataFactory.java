/*
 * Supplies a CodeFilterOptionLiveData on each get(): the Context comes from contextProvider, and
 * the module and that Context go to the static provide method. That method calls the module again
 * each time and rejects a null result, so nothing is cached here.
 */
package ru.sylarix.ilock.admin.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.preference.observable.CodeFilterOptionLiveData;

/**
 * Supplies CodeFilterOptionLiveData through the module's provideMemCodeFilterOptionLiveData. It
 * differs from the journal filter factory only in the module method it calls.
 */
public final class ILockAdminModule_ProvideMemCodeFilterOptionLiveDataFactory implements Factory<CodeFilterOptionLiveData> {
  private final ILockAdminModule module;

  private final Provider<Context> contextProvider;

  public ILockAdminModule_ProvideMemCodeFilterOptionLiveDataFactory(ILockAdminModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CodeFilterOptionLiveData get() {
    // A new Context lookup runs per call; whether it repeats depends on the provider's scope.
    return provideMemCodeFilterOptionLiveData(module, contextProvider.get());
  }

  public static ILockAdminModule_ProvideMemCodeFilterOptionLiveDataFactory create(
      ILockAdminModule module, Provider<Context> contextProvider) {
    return new ILockAdminModule_ProvideMemCodeFilterOptionLiveDataFactory(module, contextProvider);
  }

  public static CodeFilterOptionLiveData provideMemCodeFilterOptionLiveData(ILockAdminModule instance,
      Context context) {
    // Throws NullPointerException instead of returning null from the module.
    return Preconditions.checkNotNullFromProvides(instance.provideMemCodeFilterOptionLiveData(context));
  }
}
