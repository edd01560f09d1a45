/*
 * Sets the icons field of an ILockMemoryItem.ViewHolder the same way the journal item holder is
 * set: one provider read per injectMembers call, passed to injectIcons, which assigns it without
 * checks and overwrites any value set before.
 */
package ru.sylarix.ilock.admin.mvp.device.memory;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.view.ILockCommonIcons;

public final class ILockMemoryItem_ViewHolder_MembersInjector implements MembersInjector<ILockMemoryItem.ViewHolder> {
  private final Provider<ILockCommonIcons> iconsProvider;

  public ILockMemoryItem_ViewHolder_MembersInjector(Provider<ILockCommonIcons> iconsProvider) {
    this.iconsProvider = iconsProvider;
  }

  public static MembersInjector<ILockMemoryItem.ViewHolder> create(
      Provider<ILockCommonIcons> iconsProvider) {
    return new ILockMemoryItem_ViewHolder_MembersInjector(iconsProvider);
  }

  @Override
  public void injectMembers(ILockMemoryItem.ViewHolder instance) {
    injectIcons(instance, iconsProvider.get());
  }

  public static void injectIcons(ILockMemoryItem.ViewHolder instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }
}
