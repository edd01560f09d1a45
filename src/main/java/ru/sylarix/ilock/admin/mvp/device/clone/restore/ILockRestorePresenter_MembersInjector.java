/*
 * A Dagger members injector for the restore presenter, with five providers kept from the
 * constructor or create(). injectMembers takes one value from each provider in this order: logger,
 * job manager, connection live data, context, pattern live data. It passes each value to a public
 * static setter that assigns the presenter's field directly. No value is checked for null.
 */
package ru.sylarix.ilock.admin.mvp.device.clone.restore;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.ILockPatternLiveData;
import ru.sylarix.ilock.device.kco.base.JobManager;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.log.ILogger;

/**
 * Fills the restore presenter's fields from providers; each injectMembers call fetches again.
 */
public final class ILockRestorePresenter_MembersInjector implements MembersInjector<ILockRestorePresenter> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ILockPatternLiveData> patternLiveDataProvider;

  /**
   * Here the connection live data provider comes before the context provider, which is the reverse
   * of the patterns presenter's injector. Callers of the constructor or create() must follow this
   * order.
   */
  public ILockRestorePresenter_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<Context> contextProvider,
      Provider<ILockPatternLiveData> patternLiveDataProvider) {
    this.loggerProvider = loggerProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
    this.contextProvider = contextProvider;
    this.patternLiveDataProvider = patternLiveDataProvider;
  }

  public static MembersInjector<ILockRestorePresenter> create(
      Provider<ILogger> loggerProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<Context> contextProvider,
      Provider<ILockPatternLiveData> patternLiveDataProvider) {
    return new ILockRestorePresenter_MembersInjector(loggerProvider, jobManagerProvider, connectionLiveDataProvider, contextProvider, patternLiveDataProvider);
  }

  @Override
  public void injectMembers(ILockRestorePresenter instance) {
    // A provider that throws stops injection at that point. The earlier fields are already set and
    // the later ones keep their previous values.
    injectL(instance, loggerProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectConnectionLiveData(instance, connectionLiveDataProvider.get());
    injectContext(instance, contextProvider.get());
    injectPatternLiveData(instance, patternLiveDataProvider.get());
  }

  public static void injectL(ILockRestorePresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectJobManager(ILockRestorePresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectConnectionLiveData(ILockRestorePresenter instance, ILockConnectionLiveData connectionLiveData) {
    instance.connectionLiveData = connectionLiveData;
  }

  public static void injectContext(ILockRestorePresenter instance, Context context) {
    instance.context = context;
  }

  /**
   * Writes the field named patternLiveData, not iLocPatternLiveData as in the patterns presenter's
   * injector.
   */
  public static void injectPatternLiveData(ILockRestorePresenter instance, ILockPatternLiveData patternLiveData) {
    instance.patternLiveData = patternLiveData;
  }
}
