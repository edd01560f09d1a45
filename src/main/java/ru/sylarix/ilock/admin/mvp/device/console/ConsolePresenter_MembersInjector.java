/*
 * A Dagger members injector for the console presenter, holding six providers. Each injectMembers
 * call takes one value from every provider in this order: logger, connection live data, job
 * manager, MasterBleDeviceManager, context, icons. It writes each value through the public static
 * setter of the same field. The setters perform no checks and can be used on their own.
 */
package ru.sylarix.ilock.admin.mvp.device.console;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager;
import ru.sylarix.ilock.device.kco.base.JobManager;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

/**
 * Fills the console presenter's fields from providers; each injectMembers call fetches again.
 */
public final class ConsolePresenter_MembersInjector implements MembersInjector<ConsolePresenter> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<MasterBleDeviceManager> deviceManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  /**
   * The arguments arrive in the same order in which injectMembers later uses them, and create()
   * passes them through unchanged.
   */
  public ConsolePresenter_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<MasterBleDeviceManager> deviceManagerProvider,
      Provider<Context> contextProvider,
      Provider<ILockCommonIcons> iconsProvider) {
    this.loggerProvider = loggerProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.deviceManagerProvider = deviceManagerProvider;
    this.contextProvider = contextProvider;
    this.iconsProvider = iconsProvider;
  }

  /**
   * Returns the injector typed as a MembersInjector of ConsolePresenter, and calls no provider
   * yet.
   */
  public static MembersInjector<ConsolePresenter> create(
      Provider<ILogger> loggerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<MasterBleDeviceManager> deviceManagerProvider,
      Provider<Context> contextProvider,
      Provider<ILockCommonIcons> iconsProvider) {
    return new ConsolePresenter_MembersInjector(loggerProvider, connectionLiveDataProvider, jobManagerProvider, deviceManagerProvider, contextProvider, iconsProvider);
  }

  @Override
  public void injectMembers(ConsolePresenter instance) {
    // If any provider throws, injection stops there, with the earlier fields set and the rest
    // unchanged.
    injectL(instance, loggerProvider.get());
    injectConnectionLiveData(instance, connectionLiveDataProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectDeviceManager(instance, deviceManagerProvider.get());
    injectContext(instance, contextProvider.get());
    injectIcons(instance, iconsProvider.get());
  }

  public static void injectL(ConsolePresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectConnectionLiveData(ConsolePresenter instance, ILockConnectionLiveData connectionLiveData) {
    instance.connectionLiveData = connectionLiveData;
  }

  public static void injectJobManager(ConsolePresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * The MasterBleDeviceManager goes into the presenter's deviceManager field, and this is the only
   * setter of that field here.
   */
  public static void injectDeviceManager(ConsolePresenter instance, MasterBleDeviceManager deviceManager) {
    instance.deviceManager = deviceManager;
  }

  public static void injectContext(ConsolePresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectIcons(ConsolePresenter instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }
}
