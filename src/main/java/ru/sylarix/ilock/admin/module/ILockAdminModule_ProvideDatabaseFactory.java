/*
 * Supplies an ILockAdminDatabase by passing a Context from contextProvider to the module's
 * provideDatabase. Nothing is cached here, so each get() calls the module again, and the module
 * alone decides whether a new database object is built.
 */
package ru.sylarix.ilock.admin.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.sql.ILockAdminDatabase;

public final class ILockAdminModule_ProvideDatabaseFactory implements Factory<ILockAdminDatabase> {
  private final ILockAdminModule module;

  private final Provider<Context> contextProvider;

  public ILockAdminModule_ProvideDatabaseFactory(ILockAdminModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ILockAdminDatabase get() {
    return provideDatabase(module, contextProvider.get());
  }

  public static ILockAdminModule_ProvideDatabaseFactory create(ILockAdminModule module,
      Provider<Context> contextProvider) {
    return new ILockAdminModule_ProvideDatabaseFactory(module, contextProvider);
  }

  public static ILockAdminDatabase provideDatabase(ILockAdminModule instance, Context context) {
    // A null database from the module ends in a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabase(context));
  }
}
