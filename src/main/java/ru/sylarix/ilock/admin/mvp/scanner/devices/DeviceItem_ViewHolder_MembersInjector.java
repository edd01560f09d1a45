/*
 * Supplies a DeviceItem.ViewHolder with the shared icon set and an Android Context after the
 * holder has been built. injectMembers reads one value from each stored provider and hands it to a
 * static setter that assigns the nested class's field.
 */
package ru.sylarix.ilock.admin.mvp.scanner.devices;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.view.ILockCommonIcons;

public final class DeviceItem_ViewHolder_MembersInjector implements MembersInjector<DeviceItem.ViewHolder> {
  private final Provider<ILockCommonIcons> iconsProvider;

  private final Provider<Context> contextProvider;

  public DeviceItem_ViewHolder_MembersInjector(Provider<ILockCommonIcons> iconsProvider,
      Provider<Context> contextProvider) {
    this.iconsProvider = iconsProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<DeviceItem.ViewHolder> create(Provider<ILockCommonIcons> iconsProvider,
      Provider<Context> contextProvider) {
    return new DeviceItem_ViewHolder_MembersInjector(iconsProvider, contextProvider);
  }

  @Override
  public void injectMembers(DeviceItem.ViewHolder instance) {
    injectIcons(instance, iconsProvider.get());
    // Context is assigned after icons, so a failing context provider still leaves icons set.
    injectContext(instance, contextProvider.get());
  }

  public static void injectIcons(DeviceItem.ViewHolder instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }

  /**
   * The holder's context field must not be private, because it is written from this class.
   */
  public static void injectContext(DeviceItem.ViewHolder instance, Context context) {
    instance.context = context;
  }
}
