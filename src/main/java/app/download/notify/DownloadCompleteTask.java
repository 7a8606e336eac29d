/*
 * Posts the download-finished notification when its Timer fires. It reports event 1016, looks up
 * the label of the package named by b.m.a_2.b_2.a(), and builds a notification that uses that
 * label as the title and a fixed text meaning "download complete, tap to install". Tapping the
 * notification sends a broadcast to NotificationClickReceiver. The service passed to the
 * constructor is the context for the builder, for the PendingIntent and for o.b.
 */
package app.download.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import b.b.a.o;
import b.f.a.e_2;

import c.b.a.b.e0;
import app.net.api.EventReporter;

import com.valtetor.cloud.game.receiver.NotificationClickReceiver;
import com.valtetor.cloud.game.service.MCGDownloadService;

import java.util.TimerTask;

public class DownloadCompleteTask extends TimerTask {

    public final MCGDownloadService service;

    @Override
    public void run() {
        EventReporter.reportEvent(1016);
        String packageName = b.m.a_2.b_2.a().getPackageName();
        String appName = "";
        if (!e0.b(packageName)) {
            try {
                PackageManager pm = b.m.a_2.b_2.a().getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                // If getPackageInfo returns null, appName becomes null instead of the empty
                // default, while a NameNotFoundException leaves it empty.
                appName = (packageInfo == null ? null : packageInfo.applicationInfo.loadLabel(pm).toString());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        e_2 builder = o.a(service, appName, "下载完成,点击安装", "install");
        builder.a(Notification.FLAG_ONLY_ALERT_ONCE, true);
        builder.M.defaults = 8;
        builder.M.when = System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getBroadcast(this.service, 0, new Intent(this.service, NotificationClickReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        builder.f_2 = contentIntent;
        o.b(this.service).notify(2, builder.a());
    }

    public DownloadCompleteTask(MCGDownloadService service) {
        super();
        this.service = service;
    }

}
