/*
 * Supplies the JournalEventsLiveData binding from ILockAdminModule by routing get() through the
 * static provideJournalEventsLiveData, which calls the module method and checks its result for
 * null.
 */
package ru.sylarix.ilock.admin.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.ilock.admin.mvp.device.journal.JournalEventsLiveData;

public final class ILockAdminModule_ProvideJournalEventsLiveDataFactory implements Factory<JournalEventsLiveData> {
  private final ILockAdminModule module;

  public ILockAdminModule_ProvideJournalEventsLiveDataFactory(ILockAdminModule module) {
    this.module = module;
  }

  @Override
  public JournalEventsLiveData get() {
    // Holds no instance; each call goes back to the module, so sharing depends on that method.
    return provideJournalEventsLiveData(module);
  }

  public static ILockAdminModule_ProvideJournalEventsLiveDataFactory create(ILockAdminModule module) {
    return new ILockAdminModule_ProvideJournalEventsLiveDataFactory(module);
  }

  public static JournalEventsLiveData provideJournalEventsLiveData(ILockAdminModule instance) {
    // If the module method yields null, checkNotNullFromProvides throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideJournalEventsLiveData());
  }
}
