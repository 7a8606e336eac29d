// Stand-in for an outside library's string and activity helpers; the top activity comes from the
// live activities that d0 reads from Android.
package c.b.a.b;

import android.app.Activity;

import java.util.List;

public final class e0 {

    private e0() {
    }

    /** True when the text is null or holds only whitespace. */
    public static boolean b(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Returns the newest live activity, or null when there is none. */
    public static Activity b() {
        List<Activity> activities = d0.g.a();
        return activities.isEmpty() ? null : activities.get(0);
    }
}
