/*
 * Writes four dependencies into an EulaFragment, taking each value from a Provider stored when the
 * injector is built. injectMembers calls get() on every Provider once and assigns the result to a
 * field. The docsPathHelper and l fields are written through WebViewFragment_MembersInjector,
 * since an EulaFragment is passed where a WebViewFragment is taken. The client and
 * customActionsHandler fields are written by the two static setters here.
 */
package ru.sylarix.ilock.admin.mvp.documentation;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.util.AdminCustomWebViewUrlHandler;
import ru.sylarix.ilock.util.DocumentationWebClient;
import ru.sylarix.ilock.util.IDocsPathHelper;
import ru.sylarix.ilock.util.log.ILogger;

public final class EulaFragment_MembersInjector implements MembersInjector<EulaFragment> {
  private final Provider<IDocsPathHelper> docsPathHelperProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<DocumentationWebClient> clientProvider;

  private final Provider<AdminCustomWebViewUrlHandler> customActionsHandlerProvider;

  public EulaFragment_MembersInjector(Provider<IDocsPathHelper> docsPathHelperProvider,
      Provider<ILogger> loggerProvider, Provider<DocumentationWebClient> clientProvider,
      Provider<AdminCustomWebViewUrlHandler> customActionsHandlerProvider) {
    this.docsPathHelperProvider = docsPathHelperProvider;
    this.loggerProvider = loggerProvider;
    this.clientProvider = clientProvider;
    this.customActionsHandlerProvider = customActionsHandlerProvider;
  }

  /**
   * Returns a new injector holding the four given Providers unchanged.
   */
  public static MembersInjector<EulaFragment> create(Provider<IDocsPathHelper> docsPathHelperProvider, Provider<ILogger> loggerProvider, Provider<DocumentationWebClient> clientProvider, Provider<AdminCustomWebViewUrlHandler> customActionsHandlerProvider) {
    return new EulaFragment_MembersInjector(docsPathHelperProvider, loggerProvider, clientProvider, customActionsHandlerProvider);
  }

  /**
   * Each Provider is queried again on every call, so injecting a second fragment repeats all four
   * lookups.
   */
  @Override
  public void injectMembers(EulaFragment instance) {
    WebViewFragment_MembersInjector.injectDocsPathHelper(instance, docsPathHelperProvider.get());
    WebViewFragment_MembersInjector.injectL(instance, loggerProvider.get());
    injectClient(instance, clientProvider.get());
    injectCustomActionsHandler(instance, customActionsHandlerProvider.get());
  }

  /**
   * These direct field writes need client and customActionsHandler to be visible from this
   * package, so making either field private would break these setters.
   */
  public static void injectClient(EulaFragment instance, DocumentationWebClient client) {
    instance.client = client;
  }

  public static void injectCustomActionsHandler(EulaFragment instance,
      AdminCustomWebViewUrlHandler customActionsHandler) {
    instance.customActionsHandler = customActionsHandler;
  }
}
