/*
 * A Dagger members injector with a single Context provider. injectContext writes that Context
 * straight into the view holder's context field, so the field must be visible from this package.
 */
package ru.sylarix.ilock.admin.mvp.device.console;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the context on a console row's view holder that is already constructed.
 */
public final class ConsoleItem_ViewHolder_MembersInjector implements MembersInjector<ConsoleItem.ViewHolder> {
  private final Provider<Context> contextProvider;

  public ConsoleItem_ViewHolder_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<ConsoleItem.ViewHolder> create(
      Provider<Context> contextProvider) {
    return new ConsoleItem_ViewHolder_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(ConsoleItem.ViewHolder instance) {
    // get() is called on every injection, so each holder receives whatever the provider returns at
    // that moment.
    injectContext(instance, contextProvider.get());
  }

  public static void injectContext(ConsoleItem.ViewHolder instance, Context context) {
    instance.context = context;
  }
}
