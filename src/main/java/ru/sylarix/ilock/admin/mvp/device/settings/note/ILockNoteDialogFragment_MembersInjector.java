/*
 * Fills the logger and icon fields of an existing ILockNoteDialogFragment from two providers. The
 * constructor and create only store the providers. Each injectMembers call asks both providers for
 * a value and hands it to the matching static setter.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.note;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

public final class ILockNoteDialogFragment_MembersInjector implements MembersInjector<ILockNoteDialogFragment> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  public ILockNoteDialogFragment_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider) {
    this.loggerProvider = loggerProvider;
    this.iconsProvider = iconsProvider;
  }

  public static MembersInjector<ILockNoteDialogFragment> create(
      Provider<ILogger> loggerProvider, Provider<ILockCommonIcons> iconsProvider) {
    return new ILockNoteDialogFragment_MembersInjector(loggerProvider, iconsProvider);
  }

  @Override
  public void injectMembers(ILockNoteDialogFragment instance) {
    // The logger is set before the icons. Each provider's get runs once per injectMembers call, so
    // whether values are reused depends on the provider.
    injectL(instance, loggerProvider.get());
    injectIcons(instance, iconsProvider.get());
  }

  public static void injectL(ILockNoteDialogFragment instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectIcons(ILockNoteDialogFragment instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }
}
