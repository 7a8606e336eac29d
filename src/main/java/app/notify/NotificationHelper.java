package app.notify;

import android.app.Notification;
import android.os.Vibrator;

import b.b.a.o;
import b.f.a.e_2;

import lib.util.core.helper.StringUtils;

import com.valtetor.cloud.game.service.MCGDownloadService;

/**
 * The game download's progress notification (id 1, channel "download") and the vibrator used when
 * the download finishes.
 */
public class NotificationHelper {

    /** Fetched on first use by the download listener. */
    public static Vibrator vibrator;

    /** Posts or replaces the progress notification with the percent and the speed. */
    public static void updateNotification(MCGDownloadService service, int progress, long speed) {
        // The app's own label becomes the notification title.
        String title = String.valueOf(service.getApplicationInfo().loadLabel(service.getPackageManager()));
        String text = "下载进度 " + progress + "%  " + StringUtils.formatSpeed(speed);
        e_2 builder = o.a(service, title, text, "download");
        // Updates arrive often: alert once, and keep the notification while downloading.
        builder.a(Notification.FLAG_ONLY_ALERT_ONCE, true);
        // Passed as progress < 100: true while downloading, false from 100 on.
        builder.a(Notification.FLAG_ONGOING_EVENT, progress < 100);
        o.b(service).notify(1, builder.a());
    }
}
