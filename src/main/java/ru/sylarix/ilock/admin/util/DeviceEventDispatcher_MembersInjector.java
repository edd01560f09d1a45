/*
 * Fills the six dependency fields of a DeviceEventDispatcher from Dagger providers. The
 * constructor or create stores the providers. Each injectMembers call then asks every provider for
 * a value with get() and writes it through the matching static inject method, in the order logger,
 * connection live data, context, device manager, journal live data, id provider. The static
 * methods assign the dispatcher's fields directly, so those fields cannot be private, and each can
 * also be called alone to set one field.
 */
package ru.sylarix.ilock.admin.util;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import ru.sylarix.ilock.admin.mvp.device.journal.JournalEventsLiveData;
import ru.sylarix.ilock.admin.mvp.device.memory.SimpleIdProvider;
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.log.ILogger;

/**
 * A {@link MembersInjector} implementation for {@link DeviceEventDispatcher}.
 */
public final class DeviceEventDispatcher_MembersInjector implements MembersInjector<DeviceEventDispatcher> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  private final Provider<Context> contextProvider;

  private final Provider<MasterBleDeviceManager> deviceManagerProvider;

  private final Provider<JournalEventsLiveData> journalLiveDataProvider;

  private final Provider<SimpleIdProvider> simpleIdProvider;

  public DeviceEventDispatcher_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<Context> contextProvider, Provider<MasterBleDeviceManager> deviceManagerProvider,
      Provider<JournalEventsLiveData> journalLiveDataProvider,
      Provider<SimpleIdProvider> simpleIdProvider) {
    this.loggerProvider = loggerProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
    this.contextProvider = contextProvider;
    this.deviceManagerProvider = deviceManagerProvider;
    this.journalLiveDataProvider = journalLiveDataProvider;
    this.simpleIdProvider = simpleIdProvider;
  }

  /**
   * Static factory equal to the constructor. The providers are only stored here, so nothing is
   * fetched until injectMembers runs.
   */
  public static MembersInjector<DeviceEventDispatcher> create(Provider<ILogger> loggerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<Context> contextProvider, Provider<MasterBleDeviceManager> deviceManagerProvider,
      Provider<JournalEventsLiveData> journalLiveDataProvider,
      Provider<SimpleIdProvider> simpleIdProvider) {
    return new DeviceEventDispatcher_MembersInjector(loggerProvider, connectionLiveDataProvider, contextProvider, deviceManagerProvider, journalLiveDataProvider, simpleIdProvider);
  }

  /**
   * Calls get() on each provider on every call, so whether the dispatcher shares instances with
   * other objects depends on how each provider is scoped.
   */
  @Override
  public void injectMembers(DeviceEventDispatcher instance) {
    injectL(instance, loggerProvider.get());
    injectConnectionLiveData(instance, connectionLiveDataProvider.get());
    injectContext(instance, contextProvider.get());
    injectDeviceManager(instance, deviceManagerProvider.get());
    injectJournalLiveData(instance, journalLiveDataProvider.get());
    injectSimpleIdProvider(instance, simpleIdProvider.get());
  }

  /**
   * The logger goes into the field named l.
   */
  public static void injectL(DeviceEventDispatcher instance, ILogger l) {
    instance.l = l;
  }

  public static void injectConnectionLiveData(DeviceEventDispatcher instance,
      ILockConnectionLiveData connectionLiveData) {
    instance.connectionLiveData = connectionLiveData;
  }

  public static void injectContext(DeviceEventDispatcher instance, Context context) {
    instance.context = context;
  }

  public static void injectDeviceManager(DeviceEventDispatcher instance,
      MasterBleDeviceManager deviceManager) {
    instance.deviceManager = deviceManager;
  }

  public static void injectJournalLiveData(DeviceEventDispatcher instance,
      JournalEventsLiveData journalLiveData) {
    instance.journalLiveData = journalLiveData;
  }

  /**
   * The qualifier marks this dependency as bound under the name event-id-provider, so the
   * SimpleIdProvider binding with that name is used rather than an unqualified one.
   */
  @Named("event-id-provider")
  public static void injectSimpleIdProvider(DeviceEventDispatcher instance,
      SimpleIdProvider simpleIdProvider) {
    instance.simpleIdProvider = simpleIdProvider;
  }
}
