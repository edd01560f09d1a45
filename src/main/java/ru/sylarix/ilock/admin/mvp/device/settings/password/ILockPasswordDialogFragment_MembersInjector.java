/*
 * Sets the logger, common icons and connection live data fields on an existing
 * ILockPasswordDialogFragment. The three providers are kept from construction. Each injectMembers
 * call reads one value from every provider and passes it to the static setter of the same name. A
 * field therefore changes only when injectMembers or its setter runs.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.password;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

public final class ILockPasswordDialogFragment_MembersInjector implements MembersInjector<ILockPasswordDialogFragment> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  public ILockPasswordDialogFragment_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider) {
    this.loggerProvider = loggerProvider;
    this.iconsProvider = iconsProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
  }

  public static MembersInjector<ILockPasswordDialogFragment> create(
      Provider<ILogger> loggerProvider, Provider<ILockCommonIcons> iconsProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider) {
    return new ILockPasswordDialogFragment_MembersInjector(loggerProvider, iconsProvider, connectionLiveDataProvider);
  }

  @Override
  public void injectMembers(ILockPasswordDialogFragment instance) {
    // The order is logger, icons, then connection live data. If one provider's get throws, the
    // fields before it are already set and the ones after it stay untouched.
    injectL(instance, loggerProvider.get());
    injectIcons(instance, iconsProvider.get());
    injectConnectionLiveData(instance, connectionLiveDataProvider.get());
  }

  public static void injectL(ILockPasswordDialogFragment instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectIcons(ILockPasswordDialogFragment instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }

  /**
   * This is a plain field assignment with no check, so a null argument is stored as null.
   */
  public static void injectConnectionLiveData(ILockPasswordDialogFragment instance,
      ILockConnectionLiveData connectionLiveData) {
    instance.connectionLiveData = connectionLiveData;
  }
}
