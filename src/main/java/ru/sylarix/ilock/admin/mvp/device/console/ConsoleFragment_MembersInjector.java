/*
 * A Dagger members injector for the console fragment, keeping four providers. Each injectMembers
 * call takes one value from each provider and passes it to the matching public static setter,
 * which writes the fragment's field directly. The setters can also be called alone to fill a
 * single field. No value is checked for null, and nothing is cached between calls.
 */
package ru.sylarix.ilock.admin.mvp.device.console;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.util.ILockVibrator;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

/**
 * Sets the console screen's logger, vibrator, context and icons on an existing fragment, in
 * that order.
 */
public final class ConsoleFragment_MembersInjector implements MembersInjector<ConsoleFragment> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<ILockVibrator> vibratorProvider;

  /**
   * The field is named ctx here, while the other injectors use context. injectCtx writes to the
   * fragment's ctx field.
   */
  private final Provider<Context> ctxProvider;

  private final Provider<ILockCommonIcons> iconsProvider;

  public ConsoleFragment_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<ILockVibrator> vibratorProvider,
      Provider<Context> ctxProvider,
      Provider<ILockCommonIcons> iconsProvider) {
    this.loggerProvider = loggerProvider;
    this.vibratorProvider = vibratorProvider;
    this.ctxProvider = ctxProvider;
    this.iconsProvider = iconsProvider;
  }

  /**
   * create() only wraps the constructor, so no provider is called until injectMembers.
   */
  public static MembersInjector<ConsoleFragment> create(
      Provider<ILogger> loggerProvider,
      Provider<ILockVibrator> vibratorProvider,
      Provider<Context> ctxProvider,
      Provider<ILockCommonIcons> iconsProvider) {
    return new ConsoleFragment_MembersInjector(loggerProvider, vibratorProvider, ctxProvider, iconsProvider);
  }

  @Override
  public void injectMembers(ConsoleFragment instance) {
    // A provider that throws leaves every field after it unchanged.
    injectL(instance, loggerProvider.get());
    injectVibrator(instance, vibratorProvider.get());
    injectCtx(instance, ctxProvider.get());
    injectIcons(instance, iconsProvider.get());
  }

  public static void injectL(ConsoleFragment instance, ILogger l) {
    instance.l = l;
  }

  public static void injectVibrator(ConsoleFragment instance, ILockVibrator vibrator) {
    instance.vibrator = vibrator;
  }

  public static void injectCtx(ConsoleFragment instance, Context ctx) {
    instance.ctx = ctx;
  }

  public static void injectIcons(ConsoleFragment instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }
}
