/*
 * Supplies an HTMLFirmwareDescriptionUtility by passing a Context and an ILogger, each taken from
 * its provider on every get(), to the module's provideHTMLFirmwareDescriptionUtility. The factory
 * caches neither the inputs nor the result, so the module method alone decides whether repeated
 * calls share one utility.
 */
package ru.sylarix.ilock.admin.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.mvp.device.dfu.view.HTMLFirmwareDescriptionUtility;
import ru.sylarix.ilock.util.log.ILogger;

public final class ILockAdminModule_ProvideHTMLFirmwareDescriptionUtilityFactory implements Factory<HTMLFirmwareDescriptionUtility> {
  private final ILockAdminModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ILogger> loggerProvider;

  public ILockAdminModule_ProvideHTMLFirmwareDescriptionUtilityFactory(ILockAdminModule module,
      Provider<Context> contextProvider, Provider<ILogger> loggerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public HTMLFirmwareDescriptionUtility get() {
    // The context provider is queried before the logger provider, matching the order of the module
    // method's parameters.
    return provideHTMLFirmwareDescriptionUtility(module, contextProvider.get(), loggerProvider.get());
  }

  public static ILockAdminModule_ProvideHTMLFirmwareDescriptionUtilityFactory create(
      ILockAdminModule module, Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider) {
    return new ILockAdminModule_ProvideHTMLFirmwareDescriptionUtilityFactory(module, contextProvider, loggerProvider);
  }

  public static HTMLFirmwareDescriptionUtility provideHTMLFirmwareDescriptionUtility(
      ILockAdminModule instance, Context context, ILogger logger) {
    // A null from the module raises a NullPointerException instead of reaching the requester.
    return Preconditions.checkNotNullFromProvides(instance.provideHTMLFirmwareDescriptionUtility(context, logger));
  }
}
