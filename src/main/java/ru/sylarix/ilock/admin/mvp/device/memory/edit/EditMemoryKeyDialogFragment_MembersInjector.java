/*
 * Fills the logger field of an EditMemoryKeyDialogFragment from an ILogger provider kept since
 * construction. injectMembers asks that provider for a value on every call and passes it to the
 * static injectL, which can also be called alone with any logger.
 */
package ru.sylarix.ilock.admin.mvp.device.memory.edit;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.util.log.ILogger;

public final class EditMemoryKeyDialogFragment_MembersInjector implements MembersInjector<EditMemoryKeyDialogFragment> {
  private final Provider<ILogger> loggerProvider;

  public EditMemoryKeyDialogFragment_MembersInjector(Provider<ILogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<EditMemoryKeyDialogFragment> create(
      Provider<ILogger> loggerProvider) {
    return new EditMemoryKeyDialogFragment_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(EditMemoryKeyDialogFragment instance) {
    injectL(instance, loggerProvider.get());
  }

  public static void injectL(EditMemoryKeyDialogFragment instance, ILogger logger) {
    instance.l = logger;
  }
}
