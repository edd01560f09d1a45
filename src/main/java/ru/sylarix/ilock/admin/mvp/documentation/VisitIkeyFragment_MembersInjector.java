/*
 * Populates a VisitIkeyFragment's four injected fields. Construction only stores the Providers,
 * and nothing is fetched until injectMembers runs. injectMembers calls get() on each Provider and
 * sends the path helper and logger through WebViewFragment_MembersInjector. It sets client and
 * customActionsHandler through the static methods of this class. The two WebViewFragment setter
 * calls compile only because those setters accept a VisitIkeyFragment.
 */
package ru.sylarix.ilock.admin.mvp.documentation;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.util.AdminCustomWebViewUrlHandler;
import ru.sylarix.ilock.util.DocumentationWebClient;
import ru.sylarix.ilock.util.IDocsPathHelper;
import ru.sylarix.ilock.util.log.ILogger;

/**
 * Holds no state beyond the four final Providers, so one injector can be reused for any number of
 * fragments.
 */
public final class VisitIkeyFragment_MembersInjector implements MembersInjector<VisitIkeyFragment> {
  private final Provider<IDocsPathHelper> docsPathHelperProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<DocumentationWebClient> clientProvider;

  private final Provider<AdminCustomWebViewUrlHandler> customActionsHandlerProvider;

  public VisitIkeyFragment_MembersInjector(Provider<IDocsPathHelper> docsPathHelperProvider,
      Provider<ILogger> loggerProvider, Provider<DocumentationWebClient> clientProvider,
      Provider<AdminCustomWebViewUrlHandler> customActionsHandlerProvider) {
    this.docsPathHelperProvider = docsPathHelperProvider;
    this.loggerProvider = loggerProvider;
    this.clientProvider = clientProvider;
    this.customActionsHandlerProvider = customActionsHandlerProvider;
  }

  /**
   * Factory equivalent to calling the constructor directly.
   */
  public static MembersInjector<VisitIkeyFragment> create(
      Provider<IDocsPathHelper> docsPathHelperProvider, Provider<ILogger> loggerProvider,
      Provider<DocumentationWebClient> clientProvider,
      Provider<AdminCustomWebViewUrlHandler> customActionsHandlerProvider) {
    return new VisitIkeyFragment_MembersInjector(docsPathHelperProvider, loggerProvider, clientProvider, customActionsHandlerProvider);
  }

  @Override
  public void injectMembers(VisitIkeyFragment instance) {
    WebViewFragment_MembersInjector.injectDocsPathHelper(instance, docsPathHelperProvider.get());
    WebViewFragment_MembersInjector.injectL(instance, loggerProvider.get());
    injectClient(instance, clientProvider.get());
    injectCustomActionsHandler(instance, customActionsHandlerProvider.get());
  }

  /**
   * Overwrites whatever client the fragment held before; calling it after injectMembers replaces
   * the injected value.
   */
  public static void injectClient(VisitIkeyFragment instance, DocumentationWebClient client) {
    instance.client = client;
  }

  public static void injectCustomActionsHandler(VisitIkeyFragment instance,
      AdminCustomWebViewUrlHandler customActionsHandler) {
    instance.customActionsHandler = customActionsHandler;
  }
}
