/*
 * Fills the two injectable fields of an AdminAuthDialogFragment from providers stored at
 * construction. injectMembers takes one value from each provider and hands it to a static setter
 * that writes the fragment's field directly.
 */
package ru.sylarix.ilock.admin.mvp.scanner.connect;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

public final class AdminAuthDialogFragment_MembersInjector implements MembersInjector<AdminAuthDialogFragment> {
  private final Provider<ILogger> lProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  public AdminAuthDialogFragment_MembersInjector(Provider<ILogger> lProvider,
      Provider<ILockCommonIcons> iconsProvider) {
    this.lProvider = lProvider;
    this.iconsProvider = iconsProvider;
  }

  public static MembersInjector<AdminAuthDialogFragment> create(Provider<ILogger> lProvider,
      Provider<ILockCommonIcons> iconsProvider) {
    return new AdminAuthDialogFragment_MembersInjector(lProvider, iconsProvider);
  }

  @Override
  public void injectMembers(AdminAuthDialogFragment instance) {
    // l is assigned before icons, so if iconsProvider throws, l is already set and icons keeps
    // whatever it held.
    injectL(instance, lProvider.get());
    injectIcons(instance, iconsProvider.get());
  }

  /**
   * Assigns straight into the fragment's field, so that field must not be private; no null check
   * is made.
   */
  public static void injectL(AdminAuthDialogFragment instance, ILogger l) {
    instance.l = l;
  }

  public static void injectIcons(AdminAuthDialogFragment instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }
}
