// Stand-in for an outside library's preference store; keeps values in Android's SharedPreferences.
package c.b.a.b;

import android.content.Context;
import android.content.SharedPreferences;

public final class s {

    private final SharedPreferences prefs;

    private s(String name) {
        prefs = b.m.a_2.b_2.a().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The app's default preferences. */
    public static s a() {
        return new s(b.m.a_2.b_2.a().getPackageName() + "_preferences");
    }

    /** The preferences file of the given name. */
    public static s c(String name) {
        return new s(name);
    }

    /** The stored boolean, false when absent. */
    public boolean a(String key) {
        return prefs.getBoolean(key, false);
    }

    public void a(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** The stored int, or the default when absent. */
    public int a(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void b(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void a(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
