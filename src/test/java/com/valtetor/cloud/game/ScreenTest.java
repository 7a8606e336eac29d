/*
 * Runs the default account's app until the stream's first frame starts the latency monitor. Tests
 * then drive the back-press branches through the APK file and the installed package, the monitor
 * ending the stream on high latency, the field layout and batching of reported events, and the
 * loading dialog's message rotation. One test drives InputMethodUtil's keyboard helpers on a plain
 * Activity instead. HmcpVideoView.latency is static and is what the monitor samples, so setUp and
 * tearDown both put it back to 50 so that a test's high value does not carry over.
 */
package com.valtetor.cloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import c.b.a.b.f;

import com.netease.stzb.netease.gmc.R;
import com.privilin.hmcp.utils.InputMethodUtil;
import com.privilin.hmcp.widgets.HmcpVideoView;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.ReportManager;
import com.valtetor.cloud.game.mvp.model.UserManager;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.ExitDialog;
import com.valtetor.cloud.game.widget.GeneralForceDownloadDialog;
import com.valtetor.cloud.game.widget.LoadingDialog;

import app.net.api.EventReporter;
import app.zennorio.dialog.DialogManager;
import app.zennorio.dialog.LatencyMonitor;
import app.zennorio.dialog.LatencyMonitorTask;
import base.device.util.DeviceUtils;
import host.Host;
import lib.util.core.helper.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/** Back press, latency monitor, reports, loading dialog, keyboard helpers. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    /**
     * Package registered with the shadow package manager to make the game count as installed.
     */
    private static final String GAME = "com.netease.stzb.netease";

    private ActivityController<ZennoRioActivity> controller;
    private ZennoRioActivity activity;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.reset();
        // Set before any launch, so the first samples are normal.
        HmcpVideoView.latency = 50;
    }

    @After
    public void tearDown() {
        HmcpVideoView.latency = 50;
        if (controller != null) Host.finish(controller);
    }

    /** The default account's app, run until the stream shows its first frame (the latency monitor starts). */
    private void startStream() throws Exception {
        Host.server("stubs/server/users.json");
        // The empty account selects the server file's default user.
        Host.account("");
        controller = Host.launch(true);
        activity = controller.get();
        // The timer appears only after the first frame, so its presence marks the stream as
        // running.
        assertTrue(Host.waitFor(() -> LatencyMonitor.INSTANCE.timer != null, 10000));
    }

    private String text(int id, Object... args) {
        return activity.getString(id, args);
    }

    private static void apk(String path, long size) throws Exception {
        // setLength creates or resizes the file to exactly size bytes. Only the size is set, and
        // no bytes are written.
        try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
            out.setLength(size);
        }
    }

    private List<String> event(Predicate<List<String>> match) {
        List<List<String>> found = new ArrayList<>();
        // Polls for up to 5 s. Every matching event found in the first poll that has one is kept,
        // and the first is returned, or null on timeout.
        Host.waitFor(() -> {
            for (List<String> e : Host.server.events()) if (match.test(e)) found.add(e);
            return !found.isEmpty();
        }, 5000);
        return found.isEmpty() ? null : found.get(0);
    }

    private static long count(String code) {
        // Counts what the server holds now, without waiting, so callers take a baseline and then
        // poll for growth.
        return Host.server.events().stream().filter(e -> e.get(0).equals(code)).count();
    }

    @Test
    public void backPressDependsOnDownloadAndInstall() throws Exception {
        startStream();
        UserManager user = UserManager.Holder.INSTANCE;
        String apkPath = user.getApkPath();
        while (shadowOf(app).getNextStartedActivity() != null) ;

        // Downloaded, not installed: install or exit; install starts the APK's install intent.
        apk(apkPath, (long) user.getGameSize());
        activity.onBackPressed();
        assertEquals(String.join(" | ", text(R.string.dialog_title_install), text(R.string.dialog_exit_desc),
                text(R.string.dialog_btn_exit), text(R.string.dialog_btn_install_apk)), Host.dialogText());
        assertTrue(Host.click(activity, text(R.string.dialog_btn_install_apk)));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apkPath, install.getData().getPath());

        // Downloaded and installed: the exit dialog, whose confirm launches the game.
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        // The package alone is not enough: a MAIN/LAUNCHER activity is added so a launch intent
        // for the game resolves.
        shadowOf(app.getPackageManager()).installPackage(game);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        activity.onBackPressed();
        assertEquals(String.join(" | ", text(R.string.dialog_title_note), text(R.string.dialog_confirm_in),
                text(R.string.cancel), text(R.string.confirm)), Host.dialogText());
        assertTrue(Host.click(activity, text(R.string.confirm)));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

        // Not downloaded: the exit-confirm dialog (it starts the download); exit resets the speed and finishes.
        shadowOf(app.getPackageManager()).removePackage(GAME);
        // With the package removed and the file deleted, the game is neither installed nor
        // downloaded.
        assertTrue(new File(apkPath).delete());
        activity.onBackPressed();
        assertEquals(String.join(" | ", text(R.string.dialog_title_downloading), text(R.string.exit),
                text(R.string.cancel)), Host.dialogText());
        // Showing this dialog starts the download, so the service's speed turns positive within 3
        // s.
        assertTrue(Host.waitFor(() -> Host.service.currentSpeed > 0, 3000));
        assertEquals("the dismissed dialogs are not kept", 1, DialogManager.dialogs.size());
        ExitDialog exit = (ExitDialog) DialogManager.dialogs.get(DialogManager.dialogs.size() - 1);
        exit.leftButton.performClick();
        // Exit sets both the service's speed and its controller's speed back to 0 before
        // finishing.
        assertEquals(0, Host.service.currentSpeed);
        assertEquals(0, Host.service.speedController.getSpeed());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void highLatencyEndsTheStreamWithTheAbnormalDialog() throws Exception {
        // Set before the launch so every sample the monitor takes reads high.
        HmcpVideoView.latency = 1500;
        startStream();
        long abnormal = count("C2005");
        assertTrue(Host.waitFor(() -> activity.latencyText.getText().toString().equals(text(R.string.info_latency, 1500L)), 2500));
        // Up to 20 s for the run of high samples to end the stream. The last test shows how many
        // it takes.
        assertTrue(Host.waitFor(() -> Host.dialogText().startsWith(text(R.string.dialog_title_abnormal)), 20000));
        // The session was released, the monitor stopped and a C2005 event reported.
        assertEquals(0, activity.videoView.getVideoLatency());
        assertNull(LatencyMonitor.INSTANCE.timer);
        assertTrue(Host.waitFor(() -> count("C2005") > abnormal, 3000));

        // Update goes to the download dialog.
        assertTrue(Host.click(activity, text(R.string.update)));
        Dialog top = Host.dialogs().get(Host.dialogs().size() - 1);
        assertTrue(top instanceof GeneralForceDownloadDialog);
        // The download it starts ends in the install prompt, which would close the next dialog.
        assertTrue(Host.waitFor(() -> activity.mProgress == 100, 15000));
        Host.run(300);

        // Restart relaunches the app in a new task.
        f.b("net_state_pool");
        // The abnormal dialog must be on screen again before its restart button can be clicked.
        assertTrue(Host.waitFor(() -> Host.dialogs().stream().anyMatch(d -> Host.texts(d.getWindow().getDecorView())
                .startsWith(text(R.string.dialog_title_abnormal))), 2000));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        assertTrue(Host.click(activity, text(R.string.restart)));
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(ZennoRioActivity.class.getName(), relaunch.getComponent().getClassName());
        // CLEAR_TASK makes the relaunch start a fresh task.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eventsAreReportedInOrderAndSamplesInBatches() throws Exception {
        startStream();
        // Stopped so monitor samples add no events while the reports are checked.
        LatencyMonitor.INSTANCE.stop();

        // The extra fields hold a pipe, a space, & and = and non-ASCII text. They must come back
        // unchanged as the last two fields.
        EventReporter.reportEvent(1234, "a|b", "x y&z=中");
        UserManager user = UserManager.Holder.INSTANCE;
        assertFalse(user.getUserId().isEmpty());
        // The code is prefixed with C: 1234 is reported as "C1234".
        List<String> fields = event(e -> e.get(0).equals("C1234"));
        // Fields 0 to 4 are code, serial, OS name, release and model, field 8 is the device code,
        // and fields 10 to 21 run from the game id to the two extra fields. 22 fields in all.
        assertEquals(Arrays.asList("C1234", EventReporter.deviceSerial, "Android", Build.VERSION.RELEASE,
                EventReporter.manufacturerModel), fields.subList(0, 5));
        assertEquals(DeviceUtils.getDeviceCode(), fields.get(8));
        assertEquals(Arrays.asList(String.valueOf(MicroApp.instance.gameId), EventReporter.appKey, StringUtils.getAppVersionName(),
                String.valueOf(StringUtils.getAppVersionCode()), user.getAccount(), user.getUserId(), Objects.toString(MicroApp.instance.channelId, ""),
                DeviceUtils.isReportFlag() ? "1" : "2", "14", "gmc", "a|b", "x y&z=中"), fields.subList(10, 22));
        assertEquals(22, fields.size());

        // The activity's latency and speed samples are reported ten at a time, then cleared.
        ReportManager reports = activity.presenter.reportManager;
        List<String> speeds = new ArrayList<>();
        for (long i = 1; i <= 10; i++) {
            f.b_2.a.a("cloud_game_latency", 7000 + i);
            f.b_2.a.a("download_speed", i * 1000);
            speeds.add(c.b.a.b.a_2.a(i * 1000));
            // Checked just before the tenth sample: 9 of each are still held and not yet sent.
            if (i == 9) {
                Host.run(200);
                assertEquals(9, reports.latencyList.size());
                assertEquals(9, reports.speedList.size());
            }
        }
        // The latency batch is the ten values 7001 to 7010 joined by commas, in the order they
        // were sampled.
        String latencies = "7001,7002,7003,7004,7005,7006,7007,7008,7009,7010";
        assertTrue(event(e -> e.get(e.size() - 1).equals(latencies)).get(0).startsWith("C"));
        assertTrue(event(e -> e.get(e.size() - 1).equals(String.join(",", speeds))).get(0).startsWith("C"));
        // Both lists are empty once their batch is reported.
        assertEquals(0, reports.latencyList.size());
        assertEquals(0, reports.speedList.size());
    }

    @Test
    public void loadingDialogRotatesReshowsAndWaitsForOtherDialogs() throws Exception {
        startStream();
        // The first frame closed the wait message; a later one shows the same way.
        assertFalse(activity.loadingDialog.isShowing());
        activity.onResult(UserManager.Holder.INSTANCE.userInfo.getWaitShowMsg());
        // The wait message holds two texts split on "|", and the dialog alternates between them.
        String[] wait = UserManager.Holder.INSTANCE.userInfo.getWaitShowMsg().split("\\|");
        LoadingDialog loading = activity.loadingDialog;
        View view = loading.getWindow().getDecorView();
        assertTrue(Host.waitFor(() -> Host.texts(view).equals(wait[0]), 3000));
        assertTrue(Host.waitFor(() -> Host.texts(view).equals(wait[1]), 4000));
        long shown = System.currentTimeMillis();
        assertTrue(Host.waitFor(() -> Host.texts(view).equals(wait[0]), 4000));
        // Measured from when the second text appeared: the first returns only after more than 2.5
        // s.
        assertTrue(System.currentTimeMillis() - shown > 2500);

        // An empty message shows the dialog again as it was.
        loading.dismiss();
        // An empty result shows the dialog again with the text it last had.
        activity.onResult("");
        assertTrue(loading.isShowing());
        assertEquals(wait[0], Host.texts(view));

        // A result waits while another dialog shows.
        loading.dismiss();
        activity.onBackPressed();
        // Back press leaves another dialog showing, so this result does not show the loading
        // dialog. Once DialogManager has dismissed all of them, the same result shows it.
        activity.onResult("Almost there");
        assertFalse(loading.isShowing());
        DialogManager.dismissAll();
        activity.onResult("Almost there");
        assertTrue(loading.isShowing());
        assertEquals("Almost there", Host.texts(view));
    }

    /** An example: a text box that opens the soft keyboard and follows it with InputMethodUtil. */
    static final class KeyboardExample implements InputMethodUtil.HmKeyBoardListener {
        /**
         * Callbacks in the order they arrived.
         */
        final List<String> seen = new ArrayList<>();

        KeyboardExample(Activity activity, EditText box) {
            // The box becomes the content, so it can take focus and the keyboard.
            activity.setContentView(box);
            InputMethodUtil.setKeyBoardListener(this);
        }

        @Override
        public boolean onKeyBoardShow(int height) {
            seen.add("show");
            return true;
        }

        @Override
        public boolean onKeyBoardHide(int height) {
            seen.add("hide");
            return true;
        }

        @Override
        public void onError() {
            seen.add("error");
        }
    }

    /** The window shrinks (or grows back) as a soft keyboard opens (or closes) over its bottom. */
    private static void window(View decor, String height) {
        // A smaller height qualifier stands for the keyboard covering the bottom. requestLayout
        // and idling the looper let the layout listener see the change.
        RuntimeEnvironment.setQualifiers(height);
        decor.requestLayout();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void keyboardHelpersDriveTheForegroundActivity() throws Exception {
        ActivityController<Activity> front = Robolectric.buildActivity(Activity.class).setup();
        EditText box = new EditText(front.get());
        KeyboardExample example = new KeyboardExample(front.get(), box);
        View decor = front.get().getWindow().getDecorView();
        ShadowInputMethodManager ime = shadowOf((InputMethodManager) front.get().getSystemService(Context.INPUT_METHOD_SERVICE));
        // The static shown-flag starts false, so state from another test does not carry over.
        InputMethodUtil.mIsShwoInput = false;
        ShadowLooper.idleMainLooper();

        assertTrue(InputMethodUtil.showInput(box));
        assertTrue(ime.isSoftInputVisible());
        assertTrue(box.hasFocus());
        // 200dp reads as the keyboard shown and 640dp as hidden, and the listener got show and
        // then hide.
        window(decor, "+h200dp");
        assertTrue(InputMethodUtil.isShowInput());
        window(decor, "+h640dp");
        assertFalse(InputMethodUtil.isShowInput());
        assertEquals(Arrays.asList("show", "hide"), example.seen);

        window(decor, "+h200dp");
        assertTrue(InputMethodUtil.isShowInput());
        assertTrue(InputMethodUtil.hideInput());
        assertFalse(ime.isSoftInputVisible());
        assertFalse(InputMethodUtil.isShowInput());
        // Each toggle flips the soft input's visibility.
        assertTrue(InputMethodUtil.toggleInput());
        assertTrue(ime.isSoftInputVisible());
        assertTrue(InputMethodUtil.toggleInput());
        assertFalse(ime.isSoftInputVisible());

        // With no activity in front the helpers fail softly.
        front.pause().stop().destroy();
        assertFalse(InputMethodUtil.showInput(box));
        assertFalse(InputMethodUtil.hideInput());
        InputMethodUtil.setKeyBoardListener(example);
        assertEquals("error", example.seen.get(example.seen.size() - 1));
    }

    @Test
    public void onlyFifteenHighSamplesInARowEndTheStream() throws Exception {
        startStream();
        LatencyMonitor monitor = LatencyMonitor.INSTANCE;
        // Stopped so only the hand-run samples below change lateCount.
        monitor.stop();
        LatencyMonitorTask sample = new LatencyMonitorTask(monitor);
        HmcpVideoView.latency = 1500;
        for (int i = 0; i < 14; i++) sample.run();
        // 14 high samples leave lateCount at 13, and one normal sample resets it to 0.
        assertEquals(13, monitor.lateCount);
        HmcpVideoView.latency = 50;
        sample.run();
        assertEquals(0, monitor.lateCount);
        HmcpVideoView.latency = 1500;
        for (int i = 0; i < 14; i++) sample.run();
        Host.run(300);
        // A fresh run of 14 high samples has not ended the stream, though the latency text already
        // shows 1500 ms. The 15th ends it.
        assertFalse(Host.dialogText().startsWith(text(R.string.dialog_title_abnormal)));
        assertEquals(text(R.string.info_latency, 1500L), activity.latencyText.getText().toString());
        sample.run();
        assertTrue(Host.waitFor(() -> Host.dialogText().startsWith(text(R.string.dialog_title_abnormal)), 2000));
    }

    @Test
    public void downloadedMeansAFileOfTheGameSizeAtTheApkOrBackupPath() throws Exception {
        startStream();
        UserManager user = UserManager.Holder.INSTANCE;
        long size = (long) user.getGameSize();
        assertTrue(size > 0);
        // One byte short of the game size does not count as downloaded, so back press shows the
        // downloading dialog.
        apk(user.getApkPath(), size - 1);
        activity.onBackPressed();
        assertTrue(Host.dialogText().startsWith(text(R.string.dialog_title_downloading)));

        assertTrue(new File(user.getApkPath()).delete());
        // A full-size file at the backup path counts as downloaded, and getApkPath then returns
        // that path.
        apk(user.getBackupPath(), size);
        activity.onBackPressed();
        assertTrue(Host.dialogText().startsWith(text(R.string.dialog_title_install)));
        assertEquals(user.getBackupPath(), user.getApkPath());
    }
}
