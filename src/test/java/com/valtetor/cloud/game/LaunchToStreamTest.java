/*
 * Drives ZennoRioActivity under Robolectric from launch through permissions, the user-info
 * request, the client update, the game-entry dialogs and the stream, against the server Host loads
 * from stubs/server/users.json. Each test picks an account whose entry in that file leads the app
 * down one branch. Host launches the activity, runs the looper, reads dialog texts as "title |
 * message | buttons" and clicks buttons by label. idle() jumps the main looper's clock so retry
 * delays and timers fire at once. tearDown restores the proxy, lets the delayed splash init land
 * and waits out any game download, so no work from one test runs in the next.
 */
package com.valtetor.cloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.netease.stzb.netease.gmc.R;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.UserManager;
import com.valtetor.cloud.game.ui.ZennoRioActivity;

import app.download.notify.DownloadManager;
import app.net.api.ApiClient;
import app.zennorio.dialog.LatencyMonitor;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

/**
 * From launch to the stream, against the stand-in server
 * (stubs/server/users.json) and the streaming stand-in. Failures of the network are made with a
 * ProxySelector that sends one path to a closed loopback port, for that test only.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchToStreamTest {

    /**
     * The Robolectric application: its shadow records started services and activities, and it
     * supplies the preferences read by prefs().
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured once per test instance. proxy() hands it every URI it does not intercept, and
     * tearDown, and the update test midway, put it back as the default.
     */
    private final ProxySelector direct = ProxySelector.getDefault();
    /**
     * Null when nothing is running. tearDown finishes only a non-null controller, so the lifecycle
     * test clears it after destroying the activity itself.
     */
    private ActivityController<ZennoRioActivity> controller;
    /**
     * Wall-clock time of the last launch(). A test that calls Host.launch directly leaves it at 0.
     */
    private long launched;

    @Before
    public void setUp() throws IOException {
        Host.reset();
        // The accounts the tests use (player1, defended, no-time, short-play, updater and so on)
        // are keys into this file, and each one selects different server answers.
        Host.server("stubs/server/users.json");
    }

    @After
    public void tearDown() throws InterruptedException {
        // Restored first, so anything sent during the rest of teardown goes direct.
        ProxySelector.setDefault(direct);
        // the splash task posts the init 2 s after launch: let it land in this run, not the next
        Host.run(launched + 2300 - System.currentTimeMillis());
        if (controller != null) Host.finish(controller);
        // Called after finish so a download thread this run started ends before the next test's
        // reset.
        awaitGameDownload();
    }

    @Test
    public void launchSetsUpTheAppOpensFullScreenAndBindsTheService() {
        ZennoRioActivity a = launch("player1");
        int flags = a.getWindow().getAttributes().flags;
        // Both flags are bits of one int, so each is tested with a mask.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertNotNull(shadowOf(a.downloadBtn).getOnClickListener());
        assertEquals(View.GONE, a.infoLayout.getVisibility());
        // The first service the launch started must be the download service.
        assertEquals("com.valtetor.cloud.game.service.MCGDownloadService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The service binding is delivered on the looper, so 100 ms is run before mService is
        // compared with Host.service.
        Host.run(100);
        assertSame(Host.service, a.mService);
        // logging under the app's tag; analytics' app key and the API client carry the start report
        assertFalse(ShadowLog.getLogsForTag("micro-client").isEmpty());
        // The start report is sent off the main thread, so it is polled for up to 3 s. Index 0 is
        // the event code, 11 the app key and 14 the account.
        assertTrue(Host.waitFor(() -> Host.server.events().stream()
                .anyMatch(e -> e.get(0).equals("C3001") && e.get(11).equals("YOUR_APP_ID") && e.get(14).equals("player1")), 3000));
    }

    @Test
    public void grantedPermissionsShowTheSplashAndRunTheInitBeforeItsTimer() {
        // Taken before launch, so the later check demands exactly one new history request from
        // this run.
        int calls = Host.server.gameHistoryIds().size();
        ZennoRioActivity a = launch("player2");
        assertEquals(R.mipmap.img_splash, shadowOf(a.coverImage.getDrawable()).getCreatedFromResId());
        assertNotNull(a.presenter.initTimer);
        // the splash task's init fetches the user info after 2 s, well before the 5 s timer
        assertTrue(Host.waitFor(() -> UserManager.Holder.INSTANCE.userInfo != null, 4500));
        // waitFor returned no sooner than the 2 s init, so 3.2 s more reaches past the 5 s timer.
        // Even then the SDK is not initialised, and only one history request was made.
        Host.run(3200);
        assertFalse(a.presenter.sdkInited);
        assertEquals(calls + 1, Host.server.gameHistoryIds().size());
    }

    @Test
    public void deniedPermissionsShowTheSettingsDialogNamingThem() {
        Host.account("player2");
        // false takes the denied-permissions path. launch() is bypassed, so launched stays 0.
        controller = Host.launch(false);
        Host.run(100);
        assertEquals("需要开启电话和存储权限 | 请前往设置开启相关权限后重新打开应用 | 确定", Host.dialogText());
        assertTrue(Host.click(controller.get(), "确定"));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Confirming opens the app's settings page and finishes the activity before any user info
        // is fetched.
        assertTrue(controller.get().isFinishing());
        assertNull(UserManager.Holder.INSTANCE.userInfo);
    }

    @Test
    public void userInfoPostCarriesTheAuthInfoAndFormAndFillsTheSession() {
        ZennoRioActivity a = launch("player3");
        assertTrue(Host.waitFor(() -> UserManager.Holder.INSTANCE.userInfo != null, 5000));
        // Each field is read from the last form the server received, so these checks hold only if
        // no later request posted a form.
        assertEquals("14", Host.server.lastForm().get("customerId"));
        assertEquals("a1b2c3d4e5f60718", Host.server.lastForm().get("channelCode"));
        assertEquals(app.getPackageName(), Host.server.lastForm().get("pkgName"));
        assertEquals("gmc", Host.server.lastForm().get("appChannelId"));
        assertEquals("player3", Host.server.lastForm().get("account"));
        assertEquals("player3", Host.server.lastAuthInfo().get("account"));
        assertEquals("14", Host.server.lastAuthInfo().get("customerId"));
        assertEquals(Host.server.userId("player3"), UserManager.Holder.INSTANCE.getUserId());
        assertEquals(Host.server.token("player3"), UserManager.Holder.INSTANCE.getUserToken());
        List<Long> ids = Host.server.gameHistoryIds();
        // The newest id the server issued belongs to this launch, and the presenter must hold it
        // as its history.
        assertEquals((long) ids.get(ids.size() - 1), a.presenter.gameHistory.id);
    }

    @Test
    public void userInfoFailureRetriesTwiceThenNetUnavailableWhoseButtonOpensTheDownload() {
        // Every request for this path fails to connect, and the returned counter counts each
        // attempt.
        AtomicInteger tries = cut("/microCloud/game/into");
        ZennoRioActivity a = launch("player3");
        // For each of the three tries, the failure dialog must not show yet. The 3 s idle fires
        // the retry delay at once, so the first try plus two retries make 3.
        for (int n = 1; n <= 3; n++) {
            int sent = n;
            assertTrue(Host.waitFor(() -> tries.get() == sent, 5000));
            Host.run(300);
            assertFalse(Host.dialogText().startsWith("网络不稳定"));
            idle(3000); // the retry's delay, at once
        }
        assertTrue(Host.waitFor(() -> Host.dialogText().startsWith("网络不稳定"), 5000));
        assertEquals(3, tries.get());
        assertNull(UserManager.Holder.INSTANCE.userInfo);
        // The failure dialog's button leads straight to the download dialog at 0%.
        assertTrue(Host.click(a, "下载完整版"));
        assertEquals("下载完整版游戏 | 下载完成后安装完整版游戏，即可继续畅玩 | 下载进度 0%", Host.dialogText());
    }

    @Test
    public void userInfoAnswerThatIsNotJsonIsAFailureThatIsRetried() throws IOException {
        // Port 0 picks a free loopback port. The handler answers every path with status 200 and an
        // HTML body.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> {
            byte[] body = "<html>busy</html>".getBytes();
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        html.start();
        try {
            // Requests for the path go as proxy requests to this server, which answers any path it
            // is sent with the same HTML.
            AtomicInteger tries = proxy("/microCloud/game/into", html.getAddress().getPort());
            launch("player3");
            assertTrue(Host.waitFor(() -> tries.get() == 1, 5000));
            Host.run(300);
            idle(3000);
            // A second try after the retry delay shows the non-JSON answer counted as a failure.
            assertTrue(Host.waitFor(() -> tries.get() == 2, 5000));
            assertNull(UserManager.Holder.INSTANCE.userInfo);
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            html.stop(0);
        }
    }

    @Test
    public void clientUpdateFailuresShowUpdateFailWhoseRetryDownloadsAgainUntilInstalled() throws IOException {
        File served = new File("target/host/update.apk");
        // The good bytes are read first, so finally can restore the served file whatever happens.
        byte[] good = Files.readAllBytes(served.toPath());
        // Baseline count: the assertion at the end expects exactly two more.
        long files = Host.server.fileRequests().stream().filter("update.apk"::equals).count();
        cut("/files/update.apk");
        ZennoRioActivity a = launch("updater");
        try {
            assertTrue(Host.waitFor(() -> Host.dialogText().contains("下载失败"), 6000));
            assertEquals("更新失败 | 下载失败，请检查网络后重试 | 退出 | 重试", Host.dialogText());
            // Retries from here reach the server directly.
            ProxySelector.setDefault(direct);
            byte[] bad = good.clone();
            // Flipping the low bit of the first byte keeps the length but changes the content, so
            // the download completes and then fails the checksum.
            bad[0] ^= 1;
            Files.write(served.toPath(), bad);
            assertTrue(Host.click(a, "重试"));
            assertTrue(Host.waitFor(() -> Host.dialogText().contains("校验失败"), 5000));
            File update = new File(app.getExternalFilesDir("Download"), "update_2.0.0.apk");
            // A file that fails the check is not left at the install path.
            assertFalse(update.exists());
            Files.write(served.toPath(), good);
            assertTrue(Host.click(a, "重试"));
            assertTrue(Host.waitFor(() -> Host.dialogText().startsWith("正在更新 | 新版本下载中，请稍候 | 立即安装"), 5000));
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(update.getAbsolutePath(), install.getData().getPath());
            assertTrue(update.isFile());
            // The cut attempt never reached the server, so only the bad and good downloads add to
            // the count: files + 2.
            assertEquals(files + 2, Host.server.fileRequests().stream().filter("update.apk"::equals).count());
        } finally {
            Files.write(served.toPath(), good);
        }
    }

    @Test
    public void continueGameGuideInstallsOrCountsAndEntersTheGame() throws IOException {
        // The APK must be in place before launch for the install guide to show.
        gameDownloaded();
        ZennoRioActivity a = launch("player5");
        assertTrue(Host.waitFor(() -> Host.dialogText().startsWith("安装游戏"), 5000));
        assertEquals("安装游戏 | 游戏已下载完成，安装后即可畅玩完整版 | 继续试玩 | 立即安装", Host.dialogText());
        assertTrue(Host.click(a, "立即安装"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(UserManager.Holder.INSTANCE.getApkPath(), install.getData().getPath());
        assertTrue(Host.click(a, "继续试玩"));
        // Continuing the trial counts one showing of the guide.
        assertEquals(1, prefs().getInt("sp_downloaded_show_guide_count", 0));
        assertTrue(Host.waitFor(() -> a.loadingImage.getVisibility() == View.GONE && a.downloadBtn.isShown(), 5000));
        assertEquals("点击安装", a.downloadBtn.getText().toString());
    }

    @Test
    public void enterGameBranchesOnDefendPlayTimeAndTheDownloadedGame() throws Exception {
        launch("defended");
        assertTrue(Host.waitFor(() -> shown("云游戏维护中 | The game is under maintenance, download it to play."), 5000));
        relaunch("no-time");
        assertTrue(Host.waitFor(() -> shown("试玩时间已用完 | 下载完成后安装完整版游戏，即可继续畅玩"), 5000));
        // downloaded, its guide shown three times already: no guide, the install-success dialog
        relaunch("no-time");
        // relaunch deleted the APK, so it is placed again here, and the count is set after it and
        // before the enter-game check reads them.
        gameDownloaded();
        prefs().edit().putInt("sp_downloaded_show_guide_count", 3).commit();
        assertTrue(Host.waitFor(() -> Host.dialogText().startsWith("试玩时间已用完"), 5000));
        assertEquals("试玩时间已用完 | 游戏已下载完成，安装后即可畅玩完整版 | 立即安装", Host.dialogText());
    }

    @Test
    public void enterGameWithoutUserIdAndTokenShowsTheNoNetworkDialog() throws IOException {
        gameDownloaded();
        ZennoRioActivity a = launch("player6");
        assertTrue(Host.waitFor(() -> Host.dialogText().startsWith("安装游戏"), 5000));
        // the stand-in always issues an identity: take it away as an answer without one would
        UserManager.Holder.INSTANCE.userInfo.userId = "";
        UserManager.Holder.INSTANCE.userInfo.userToken = "";
        assertTrue(Host.click(a, "继续试玩"));
        // Checked without waiting: the dialog shows during the click itself.
        assertTrue(Host.dialogText().startsWith("无法连接服务器 | 请检查网络设置，或前往官网下载游戏"));
        Host.run(1500);
        // After 1.5 s the game has still not been entered, so the download button stays hidden.
        assertFalse(a.downloadBtn.isShown());
    }

    @Test
    public void streamEventsQueueThenFirstFrameVideoInfoLatencyAndTheDelayedDownload() {
        // Cleared so the playTime search sees only this run's log lines.
        ShadowLog.clear();
        // Both network kinds are allowed, so the delayed game download is not held back by these
        // settings.
        prefs().edit().putBoolean("allow_4g_download", true).putBoolean("allow_wifi_download", true).commit();
        ZennoRioActivity a = launch("player7");
        // The queue position the stream reports comes from this config JSON.
        a.presenter.tag.configInfo = "{\"queuePosition\":1}";
        assertTrue(Host.waitFor(() -> Host.dialogText().startsWith("当前排队第 1 位"), 5000));
        // 600000 ms is a 10-minute play time passed to the video view.
        assertTrue(ShadowLog.getLogsForTag("HmcpVideoView").stream().anyMatch(l -> l.msg.contains("playTime=600000")));
        assertTrue(Host.waitFor(() -> a.loadingImage.getVisibility() == View.GONE, 3000));
        assertTrue(Host.dialogs().isEmpty());
        assertTrue(a.downloadBtn.isShown());
        assertTrue(a.cidLayout.isShown());
        assertTrue(a.cidText.getText().toString().matches("CID：.+"));
        assertEquals("码率：4000kbps", a.peakBitRateText.getText().toString());
        // the game download starts after the user's delay (10 s)
        long apks = Host.server.fileRequests().stream().filter("game.apk"::equals).count();
        // 9 s of looper time plus 300 ms run is still short of the 10 s delay, so no game.apk
        // request yet. One more second passes 10 s and a request arrives.
        idle(9000);
        Host.run(300);
        assertEquals(apks, Host.server.fileRequests().stream().filter("game.apk"::equals).count());
        idle(1000);
        assertTrue(Host.waitFor(() -> Host.server.fileRequests().stream().filter("game.apk"::equals).count() > apks, 3000));
        assertTrue(Host.waitFor(() -> a.latencyText.getText().toString().equals("延迟：50ms"), 2500));
    }

    @Test
    public void playStateErrorsReleaseThenShowTheInstallOrTheDownloadDialog() throws IOException {
        gameDownloaded();
        // A count of 3 skips the install guide, so the launch goes straight into the stream.
        prefs().edit().putInt("sp_downloaded_show_guide_count", 3).commit();
        ZennoRioActivity a = launch("player7");
        assertTrue(Host.waitFor(() -> a.downloadBtn.isShown(), 6000));
        // Saved before the error, so the exit can be matched to this session.
        long history = a.presenter.gameHistory.id;
        a.videoView.play(new Bundle()); // a session the stand-in cannot start: an error action
        Host.run(100);
        assertTrue(Host.dialogText().startsWith("安装游戏 | 游戏已下载完成，安装后即可畅玩完整版"));
        assertEquals(View.VISIBLE, a.loadingImage.getVisibility());
        assertTrue(Host.waitFor(() -> Host.server.exits().contains(history), 2000));
        Host.run(300);
        // Without the APK, the same error action shows the download dialog instead of the install
        // dialog.
        new File(UserManager.Holder.INSTANCE.getApkPath()).delete();
        a.videoView.play(new Bundle());
        Host.run(100);
        assertTrue(shown("下载完整版游戏 | 下载完成后安装完整版游戏，即可继续畅玩"));
        // the game exit was sent once, for the session's history id
        assertEquals(1, Host.server.exits().stream().filter(id -> id == history).count());
    }

    @Test
    public void enterGameTimerFallsBackToTheDownloadWhenNoFirstFrameComes() {
        ZennoRioActivity a = launch("player7");
        // At position 40 no first frame comes, which leaves the enter-game timer to act.
        a.presenter.tag.configInfo = "{\"queuePosition\":40}";
        assertTrue(Host.waitFor(() -> Host.dialogText().startsWith("当前排队第 40 位"), 5000));
        // At 29 s the queue dialog still shows. By 30.5 s the timer has replaced it with the
        // download dialog.
        idle(29000);
        assertTrue(Host.dialogText().startsWith("当前排队第 40 位"));
        idle(1500);
        assertTrue(shown("下载完整版游戏 | 下载完成后安装完整版游戏，即可继续畅玩"));
        idle(20000);
        // 20 s later the app no longer counts as playing.
        assertFalse(MicroApp.instance.isPlaying);
    }

    @Test
    public void streamEndSendsTheGameExitWithItsHistoryId() {
        // This account's session ends by itself. Idling 8 s reaches its end, which sends the exit
        // and shows the time-used-up dialog.
        ZennoRioActivity a = launch("short-play");
        assertTrue(Host.waitFor(() -> a.downloadBtn.isShown(), 6000));
        long history = a.presenter.gameHistory.id;
        assertTrue(history > 0);
        idle(8000);
        assertTrue(Host.waitFor(() -> Host.server.exits().contains(history), 2000));
        assertTrue(shown("试玩时间已用完 | 下载完成后安装完整版游戏，即可继续畅玩"));
    }

    @Test
    public void lifecycleReportsStartStopStopsTheTimerOnPauseAndReleasesOnDestroy() {
        ZennoRioActivity a = launch("player20");
        a.presenter.tag.configInfo = "{\"queuePosition\":40}";
        assertTrue(a.mIsForeground);
        assertTrue(Host.waitFor(() -> Host.dialogText().startsWith("当前排队第 40 位"), 5000));
        controller.pause();
        // 31 s passes the 30 s timer seen in the fallback test. The queue dialog staying up shows
        // that pause stopped the timer.
        idle(31000);
        assertTrue(Host.dialogText().startsWith("当前排队第 40 位"));
        controller.stop();
        assertFalse(a.mIsForeground);
        // Stop reports C3002 for this account.
        assertTrue(Host.waitFor(() -> Host.server.events().stream()
                .anyMatch(e -> e.get(0).equals("C3002") && e.get(14).equals("player20")), 3000));
        controller.restart().resume();
        // Restart and resume report a second C3001, so the count is exactly 2.
        assertTrue(Host.waitFor(() -> Host.server.events().stream()
                .filter(e -> e.get(0).equals("C3001") && e.get(14).equals("player20")).count() == 2, 3000));
        // 11 s of looper time starts the latency monitor, which reads the video view's 50 ms.
        idle(11000);
        assertNotNull(LatencyMonitor.INSTANCE.timer);
        assertEquals(50, a.videoView.getVideoLatency());
        a.onBackPressed();
        // Back press shows a dialog. Destroy must dismiss it.
        assertFalse(Host.dialogs().isEmpty());
        controller.pause().stop().destroy();
        // The service and the request queue are ended by hand, and the controller is cleared so
        // tearDown does not finish the activity a second time.
        Host.service.onDestroy();
        ApiClient.getInstance().requestQueue.stop();
        controller = null;
        assertTrue(Host.dialogs().isEmpty());
        assertNull(LatencyMonitor.INSTANCE.timer);
        // Destroy unbinds the same connection object the activity bound.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(a.mServiceConnection));
        assertEquals(0, a.videoView.getVideoLatency()); // the session released
    }

    private ZennoRioActivity launch(String account) {
        Host.account(account);
        // Recorded before launching, so tearDown's wait counts from no later than the real launch.
        launched = System.currentTimeMillis();
        controller = Host.launch(true);
        return controller.get();
    }

    /** Ends this run and starts the app again, as a user closing and reopening it would. */
    private ZennoRioActivity relaunch(String account) throws InterruptedException {
        Host.finish(controller);
        awaitGameDownload();
        // The previous run's download would otherwise make the next launch see the game as
        // downloaded.
        new File(UserManager.Holder.INSTANCE.getApkPath()).delete();
        Host.reset();
        ApiClient.getInstance().init(app); // Host.finish stopped the queue MicroApp made
        return launch(account);
    }

    /** Sends requests for this path to a closed port (the network is down for it); counts them. */
    private AtomicInteger cut(String path) {
        return proxy(path, 1);
    }

    /** Sends requests for this path through the loopback proxy on this port; counts them. */
    private AtomicInteger proxy(String path, int port) {
        // getPath ignores the query, so every request for the path is intercepted whatever its
        // parameters. Any other URI goes to the default selector and is not counted.
        AtomicInteger tries = new AtomicInteger();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (!path.equals(uri.getPath())) return direct.select(uri);
                tries.incrementAndGet();
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return tries;
    }

    /** The game APK in place, as a finished download leaves it. */
    private static void gameDownloaded() throws IOException {
        // REPLACE_EXISTING lets a test call this again when the file is already there.
        Files.copy(new File("target/host/game.apk").toPath(), new File(UserManager.Holder.INSTANCE.getApkPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /** Waits for a game download this run started, so it ends inside it. */
    private static void awaitGameDownload() {
        DownloadManager manager = DownloadManager.instance;
        // With no manager or no thread started, there is nothing to wait for.
        if (manager == null || manager.downloadThread == null) return;
        try {
            // Waits at most 5 s. An interrupt ends the wait early and is ignored.
            manager.downloadThread.join(5000);
        } catch (InterruptedException ignored) {
        }
        // Runs the main-looper callbacks the finished download posted.
        Host.run(100);
    }

    /** True when a dialog with these texts has shown in this test, showing or not. */
    private static boolean shown(String text) {
        // getShownDialogs also keeps dismissed dialogs, and the match is on the start of their
        // joined texts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (Host.texts(d.getWindow().getDecorView()).startsWith(text)) return true;
        }
        return false;
    }

    /** Lets ms pass on the main looper's clock at once. */
    private static void idle(long ms) {
        // Only time on the paused main looper moves, and delayed tasks due within it run. Other
        // threads get no time, so the tests still poll them with Host.waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private SharedPreferences prefs() {
        // The default-preferences file name is the package name plus "_preferences". Mode 0 is
        // MODE_PRIVATE.
        return app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
    }
}
