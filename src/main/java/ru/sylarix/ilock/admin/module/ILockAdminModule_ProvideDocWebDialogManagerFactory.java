/*
 * Supplies a DocWebDialogManager by gathering a Context, a docs path helper, a logger, the common
 * icons and a DocumentationWebClient from their providers. These are passed in that order to the
 * module's provideDocWebDialogManager. Every get() queries all five providers again, so any
 * sharing of these objects between calls comes from the providers themselves, not from this
 * factory. The static provideDocWebDialogManager serves both get() and callers that already hold
 * the five values, and in both cases a null from the module becomes a NullPointerException.
 */
package ru.sylarix.ilock.admin.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.util.DocWebDialogManager;
import ru.sylarix.ilock.util.DocumentationWebClient;
import ru.sylarix.ilock.util.IDocsPathHelper;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

public final class ILockAdminModule_ProvideDocWebDialogManagerFactory implements Factory<DocWebDialogManager> {
  private final ILockAdminModule module;

  private final Provider<Context> contextProvider;

  private final Provider<IDocsPathHelper> docsPathHelperProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  private final Provider<DocumentationWebClient> webClientProvider;

  public ILockAdminModule_ProvideDocWebDialogManagerFactory(ILockAdminModule module,
      Provider<Context> contextProvider, Provider<IDocsPathHelper> docsPathHelperProvider,
      Provider<ILogger> loggerProvider, Provider<ILockCommonIcons> iconsProvider,
      Provider<DocumentationWebClient> webClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.docsPathHelperProvider = docsPathHelperProvider;
    this.loggerProvider = loggerProvider;
    this.iconsProvider = iconsProvider;
    this.webClientProvider = webClientProvider;
  }

  @Override
  public DocWebDialogManager get() {
    // Java evaluates these arguments left to right, so the context provider is queried first and
    // the web client provider last. An exception from one provider stops the rest from being
    // queried.
    return provideDocWebDialogManager(module, contextProvider.get(), docsPathHelperProvider.get(), loggerProvider.get(), iconsProvider.get(), webClientProvider.get());
  }

  public static ILockAdminModule_ProvideDocWebDialogManagerFactory create(ILockAdminModule module,
      Provider<Context> contextProvider, Provider<IDocsPathHelper> docsPathHelperProvider,
      Provider<ILogger> loggerProvider, Provider<ILockCommonIcons> iconsProvider,
      Provider<DocumentationWebClient> webClientProvider) {
    return new ILockAdminModule_ProvideDocWebDialogManagerFactory(module, contextProvider, docsPathHelperProvider, loggerProvider, iconsProvider, webClientProvider);
  }

  public static DocWebDialogManager provideDocWebDialogManager(ILockAdminModule instance,
      Context context, IDocsPathHelper docsPathHelper, ILogger logger, ILockCommonIcons icons,
      DocumentationWebClient webClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideDocWebDialogManager(context, docsPathHelper, logger, icons, webClient));
  }
}
