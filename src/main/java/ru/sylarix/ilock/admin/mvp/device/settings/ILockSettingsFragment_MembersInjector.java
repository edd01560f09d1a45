/*
 * Supplies an ILockSettingsFragment with a logger, a set of common icons and a
 * DocWebDialogManager. Three Providers are kept from construction. Each injectMembers call reads
 * each of them once and stores the results through the static setters, logger first and doc dialog
 * manager last.
 */
package ru.sylarix.ilock.admin.mvp.device.settings;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.util.DocWebDialogManager;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

public final class ILockSettingsFragment_MembersInjector implements MembersInjector<ILockSettingsFragment> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  private final Provider<DocWebDialogManager> docWebDialogManagerProvider;

  public ILockSettingsFragment_MembersInjector(
      Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider) {
    this.loggerProvider = loggerProvider;
    this.iconsProvider = iconsProvider;
    this.docWebDialogManagerProvider = docWebDialogManagerProvider;
  }

  public static MembersInjector<ILockSettingsFragment> create(
      Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider) {
    return new ILockSettingsFragment_MembersInjector(loggerProvider, iconsProvider, docWebDialogManagerProvider);
  }

  @Override
  public void injectMembers(ILockSettingsFragment instance) {
    // Calling injectMembers again on the same fragment fetches values from the providers again and
    // overwrites the three fields; whether these are new objects depends on how each Provider is
    // bound.
    injectL(instance, loggerProvider.get());
    injectIcons(instance, iconsProvider.get());
    injectDocWebDialogManager(instance, docWebDialogManagerProvider.get());
  }

  public static void injectL(ILockSettingsFragment instance, ILogger logger) {
    instance.l = logger;
  }

  /**
   * Stores the icons object as given, with no null check, replacing any earlier value.
   */
  public static void injectIcons(ILockSettingsFragment instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }

  public static void injectDocWebDialogManager(ILockSettingsFragment instance,
      DocWebDialogManager docWebDialogManager) {
    instance.docWebDialogManager = docWebDialogManager;
  }
}
