/*
 * Sets the logger field of an ILockChangeNoteJob from a Provider; create and the constructor only
 * store the Provider, and each injectMembers call fetches a logger and assigns it through injectL.
 */
package ru.sylarix.ilock.admin.device.kco;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.util.log.ILogger;

public final class ILockChangeNoteJob_MembersInjector implements MembersInjector<ILockChangeNoteJob> {
  private final Provider<ILogger> lProvider;

  public ILockChangeNoteJob_MembersInjector(Provider<ILogger> lProvider) {
    this.lProvider = lProvider;
  }

  public static MembersInjector<ILockChangeNoteJob> create(Provider<ILogger> lProvider) {
    return new ILockChangeNoteJob_MembersInjector(lProvider);
  }

  @Override
  public void injectMembers(ILockChangeNoteJob instance) {
    injectL(instance, lProvider.get());
  }

  public static void injectL(ILockChangeNoteJob instance, ILogger l) {
    instance.l = l;
  }
}
