/*
 * Supplies DocumentationWebClient from ILockAdminModule: get() passes its stored module to the
 * static providesDocumentationWebClient, which calls the module method and refuses a null result.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.util.DocumentationWebClient;

public final class ILockAdminModule_ProvidesDocumentationWebClientFactory implements Factory<DocumentationWebClient> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvidesDocumentationWebClientFactory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public DocumentationWebClient get() {
    // Every call goes back to the module method; this factory keeps no instance.
    return providesDocumentationWebClient(module);
  }

  public static ILockAdminModule_ProvidesDocumentationWebClientFactory create(
      ILockAdminModule module) {
    return new ILockAdminModule_ProvidesDocumentationWebClientFactory(module);
  }

  public static DocumentationWebClient providesDocumentationWebClient(ILockAdminModule instance) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesDocumentationWebClient());
  }
}
