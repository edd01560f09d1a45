/*
 * Fills five fields of an ILockMemoryFragment: the logger, shared icons, the DocWebDialogManager,
 * a code filter and the connection LiveData. Providers are kept from construction and read once
 * each per injectMembers call. Each value is passed to a static setter that writes the field
 * directly, and the setters are public, so a single field can be set without the full injection.
 */
package ru.sylarix.ilock.admin.mvp.device.memory;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import ru.sylarix.ilock.admin.preference.observable.CodeFilterOptionLiveData;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.DocWebDialogManager;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

public final class ILockMemoryFragment_MembersInjector
    implements MembersInjector<ILockMemoryFragment> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  private final Provider<DocWebDialogManager> docWebDialogManagerProvider;

  private final Provider<CodeFilterOptionLiveData> codeFilterProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  public ILockMemoryFragment_MembersInjector(
      Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider,
      Provider<CodeFilterOptionLiveData> codeFilterProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider) {
    this.loggerProvider = loggerProvider;
    this.iconsProvider = iconsProvider;
    this.docWebDialogManagerProvider = docWebDialogManagerProvider;
    this.codeFilterProvider = codeFilterProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
  }

  public static MembersInjector<ILockMemoryFragment> create(
      Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider,
      Provider<CodeFilterOptionLiveData> codeFilterProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider) {
    return new ILockMemoryFragment_MembersInjector(loggerProvider, iconsProvider, docWebDialogManagerProvider, codeFilterProvider, connectionLiveDataProvider);
  }

  @Override
  public void injectMembers(ILockMemoryFragment instance) {
    // The first four steps match the journal fragment's injector in order and kind; the fifth adds
    // the connection LiveData. As with the others, an exception from its provider leaves the
    // earlier four fields already set.
    injectL(instance, loggerProvider.get());
    injectIcons(instance, iconsProvider.get());
    injectDocWebDialogManager(instance, docWebDialogManagerProvider.get());
    injectCodeFilter(instance, codeFilterProvider.get());
    injectConnectionLiveData(instance, connectionLiveDataProvider.get());
  }

  public static void injectL(ILockMemoryFragment instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectIcons(ILockMemoryFragment instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }

  public static void injectDocWebDialogManager(ILockMemoryFragment instance,
      DocWebDialogManager docWebDialogManager) {
    instance.docWebDialogManager = docWebDialogManager;
  }

  /**
   * "mem-filter" names a different CodeFilterOptionLiveData binding from the journal fragment's
   * "journal-filter", so the two fragments can receive different instances. The value still comes
   * only from codeFilterProvider, so that provider must be the one bound under this name.
   */
  @Named("mem-filter")
  public static void injectCodeFilter(ILockMemoryFragment instance,
      CodeFilterOptionLiveData codeFilter) {
    instance.codeFilter = codeFilter;
  }

  public static void injectConnectionLiveData(ILockMemoryFragment instance,
      ILockConnectionLiveData connectionLiveData) {
    instance.connectionLiveData = connectionLiveData;
  }
}
