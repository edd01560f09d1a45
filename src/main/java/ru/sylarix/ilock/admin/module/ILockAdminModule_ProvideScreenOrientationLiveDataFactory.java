/*
 * Supplies ScreenOrientationLiveData from ILockAdminModule. On each get() it takes a Context from
 * the injected provider and passes it, with the module, to the static
 * provideScreenOrientationLiveData. That method calls the module method and refuses a null result.
 */
package ru.sylarix.ilock.admin.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.preference.observable.ScreenOrientationLiveData;

public final class ILockAdminModule_ProvideScreenOrientationLiveDataFactory implements Factory<ScreenOrientationLiveData> {
  private final ILockAdminModule module;

  /**
   * A Provider rather than a Context, so the Context is fetched on each get() and not captured at
   * construction.
   */
  private final Provider<Context> contextProvider;

  public ILockAdminModule_ProvideScreenOrientationLiveDataFactory(ILockAdminModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ScreenOrientationLiveData get() {
    // Both the Context lookup and the module call happen again on every call.
    return provideScreenOrientationLiveData(module, contextProvider.get());
  }

  public static ILockAdminModule_ProvideScreenOrientationLiveDataFactory create(
      ILockAdminModule module, Provider<Context> contextProvider) {
    return new ILockAdminModule_ProvideScreenOrientationLiveDataFactory(module, contextProvider);
  }

  public static ScreenOrientationLiveData provideScreenOrientationLiveData(ILockAdminModule instance,
      Context context) {
    // Any Context, including one the caller resolved itself, is passed straight through; a null
    // result makes checkNotNullFromProvides throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideScreenOrientationLiveData(context));
  }
}
