/*
 * Adapts ILockAdminModule.provideBleOptions to Dagger's Factory interface for the named
 * SpannableString binding. get() resolves a Context and an ILockCommonIcons from their providers,
 * calls the module method and null-checks its result.
 */
package ru.sylarix.ilock.admin.module;

import android.content.Context;
import android.text.SpannableString;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.ilock.view.ILockCommonIcons;

public final class ILockAdminModule_ProvideBleOptionsFactory
    implements Factory<SpannableString> {
  private final ILockAdminModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  public ILockAdminModule_ProvideBleOptionsFactory(
      ILockAdminModule module,
      Provider<Context> contextProvider,
      Provider<ILockCommonIcons> iconsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.iconsProvider = iconsProvider;
  }

  @Override
  public SpannableString get() {
    // Java evaluates arguments left to right, so the context is resolved before the icons. Each
    // call builds a fresh spannable and a fresh icon bitmap.
    return provideBleOptions(module, contextProvider.get(), iconsProvider.get());
  }

  public static ILockAdminModule_ProvideBleOptionsFactory create(
      ILockAdminModule module,
      Provider<Context> contextProvider,
      Provider<ILockCommonIcons> iconsProvider) {
    return new ILockAdminModule_ProvideBleOptionsFactory(module, contextProvider, iconsProvider);
  }

  public static SpannableString provideBleOptions(
      ILockAdminModule instance, Context context, ILockCommonIcons icons) {
    // Throws if the module method returns null, so get() never hands out a null SpannableString.
    return Preconditions.checkNotNullFromProvides(instance.provideBleOptions(context, icons));
  }
}
