/*
 * Populates six fields of a ScannerFragment once the fragment already exists. The providers given
 * to the constructor or to create are held unused until injectMembers runs. It reads one value
 * from each provider and passes it to the matching static method, which writes the field directly,
 * so those fields cannot be private. Unlike the activity's injector, every value here, including
 * the icons, is resolved immediately.
 */
package ru.sylarix.ilock.admin.mvp.scanner;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.model.DevicesCacheLiveData;
import ru.sylarix.ilock.items.ScannerItemFactory;
import ru.sylarix.ilock.util.BleStatusToLocalizedStringHelper;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.DallasKeyFormatter;
import ru.sylarix.ilock.view.ILockCommonIcons;

public final class ScannerFragment_MembersInjector implements MembersInjector<ScannerFragment> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  private final Provider<BleStatusToLocalizedStringHelper> bleStatusHelperProvider;

  private final Provider<ScannerItemFactory> scannerItemFactoryProvider;

  private final Provider<DallasKeyFormatter> dallasProvider;

  private final Provider<DevicesCacheLiveData> storedDevicesCacheProvider;

  /**
   * Stores the providers without calling them or checking them for null; a null provider only
   * shows up as a NullPointerException when injectMembers runs.
   */
  public ScannerFragment_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider,
      Provider<BleStatusToLocalizedStringHelper> bleStatusHelperProvider,
      Provider<ScannerItemFactory> scannerItemFactoryProvider,
      Provider<DallasKeyFormatter> dallasProvider,
      Provider<DevicesCacheLiveData> storedDevicesCacheProvider) {
    this.loggerProvider = loggerProvider;
    this.iconsProvider = iconsProvider;
    this.bleStatusHelperProvider = bleStatusHelperProvider;
    this.scannerItemFactoryProvider = scannerItemFactoryProvider;
    this.dallasProvider = dallasProvider;
    this.storedDevicesCacheProvider = storedDevicesCacheProvider;
  }

  public static MembersInjector<ScannerFragment> create(Provider<ILogger> loggerProvider,
      Provider<ILockCommonIcons> iconsProvider,
      Provider<BleStatusToLocalizedStringHelper> bleStatusHelperProvider,
      Provider<ScannerItemFactory> scannerItemFactoryProvider,
      Provider<DallasKeyFormatter> dallasProvider,
      Provider<DevicesCacheLiveData> storedDevicesCacheProvider) {
    return new ScannerFragment_MembersInjector(loggerProvider, iconsProvider, bleStatusHelperProvider, scannerItemFactoryProvider, dallasProvider, storedDevicesCacheProvider);
  }

  /**
   * This fragment gets an ILockCommonIcons instance directly, where ILockOperationAbstractActivity
   * gets a Lazy, so iconsProvider.get() runs during injection here. Each call asks every provider
   * again, so injecting the same fragment twice may replace fields with different objects unless a
   * provider returns the same instance each time. A get() that throws leaves the earlier fields
   * set and the rest unchanged.
   */
  @Override
  public void injectMembers(ScannerFragment instance) {
    injectL(instance, loggerProvider.get());
    injectIcons(instance, iconsProvider.get());
    injectBleStatusHelper(instance, bleStatusHelperProvider.get());
    injectScannerItemFactory(instance, scannerItemFactoryProvider.get());
    injectDallas(instance, dallasProvider.get());
    injectStoredDevicesCache(instance, storedDevicesCacheProvider.get());
  }

  public static void injectL(ScannerFragment instance, ILogger logger) {
    instance.l = logger;
  }

  /**
   * Takes the icons object itself, not a Lazy, so any cost of building it is paid inside
   * injectMembers.
   */
  public static void injectIcons(ScannerFragment instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }

  public static void injectBleStatusHelper(ScannerFragment instance,
      BleStatusToLocalizedStringHelper bleStatusHelper) {
    instance.bleStatusHelper = bleStatusHelper;
  }

  public static void injectScannerItemFactory(ScannerFragment instance,
      ScannerItemFactory scannerItemFactory) {
    instance.scannerItemFactory = scannerItemFactory;
  }

  /**
   * Writes the formatter into the fragment's dallas field; like the other setters, it overwrites
   * any earlier value without a null check.
   */
  public static void injectDallas(ScannerFragment instance, DallasKeyFormatter dallas) {
    instance.dallas = dallas;
  }

  public static void injectStoredDevicesCache(ScannerFragment instance,
      DevicesCacheLiveData storedDevicesCache) {
    instance.storedDevicesCache = storedDevicesCache;
  }
}
