package ru.sylarix.ilock.util.permissions;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

/**
 * A live data whose value is kept in the shared preferences under the subclass's name (and the
 * instance's name, where one class keeps several values): {@link #init()}
 * loads the stored value (or {@link #defaultValue()} when none is stored), and every value set is
 * stored. Java, so that Kotlin callers keep writing {@code value = ...} on it.
 */
public abstract class AbstractSingleLiveDataPreference<T> extends MutableLiveData<T> {

    private static final String NAMESPACE = "ilock_preferences";

    private final SharedPreferences prefs;
    private final String key;

    public AbstractSingleLiveDataPreference(Context appContext) {
        this(appContext, null);
    }

    public AbstractSingleLiveDataPreference(Context appContext, @Nullable String name) {
        prefs = appContext.getSharedPreferences(NAMESPACE, Context.MODE_PRIVATE);
        key = name == null ? getClass().getName() : getClass().getName() + ":" + name;
    }

    public void init() {
        String stored = prefs.getString(key, null);
        super.setValue(stored == null ? defaultValue() : deserializeValue(stored));
    }

    @Override
    public void setValue(T value) {
        prefs.edit().putString(key, serializeValue(value)).apply();
        super.setValue(value);
    }

    protected abstract String serializeValue(T value);

    public abstract T deserializeValue(@Nullable String stringRepresentation);

    public abstract T defaultValue();
}
