package ru.sylarix.ilock.module;

import android.content.Context;

import javax.inject.Singleton;

import dagger.Component;
import ru.sylarix.ilock.util.log.ILogger;

/**
 * The core library's component; {@code DaggerILockAdminComponent} calls these provision methods by name.
 */
@Singleton
@Component(modules = CoreModule.class)
public interface CoreComponent {

    Context provideContext();

    ILogger provideLogger();
}
