/*
 * Fills the injectable fields of an AboutAppFragment from four Providers captured at construction.
 * injectMembers reads each Provider once per call and writes the results straight into the
 * fragment. The path helper and logger go through the static setters of
 * WebViewFragment_MembersInjector, which accept an AboutAppFragment where they take a
 * WebViewFragment. The web client and URL handler go through this class's own setters. The static
 * setters also let other injectors write single fields without building an instance.
 */
package ru.sylarix.ilock.admin.mvp.documentation;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.util.AdminCustomWebViewUrlHandler;
import ru.sylarix.ilock.util.DocumentationWebClient;
import ru.sylarix.ilock.util.IDocsPathHelper;
import ru.sylarix.ilock.util.log.ILogger;

public final class AboutAppFragment_MembersInjector implements MembersInjector<AboutAppFragment> {
  private final Provider<IDocsPathHelper> docsPathHelperProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<DocumentationWebClient> clientProvider;

  private final Provider<AdminCustomWebViewUrlHandler> customActionsHandlerProvider;

  public AboutAppFragment_MembersInjector(Provider<IDocsPathHelper> docsPathHelperProvider,
      Provider<ILogger> loggerProvider, Provider<DocumentationWebClient> clientProvider,
      Provider<AdminCustomWebViewUrlHandler> customActionsHandlerProvider) {
    this.docsPathHelperProvider = docsPathHelperProvider;
    this.loggerProvider = loggerProvider;
    this.clientProvider = clientProvider;
    this.customActionsHandlerProvider = customActionsHandlerProvider;
  }

  /**
   * Static factory with the same argument order as the constructor; it adds no checks.
   */
  public static MembersInjector<AboutAppFragment> create(
      Provider<IDocsPathHelper> docsPathHelperProvider, Provider<ILogger> loggerProvider,
      Provider<DocumentationWebClient> clientProvider,
      Provider<AdminCustomWebViewUrlHandler> customActionsHandlerProvider) {
    return new AboutAppFragment_MembersInjector(docsPathHelperProvider, loggerProvider, clientProvider, customActionsHandlerProvider);
  }

  @Override
  public void injectMembers(AboutAppFragment instance) {
    // The fields shared with WebViewFragment are set first, then the fragment's own, each from one
    // get() call per injection.
    WebViewFragment_MembersInjector.injectDocsPathHelper(instance, docsPathHelperProvider.get());
    WebViewFragment_MembersInjector.injectL(instance, loggerProvider.get());
    injectClient(instance, clientProvider.get());
    injectCustomActionsHandler(instance, customActionsHandlerProvider.get());
  }

  public static void injectClient(AboutAppFragment instance, DocumentationWebClient client) {
    instance.client = client;
  }

  public static void injectCustomActionsHandler(AboutAppFragment instance,
      AdminCustomWebViewUrlHandler customActionsHandler) {
    instance.customActionsHandler = customActionsHandler;
  }
}
