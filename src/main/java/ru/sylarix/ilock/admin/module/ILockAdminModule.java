/*
 * Supplies the admin module's objects to the Dagger graph. Each @Provides method builds a new
 * instance from its arguments, which Dagger resolves from other bindings here or from the
 * CoreComponent dependency. Most methods only call a constructor. The preference-backed LiveData
 * providers also call init() before returning, and @Named qualifiers split the filter and id
 * providers so that two bindings of one type can coexist. No method carries a scope, so every
 * request gets a separate object, even several requests within one injection.
 */
package ru.sylarix.ilock.admin.module;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import dagger.Provides;

import java.util.List;

import javax.inject.Named;

import net.talsaren.kab.scanner.BleScanFilter;

import ru.sylarix.ilock.admin.device.util.BleScanningUtility;
import ru.sylarix.ilock.admin.device.util.ScannerViewModel;
import ru.sylarix.ilock.admin.model.DeviceIOStateLiveData;
import ru.sylarix.ilock.admin.model.DeviceManagerErrorsLiveDataViewModel;
import ru.sylarix.ilock.admin.model.DeviceMemoryLiveData;
import ru.sylarix.ilock.admin.model.DevicePatternLiveData;
import ru.sylarix.ilock.admin.model.DeviceSettingsLiveData;
import ru.sylarix.ilock.admin.model.DevicesCacheLiveData;
import ru.sylarix.ilock.admin.model.FirmwareUpdateLiveData;
import ru.sylarix.ilock.admin.model.ILockPatternLiveData;
import ru.sylarix.ilock.admin.model.RequestedFileLiveData;
import ru.sylarix.ilock.admin.mvp.device.dfu.model.DFULiveData;
import ru.sylarix.ilock.admin.mvp.device.dfu.view.HTMLFirmwareDescriptionUtility;
import ru.sylarix.ilock.admin.mvp.device.journal.JournalEventsLiveData;
import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryLiveData;
import ru.sylarix.ilock.admin.mvp.device.memory.SimpleIdProvider;
import ru.sylarix.ilock.admin.preference.PrivacyPolicyPreference;
import ru.sylarix.ilock.admin.preference.observable.CodeFilterOptionLiveData;
import ru.sylarix.ilock.admin.preference.observable.DFU12bOptionLiveData;
import ru.sylarix.ilock.admin.preference.observable.ExtendedOptionsLiveData;
import ru.sylarix.ilock.admin.preference.observable.ScreenOrientationLiveData;
import ru.sylarix.ilock.admin.sql.ILockAdminDatabase;
import ru.sylarix.ilock.admin.util.AdminCustomWebViewUrlHandler;
import ru.sylarix.ilock.admin.util.AdminDocsPathHelper;
import ru.sylarix.ilock.admin.util.IkeyOKHttpsClientFactory;
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager;
import ru.sylarix.ilock.device.blemanager.scan.BleScannerSettingsFactory;
import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData;
import ru.sylarix.ilock.device.device.util.SystemUtils;
import ru.sylarix.ilock.ldata.ConnectionErrorLiveData;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.BitmapUtils;
import ru.sylarix.ilock.util.DocWebDialogManager;
import ru.sylarix.ilock.util.DocumentationWebClient;
import ru.sylarix.ilock.util.IDocsPathHelper;
import ru.sylarix.ilock.util.ILockVibrator;
import ru.sylarix.ilock.util.WakeLock;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

/**
 * The methods are instance methods, so Dagger needs a module object. The class is package-private
 * with an implicit no-argument constructor, which lets the component create it within this package
 * when none is passed in.
 */
@dagger.Module
class ILockAdminModule {

	/**
	 * Unscoped, so two classes that both inject ILockVibrator get two different objects, each
	 * built from the Context binding.
	 */
	@Provides
	ILockVibrator provideVibrator(Context context) {
		return new ILockVibrator(context);
	}

	@Provides
	ILockAdminDatabase provideDatabase(Context context) {
		return new ILockAdminDatabase(context);
	}

	/**
	 * A new DeviceSettingsLiveData is built for each request, so two injected copies hold separate
	 * values and separate observer lists.
	 */
	@Provides
	DeviceSettingsLiveData provideDeviceSettingsLiveData() {
		return new DeviceSettingsLiveData();
	}

	@Provides
	@Named("ble options")
	SpannableString provideBleOptions(Context context, ILockCommonIcons icons) {
		ImageSpan imageSpan = new ImageSpan(context, BitmapUtils.drawableToBitmap(icons.getBleOptionsIcon()));
		SpannableString content = new SpannableString("\u0427");
		// The span runs from index 0 to 1 and so covers the string's only character, which then
		// renders as the icon bitmap. With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted later before or
		// after that character stays outside the span.
		content.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return content;
	}

	@Provides
	DeviceMemoryLiveData provideDeviceMemoryLiveData() {
		return new DeviceMemoryLiveData();
	}

	@Provides
	DevicesCacheLiveData providesDevicesCacheLiveData() {
		return new DevicesCacheLiveData();
	}

	@Provides
	WakeLock providesWakeLock(Context context) {
		return new WakeLock(context);
	}

	@Provides
	IkeyOKHttpsClientFactory provideHttpsClientFactory() {
		return new IkeyOKHttpsClientFactory();
	}

	@Provides
	FirmwareUpdateLiveData providesFirmwareUpdateLiveData() {
		return new FirmwareUpdateLiveData();
	}

	/**
	 * Binds the IDocsPathHelper interface to AdminDocsPathHelper, so every consumer of the
	 * interface in this graph, provideDocWebDialogManager included, receives the admin
	 * implementation.
	 */
	@Provides
	IDocsPathHelper provideAdminDocsPathHelper(Context context) {
		return new AdminDocsPathHelper(context);
	}

	/**
	 * The path helper and the web client come from this module's own providers and are built fresh
	 * for this call; the other arguments are resolved from other bindings in the graph.
	 */
	@Provides
	DocWebDialogManager provideDocWebDialogManager(Context context,
												   IDocsPathHelper docsPathHelper,
												   ILogger logger,
												   ILockCommonIcons icons,
												   DocumentationWebClient webClient) {
		return new DocWebDialogManager(context, docsPathHelper, logger, icons, webClient);
	}

	@Provides
	AdminCustomWebViewUrlHandler provideAdminCustomWebViewUrlHandler() {
		return new AdminCustomWebViewUrlHandler();
	}

	@Provides
	DocumentationWebClient providesDocumentationWebClient() {
		return new DocumentationWebClient();
	}

	@Provides
	PrivacyPolicyPreference providesPrivacyPolicyPreference(Context context) {
		return new PrivacyPolicyPreference(context);
	}

	/**
	 * The ScannerViewModel argument is built by provideScannerViewModel for this call alone. It is
	 * a different object from the one handed to provideDeviceManagerErrorsLiveDataViewModel or
	 * injected anywhere else.
	 */
	@Provides
	BleScanningUtility provideBleScanningUtility(IBLERequirementsLiveData iBleRequirementsLiveData,
												 ScannerViewModel scannerViewModel,
												 ILockConnectionLiveData iLockConnectionLiveData,
												 SystemUtils systemUtils,
												 MasterBleDeviceManager manager,
												 ILogger logger) {
		return new BleScanningUtility(iBleRequirementsLiveData,
				scannerViewModel,
				iLockConnectionLiveData,
				systemUtils,
				manager,
				logger);
	}

	@Provides
	DeviceIOStateLiveData provideDeviceIOStateLiveData() {
		return new DeviceIOStateLiveData();
	}

	@Provides
	RequestedFileLiveData provideRequestedFileLiveData() {
		return new RequestedFileLiveData();
	}

	@Provides
	ExtendedOptionsLiveData provideExtendedOptionsLiveData(Context context) {
		ExtendedOptionsLiveData extendedOptionsLiveData =
				new ExtendedOptionsLiveData(context);
		// init() runs before the instance leaves the provider, so no consumer receives an object
		// that was built but not initialised. The screen orientation, DFU option and code filter
		// providers follow the same pattern.
		extendedOptionsLiveData.init();
		return extendedOptionsLiveData;
	}

	@Provides
	ScreenOrientationLiveData provideScreenOrientationLiveData(Context context) {
		ScreenOrientationLiveData screenOrientationLiveData =
				new ScreenOrientationLiveData(context);
		screenOrientationLiveData.init();
		return screenOrientationLiveData;
	}

	@Provides
	DFULiveData provideDFULiveData() {
		return new DFULiveData();
	}

	@Provides
	HTMLFirmwareDescriptionUtility provideHTMLFirmwareDescriptionUtility(Context context, ILogger iLogger) {
		return new HTMLFirmwareDescriptionUtility(context, iLogger);
	}

	@Provides
	DFU12bOptionLiveData provideDFU12bOptionLiveData(Context context) {
		DFU12bOptionLiveData dfu12bOptionLiveData = new DFU12bOptionLiveData(context);
		dfu12bOptionLiveData.init();
		return dfu12bOptionLiveData;
	}

	@Provides
	ILockMemoryLiveData provideILockMemoryLiveData() {
		return new ILockMemoryLiveData();
	}

	@Provides
	JournalEventsLiveData provideJournalEventsLiveData() {
		return new JournalEventsLiveData();
	}

	@Provides
	@Named("mem-id-provider")
	SimpleIdProvider provideILockMemorySimpleIdProvider() {
		return new SimpleIdProvider();
	}

	@Provides
	@Named("event-id-provider")
	SimpleIdProvider provideEventSimpleIdProvider() {
		return new SimpleIdProvider();
	}

	@Provides
	@Named("mem-filter")

	CodeFilterOptionLiveData provideMemCodeFilterOptionLiveData(Context context) {
		// The constructor receives the same string as the qualifier, so the memory and journal
		// filters are two separately built objects that differ by that string.
		CodeFilterOptionLiveData codeFilterOptionLiveData = new CodeFilterOptionLiveData(context, "mem-filter");
		codeFilterOptionLiveData.init();
		return codeFilterOptionLiveData;
	}

	@Provides
	@Named("journal-filter")

	CodeFilterOptionLiveData provideJournalCodeFilterOptionLiveData(Context context) {
		CodeFilterOptionLiveData codeFilterOptionLiveData = new CodeFilterOptionLiveData(context, "journal-filter");
		codeFilterOptionLiveData.init();
		return codeFilterOptionLiveData;
	}

	@Provides

	ILockPatternLiveData provideILockPatternLiveData() {
		return new ILockPatternLiveData();
	}

	@Provides

	DevicePatternLiveData provideDevicePatternLiveData() {
		return new DevicePatternLiveData();
	}

	@Provides
	ScannerViewModel provideScannerViewModel(IBLERequirementsLiveData iBleRequirementsLiveData,
											 MasterBleDeviceManager deviceManager,
											 BleScannerSettingsFactory bleScannerSettingsFactory,
											 List<BleScanFilter> filters,
											 ILogger logger, ILockConnectionLiveData iLockConnectionLiveData
	                                         ) {
		return new ScannerViewModel(
				iBleRequirementsLiveData,
				deviceManager,
				bleScannerSettingsFactory,
				filters,
				-95,
				logger, iLockConnectionLiveData);
	}

	/**
	 * Its ScannerViewModel is also built fresh by provideScannerViewModel, so this wrapper and
	 * BleScanningUtility each hold their own scanner view model.
	 */
	@Provides
	DeviceManagerErrorsLiveDataViewModel provideDeviceManagerErrorsLiveDataViewModel(
			ScannerViewModel scannerViewModel,
			ILockConnectionLiveData iLockConnectionLiveData,
			ConnectionErrorLiveData connectionErrorLiveData) {
		return new DeviceManagerErrorsLiveDataViewModel(
				scannerViewModel,
				iLockConnectionLiveData,
				connectionErrorLiveData
		);
	}



}
