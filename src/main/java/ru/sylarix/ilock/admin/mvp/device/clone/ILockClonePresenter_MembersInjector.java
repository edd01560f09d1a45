/*
 * A Dagger members injector for the patterns presenter, holding seven providers, one per field.
 * injectMembers calls each provider once, in the order of the fields, and hands each value to a
 * public static setter. Each setter assigns the presenter's field directly, so those fields must
 * be visible from this package. A component can also call the setters on their own, without
 * building this injector. No value is checked for null. Whether two injections see the same
 * objects depends on the providers, since nothing is kept here.
 */
package ru.sylarix.ilock.admin.mvp.device.clone;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DevicePatternLiveData;
import ru.sylarix.ilock.admin.model.ILockPatternLiveData;
import ru.sylarix.ilock.admin.model.RequestedFileLiveData;
import ru.sylarix.ilock.device.kco.base.JobManager;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.log.ILogger;

/**
 * Fills the patterns presenter's fields from providers; each injectMembers call fetches again.
 */
public final class ILockClonePresenter_MembersInjector implements MembersInjector<ILockClonePresenter> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  private final Provider<RequestedFileLiveData> requestedFileLiveDataProvider;

  /**
   * The name iLocPatternLiveData is kept as the presenter spells it. injectILocPatternLiveData
   * writes to that exact field, so renaming one side means renaming the other.
   */
  private final Provider<ILockPatternLiveData> iLocPatternLiveDataProvider;

  private final Provider<DevicePatternLiveData> devicePatternLiveDataProvider;

  /**
   * The constructor takes the providers in the same order as create() and injectMembers use them.
   * Every parameter has a different type, so a swapped pair is caught at compile time.
   */
  public ILockClonePresenter_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<Context> contextProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<ILockPatternLiveData> iLocPatternLiveDataProvider,
      Provider<DevicePatternLiveData> devicePatternLiveDataProvider) {
    this.loggerProvider = loggerProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.contextProvider = contextProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
    this.requestedFileLiveDataProvider = requestedFileLiveDataProvider;
    this.iLocPatternLiveDataProvider = iLocPatternLiveDataProvider;
    this.devicePatternLiveDataProvider = devicePatternLiveDataProvider;
  }

  /**
   * create() only wraps the constructor, and no provider is called until injectMembers runs.
   */
  public static MembersInjector<ILockClonePresenter> create(
      Provider<ILogger> loggerProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<Context> contextProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<ILockPatternLiveData> iLocPatternLiveDataProvider,
      Provider<DevicePatternLiveData> devicePatternLiveDataProvider) {
    return new ILockClonePresenter_MembersInjector(loggerProvider, jobManagerProvider, contextProvider, connectionLiveDataProvider, requestedFileLiveDataProvider, iLocPatternLiveDataProvider, devicePatternLiveDataProvider);
  }

  @Override
  public void injectMembers(ILockClonePresenter instance) {
    // Order matters only on failure. If a provider throws, the fields before it are already set
    // and the fields after it keep their old values.
    injectL(instance, loggerProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectContext(instance, contextProvider.get());
    injectConnectionLiveData(instance, connectionLiveDataProvider.get());
    injectRequestedFileLiveData(instance, requestedFileLiveDataProvider.get());
    injectILocPatternLiveData(instance, iLocPatternLiveDataProvider.get());
    injectDevicePatternLiveData(instance, devicePatternLiveDataProvider.get());
  }

  public static void injectL(ILockClonePresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectJobManager(ILockClonePresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectContext(ILockClonePresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectConnectionLiveData(ILockClonePresenter instance, ILockConnectionLiveData connectionLiveData) {
    instance.connectionLiveData = connectionLiveData;
  }

  public static void injectRequestedFileLiveData(ILockClonePresenter instance, RequestedFileLiveData requestedFileLiveData) {
    instance.requestedFileLiveData = requestedFileLiveData;
  }

  /**
   * Writes an ILockPatternLiveData into iLocPatternLiveData. The restore presenter's injector
   * writes the same type into a field named patternLiveData.
   */
  public static void injectILocPatternLiveData(ILockClonePresenter instance, ILockPatternLiveData iLocPatternLiveData) {
    instance.iLocPatternLiveData = iLocPatternLiveData;
  }

  public static void injectDevicePatternLiveData(ILockClonePresenter instance, DevicePatternLiveData devicePatternLiveData) {
    instance.devicePatternLiveData = devicePatternLiveData;
  }
}
