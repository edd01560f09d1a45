/*
 * Sets three fields of an EditMemoryKeyPresenter: its memory live data, an id provider and an
 * Android Context. The constructor keeps one Provider per field. injectMembers pulls one value
 * from each, in that order, and passes it to the matching static setter, so any setter can also be
 * used alone to set a single field.
 */
package ru.sylarix.ilock.admin.mvp.device.memory.edit;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryLiveData;
import ru.sylarix.ilock.admin.mvp.device.memory.SimpleIdProvider;

public final class EditMemoryKeyPresenter_MembersInjector implements MembersInjector<EditMemoryKeyPresenter> {
  private final Provider<ILockMemoryLiveData> iLockMemoryLiveDataProvider;

  private final Provider<SimpleIdProvider> simpleIdProvider;

  private final Provider<Context> contextProvider;

  public EditMemoryKeyPresenter_MembersInjector(
      Provider<ILockMemoryLiveData> iLockMemoryLiveDataProvider,
      Provider<SimpleIdProvider> simpleIdProvider,
      Provider<Context> contextProvider) {
    this.iLockMemoryLiveDataProvider = iLockMemoryLiveDataProvider;
    this.simpleIdProvider = simpleIdProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<EditMemoryKeyPresenter> create(
      Provider<ILockMemoryLiveData> iLockMemoryLiveDataProvider,
      Provider<SimpleIdProvider> simpleIdProvider,
      Provider<Context> contextProvider) {
    return new EditMemoryKeyPresenter_MembersInjector(iLockMemoryLiveDataProvider, simpleIdProvider, contextProvider);
  }

  @Override
  public void injectMembers(EditMemoryKeyPresenter instance) {
    // Values are fetched and stored one at a time, so if a later get() throws, the fields set
    // before it keep their new values and the rest keep whatever they held.
    injectILockMemoryLiveData(instance, iLockMemoryLiveDataProvider.get());
    injectSimpleIdProvider(instance, simpleIdProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectILockMemoryLiveData(EditMemoryKeyPresenter instance,
      ILockMemoryLiveData iLockMemoryLiveData) {
    instance.iLockMemoryLiveData = iLockMemoryLiveData;
  }

  @Named("mem-id-provider")
  public static void injectSimpleIdProvider(EditMemoryKeyPresenter instance,
      SimpleIdProvider simpleIdProvider) {
    instance.simpleIdProvider = simpleIdProvider;
  }

  public static void injectContext(EditMemoryKeyPresenter instance, Context context) {
    instance.context = context;
  }
}
