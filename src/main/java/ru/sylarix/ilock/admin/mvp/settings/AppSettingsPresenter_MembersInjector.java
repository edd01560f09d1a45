/*
 * Dagger members injector that fills the four injectable fields of an AppSettingsPresenter: a
 * Context and three settings LiveData objects. Each field gets its own Provider, which is stored
 * at construction. injectMembers pulls one value from each provider and passes it to a static
 * inject method that assigns the field directly. The static methods can also be called alone to
 * set a single field. They write the presenter's fields directly, so those fields must be visible
 * from this package.
 */
package ru.sylarix.ilock.admin.mvp.settings;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.preference.observable.DFU12bOptionLiveData;
import ru.sylarix.ilock.admin.preference.observable.ExtendedOptionsLiveData;
import ru.sylarix.ilock.admin.preference.observable.ScreenOrientationLiveData;

public final class AppSettingsPresenter_MembersInjector implements MembersInjector<AppSettingsPresenter> {
    /**
     * One provider per injected field, kept for the injector's whole life so that each
     * injectMembers call can ask it for a value again.
     */
    private final Provider<Context> contextProvider;
    private final Provider<ScreenOrientationLiveData> screenOrientationLiveDataProvider;
    private final Provider<ExtendedOptionsLiveData> extendedOptionsLiveDataProvider;
    private final Provider<DFU12bOptionLiveData> dfu12bOptionLiveDataProvider;

    public AppSettingsPresenter_MembersInjector(
            Provider<Context> contextProvider,
            Provider<ScreenOrientationLiveData> screenOrientationLiveDataProvider,
            Provider<ExtendedOptionsLiveData> extendedOptionsLiveDataProvider,
            Provider<DFU12bOptionLiveData> dfu12bOptionLiveDataProvider) {
        this.contextProvider = contextProvider;
        this.screenOrientationLiveDataProvider = screenOrientationLiveDataProvider;
        this.extendedOptionsLiveDataProvider = extendedOptionsLiveDataProvider;
        this.dfu12bOptionLiveDataProvider = dfu12bOptionLiveDataProvider;
    }

    public static MembersInjector<AppSettingsPresenter> create(
            Provider<Context> contextProvider,
            Provider<ScreenOrientationLiveData> screenOrientationLiveDataProvider,
            Provider<ExtendedOptionsLiveData> extendedOptionsLiveDataProvider,
            Provider<DFU12bOptionLiveData> dfu12bOptionLiveDataProvider) {
        // The factory takes the providers themselves, not their values, so nothing is resolved
        // until injectMembers runs.
        return new AppSettingsPresenter_MembersInjector(
                contextProvider,
                screenOrientationLiveDataProvider,
                extendedOptionsLiveDataProvider,
                dfu12bOptionLiveDataProvider
        );
    }

    @Override
    public void injectMembers(AppSettingsPresenter instance) {
        // Each provider's get() is called once per injection. Whether two presenters share the
        // same LiveData instance therefore depends only on how that provider is scoped. Fields are
        // assigned in this fixed order, starting with the context.
        injectContext(instance, contextProvider.get());
        injectScreenOrientationLiveData(instance, screenOrientationLiveDataProvider.get());
        injectExtendedOptionsLiveData(instance, extendedOptionsLiveDataProvider.get());
        injectDfu12bOptionLiveData(instance, dfu12bOptionLiveDataProvider.get());
    }

    /**
     * These static setters do only a plain assignment with no null check. Calling one alone
     * overwrites just that field and leaves the other three unchanged.
     */
    public static void injectContext(AppSettingsPresenter instance, Context context) {
        instance.context = context;
    }

    public static void injectScreenOrientationLiveData(AppSettingsPresenter instance, ScreenOrientationLiveData liveData) {
        instance.screenOrientationLiveData = liveData;
    }

    public static void injectExtendedOptionsLiveData(AppSettingsPresenter instance, ExtendedOptionsLiveData liveData) {
        instance.extendedOptionsLiveData = liveData;
    }

    public static void injectDfu12bOptionLiveData(AppSettingsPresenter instance, DFU12bOptionLiveData liveData) {
        instance.dfu12bOptionLiveData = liveData;
    }
}
