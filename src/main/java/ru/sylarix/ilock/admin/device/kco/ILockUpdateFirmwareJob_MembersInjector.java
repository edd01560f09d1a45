/*
 * Equips an ILockUpdateFirmwareJob with five collaborators, each taken from a Provider stored at
 * construction: a wake lock, a logger, connection state, the IKeyRuServer client and the
 * DFU12bOptionLiveData option. injectMembers fetches them one after another, wake lock first. It
 * passes each one to a public static setter that writes the job's field.
 */
package ru.sylarix.ilock.admin.device.kco;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.preference.observable.DFU12bOptionLiveData;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.services.http.ikey.IKeyRuServer;
import ru.sylarix.ilock.util.WakeLock;
import ru.sylarix.ilock.util.log.ILogger;

public final class ILockUpdateFirmwareJob_MembersInjector implements MembersInjector<ILockUpdateFirmwareJob> {
  private final Provider<WakeLock> wakeLockProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<ILockConnectionLiveData> connectionLiveDataProvider;

  private final Provider<IKeyRuServer> ikeyRuServerProvider;

  private final Provider<DFU12bOptionLiveData> dfu12bOptionLiveDataProvider;

  /**
   * No argument is checked. A null Provider is kept and only fails with NullPointerException once
   * injectMembers calls get on it.
   */
  public ILockUpdateFirmwareJob_MembersInjector(Provider<WakeLock> wakeLockProvider,
      Provider<ILogger> lProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<IKeyRuServer> ikeyRuServerProvider,
      Provider<DFU12bOptionLiveData> dfu12bOptionLiveDataProvider) {
    this.wakeLockProvider = wakeLockProvider;
    this.lProvider = lProvider;
    this.connectionLiveDataProvider = connectionLiveDataProvider;
    this.ikeyRuServerProvider = ikeyRuServerProvider;
    this.dfu12bOptionLiveDataProvider = dfu12bOptionLiveDataProvider;
  }

  public static MembersInjector<ILockUpdateFirmwareJob> create(Provider<WakeLock> wakeLockProvider,
      Provider<ILogger> lProvider,
      Provider<ILockConnectionLiveData> connectionLiveDataProvider,
      Provider<IKeyRuServer> ikeyRuServerProvider,
      Provider<DFU12bOptionLiveData> dfu12bOptionLiveDataProvider) {
    return new ILockUpdateFirmwareJob_MembersInjector(wakeLockProvider, lProvider, connectionLiveDataProvider, ikeyRuServerProvider, dfu12bOptionLiveDataProvider);
  }

  @Override
  public void injectMembers(ILockUpdateFirmwareJob instance) {
    // The order is fixed: wake lock, logger, connection, server, then option. If a Provider throws
    // partway, the fields already set stay set and the rest keep their previous values. A repeated
    // injection reassigns all five.
    injectWakeLock(instance, wakeLockProvider.get());
    injectL(instance, lProvider.get());
    injectConnectionLiveData(instance, connectionLiveDataProvider.get());
    injectIkeyRuServer(instance, ikeyRuServerProvider.get());
    injectDfu12bOptionLiveData(instance, dfu12bOptionLiveDataProvider.get());
  }

  /**
   * Each setter may be called on its own to replace one collaborator, for example handing the job
   * a different WakeLock without touching the other four fields.
   */
  public static void injectWakeLock(ILockUpdateFirmwareJob instance, WakeLock wakeLock) {
    instance.wakeLock = wakeLock;
  }

  public static void injectL(ILockUpdateFirmwareJob instance, ILogger l) {
    instance.l = l;
  }

  public static void injectConnectionLiveData(ILockUpdateFirmwareJob instance,
      ILockConnectionLiveData connectionLiveData) {
    instance.connectionLiveData = connectionLiveData;
  }

  /**
   * A null server argument is stored as is; no check happens here.
   */
  public static void injectIkeyRuServer(ILockUpdateFirmwareJob instance,
      IKeyRuServer ikeyRuServer) {
    instance.ikeyRuServer = ikeyRuServer;
  }

  /**
   * The job field must carry the exact spelling dfu12bOptionLiveData, because the assignment names
   * it directly.
   */
  public static void injectDfu12bOptionLiveData(ILockUpdateFirmwareJob instance,
      DFU12bOptionLiveData dfu12bOptionLiveData) {
    instance.dfu12bOptionLiveData = dfu12bOptionLiveData;
  }
}
