/*
 * Injects the logger, system utilities and URI utilities into an ILockAdminPresenter.
 * injectMembers fetches the logger straight away but wraps the other two Providers with
 * DoubleCheck.lazy. The presenter therefore receives Lazy handles, and SystemUtils or URIUtils are
 * obtained only when the presenter first calls get() on them.
 */
package ru.sylarix.ilock.admin.mvp.main;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import ru.sylarix.ilock.device.device.util.SystemUtils;
import ru.sylarix.ilock.util.URIUtils;
import ru.sylarix.ilock.util.log.ILogger;

public final class ILockAdminPresenter_MembersInjector implements MembersInjector<ILockAdminPresenter> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<SystemUtils> systemUtilsProvider;

  private final Provider<URIUtils> uriUtilsProvider;

  public ILockAdminPresenter_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<SystemUtils> systemUtilsProvider, Provider<URIUtils> uriUtilsProvider) {
    this.loggerProvider = loggerProvider;
    this.systemUtilsProvider = systemUtilsProvider;
    this.uriUtilsProvider = uriUtilsProvider;
  }

  public static MembersInjector<ILockAdminPresenter> create(Provider<ILogger> loggerProvider,
      Provider<SystemUtils> systemUtilsProvider, Provider<URIUtils> uriUtilsProvider) {
    return new ILockAdminPresenter_MembersInjector(loggerProvider, systemUtilsProvider, uriUtilsProvider);
  }

  @Override
  public void injectMembers(ILockAdminPresenter instance) {
    injectL(instance, loggerProvider.get());
    // Each Lazy made here caches the first value it obtains and returns it on every later get(). A
    // fresh Lazy is created on each injectMembers call, so two presenters do not share a cached
    // value through this code.
    injectSystemUtils(instance, DoubleCheck.lazy(systemUtilsProvider));
    injectUriUtils(instance, DoubleCheck.lazy(uriUtilsProvider));
  }

  public static void injectL(ILockAdminPresenter instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectSystemUtils(ILockAdminPresenter instance,
      Lazy<SystemUtils> systemUtils) {
    instance.systemUtils = systemUtils;
  }

  public static void injectUriUtils(ILockAdminPresenter instance, Lazy<URIUtils> uriUtils) {
    instance.uriUtils = uriUtils;
  }
}
