/*
 * Supplies FirmwareUpdateLiveData from ILockAdminModule: get() routes the stored module through
 * the static providesFirmwareUpdateLiveData, which calls the module method and checks the result
 * for null.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.admin.model.FirmwareUpdateLiveData;

public final class ILockAdminModule_ProvidesFirmwareUpdateLiveDataFactory implements Factory<FirmwareUpdateLiveData> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvidesFirmwareUpdateLiveDataFactory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public FirmwareUpdateLiveData get() {
    // No caching takes place here; the module method runs on each call.
    return providesFirmwareUpdateLiveData(module);
  }

  public static ILockAdminModule_ProvidesFirmwareUpdateLiveDataFactory create(
      ILockAdminModule module) {
    return new ILockAdminModule_ProvidesFirmwareUpdateLiveDataFactory(module);
  }

  public static FirmwareUpdateLiveData providesFirmwareUpdateLiveData(ILockAdminModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(instance.providesFirmwareUpdateLiveData());
  }
}
