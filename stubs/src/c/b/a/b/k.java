// Stand-in for an outside library's logger; writes through android.util.Log.
package c.b.a.b;

import android.util.Log;

public final class k {

    private static final String TAG = "App";

    private k() {
    }

    /** Logs the messages at the given android.util.Log level under the tag. */
    public static void a(int level, String tag, Object... messages) {
        Log.println(level >= Log.VERBOSE && level <= Log.ASSERT ? level : Log.DEBUG,
                tag == null ? TAG : tag, join(messages));
    }

    /** Logs one message at the given level under the tag. */
    public static void a(int level, String tag, String message) {
        a(level, tag, new Object[]{message});
    }

    /** Logs one message at debug level. */
    public static void a(String message) {
        a(Log.DEBUG, TAG, new Object[]{message});
    }

    private static String join(Object[] messages) {
        if (messages == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder();
        for (Object message : messages) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(message);
        }
        return text.toString();
    }
}
