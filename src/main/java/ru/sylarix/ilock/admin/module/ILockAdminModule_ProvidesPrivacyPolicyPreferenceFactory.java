/*
 * Supplies PrivacyPolicyPreference from ILockAdminModule. On each get() it fetches a Context from
 * its provider and passes it, with the module, to the static providesPrivacyPolicyPreference. That
 * method calls the module method and refuses a null result.
 */
package ru.sylarix.ilock.admin.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.admin.preference.PrivacyPolicyPreference;

public final class ILockAdminModule_ProvidesPrivacyPolicyPreferenceFactory implements Factory<PrivacyPolicyPreference> {
  private final ILockAdminModule module;

  /**
   * Kept as a Provider, so a Context is obtained anew on each get() rather than once at
   * construction.
   */
  private final Provider<Context> contextProvider;

  public ILockAdminModule_ProvidesPrivacyPolicyPreferenceFactory(ILockAdminModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PrivacyPolicyPreference get() {
    // The Context lookup and the module call both repeat on every call; nothing is stored.
    return providesPrivacyPolicyPreference(module, contextProvider.get());
  }

  public static ILockAdminModule_ProvidesPrivacyPolicyPreferenceFactory create(
      ILockAdminModule module, Provider<Context> contextProvider) {
    return new ILockAdminModule_ProvidesPrivacyPolicyPreferenceFactory(module, contextProvider);
  }

  public static PrivacyPolicyPreference providesPrivacyPolicyPreference(ILockAdminModule instance,
      Context context) {
    // The given Context is passed through unchanged; a null result makes checkNotNullFromProvides
    // throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesPrivacyPolicyPreference(context));
  }
}
