// Stand-in for an outside library's image loader entry point; hands out j, which shows images
// through Android's ImageView.
package c.c.a;

import android.app.Activity;
import android.content.Context;

public final class c_2 {

    private static final c_2 INSTANCE = new c_2();

    /** Gives the per-activity image loader. */
    public final Loaders g = new Loaders();

    private c_2() {
    }

    /** The loader for the context. */
    public static c_2 b(Context context) {
        return INSTANCE;
    }

    /** Makes a j for an activity. */
    public static final class Loaders {

        private Loaders() {
        }

        public j a(Activity activity) {
            return new j(activity);
        }
    }
}
