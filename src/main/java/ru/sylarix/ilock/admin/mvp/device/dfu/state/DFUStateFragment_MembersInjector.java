/*
 * Gives a DFUStateFragment its ILockCommonIcons by calling get on the stored provider in
 * injectMembers and writing the result straight into the fragment's icons field through the static
 * injectIcons setter, which can also be called alone.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu.state;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.view.ILockCommonIcons;

public final class DFUStateFragment_MembersInjector implements MembersInjector<DFUStateFragment> {
  private final Provider<ILockCommonIcons> iconsProvider;

  public DFUStateFragment_MembersInjector(Provider<ILockCommonIcons> iconsProvider) {
    this.iconsProvider = iconsProvider;
  }

  public static MembersInjector<DFUStateFragment> create(
      Provider<ILockCommonIcons> iconsProvider) {
    return new DFUStateFragment_MembersInjector(iconsProvider);
  }

  @Override
  public void injectMembers(DFUStateFragment instance) {
    injectIcons(instance, iconsProvider.get());
  }

  public static void injectIcons(DFUStateFragment instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }
}
