// Stand-in for an outside library's notification builder; builds an android.app.Notification.
package b.f.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class e_2 {

    /** Holds the values given directly: defaults, when and flags. */
    public Notification M = new Notification();
    /** The intent sent when the notification is clicked. */
    public PendingIntent f_2;

    private final Context context;
    private final String title;
    private final String text;
    private final String channel;

    public e_2(Context context, String title, String text, String channel) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.channel = channel;
        M.when = System.currentTimeMillis();
    }

    /** Sets or clears a Notification flag (e.g. 8, FLAG_ONLY_ALERT_ONCE). */
    public void a(int flag, boolean on) {
        if (on) {
            M.flags |= flag;
        } else {
            M.flags &= ~flag;
        }
    }

    /** Builds the notification. */
    public Notification a() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channel)
                : new Notification.Builder(context);
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(f_2)
                .setWhen(M.when)
                .setShowWhen(true)
                .setDefaults(M.defaults);
        Notification notification = builder.build();
        notification.flags |= M.flags;
        return notification;
    }
}
