/*
 * Supplies a PrivacyPolicyFragment with its document path helper, logger, web client and custom
 * URL handler. The four Providers passed to the constructor are kept in final fields, and
 * injectMembers pulls one value from each and stores it on the fragment. The two fields shared
 * with WebViewFragment are written by WebViewFragment_MembersInjector's static setters, so how
 * those fields are set is decided in that one class. The remaining two fields are written by the
 * setters declared here.
 */
package ru.sylarix.ilock.admin.mvp.documentation;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.util.AdminCustomWebViewUrlHandler;
import ru.sylarix.ilock.util.DocumentationWebClient;
import ru.sylarix.ilock.util.IDocsPathHelper;
import ru.sylarix.ilock.util.log.ILogger;

public final class PrivacyPolicyFragment_MembersInjector implements MembersInjector<PrivacyPolicyFragment> {
  private final Provider<IDocsPathHelper> docsPathHelperProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<DocumentationWebClient> clientProvider;

  private final Provider<AdminCustomWebViewUrlHandler> customActionsHandlerProvider;

  public PrivacyPolicyFragment_MembersInjector(Provider<IDocsPathHelper> docsPathHelperProvider,
      Provider<ILogger> loggerProvider, Provider<DocumentationWebClient> clientProvider,
      Provider<AdminCustomWebViewUrlHandler> customActionsHandlerProvider) {
    this.docsPathHelperProvider = docsPathHelperProvider;
    this.loggerProvider = loggerProvider;
    this.clientProvider = clientProvider;
    this.customActionsHandlerProvider = customActionsHandlerProvider;
  }

  public static MembersInjector<PrivacyPolicyFragment> create(
      Provider<IDocsPathHelper> docsPathHelperProvider, Provider<ILogger> loggerProvider,
      Provider<DocumentationWebClient> clientProvider,
      Provider<AdminCustomWebViewUrlHandler> customActionsHandlerProvider) {
    return new PrivacyPolicyFragment_MembersInjector(docsPathHelperProvider, loggerProvider, clientProvider, customActionsHandlerProvider);
  }

  /**
   * Values are fetched and assigned one after another, and no step reads a field written by an
   * earlier one.
   */
  @Override
  public void injectMembers(PrivacyPolicyFragment instance) {
    WebViewFragment_MembersInjector.injectDocsPathHelper(instance, docsPathHelperProvider.get());
    WebViewFragment_MembersInjector.injectL(instance, loggerProvider.get());
    injectClient(instance, clientProvider.get());
    injectCustomActionsHandler(instance, customActionsHandlerProvider.get());
  }

  public static void injectClient(PrivacyPolicyFragment instance, DocumentationWebClient client) {
    instance.client = client;
  }

  /**
   * Plain assignment: any handler the fragment held before is replaced without notice.
   */
  public static void injectCustomActionsHandler(PrivacyPolicyFragment instance,
      AdminCustomWebViewUrlHandler customActionsHandler) {
    instance.customActionsHandler = customActionsHandler;
  }
}
