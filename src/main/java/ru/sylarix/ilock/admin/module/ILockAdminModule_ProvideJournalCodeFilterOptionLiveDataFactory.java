/*
 * Supplies a CodeFilterOptionLiveData on each get(): it takes a Context from the context provider
 * and passes it, with the module, to the static provide method. That method calls the module and
 * rejects a null result, so the factory itself keeps no instance between calls.
 */
package ru.sylarix.ilock.admin.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.preference.observable.CodeFilterOptionLiveData;

/**
 * Supplies CodeFilterOptionLiveData through the module's provideJournalCodeFilterOptionLiveData. It
 * differs from the memory filter factory only in the module method it calls.
 */
public final class ILockAdminModule_ProvideJournalCodeFilterOptionLiveDataFactory implements Factory<CodeFilterOptionLiveData> {
  private final ILockAdminModule module;

  private final Provider<Context> contextProvider;

  public ILockAdminModule_ProvideJournalCodeFilterOptionLiveDataFactory(ILockAdminModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CodeFilterOptionLiveData get() {
    // The Context is fetched again on every call, so the scope of contextProvider decides whether
    // the same Context comes back each time.
    return provideJournalCodeFilterOptionLiveData(module, contextProvider.get());
  }

  public static ILockAdminModule_ProvideJournalCodeFilterOptionLiveDataFactory create(
      ILockAdminModule module, Provider<Context> contextProvider) {
    return new ILockAdminModule_ProvideJournalCodeFilterOptionLiveDataFactory(module, contextProvider);
  }

  public static CodeFilterOptionLiveData provideJournalCodeFilterOptionLiveData(ILockAdminModule instance,
      Context context) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideJournalCodeFilterOptionLiveData(context));
  }
}
