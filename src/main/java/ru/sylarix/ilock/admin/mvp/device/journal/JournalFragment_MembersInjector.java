/*
 * Fills the four injectable fields of a JournalFragment from the providers held by this injector.
 * The constructor or create stores the providers, and each injectMembers call asks every provider
 * for a value once and hands it to the matching static setter, which writes the fragment's field
 * directly. The static setters are public, so one field can also be set on its own with a chosen
 * value, without running the whole injection.
 */
package ru.sylarix.ilock.admin.mvp.device.journal;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import ru.sylarix.ilock.admin.preference.observable.CodeFilterOptionLiveData;
import ru.sylarix.ilock.util.DocWebDialogManager;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

public final class JournalFragment_MembersInjector implements MembersInjector<JournalFragment> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  private final Provider<DocWebDialogManager> docWebDialogManagerProvider;

  private final Provider<CodeFilterOptionLiveData> codeFilterProvider;

  public JournalFragment_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider,
      Provider<CodeFilterOptionLiveData> codeFilterProvider) {
    this.loggerProvider = loggerProvider;
    this.iconsProvider = iconsProvider;
    this.docWebDialogManagerProvider = docWebDialogManagerProvider;
    this.codeFilterProvider = codeFilterProvider;
  }

  public static MembersInjector<JournalFragment> create(Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider,
      Provider<CodeFilterOptionLiveData> codeFilterProvider) {
    return new JournalFragment_MembersInjector(loggerProvider, iconsProvider,
        docWebDialogManagerProvider, codeFilterProvider);
  }

  @Override
  public void injectMembers(JournalFragment instance) {
    // Fields are set in the order listed; if a provider's get throws, the fields before it keep
    // their new values and the later ones keep whatever the fragment held before.
    injectL(instance, loggerProvider.get());
    injectIcons(instance, iconsProvider.get());
    injectDocWebDialogManager(instance, docWebDialogManagerProvider.get());
    injectCodeFilter(instance, codeFilterProvider.get());
  }

  public static void injectL(JournalFragment instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectIcons(JournalFragment instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }

  public static void injectDocWebDialogManager(JournalFragment instance,
      DocWebDialogManager docWebDialogManager) {
    instance.docWebDialogManager = docWebDialogManager;
  }

  /**
   * The qualifier names the "journal-filter" binding, but the value written is whatever
   * codeFilterProvider returns, so create must be given the provider for that named binding rather
   * than another CodeFilterOptionLiveData source.
   */
  @Named("journal-filter")
  public static void injectCodeFilter(JournalFragment instance, CodeFilterOptionLiveData codeFilter) {
    instance.codeFilter = codeFilter;
  }
}
