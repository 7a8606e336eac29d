// Stand-in for an outside library's activity tracker; reads the live activities from
// android.app.ActivityThread (as InputMethodUtil does) and orders them by Android's lifecycle
// callbacks.
package c.b.a.b;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class d0 {

    public static final d0 g = new d0();

    /** When each activity was last created or resumed; a larger stamp is newer. */
    private final Map<Activity, Long> stamps = new WeakHashMap<>();
    private Application watched;
    private long clock;

    private d0() {
    }

    /** Returns the live (not finishing, not destroyed) activities, the newest first. */
    public List<Activity> a() {
        watch();
        List<Activity> live = new ArrayList<>();
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> records = (Map<?, ?>) activitiesField.get(thread);
            for (Object record : records.values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    live.add(activity);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            k.a(6, "d0", "cannot read the activities: " + e);
        }
        synchronized (stamps) {
            live.sort((x, y) -> Long.compare(stamp(y), stamp(x)));
        }
        return live;
    }

    private long stamp(Activity activity) {
        Long value = stamps.get(activity);
        return value == null ? 0L : value;
    }

    private void mark(Activity activity) {
        synchronized (stamps) {
            stamps.put(activity, ++clock);
        }
    }

    /** Follows the application's activities from the first call on, to know which is newest. */
    private synchronized void watch() {
        Application app = (Application) b.m.a_2.b_2.a();
        if (app == null || app == watched) {
            return;
        }
        watched = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mark(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mark(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (stamps) {
                    stamps.remove(activity);
                }
            }
        });
    }
}
