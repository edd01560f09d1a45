/*
 * Fills five fields of an existing ILockStatePresenter: the logger, the connection live data, an
 * Android Context, the job manager and the device IO state live data. The providers are stored by
 * the constructor or by create. injectMembers reads each provider once per call and passes the
 * value to its public static setter, which assigns the matching field directly.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.state;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DeviceIOStateLiveData;
import ru.sylarix.ilock.device.kco.base.JobManager;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.log.ILogger;

public final class ILockStatePresenter_MembersInjector implements MembersInjector<ILockStatePresenter> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  private final Provider<Context> contextProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<DeviceIOStateLiveData> deviceStateLiveDataProvider;

  /**
   * Parameters arrive in the same order the fields are injected. The two live data providers have
   * distinct types, so mixing up connectionLiveDataProvider and deviceStateLiveDataProvider is a
   * compile error rather than a silent swap.
   */
  public ILockStatePresenter_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<Context> contextProvider, Provider<JobManager> jobManagerProvider,
      Provider<DeviceIOStateLiveData> deviceStateLiveDataProvider) {
    this.loggerProvider = loggerProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
    this.contextProvider = contextProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.deviceStateLiveDataProvider = deviceStateLiveDataProvider;
  }

  public static MembersInjector<ILockStatePresenter> create(Provider<ILogger> loggerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<Context> contextProvider, Provider<JobManager> jobManagerProvider,
      Provider<DeviceIOStateLiveData> deviceStateLiveDataProvider) {
    return new ILockStatePresenter_MembersInjector(loggerProvider, connectionLiveDataProvider, contextProvider, jobManagerProvider, deviceStateLiveDataProvider);
  }

  @Override
  public void injectMembers(ILockStatePresenter instance) {
    // The injection order is logger, connection live data, Context, job manager, then device
    // state. If one get throws, the fields set before it keep their new values and those after it
    // keep their previous ones.
    injectL(instance, loggerProvider.get());
    injectConnectionLiveData(instance, connectionLiveDataProvider.get());
    injectContext(instance, contextProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectDeviceStateLiveData(instance, deviceStateLiveDataProvider.get());
  }

  public static void injectL(ILockStatePresenter instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectConnectionLiveData(ILockStatePresenter instance,
      ILockConnectionLiveData connectionLiveData) {
    instance.connectionLiveData = connectionLiveData;
  }

  public static void injectContext(ILockStatePresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectJobManager(ILockStatePresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * Assigns the argument as given, so passing null leaves deviceStateLiveData null.
   */
  public static void injectDeviceStateLiveData(ILockStatePresenter instance,
      DeviceIOStateLiveData deviceStateLiveData) {
    instance.deviceStateLiveData = deviceStateLiveData;
  }
}
