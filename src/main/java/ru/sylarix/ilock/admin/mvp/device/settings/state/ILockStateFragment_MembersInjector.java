/*
 * Gives an existing ILockStateFragment its logger. The single provider is stored at construction
 * and read once per injectMembers call, and injectL writes the value into field l.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.state;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.util.log.ILogger;

public final class ILockStateFragment_MembersInjector implements MembersInjector<ILockStateFragment> {
  private final Provider<ILogger> loggerProvider;

  public ILockStateFragment_MembersInjector(Provider<ILogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ILockStateFragment> create(Provider<ILogger> loggerProvider) {
    return new ILockStateFragment_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(ILockStateFragment instance) {
    injectL(instance, loggerProvider.get());
  }

  /**
   * Can be called on its own to set the field without a provider. The assignment has no null
   * check.
   */
  public static void injectL(ILockStateFragment instance, ILogger logger) {
    instance.l = logger;
  }
}
