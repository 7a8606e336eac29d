package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtetor.cloud.game.mvp.model.UserManager;
import com.valtetor.cloud.game.service.MCGDownloadService;
import com.valtetor.cloud.game.ui.ZennoRioActivity;

import app.download.notify.DownloadManager;
import app.net.api.ApiClient;
import app.zennorio.dialog.DialogManager;
import app.zennorio.dialog.LatencyMonitor;
import app.zennorio.dialog.MainHandlerHolder;
import app.zennorio.dialog.RetryManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Does the host's part for the launcher and the tests, as Android would: the device's id, the stand-in server on
 * loopback with the app's two URLs pointed at it, the user's permission answer, the download
 * service bound, the launcher activity created, and the main looper let run in step with real
 * time so the app's own threads and timers meet as they do on a device.
 */
public final class Host {

    public static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    public static StubServer server;
    public static MCGDownloadService service;

    /** Starts the stand-in server once per JVM; the game APK is 1 MB, the update 64 KB. */
    public static StubServer server(String dataFile) throws IOException {
        if (server == null) {
            File dir = new File("target/host");
            dir.mkdirs();
            server = StubServer.start(0, new File(dataFile), file(dir, "game.apk", 1 << 20), file(dir, "update.apk", 64 << 10));
            System.setProperty("api.base.url", server.baseUrl());
            System.setProperty("report.url", server.baseUrl() + "/rpt2");
        }
        return server;
    }

    private static File file(File dir, String name, int size) throws IOException {
        File f = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            byte[] data = new byte[size];
            for (int i = 0; i < size; i++) data[i] = (byte) (i * 31 + name.length());
            out.setLength(0);
            out.write(data);
        }
        return f;
    }

    /** Keeps an account on the device, as a returning user has. */
    public static void account(String account) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("account", account).commit();
    }

    /** Launches the app: grants (or not) the permissions, binds the service, creates the activity. */
    public static ActivityController<ZennoRioActivity> launch(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        if (grant) shadowOf(app).grantPermissions(PERMISSIONS);
        else shadowOf(app).denyPermissions(PERMISSIONS);
        service = Robolectric.buildService(MCGDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MCGDownloadService.class), service.onBind(null));
        return Robolectric.buildActivity(ZennoRioActivity.class).setup();
    }

    /**
     * Clears what one run leaves in the app's statics (the session, the dialog list, the latency
     * monitor, pending retries) so each test starts as a fresh process would.
     */
    public static void reset() {
        // A download the last run left going ends at full speed first, so it cannot reach this run.
        DownloadManager left = DownloadManager.instance;
        if (left != null && left.downloadThread != null) {
            left.setSpeedLimit(0);
            try {
                left.downloadThread.join(15000);
            } catch (InterruptedException ignored) {
            }
        }
        if (service != null && service.timer != null) service.timer.cancel();
        UserManager.Holder.INSTANCE.userInfo = null;
        UserManager.Holder.INSTANCE.apkPath = null;
        DialogManager.dialogs.clear();
        DialogManager.firstExitPrompt = true;
        LatencyMonitor.INSTANCE.stop();
        LatencyMonitor.INSTANCE.lateCount = 0;
        LatencyMonitor.INSTANCE.lastLatency = 0;
        RetryManager.getInstance().count = 0;
        RetryManager.getInstance().handler.removeCallbacksAndMessages(null);
        MainHandlerHolder.mainHandler.removeCallbacksAndMessages(null);
        DownloadManager.instance = null;
    }

    /** Ends the run as the system would: the dialogs closed, the activity and service destroyed. */
    public static void finish(ActivityController<ZennoRioActivity> controller) {
        DialogManager.dismissAll();
        controller.pause().stop().destroy();
        service.onDestroy();
        ApiClient.getInstance().requestQueue.stop();
    }

    /** Lets the main looper and real threads run for ms, the looper's clock following real time. */
    public static void run(long ms) {
        waitFor(() -> false, ms);
    }

    /** Runs until the condition holds or ms pass; answers the condition. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long start = System.currentTimeMillis(), last = start;
        while (true) {
            long now = System.currentTimeMillis();
            // at most 20 ms a step, so a slow step cannot jump over what shows in between
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(now - last, 20)));
            last = now;
            if (condition.getAsBoolean()) return true;
            if (now - start >= ms) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The showing dialogs, oldest first. */
    public static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) showing.add(d);
        return showing;
    }

    /** The texts of the newest showing dialog, or "" when none shows. */
    public static String dialogText() {
        List<Dialog> d = dialogs();
        return d.isEmpty() ? "" : texts(d.get(d.size() - 1).getWindow().getDecorView());
    }

    /** What the screen shows: the visible texts of the activity, then of each showing dialog. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("screen: ").append(texts(activity.getWindow().getDecorView()));
        for (Dialog d : dialogs()) out.append("\n  dialog: ").append(texts(d.getWindow().getDecorView()));
        return out.toString();
    }

    public static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Clicks the visible view showing this text, in the newest dialog first, then the activity. */
    public static boolean click(Activity activity, String text) {
        List<Dialog> d = dialogs();
        for (int i = d.size() - 1; i >= 0; i--) if (click(d.get(i).getWindow().getDecorView(), text)) return true;
        return click(activity.getWindow().getDecorView(), text);
    }

    private static boolean click(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
