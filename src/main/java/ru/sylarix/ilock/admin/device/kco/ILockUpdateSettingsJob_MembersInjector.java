/*
 * Gives an ILockUpdateSettingsJob its DeviceSettingsLiveData through injectMembers, which calls
 * the Provider stored by the constructor or by create.
 */
package ru.sylarix.ilock.admin.device.kco;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DeviceSettingsLiveData;

public final class ILockUpdateSettingsJob_MembersInjector implements MembersInjector<ILockUpdateSettingsJob> {
  private final Provider<DeviceSettingsLiveData> settingsProvider;

  public ILockUpdateSettingsJob_MembersInjector(
      Provider<DeviceSettingsLiveData> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<ILockUpdateSettingsJob> create(
      Provider<DeviceSettingsLiveData> settingsProvider) {
    return new ILockUpdateSettingsJob_MembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(ILockUpdateSettingsJob instance) {
    // Each call fetches from the Provider again rather than reusing an earlier result.
    injectSettings(instance, settingsProvider.get());
  }

  /**
   * The direct assignment overwrites any settings object the job already held. A null job instance
   * throws NullPointerException.
   */
  public static void injectSettings(ILockUpdateSettingsJob instance,
      DeviceSettingsLiveData settings) {
    instance.settings = settings;
  }
}
