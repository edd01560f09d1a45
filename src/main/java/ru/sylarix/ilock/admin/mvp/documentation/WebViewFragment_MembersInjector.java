/*
 * Sets the documentation path helper and the logger field l on a WebViewFragment from Providers
 * given at construction. injectMembers fetches one value from each Provider and hands it to the
 * static setters. The fragment injectors in this package call those same setters for these two
 * fields.
 */
package ru.sylarix.ilock.admin.mvp.documentation;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.util.IDocsPathHelper;
import ru.sylarix.ilock.util.log.ILogger;

public final class WebViewFragment_MembersInjector implements MembersInjector<WebViewFragment> {
  private final Provider<IDocsPathHelper> docsPathHelperProvider;

  private final Provider<ILogger> loggerProvider;

  public WebViewFragment_MembersInjector(Provider<IDocsPathHelper> docsPathHelperProvider,
      Provider<ILogger> loggerProvider) {
    this.docsPathHelperProvider = docsPathHelperProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<WebViewFragment> create(
      Provider<IDocsPathHelper> docsPathHelperProvider, Provider<ILogger> loggerProvider) {
    return new WebViewFragment_MembersInjector(docsPathHelperProvider, loggerProvider);
  }

  @Override
  public void injectMembers(WebViewFragment instance) {
    injectDocsPathHelper(instance, docsPathHelperProvider.get());
    injectL(instance, loggerProvider.get());
  }

  public static void injectDocsPathHelper(WebViewFragment instance,
      IDocsPathHelper docsPathHelper) {
    instance.docsPathHelper = docsPathHelper;
  }

  /**
   * Writes the logger into the field l; each fragment injector here routes its logger through this
   * method.
   */
  public static void injectL(WebViewFragment instance, ILogger logger) {
    instance.l = logger;
  }
}
