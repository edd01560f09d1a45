/*
 * Gives an ILockResetDialogFragment its logger and common icons. Both Providers come from the
 * constructor. injectMembers reads the logger provider first, then the icons provider, and stores
 * each result through its static setter.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.defaults;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

public final class ILockResetDialogFragment_MembersInjector implements MembersInjector<ILockResetDialogFragment> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  public ILockResetDialogFragment_MembersInjector(
      Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider) {
    this.loggerProvider = loggerProvider;
    this.iconsProvider = iconsProvider;
  }

  public static MembersInjector<ILockResetDialogFragment> create(
      Provider<ILogger> loggerProvider, Provider<ILockCommonIcons> iconsProvider) {
    return new ILockResetDialogFragment_MembersInjector(loggerProvider, iconsProvider);
  }

  @Override
  public void injectMembers(ILockResetDialogFragment instance) {
    // A second call to injectMembers reads both providers again and overwrites both fields.
    injectL(instance, loggerProvider.get());
    injectIcons(instance, iconsProvider.get());
  }

  public static void injectL(ILockResetDialogFragment instance, ILogger logger) {
    instance.l = logger;
  }

  /**
   * Static, so it can set the icons on a fragment without an injector instance.
   */
  public static void injectIcons(ILockResetDialogFragment instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }
}
