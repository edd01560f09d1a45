/*
 * Assigns l and the icon set on a DevicesFragment, pulling one value from each provider per
 * injectMembers call and passing it to the static setter for that field.
 */
package ru.sylarix.ilock.admin.mvp.scanner.devices;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

public final class DevicesFragment_MembersInjector implements MembersInjector<DevicesFragment> {
  private final Provider<ILogger> lProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  public DevicesFragment_MembersInjector(Provider<ILogger> lProvider,
      Provider<ILockCommonIcons> iconsProvider) {
    this.lProvider = lProvider;
    this.iconsProvider = iconsProvider;
  }

  public static MembersInjector<DevicesFragment> create(Provider<ILogger> lProvider,
      Provider<ILockCommonIcons> iconsProvider) {
    return new DevicesFragment_MembersInjector(lProvider, iconsProvider);
  }

  @Override
  public void injectMembers(DevicesFragment instance) {
    // A throw from lProvider leaves both fields untouched; a throw from iconsProvider leaves only
    // icons unset.
    injectL(instance, lProvider.get());
    injectIcons(instance, iconsProvider.get());
  }

  public static void injectL(DevicesFragment instance, ILogger l) {
    instance.l = l;
  }

  /**
   * Plain assignment with no null check.
   */
  public static void injectIcons(DevicesFragment instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }
}
