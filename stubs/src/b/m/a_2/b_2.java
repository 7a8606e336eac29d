// Stand-in for an outside library's application-context holder; reads the running application
// from android.app.ActivityThread, which holds it on Android and under Robolectric.
package b.m.a_2;

import android.content.Context;

public final class b_2 {

    private b_2() {
    }

    /** Returns the application Context of the running app. */
    public static Context a() {
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            return (Context) thread.getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
