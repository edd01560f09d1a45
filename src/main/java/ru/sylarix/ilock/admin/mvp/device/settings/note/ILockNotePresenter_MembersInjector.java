/*
 * Populates four fields of an existing ILockNotePresenter from providers held since construction:
 * the logger, the job manager, the connection live data and an Android Context. injectMembers
 * pulls one value from each provider in a fixed order and passes it to a public static setter.
 * Those setters can also be called directly to set a single field without building the injector.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.note;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.device.kco.base.JobManager;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.log.ILogger;

public final class ILockNotePresenter_MembersInjector implements MembersInjector<ILockNotePresenter> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  private final Provider<Context> contextProvider;

  public ILockNotePresenter_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<Context> contextProvider) {
    this.loggerProvider = loggerProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Static factory equivalent to calling the constructor. It stores the providers without calling
   * get, so no dependency is resolved until injectMembers runs.
   */
  public static MembersInjector<ILockNotePresenter> create(Provider<ILogger> loggerProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<Context> contextProvider) {
    return new ILockNotePresenter_MembersInjector(loggerProvider, jobManagerProvider, connectionLiveDataProvider, contextProvider);
  }

  @Override
  public void injectMembers(ILockNotePresenter instance) {
    injectL(instance, loggerProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectConnectionLiveData(instance, connectionLiveDataProvider.get());
    // The Context is injected last. Nothing here ties it to a particular kind of Context; that is
    // decided by whoever built contextProvider.
    injectContext(instance, contextProvider.get());
  }

  public static void injectL(ILockNotePresenter instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectJobManager(ILockNotePresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectConnectionLiveData(ILockNotePresenter instance,
      ILockConnectionLiveData connectionLiveData) {
    instance.connectionLiveData = connectionLiveData;
  }

  public static void injectContext(ILockNotePresenter instance, Context context) {
    instance.context = context;
  }
}
