/*
 * Wires eight dependencies into an ILockSettingsPresenter: a logger, live data for the connection,
 * device settings, current operation and extended options, an Android Context, a JobManager and an
 * IKeyRuServer. The constructor and create take the eight Providers in one fixed order.
 * injectMembers reads them in that same order and calls the static setters in that order too.
 * Nothing here runs the presenter; its fields simply hold whatever the providers return at the
 * moment injectMembers is called.
 */
package ru.sylarix.ilock.admin.mvp.device.settings;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DeviceSettingsLiveData;
import ru.sylarix.ilock.admin.preference.observable.ExtendedOptionsLiveData;
import ru.sylarix.ilock.device.kco.base.JobManager;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.ldata.OperationLiveData;
import ru.sylarix.ilock.services.http.ikey.IKeyRuServer;
import ru.sylarix.ilock.util.log.ILogger;

/**
 * Holds only Providers, not values, so one injector can serve many presenters, and each
 * injectMembers call asks every provider again.
 */
public final class ILockSettingsPresenter_MembersInjector implements MembersInjector<ILockSettingsPresenter> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  private final Provider<DeviceSettingsLiveData> deviceSettingsLiveDataProvider;

  private final Provider<OperationLiveData> operationLiveDataProvider;

  private final Provider<Context> contextProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<IKeyRuServer> ikeyRuServerProvider;

  private final Provider<ExtendedOptionsLiveData> extendedOptionsLiveDataProvider;

  public ILockSettingsPresenter_MembersInjector(
      Provider<ILogger> loggerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<DeviceSettingsLiveData> deviceSettingsLiveDataProvider,
      Provider<OperationLiveData> operationLiveDataProvider,
      Provider<Context> contextProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<IKeyRuServer> ikeyRuServerProvider,
      Provider<ExtendedOptionsLiveData> extendedOptionsLiveDataProvider) {
    this.loggerProvider = loggerProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
    this.deviceSettingsLiveDataProvider = deviceSettingsLiveDataProvider;
    this.operationLiveDataProvider = operationLiveDataProvider;
    this.contextProvider = contextProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.ikeyRuServerProvider = ikeyRuServerProvider;
    this.extendedOptionsLiveDataProvider = extendedOptionsLiveDataProvider;
  }

  /**
   * Passes its eight arguments to the constructor in the same order; since all eight Provider
   * types differ, arguments given in the wrong order fail to compile rather than silently swapping
   * fields.
   */
  public static MembersInjector<ILockSettingsPresenter> create(
      Provider<ILogger> loggerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<DeviceSettingsLiveData> deviceSettingsLiveDataProvider,
      Provider<OperationLiveData> operationLiveDataProvider,
      Provider<Context> contextProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<IKeyRuServer> ikeyRuServerProvider,
      Provider<ExtendedOptionsLiveData> extendedOptionsLiveDataProvider) {
    return new ILockSettingsPresenter_MembersInjector(loggerProvider, connectionLiveDataProvider, deviceSettingsLiveDataProvider, operationLiveDataProvider, contextProvider, jobManagerProvider, ikeyRuServerProvider, extendedOptionsLiveDataProvider);
  }

  @Override
  public void injectMembers(ILockSettingsPresenter instance) {
    // Fields are assigned one by one in this order. If a provider throws partway, for example at
    // jobManagerProvider.get(), the logger, the three live data fields and the context are already
    // set, while jobManager, ikeyRuServer and extendedOptionsLiveData are left untouched.
    injectL(instance, loggerProvider.get());
    injectConnectionLiveData(instance, connectionLiveDataProvider.get());
    injectDeviceSettingsLiveData(instance, deviceSettingsLiveDataProvider.get());
    injectOperationLiveData(instance, operationLiveDataProvider.get());
    injectContext(instance, contextProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectIkeyRuServer(instance, ikeyRuServerProvider.get());
    injectExtendedOptionsLiveData(instance, extendedOptionsLiveDataProvider.get());
  }

  public static void injectL(ILockSettingsPresenter instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectConnectionLiveData(ILockSettingsPresenter instance,
      ILockConnectionLiveData connectionLiveData) {
    instance.connectionLiveData = connectionLiveData;
  }

  public static void injectDeviceSettingsLiveData(ILockSettingsPresenter instance,
      DeviceSettingsLiveData deviceSettingsLiveData) {
    instance.deviceSettingsLiveData = deviceSettingsLiveData;
  }

  public static void injectOperationLiveData(ILockSettingsPresenter instance,
      OperationLiveData operationLiveData) {
    instance.operationLiveData = operationLiveData;
  }

  /**
   * Takes any Context the caller passes and stores the reference itself, so the presenter shares
   * that object rather than holding a copy.
   */
  public static void injectContext(ILockSettingsPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectJobManager(ILockSettingsPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * Can be called by itself to put a different IKeyRuServer in place, for example in a test,
   * without touching the other seven fields.
   */
  public static void injectIkeyRuServer(ILockSettingsPresenter instance,
      IKeyRuServer ikeyRuServer) {
    instance.ikeyRuServer = ikeyRuServer;
  }

  public static void injectExtendedOptionsLiveData(ILockSettingsPresenter instance,
      ExtendedOptionsLiveData extendedOptionsLiveData) {
    instance.extendedOptionsLiveData = extendedOptionsLiveData;
  }
}
