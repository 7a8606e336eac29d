/*
 * Turns download events into service-side effects: notification updates, stored progress and speed
 * values, an event report and a delayed retry. Each callback works on the MCGDownloadService given
 * to the constructor. An error schedules service.startDownload(true) on the main handler after
 * five seconds. A finished download vibrates, shows 100 percent, stores zero speed and schedules a
 * DownloadCompleteTask on the service's timer.
 */
package app.download.notify;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import app.zennorio.dialog.MainHandlerHolder;
import app.download.listener.DownloadListener;
import app.net.api.EventReporter;
import app.notify.NotificationHelper;
import com.valtetor.cloud.game.mvp.model.UserManager;
import c.b.a.b.f;
import platform.context.ContextHolder;
import lib.util.core.helper.Logger;
import lib.util.core.helper.StringUtils;

import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.service.MCGDownloadService;

import java.util.Timer;

public class ServiceDownloadListener implements DownloadListener {

    public final MCGDownloadService service;

    public ServiceDownloadListener(MCGDownloadService downloadService) {
        this.service = downloadService;
    }

    @Override
    public void onFinish() {
        Logger.log(Log.DEBUG, "--MCGDownloadService", "--mcgDownloadService--onFinish");

        // The Vibrator is looked up once and cached in NotificationHelper for later calls.
        if (NotificationHelper.vibrator == null) {
            NotificationHelper.vibrator = (Vibrator) ContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        //震动100毫秒
        Vibrator vibrator = NotificationHelper.vibrator;
        if (vibrator != null) {
            vibrator.vibrate(100);
        }

        NotificationHelper.updateNotification(service, 100, service.speedController.getSpeed());
        f.b_2.a.a("download_progress", 100);
        f.b_2.a.a("download_speed", 0);

        // A daemon timer; the delay comes from the user info, or is 0 when no user info is loaded.
        service.timer = new Timer(true);
        service.timer.schedule(new DownloadCompleteTask(service), UserManager.Holder.INSTANCE.userInfo == null ? 0L : UserManager.Holder.INSTANCE.userInfo.getDelayPushDownloadDoneInterval());

        // The event number depends on whether the app runs in debug mode.
        if (MicroApp.instance.isDebugMode) {
            EventReporter.reportEvent(1009);
        } else {
            EventReporter.reportEvent(1008);
        }
    }

    @Override
    public void onStart(long totalLength){
        Logger.log(Log.DEBUG, "--MCGDownloadService", "--mcgDownloadService--onStart-totalLength=" + totalLength);
    }

    @Override
    public void onProgress(final long value, final int progress) {
        Logger.log(Log.DEBUG, "--MCGDownloadService", "--mcgDownloadService--onProgress-speed=" + StringUtils.formatSpeed(value) + ", progress=" + progress);
        // The notification shows the speed controller's value, while the measured speed passed in
        // as value is only logged and stored.
        NotificationHelper.updateNotification(service, progress, service.speedController.getSpeed());

        f.b_2.a.a("download_progress", progress);
        f.b_2.a.a("download_speed", value);
    }

    @Override
    public void onError() {
        Logger.log(Log.DEBUG, "--MCGDownloadService", "--mcgDownloadService--onError");
        Runnable retryAction = new Runnable() {
            @Override
            public void run() {
                service.startDownload(true);
            }
        };
        // The retry runs on the main handler after 5000 ms, not on the download thread that
        // reported the error.
        MainHandlerHolder.mainHandler.postDelayed(retryAction, 5000);
    }
}
