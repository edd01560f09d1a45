/*
 * Supplies a DeviceSettingsLiveData from the module's no-argument provideDeviceSettingsLiveData.
 * The factory keeps no result of its own, so every get() goes back to the module.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.admin.model.DeviceSettingsLiveData;

public final class ILockAdminModule_ProvideDeviceSettingsLiveDataFactory implements Factory<DeviceSettingsLiveData> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvideDeviceSettingsLiveDataFactory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public DeviceSettingsLiveData get() {
    return provideDeviceSettingsLiveData(module);
  }

  public static ILockAdminModule_ProvideDeviceSettingsLiveDataFactory create(
      ILockAdminModule module) {
    return new ILockAdminModule_ProvideDeviceSettingsLiveDataFactory(module);
  }

  public static DeviceSettingsLiveData provideDeviceSettingsLiveData(ILockAdminModule instance) {
    // A null from the module raises a NullPointerException, so callers of get() always receive a
    // value.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceSettingsLiveData());
  }
}
