/*
 * Fills the five dependency fields of a DFUFragment from javax.inject Providers that are stored
 * when the injector is built. create, or the constructor, keeps the providers. injectMembers then
 * asks each provider once, in a fixed order, and hands each value to a matching static setter that
 * writes one field of the fragment directly. The static setters can also be called on their own to
 * set a single field without any provider. Because the fields are written directly, the fragment's
 * target fields must be visible from this package.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.preference.observable.ExtendedOptionsLiveData;
import ru.sylarix.ilock.util.DocWebDialogManager;
import ru.sylarix.ilock.util.DocumentationWebClient;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

public final class DFUFragment_MembersInjector implements MembersInjector<DFUFragment> {
  /**
   * The provider is kept rather than its value, so every injectMembers call runs get() again, and
   * the binding decides whether the fragment receives a shared or a new instance.
   */
  private final Provider<ExtendedOptionsLiveData> exSettingsProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  private final Provider<DocumentationWebClient> webClientProvider;

  private final Provider<DocWebDialogManager> docWebDialogManagerProvider;

  private final Provider<ILogger> loggerProvider;

  public DFUFragment_MembersInjector(
      Provider<ExtendedOptionsLiveData> exSettingsProvider,
      Provider<ILockCommonIcons> iconsProvider,
      Provider<DocumentationWebClient> webClientProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider,
      Provider<ILogger> loggerProvider) {
    this.exSettingsProvider = exSettingsProvider;
    this.iconsProvider = iconsProvider;
    this.webClientProvider = webClientProvider;
    this.docWebDialogManagerProvider = docWebDialogManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<DFUFragment> create(
      Provider<ExtendedOptionsLiveData> exSettingsProvider,
      Provider<ILockCommonIcons> iconsProvider,
      Provider<DocumentationWebClient> webClientProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider,
      Provider<ILogger> loggerProvider) {
    return new DFUFragment_MembersInjector(exSettingsProvider, iconsProvider,
        webClientProvider, docWebDialogManagerProvider, loggerProvider);
  }

  /**
   * Values are fetched and assigned one at a time. If a provider throws, the fields set before it
   * stay set and the later ones keep their old values. A null returned by a provider is stored
   * with no check.
   */
  @Override
  public void injectMembers(DFUFragment instance) {
    injectExSettings(instance, exSettingsProvider.get());
    injectIcons(instance, iconsProvider.get());
    injectWebClient(instance, webClientProvider.get());
    injectDocWebDialogManager(instance, docWebDialogManagerProvider.get());
    injectL(instance, loggerProvider.get());
  }

  public static void injectExSettings(DFUFragment instance, ExtendedOptionsLiveData exSettings) {
    instance.exSettings = exSettings;
  }

  public static void injectIcons(DFUFragment instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }

  public static void injectWebClient(DFUFragment instance, DocumentationWebClient webClient) {
    instance.webClient = webClient;
  }

  public static void injectDocWebDialogManager(DFUFragment instance,
      DocWebDialogManager docWebDialogManager) {
    instance.docWebDialogManager = docWebDialogManager;
  }

  /**
   * Writes the logger into the field named l.
   */
  public static void injectL(DFUFragment instance, ILogger l) {
    instance.l = l;
  }
}
