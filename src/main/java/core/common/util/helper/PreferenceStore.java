/*
 * Keeps one instance per file name in a static map, which only the synchronized getInstance
 * touches. Each read fetches the SharedPreferences again from ContextHolder's context, so the
 * instance holds nothing but the name.
 */
package core.common.util.helper;

import android.content.Context;
import android.content.SharedPreferences;

import platform.context.ContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Named SharedPreferences file, one instance per name, read as strings.
 */
public class PreferenceStore {

    /**
     * A plain HashMap, guarded only by getInstance being synchronized.
     */
    private static final Map<String, PreferenceStore> stores = new HashMap<>();

    private final String name;

    private PreferenceStore(String name) {
        this.name = name;
    }

    public static synchronized PreferenceStore getInstance(String name) {
        // Asking again with the same name returns the same instance.
        PreferenceStore store = stores.get(name);
        if (store == null) {
            store = new PreferenceStore(name);
            stores.put(name, store);
        }
        return store;
    }

    /** The stored value, or "" when it is unset. */
    public String getString(String key) {
        // The file is looked up on every read, in private mode.
        SharedPreferences prefs = ContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }
}
