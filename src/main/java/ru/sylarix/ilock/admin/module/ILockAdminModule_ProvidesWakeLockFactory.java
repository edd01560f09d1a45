/*
 * Supplies WakeLock from ILockAdminModule: get() fetches a Context from its provider and passes
 * it, with the module, to the static providesWakeLock, which calls the module method and rejects
 * null.
 */
package ru.sylarix.ilock.admin.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.util.WakeLock;

public final class ILockAdminModule_ProvidesWakeLockFactory implements Factory<WakeLock> {
  private final ILockAdminModule module;

  /**
   * Resolved on each get() rather than held as a fixed Context.
   */
  private final Provider<Context> contextProvider;

  public ILockAdminModule_ProvidesWakeLockFactory(ILockAdminModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public WakeLock get() {
    // The module method receives a newly fetched Context on every call.
    return providesWakeLock(module, contextProvider.get());
  }

  public static ILockAdminModule_ProvidesWakeLockFactory create(ILockAdminModule module,
      Provider<Context> contextProvider) {
    return new ILockAdminModule_ProvidesWakeLockFactory(module, contextProvider);
  }

  public static WakeLock providesWakeLock(ILockAdminModule instance, Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesWakeLock(context));
  }
}
