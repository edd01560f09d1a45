/*
 * Fills eight fields of an ILockMemoryPresenter: logging, Context and the job manager, then the
 * connection, device memory, requested file and memory LiveData objects, and a named id provider.
 * Each provider given to the constructor or to create is stored unchanged. Every injectMembers
 * call reads each provider once and routes the value through its public static setter, which
 * assigns the presenter field directly. Because the setters need no injector, one dependency can
 * be replaced by calling its setter after injection.
 */
package ru.sylarix.ilock.admin.mvp.device.memory;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DeviceMemoryLiveData;
import ru.sylarix.ilock.admin.model.RequestedFileLiveData;
import ru.sylarix.ilock.device.kco.base.JobManager;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.log.ILogger;

public final class ILockMemoryPresenter_MembersInjector implements MembersInjector<ILockMemoryPresenter> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  private final Provider<DeviceMemoryLiveData> deviceMemoryLiveDataProvider;

  private final Provider<Context> contextProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<RequestedFileLiveData> requestedFileLiveDataProvider;

  /**
   * ILockMemoryLiveData and SimpleIdProvider are used without imports, so they live in this same
   * package, unlike the other six dependency types.
   */
  private final Provider<ILockMemoryLiveData> iLockMemoryLiveDataProvider;

  /**
   * The field name drops the usual Provider suffix, so simpleIdProvider here is a Provider of
   * SimpleIdProvider, and simpleIdProvider.get() below yields the SimpleIdProvider itself.
   */
  private final Provider<SimpleIdProvider> simpleIdProvider;

  public ILockMemoryPresenter_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<DeviceMemoryLiveData> deviceMemoryLiveDataProvider,
      Provider<Context> contextProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<ILockMemoryLiveData> iLockMemoryLiveDataProvider,
      Provider<SimpleIdProvider> simpleIdProvider) {
    this.loggerProvider = loggerProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
    this.deviceMemoryLiveDataProvider = deviceMemoryLiveDataProvider;
    this.contextProvider = contextProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.requestedFileLiveDataProvider = requestedFileLiveDataProvider;
    this.iLockMemoryLiveDataProvider = iLockMemoryLiveDataProvider;
    this.simpleIdProvider = simpleIdProvider;
  }

  public static MembersInjector<ILockMemoryPresenter> create(Provider<ILogger> loggerProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<DeviceMemoryLiveData> deviceMemoryLiveDataProvider,
      Provider<Context> contextProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<ILockMemoryLiveData> iLockMemoryLiveDataProvider,
      Provider<SimpleIdProvider> simpleIdProvider) {
    // All eight providers have distinct type arguments, so passing them out of constructor order
    // does not compile.
    return new ILockMemoryPresenter_MembersInjector(loggerProvider, connectionLiveDataProvider,
        deviceMemoryLiveDataProvider, contextProvider, jobManagerProvider,
        requestedFileLiveDataProvider, iLockMemoryLiveDataProvider, simpleIdProvider);
  }

  @Override
  public void injectMembers(ILockMemoryPresenter instance) {
    // Injection runs in declaration order, logger first and id provider last. If any get throws,
    // the fields set earlier keep their new values and the rest keep whatever the presenter held
    // before.
    injectL(instance, loggerProvider.get());
    injectConnectionLiveData(instance, connectionLiveDataProvider.get());
    injectDeviceMemoryLiveData(instance, deviceMemoryLiveDataProvider.get());
    injectContext(instance, contextProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectRequestedFileLiveData(instance, requestedFileLiveDataProvider.get());
    injectILockMemoryLiveData(instance, iLockMemoryLiveDataProvider.get());
    injectSimpleIdProvider(instance, simpleIdProvider.get());
  }

  public static void injectL(ILockMemoryPresenter instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectConnectionLiveData(ILockMemoryPresenter instance,
      ILockConnectionLiveData connectionLiveData) {
    instance.connectionLiveData = connectionLiveData;
  }

  public static void injectDeviceMemoryLiveData(ILockMemoryPresenter instance,
      DeviceMemoryLiveData deviceMemoryLiveData) {
    instance.deviceMemoryLiveData = deviceMemoryLiveData;
  }

  public static void injectContext(ILockMemoryPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectJobManager(ILockMemoryPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectRequestedFileLiveData(ILockMemoryPresenter instance,
      RequestedFileLiveData requestedFileLiveData) {
    instance.requestedFileLiveData = requestedFileLiveData;
  }

  public static void injectILockMemoryLiveData(ILockMemoryPresenter instance,
      ILockMemoryLiveData iLockMemoryLiveData) {
    instance.iLockMemoryLiveData = iLockMemoryLiveData;
  }

  /**
   * The "mem-id-provider" qualifier marks which SimpleIdProvider binding this field expects. The
   * setter itself assigns any instance given, so the name is honoured only if create received the
   * provider for that binding.
   */
  @Named("mem-id-provider")
  public static void injectSimpleIdProvider(ILockMemoryPresenter instance,
      SimpleIdProvider simpleIdProvider) {
    instance.simpleIdProvider = simpleIdProvider;
  }
}
