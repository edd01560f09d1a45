/*
 * A Dagger members injector for the restore dialog. It keeps a logger provider and an icons
 * provider, and injectMembers fetches one value from each on every call. Each value is written
 * into the dialog's fields through the public static setters, with no caching and no null check.
 */
package ru.sylarix.ilock.admin.mvp.device.clone.restore;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

/**
 * Sets the logger and icons on an existing restore dialog, the logger first.
 */
public final class ILockRestoreDialogFragment_MembersInjector implements MembersInjector<ILockRestoreDialogFragment> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  public ILockRestoreDialogFragment_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider) {
    this.loggerProvider = loggerProvider;
    this.iconsProvider = iconsProvider;
  }

  public static MembersInjector<ILockRestoreDialogFragment> create(
      Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider) {
    return new ILockRestoreDialogFragment_MembersInjector(loggerProvider, iconsProvider);
  }

  @Override
  public void injectMembers(ILockRestoreDialogFragment instance) {
    // If the logger provider throws, the icons field is left untouched.
    injectL(instance, loggerProvider.get());
    injectIcons(instance, iconsProvider.get());
  }

  public static void injectL(ILockRestoreDialogFragment instance, ILogger l) {
    instance.l = l;
  }

  public static void injectIcons(ILockRestoreDialogFragment instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }
}
