/*
 * Supplies the RequestedFileLiveData binding from ILockAdminModule: get() passes the stored module
 * to the static provideRequestedFileLiveData, which calls the module method and rejects null.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.admin.model.RequestedFileLiveData;

public final class ILockAdminModule_ProvideRequestedFileLiveDataFactory implements Factory<RequestedFileLiveData> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvideRequestedFileLiveDataFactory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public RequestedFileLiveData get() {
    // Every call reaches the module method again; nothing is stored between calls.
    return provideRequestedFileLiveData(module);
  }

  public static ILockAdminModule_ProvideRequestedFileLiveDataFactory create(ILockAdminModule module) {
    return new ILockAdminModule_ProvideRequestedFileLiveDataFactory(module);
  }

  public static RequestedFileLiveData provideRequestedFileLiveData(ILockAdminModule instance) {
    // checkNotNullFromProvides throws NullPointerException on a null result.
    return Preconditions.checkNotNullFromProvides(instance.provideRequestedFileLiveData());
  }
}
