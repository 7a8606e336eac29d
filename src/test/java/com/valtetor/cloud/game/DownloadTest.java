package com.valtetor.cloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import c.b.a.b.f;
import c.b.a.b.s;

import com.netease.stzb.netease.gmc.R;
import com.privilin.hmcp.widgets.HmcpVideoView;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.UserManager;
import com.valtetor.cloud.game.receiver.InstallReceiver;
import com.valtetor.cloud.game.ui.ZennoRioActivity;

import app.download.listener.DownloadListener;
import app.download.notify.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

import host.Host;

/**
 * The background download, its speed, the network and the install, run from
 * the launch against the stand-in server's 1 MB game APK. Accounts: "no-time" (the force-download
 * dialog starts the download at once), the default one and "quick"/"no-space" (the stream plays;
 * the download starts 10 s / 1 s after the first frame).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private static final long KB = 1024L;
    private Application app;
    private ActivityController<ZennoRioActivity> controller;
    private ZennoRioActivity activity;
    /**
     * Server record counts taken before each run, so files() and events() see only this run's
     * requests and events.
     */
    private int events0, files0;

    @Before
    public void setUp() throws Exception {
        // Clears state left by earlier runs before the server is loaded.
        Host.reset();
        Host.server("stubs/server/users.json");
        app = RuntimeEnvironment.getApplication();
        events0 = Host.server.events().size();
        files0 = Host.server.fileRequests().size();
    }

    @After
    public void tearDown() {
        // latency is static and one run raises it to 500, so it is put back for the next run.
        HmcpVideoView.latency = 50L;
        if (controller != null) Host.finish(controller);
    }

    // No network → toast; the network comes back → the download restarts, fails (no file),
    // retries after 5 s with a Range request from the partial file, completes, shows the install
    // dialog, then the completion notification whose click reopens the activity.
    @Test
    public void backgroundDownloadResumesRetriesAndNotifies() throws Exception {
        byte[] whole = Files.readAllBytes(new File("target/host/game.apk").toPath());
        // A 600000-byte partial file, so the retry must resume with a Range request.
        File apk = partialApk(whole, 600_000);
        launch("no-time", null);
        assertTrue(Host.waitFor(() -> app.getString(R.string.check_network).equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertTrue(files().isEmpty());

        File served = new File("target/host/game.apk"), hidden = new File("target/host/game.apk.hidden");
        long failedAt;
        // With the APK hidden, the first request after the network returns fails. The finally
        // block restores the file even when the wait fails, so later runs still find it.
        assertTrue(served.renameTo(hidden));
        try {
            network(ConnectivityManager.TYPE_WIFI);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertTrue(Host.waitFor(() -> files().size() == 1, 5000));
            failedAt = System.currentTimeMillis();
        } finally {
            assertTrue(hidden.renameTo(served));
        }
        assertTrue(Host.waitFor(() -> files().size() == 3, 8000));
        // 4500 leaves timer slack below the 5 s retry delay.
        assertTrue("retried too early", System.currentTimeMillis() - failedAt >= 4500);
        // The resume starts 32 bytes before the partial file's end: 600000 - 32 = 599968.
        assertEquals(Arrays.asList("game.apk", "game.apk", "game.apk bytes=" + (600_000 - 32) + "-"), files());
        assertTrue(Host.waitFor(() -> apk.length() == whole.length, 5000));
        assertTrue(Arrays.equals(whole, Files.readAllBytes(apk.toPath())));

        assertTrue(Host.waitFor(() -> showing(app.getString(R.string.dialog_title_install)), 3000));
        // Notification 1 carries the progress; notification 2 is the completion one.
        assertTrue(notificationText(1).startsWith("下载进度 100%"));
        assertTrue(Host.waitFor(() -> notification(2) != null, 6000));
        notification(2).contentIntent.send();
        assertTrue(Host.waitFor(() -> started().stream().anyMatch(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(ZennoRioActivity.class.getName())), 3000));
        assertTrue(Host.waitFor(() -> reported("C1017"), 5000));
    }

    // Latency ticks from the stream set the limit; a download
    // started under it is slow enough to report progress to the notification, the button and the
    // open exit dialog; in the background the limit is reset and the download runs free.
    @Test
    public void latencyTicksSetTheLimitThatSlowsTheDownload() throws Exception {
        byte[] whole = Files.readAllBytes(new File("target/host/game.apk").toPath());
        File apk = partialApk(whole, whole.length - 500_000);
        HmcpVideoView.latency = 500L; // above the user's 150 ms: each tick takes 256 KB/s off
        launch("quick", null);
        assertTrue(Host.waitFor(() -> app.getString(R.string.check_network).equals(ShadowToast.getTextOfLatestToast()), 8000));
        // 128 KB is this user's minimum. At 500 ms latency each tick lowers the speed until it
        // stops there.
        assertTrue(Host.waitFor(() -> Host.service.speedController.getSpeed() == 128 * KB, 5000));
        // More ticks pass; the speed must stay clamped.
        Host.run(1200);
        assertEquals("held at the user's minimum", 128 * KB, Host.service.speedController.getSpeed());

        network(ConnectivityManager.TYPE_MOBILE);
        assertTrue(Host.click(activity, app.getString(R.string.text_download)));
        assertTrue(Host.waitFor(() -> files().size() == 2, 5000));
        DownloadManager.DownloadThread thread = DownloadManager.instance.downloadThread;
        // The download thread took a nonzero limit no higher than 256 KB, so its progress is slow
        // enough to observe.
        assertTrue("limit " + thread.speedLimit + " speed " + speed(), thread.speedLimit > 0 && thread.speedLimit <= 256 * KB);

        assertTrue(Host.waitFor(() -> activity.downloadBtn.getText().toString().matches("下载中 \\d+%"), 4000));
        assertTrue(notificationText(1).startsWith("下载进度 "));
        activity.onBackPressed(); // the exit dialog follows the progress; its start_download adds no second thread
        assertTrue(Host.waitFor(() -> showing("游戏已下载 "), 3000));
        assertTrue(apk.length() < whole.length);

        controller.pause().stop();
        // lastStatus "2" marks the background; a speed of 0 there means no limit.
        assertTrue(Host.waitFor(() -> "2".equals(activity.lastStatus) && Host.service.speedController.getSpeed() == 0, 3000));
        assertTrue(Host.waitFor(() -> apk.length() == whole.length, 3000));
        // Still two requests: going to the background lets the same download finish without a new
        // request.
        assertEquals(2, files().size());
    }

    // The button appears with the first frame; at 0 it allows both networks and starts
    // the download; at 100 it turns to install, DownloadStateFragment's install dialog installs
    // the APK, and the button then releases and finishes (1010).
    @Test
    public void downloadButtonStartsThenInstalls() throws Exception {
        launch("", ConnectivityManager.TYPE_MOBILE);
        assertTrue(Host.waitFor(() -> activity.downloadBtn.getVisibility() == View.VISIBLE, 8000));
        // The mobile-data choice is unset before the click and set by it.
        assertFalse(s.a().a("allow_4g_download"));
        assertTrue(Host.click(activity, app.getString(R.string.text_download)));
        assertTrue(s.a().a("allow_wifi_download") && s.a().a("allow_4g_download"));
        assertTrue(Host.waitFor(() -> app.getString(R.string.text_click_install).equals(activity.downloadBtn.getText().toString()), 5000));
        assertTrue(Host.waitFor(() -> reported("C1006"), 3000));

        assertTrue(showing(app.getString(R.string.dialog_msg_install_big)));
        // Drains earlier activity starts, so the next call sees only the install.
        started();
        assertTrue(Host.click(activity, app.getString(R.string.confirm)));
        List<Intent> installs = started();
        assertEquals(1, installs.size());
        assertEquals(Uri.fromFile(new File(UserManager.Holder.INSTANCE.getApkPath())), installs.get(0).getData());

        assertTrue(Host.click(activity, app.getString(R.string.text_click_install)));
        // The second click starts no new activity.
        assertEquals(1, started().size());
        assertTrue(Host.waitFor(() -> reported("C1020") && reported("C1010"), 5000));
    }

    // With Wi-Fi allowed, a network change before the first frame (time left) starts no
    // download; the same change once the stream plays restarts it.
    @Test
    public void networkChangeRestartsTheDownloadOnceTheStreamPlays() throws Exception {
        s.a().a("allow_wifi_download", true);
        launch("", ConnectivityManager.TYPE_WIFI);
        assertTrue(Host.waitFor(() -> UserManager.Holder.INSTANCE.userInfo != null, 8000));
        // The first frame has not come yet, so the change must start nothing.
        assertFalse(MicroApp.instance.isPlaying);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Host.waitFor(() -> ShadowLog.getLogsForTag("--MCGDownloadService").stream()
                .anyMatch(l -> l.msg.contains("but not start play")), 2000));

        assertTrue(Host.waitFor(() -> MicroApp.instance.isPlaying, 5000));
        assertTrue(files().isEmpty());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Host.waitFor(() -> files().contains("game.apk"), 3000));
    }

    // On Wi-Fi with no choice made, the Wi-Fi prompt shows, closes itself after 6 s,
    // stores the choice and starts the download.
    @Test
    public void wifiPromptClosesAfterSixSecondsAndStoresTheChoice() throws Exception {
        launch("quick", ConnectivityManager.TYPE_WIFI);
        assertTrue(Host.waitFor(() -> showing(app.getString(R.string.dialog_msg_wifi)), 8000));
        long shownAt = System.currentTimeMillis();
        assertFalse(s.a().a("allow_wifi_download"));
        assertTrue(files().isEmpty());
        assertTrue(Host.waitFor(() -> !showing(app.getString(R.string.dialog_msg_wifi)), 8000));
        // 5000 leaves slack under the 6 s auto-close.
        assertTrue(System.currentTimeMillis() - shownAt >= 5000);
        assertTrue(s.a().a("allow_wifi_download"));
        assertTrue(Host.waitFor(() -> files().contains("game.apk"), 3000));
        assertTrue(Host.waitFor(() -> app.getString(R.string.text_click_install).equals(activity.downloadBtn.getText().toString()), 5000));
        assertTrue(Host.waitFor(() -> reported("C1013"), 3000));
    }

    // The install dialog counts down and installs; a tap without the install permission
    // gives the toast and the settings dialog, with it installs; InstallReceiver reports 1040 with
    // 1 for the game added and 2 for it replaced, nothing for another package.
    @Test
    public void installDialogPermissionAndInstallReceiver() throws Exception {
        launch("no-time", ConnectivityManager.TYPE_MOBILE);
        Uri apk = Uri.fromFile(new File(UserManager.Holder.INSTANCE.getApkPath()));
        assertTrue(Host.waitFor(() -> showing(app.getString(R.string.dialog_btn_install, 3)), 5000));
        assertTrue(started().isEmpty());
        assertTrue(Host.waitFor(() -> showing(app.getString(R.string.dialog_btn_install_apk)), 5000));
        assertEquals(apk, started().get(0).getData());

        // Without the install permission the tap must start nothing.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        assertTrue(Host.click(activity, app.getString(R.string.dialog_btn_install_apk)));
        assertEquals("开启权限才能安装新版本", ShadowToast.getTextOfLatestToast());
        assertTrue(showing(app.getString(R.string.dialog_title_read_permission)));
        assertTrue(started().isEmpty());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertTrue(Host.click(activity, app.getString(R.string.dialog_btn_install_apk)));
        assertEquals(apk, started().get(0).getData());

        // Robolectric's manifest receivers match actions only, not the package: data, so the
        // system's broadcasts are addressed to the receiver.
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.other.game");
        // Only the game's package counts; com.other.game must report nothing.
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.netease.stzb.netease");
        packageBroadcast(Intent.ACTION_PACKAGE_REPLACED, "com.netease.stzb.netease");
        assertTrue(Host.waitFor(() -> reported("C1040", "1") && reported("C1040", "2"), 5000));
        // Gives any extra event time to arrive before exactly two are counted.
        Host.run(500);
        assertEquals(2, events("C1040").size());
        assertTrue(Host.waitFor(() -> reported("C1011") && reported("C1012"), 3000));
    }

    // The speed rule: below or at the threshold adds, above subtracts, clamped to the user's min
    // and max; a background tick resets the limit to 0 and the first tick back restores the
    // initial speed, whatever the latency; a download start with reset zeroes it.
    @Test
    public void speedRuleClampsAndResetsAcrossBackground() throws Exception {
        launch("no-time", null); // the force-download start only toasts, no download runs
        assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 8000));
        assertEquals(0, Host.service.speedController.getSpeed());
        // From 0, the first tick sets 128 KB.
        tick(50);
        assertEquals(128 * KB, speed());
        for (int i = 0; i < 20; i++) tick(50);
        // Twenty fast ticks stop at the 2048 KB maximum.
        assertEquals(2048 * KB, speed());
        // 150 equals the threshold, which still counts as adding, so the speed stays clamped.
        tick(150);
        assertEquals(2048 * KB, speed());
        // 151 is just above the threshold and takes 256 KB off: 2048 becomes 1792.
        tick(151);
        assertEquals(1792 * KB, speed());
        // Ten slow ticks would drop below the minimum, so the speed clamps at 128 KB.
        for (int i = 0; i < 10; i++) tick(5000);
        assertEquals(128 * KB, speed());

        controller.pause().stop();
        tick(50);
        assertEquals(0, speed());
        assertEquals("2", activity.lastStatus);
        controller.restart();
        // restart may already have started the activity, so start is called only when it is not in
        // the foreground.
        if (!activity.mIsForeground) controller.start();
        controller.resume();
        // The first tick back gives 512 KB even at 5000 ms latency; only the next one subtracts,
        // giving 256 KB.
        tick(5000);
        assertEquals(512 * KB, speed());
        assertEquals("1", activity.lastStatus);
        tick(5000);
        assertEquals(256 * KB, speed());
    }

    // The 4G prompt on mobile data: confirm stores the choice (1004) and starts again, which then
    // meets the disk check: too little space shows the needed size and, with play time left, the
    // continue button that only closes it; nothing is downloaded.
    @Test
    public void fourGPromptConfirmThenDiskSpaceDialog() throws Exception {
        launch("no-space", ConnectivityManager.TYPE_MOBILE);
        assertTrue(Host.waitFor(() -> showing(app.getString(R.string.dialog_msg_no_wifi)), 8000));
        assertFalse(s.a().a("allow_4g_download"));
        assertTrue(Host.click(activity, app.getString(R.string.confirm)));
        assertTrue(s.a().a("allow_4g_download"));
        assertTrue(Host.waitFor(() -> showing(app.getString(R.string.dialog_title_not_space)), 3000));
        // The needed size must match this exact text.
        assertTrue(showing(app.getString(R.string.dialog_msg_clear_space, "976562.50GB")));
        assertTrue(Host.click(activity, app.getString(R.string.dialog_btn_continue)));
        assertFalse(showing(app.getString(R.string.dialog_title_not_space)));
        assertFalse(activity.isFinishing());
        assertTrue(files().isEmpty());
        assertTrue(Host.waitFor(() -> reported("C1004"), 3000));
    }

    // The game download thread as DownloadModel starts it: a limit under 10 KB/s still reads to
    // the end; the finish comes once the writer has written and closed the file; a full disk, a
    // file that cannot be opened, a reply without a length and a server that ignores the range
    // are errors, and the last leaves the partial file as it was.
    @Test
    public void downloadThreadFinishesAfterItsWritesAndReportsBadFilesAndReplies() throws Exception {
        byte[] whole = Files.readAllBytes(new File("target/host/game.apk").toPath());
        String game = Host.server.baseUrl() + "/files/game.apk";
        File apk = partialApk(whole, whole.length - 2000);
        // "false" means the writer had already stopped when onFinish ran. A 5000 B/s limit, under
        // 10 KB/s, still reads to the end.
        assertEquals(Arrays.asList("finish false " + whole.length), download(game, 5000));
        assertTrue(Arrays.equals(whole, Files.readAllBytes(apk.toPath())));

        // /dev/full opens, but every write fails with no space left.
        UserManager.Holder.INSTANCE.apkPath = "/dev/full";
        assertEquals(Arrays.asList("error"), download(game, 0));
        UserManager.Holder.INSTANCE.apkPath = "target/host/no-such-folder/game.apk";
        int files = files().size();
        assertEquals(Arrays.asList("error"), download(game, 0));
        // A file that cannot be opened fails before any request is sent.
        assertEquals(files, files().size());

        // Cleared so getApkPath gives the same file as apk again, which the range check below
        // reads.
        UserManager.Holder.INSTANCE.apkPath = null;
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            // A length of 0 makes HttpServer send a chunked reply without Content-Length. Every
            // other path answers 200 with the whole file, ignoring any Range header.
            ex.sendResponseHeaders(200, ex.getRequestURI().getPath().equals("/chunked") ? 0 : whole.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(whole);
            }
        });
        other.start();
        try {
            String url = "http://127.0.0.1:" + other.getAddress().getPort();
            assertTrue(new File(UserManager.Holder.INSTANCE.getApkPath()).delete());
            // The chunked reply may report more than one error, but nothing else.
            assertTrue(download(url + "/chunked", 0).stream().allMatch("error"::equals));
            partialApk(whole, 600_000);
            assertEquals(Arrays.asList("error"), download(url + "/no-range", 0));
            // After a reply that ignores the range, the partial file must keep its 600000 bytes
            // unchanged.
            assertTrue(Arrays.equals(Arrays.copyOf(whole, 600_000), Files.readAllBytes(apk.toPath())));
        } finally {
            other.stop(0);
        }
    }

    /** Runs one download thread to its end; answers its listener's finishes and errors. */
    private List<String> download(String url, long speedLimit) throws InterruptedException {
        List<String> calls = new CopyOnWriteArrayList<>();
        // DownloadThread is an inner class, so it needs the manager instance.
        DownloadManager.DownloadThread thread = DownloadManager.getInstance().new DownloadThread(url, null);
        thread.speedLimit = speedLimit;
        thread.listener = new DownloadListener() {
            public void onStart(long totalLength) {
            }

            public void onProgress(long speedOrSize, int progress) {
            }

            public void onFinish() {
                calls.add("finish " + thread.writer.isAlive() + " " + new File(UserManager.Holder.INSTANCE.getApkPath()).length());
            }

            public void onError() {
                calls.add("error");
            }
        };
        thread.start();
        // The 10 s join bounds a hung download; the asserts that follow then report it.
        thread.join(10000);
        assertFalse("download still running", thread.isAlive());
        assertTrue("writer still running", thread.writer == null || !thread.writer.isAlive());
        assertFalse(calls.isEmpty());
        return calls;
    }

    private void launch(String account, Integer networkType) {
        network(networkType);
        Host.account(account);
        controller = Host.launch(true);
        activity = controller.get();
    }

    private void network(Integer type) {
        // A null type leaves no active network.
        NetworkInfo info = type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private void packageBroadcast(String action, String pkg) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)).setClass(app, InstallReceiver.class));
    }

    private File partialApk(byte[] whole, int length) throws Exception {
        File apk = new File(UserManager.Holder.INSTANCE.getApkPath());
        // Creates the folder in case it is missing.
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(whole, 0, length);
        }
        return apk;
    }

    /** A showing dialog holds this text. */
    private static boolean showing(String text) {
        return Host.dialogs().stream().anyMatch(d -> Host.texts(d.getWindow().getDecorView()).contains(text));
    }

    private void tick(long latency) {
        // Idling the main looper runs the latency handler before the caller reads the speed.
        f.b_2.a.a("cloud_game_latency", latency);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long speed() {
        return Host.service.speedController.getSpeed();
    }

    private List<String> files() {
        List<String> all = Host.server.fileRequests();
        // A view of only this run's requests, in order.
        return all.subList(files0, all.size());
    }

    private List<List<String>> events(String code) {
        List<List<String>> all = Host.server.events(), found = new ArrayList<>();
        for (List<String> e : all.subList(events0, all.size())) if (e.get(0).equals(code)) found.add(e);
        return found;
    }

    /** An event with this code was kept since the test began; with the extra as its last field if given. */
    private boolean reported(String code, String... extra) {
        // Only the first extra is used, matched against the event's last field.
        for (List<String> e : events(code)) if (extra.length == 0 || e.get(e.size() - 1).equals(extra[0])) return true;
        return false;
    }

    /** The activities started since the last call. */
    private List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // Empties Robolectric's started-activity queue, so each call sees only new starts.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) intents.add(i);
        return intents;
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private String notificationText(int id) {
        Notification n = notification(id);
        assertNotNull("notification " + id, n);
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
