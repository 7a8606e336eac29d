package cloud.game.app.core.mvp.model;

import b.b.a.o;

import c.b.a.b.f;
import c.b.a.b.s;
import app.download.listener.DownloadListener;
import app.download.notify.DownloadManager;

import com.valtetor.cloud.game.mvp.model.UserManager;

import lib.util.core.helper.Logger;

import java.io.File;

/**
 * The service's download start: checks the network choice and the free space, asking the activity
 * through the bus when one fails, then runs the game download thread.
 */
public class DownloadModel {

    /**
     * Runs on a worker thread, started by the service once a network is connected. Mobile data
     * needs the 4G choice ("no_wifi_download" asks for it); Wi-Fi needs either choice
     * ("wifi_download" asks); the APK's folder needs the game size times the space ratio
     * ("no_disk_space" tells). A download thread still alive is left to run.
     */
    public void startDownload(String url, DownloadListener listener) {
        // Both choices are read again on each start, so a changed setting applies to the next
        // start.
        boolean allow4G = s.a().a("allow_4g_download");
        boolean allowWifi = s.a().a("allow_wifi_download");
        if (!o.g()) {
            if (!allow4G) {
                f.b("no_wifi_download");
                return;
            }
        } else if (!allowWifi && !allow4G) {
            f.b("wifi_download");
            return;
        }

        UserManager user = UserManager.Holder.INSTANCE;
        String apkPath = user.getApkPath();
        // getAbsoluteFile first, so a relative path such as "game.apk" still has a parent folder
        // to measure.
        File dir = new File(apkPath).getAbsoluteFile().getParentFile();
        // Created first because getUsableSpace reports 0 for a folder that does not exist.
        dir.mkdirs();
        // Compared with bytes: a gameSize of 500,000,000 at ratio 1.5 needs 750,000,000 bytes
        // free. Without user info both are 0, so the check passes.
        double needSize = user.getGameSize() * user.getSpaceRatio();
        if (dir.getUsableSpace() < needSize) {
            Logger.d("--DownloadModel free " + dir.getUsableSpace() + " < need " + needSize);
            f.b("no_disk_space");
            return;
        }

        DownloadManager manager = DownloadManager.getInstance();
        // Two starts at once (a network change and the button) must not both pass the check.
        synchronized (manager) {
            // A finished thread is replaced; a live one keeps its own URL and listener.
            if (manager.downloadThread != null && manager.downloadThread.isAlive()) {
                Logger.d("--DownloadModel download thread already running");
                return;
            }
            DownloadManager.DownloadThread thread = manager.new DownloadThread(url, apkPath);
            thread.listener = listener;
            thread.speedLimit = manager.speedLimit;
            // Set and started inside the lock, so the next caller to enter already finds it alive.
            manager.downloadThread = thread;
            thread.start();
        }
    }
}
