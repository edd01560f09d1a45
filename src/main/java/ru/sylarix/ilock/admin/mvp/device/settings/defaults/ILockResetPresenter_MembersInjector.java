/*
 * Injects a logger, a JobManager, connection live data and an Android Context into an
 * ILockResetPresenter. It keeps four Providers from construction. On each injectMembers call it
 * reads them in the order logger, job manager, connection, context, and writes each value straight
 * into the presenter's field through a static setter.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.defaults;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.device.kco.base.JobManager;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.log.ILogger;

/**
 * Depends only on its four Providers, so one instance can fill any number of presenters.
 */
public final class ILockResetPresenter_MembersInjector implements MembersInjector<ILockResetPresenter> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  private final Provider<Context> contextProvider;

  public ILockResetPresenter_MembersInjector(
      Provider<ILogger> loggerProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<Context> contextProvider) {
    this.loggerProvider = loggerProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Matches the constructor's argument order exactly; all four Provider types differ, so arguments
   * in the wrong order do not compile.
   */
  public static MembersInjector<ILockResetPresenter> create(
      Provider<ILogger> loggerProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<Context> contextProvider) {
    return new ILockResetPresenter_MembersInjector(loggerProvider, jobManagerProvider, connectionLiveDataProvider, contextProvider);
  }

  @Override
  public void injectMembers(ILockResetPresenter instance) {
    // If one get() throws, the fields before it are already set and those after it keep their
    // earlier values, since no step is undone.
    injectL(instance, loggerProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectConnectionLiveData(instance, connectionLiveDataProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectL(ILockResetPresenter instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectJobManager(ILockResetPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectConnectionLiveData(ILockResetPresenter instance,
      ILockConnectionLiveData connectionLiveData) {
    instance.connectionLiveData = connectionLiveData;
  }

  public static void injectContext(ILockResetPresenter instance, Context context) {
    instance.context = context;
  }
}
