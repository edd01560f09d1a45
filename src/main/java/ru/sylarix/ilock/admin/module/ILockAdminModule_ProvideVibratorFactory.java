/*
 * Supplies ILockVibrator from ILockAdminModule: get() fetches a Context from its provider and
 * hands it, with the module, to the static provideVibrator, which calls the module method and
 * refuses null.
 */
package ru.sylarix.ilock.admin.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.util.ILockVibrator;

public final class ILockAdminModule_ProvideVibratorFactory implements Factory<ILockVibrator> {
  private final ILockAdminModule module;

  /**
   * Resolved on every get(), not stored as a value.
   */
  private final Provider<Context> contextProvider;

  public ILockAdminModule_ProvideVibratorFactory(ILockAdminModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ILockVibrator get() {
    // The module method receives a freshly fetched Context on each call.
    return provideVibrator(module, contextProvider.get());
  }

  public static ILockAdminModule_ProvideVibratorFactory create(ILockAdminModule module,
      Provider<Context> contextProvider) {
    return new ILockAdminModule_ProvideVibratorFactory(module, contextProvider);
  }

  public static ILockVibrator provideVibrator(ILockAdminModule instance, Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideVibrator(context));
  }
}
