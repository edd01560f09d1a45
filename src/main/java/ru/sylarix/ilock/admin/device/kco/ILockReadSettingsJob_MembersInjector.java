/*
 * Gives an ILockReadSettingsJob its DeviceSettingsLiveData by asking a stored Provider during
 * injectMembers; nothing is fetched when the injector is built.
 */
package ru.sylarix.ilock.admin.device.kco;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DeviceSettingsLiveData;

public final class ILockReadSettingsJob_MembersInjector implements MembersInjector<ILockReadSettingsJob> {
  private final Provider<DeviceSettingsLiveData> settingsProvider;

  public ILockReadSettingsJob_MembersInjector(Provider<DeviceSettingsLiveData> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<ILockReadSettingsJob> create(
      Provider<DeviceSettingsLiveData> settingsProvider) {
    return new ILockReadSettingsJob_MembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(ILockReadSettingsJob instance) {
    injectSettings(instance, settingsProvider.get());
  }

  /**
   * This is a plain field assignment with no null check, so passing null leaves the job without
   * settings rather than failing here.
   */
  public static void injectSettings(ILockReadSettingsJob instance, DeviceSettingsLiveData settings) {
    instance.settings = settings;
  }
}
