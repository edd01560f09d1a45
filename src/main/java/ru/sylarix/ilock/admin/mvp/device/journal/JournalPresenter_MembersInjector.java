/*
 * Supplies a JournalPresenter with its logger, Android Context, journal events LiveData and device
 * memory LiveData. The providers are stored at construction and read only when injectMembers runs,
 * so each injection gets whatever the providers return at that moment. Calling injectMembers twice
 * on one presenter overwrites all four fields.
 */
package ru.sylarix.ilock.admin.mvp.device.journal;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DeviceMemoryLiveData;
import ru.sylarix.ilock.util.log.ILogger;

public final class JournalPresenter_MembersInjector implements MembersInjector<JournalPresenter> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<JournalEventsLiveData> journalLiveDataProvider;

  private final Provider<DeviceMemoryLiveData> deviceMemoryLiveDataProvider;

  public JournalPresenter_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<Context> contextProvider,
      Provider<JournalEventsLiveData> journalLiveDataProvider,
      Provider<DeviceMemoryLiveData> deviceMemoryLiveDataProvider) {
    this.loggerProvider = loggerProvider;
    this.contextProvider = contextProvider;
    this.journalLiveDataProvider = journalLiveDataProvider;
    this.deviceMemoryLiveDataProvider = deviceMemoryLiveDataProvider;
  }

  public static MembersInjector<JournalPresenter> create(Provider<ILogger> loggerProvider,
      Provider<Context> contextProvider,
      Provider<JournalEventsLiveData> journalLiveDataProvider,
      Provider<DeviceMemoryLiveData> deviceMemoryLiveDataProvider) {
    return new JournalPresenter_MembersInjector(loggerProvider, contextProvider, journalLiveDataProvider, deviceMemoryLiveDataProvider);
  }

  @Override
  public void injectMembers(JournalPresenter instance) {
    // Each provider's get is called exactly once per injection, in the order below; a failure part
    // way through leaves only the earlier fields replaced.
    injectL(instance, loggerProvider.get());
    injectContext(instance, contextProvider.get());
    injectJournalLiveData(instance, journalLiveDataProvider.get());
    injectDeviceMemoryLiveData(instance, deviceMemoryLiveDataProvider.get());
  }

  public static void injectL(JournalPresenter instance, ILogger logger) {
    instance.l = logger;
  }

  /**
   * The Context is stored as given, so the presenter keeps a reference to whichever Context the
   * provider supplied until the field is set again.
   */
  public static void injectContext(JournalPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectJournalLiveData(JournalPresenter instance,
      JournalEventsLiveData journalLiveData) {
    instance.journalLiveData = journalLiveData;
  }

  public static void injectDeviceMemoryLiveData(JournalPresenter instance,
      DeviceMemoryLiveData deviceMemoryLiveData) {
    instance.deviceMemoryLiveData = deviceMemoryLiveData;
  }
}
