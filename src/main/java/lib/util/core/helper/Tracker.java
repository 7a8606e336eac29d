package lib.util.core.helper;

import android.app.Activity;

/**
 * Page tracker: logs each page the app shows and keeps the last one.
 */
public class Tracker {

    /** Name of the last tracked page, null before the first. */
    public volatile String lastPage;

    /**
     * The activity must not be null. The field is volatile, so other threads read the newest page.
     */
    public void track(Activity activity) {
        lastPage = activity.getClass().getSimpleName();
        Logger.d("--track page: " + lastPage);
    }

    /** The app's one tracker. */
    public static class Holder {
        public static final Tracker INSTANCE = new Tracker();
    }
}
