package platform.context;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application so code without a context of its own can reach it; filled by
 * MicroApp.attachBaseContext before anything else runs.
 */
public class ContextHolder {

    /**
     * init and AppHolder.attach both write this one field, so the last call wins for both views.
     */
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /** The application context; null before init. */
    public static Context getContext() {
        return application;
    }

    /**
     * The same application, reached as an Application for its package manager and resources.
     */
    public static class AppHolder {

        /**
         * Writes the same field as ContextHolder.init.
         */
        public static void attach(Application app) {
            application = app;
        }

        public static Application get() {
            return application;
        }
    }
}
