package ru.sylarix.ilock.module;

import android.content.Context;

import dagger.Module;
import ru.sylarix.ilock.util.log.ILogger;

/**
 * The core library's Dagger module: the single instances that every screen shares.
 */
@Module
public class CoreModule {

    /**
     * What the program that hosts the core library hands to it.
     */
    public interface Injector {

        CoreComponent getCoreComponent();

        ILogger logger();

        String bleLogTag();

        boolean logBleNotificationsToErrStream();
    }

    private final Context context;
    private final Injector injector;

    public CoreModule(Context context, Injector injector) {
        this.context = context;
        this.injector = injector;
    }
}
