/*
 * Each show method first looks up a ZennoRioActivity and shows nothing when there is none. Most of
 * them call dismissAll first, so the new dialog replaces whatever was tracked; showNoWifiDialog,
 * showWifiDialog and showSettingsDialog skip that step and stack on top. The two Wi-Fi dialogs
 * share one countDownTimer that closes them after six seconds, and button actions report numbered
 * events through EventReporter. All state is static, and since every method creates and shows
 * dialogs, each must run on the main thread.
 */
package app.zennorio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import b.b.a.o;

import c.b.a.b.a_2;
import c.b.a.b.d0;
import c.b.a.b.e0;
import c.b.a.b.k;
import c.b.a.b.p;
import c.b.a.b.r;
import c.b.a.b.s;
import app.net.api.EventReporter;

import com.valtetor.cloud.game.mvp.model.UserManager;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.CommonDialog;
import com.valtetor.cloud.game.widget.GeneralForceDownloadDialog;
import com.valtetor.cloud.game.widget.InstallDialog;
import com.netease.stzb.netease.gmc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the cloud game's dialogs on the top ZennoRioActivity and tracks them in one static list.
 */
public class DialogManager {

    /**
     * Picks the no-network dialog's left label: confirm while true, relauncher after that. Within
     * this class only that dialog's left button changes it, and only to false.
     */
    public static boolean firstExitPrompt = true;
    /**
     * The dialogs shown since the last dismissAll, which dismisses the ones still showing and
     * empties the list.
     */
    public static List<Dialog> dialogs = new ArrayList<>();
    /**
     * Timer of the most recent Wi-Fi dialog; each Wi-Fi show replaces it, and a confirm press
     * cancels whichever timer is current at that moment.
     */
    public static CountDownTimer countDownTimer;

    public static void showForceDownloadDialog() {
        dismissAll();
        k.a("--activity=" + getTopZennoRioActivity());
        // Without a ZennoRioActivity nothing is shown, though existing dialogs are already
        // dismissed by then.
        if (getTopZennoRioActivity() == null)
            return;
        // Event 1007 is reported only when the dialog is actually going to be shown.
        EventReporter.reportEvent(1007);
        GeneralForceDownloadDialog dialog = new GeneralForceDownloadDialog(getTopZennoRioActivity());
        dialog.show();
        dialogs.add(dialog);
    }

    /**
     * Same flow as showForceDownloadDialog, but reports no event and adds the dialog to the list
     * before showing it.
     */
    public static void showInstallPrompt() {
        dismissAll();
        k.a("--activity=" + getTopZennoRioActivity());
        if (getTopZennoRioActivity() == null)
            return;
        Dialog dialog = new InstallDialog(getTopZennoRioActivity());
        dialogs.add(dialog);
        dialog.show();
    }

    /**
     * Confirm runs the caller's listener; cancel only reports event 1019.
     */
    public static void showInstallDialog(CommonDialog.RightClickListener listener) {
        dismissAll();
        k.a("--activity=" + getTopZennoRioActivity());
        if (getTopZennoRioActivity() == null)
            return;
        CommonDialog.Builder builder = new CommonDialog.Builder(getTopZennoRioActivity());
        builder.title = a_2.a(R.string.dialog_title_install);
        builder.message = a_2.a(R.string.dialog_msg_install_big);
        builder.rightText = a_2.a(R.string.confirm);
        builder.leftText = a_2.a(R.string.cancel);
        builder.rightListener = listener;
        builder.leftListener = () -> EventReporter.reportEvent(1019);
        Dialog dialog = builder.build();
        dismissAll();
        dialog.show();
        dialogs.add(dialog);
    }

    public static void showExitDialog() {
        dismissAll();
        k.a("--activity=" + getTopZennoRioActivity());
        if (getTopZennoRioActivity() == null)
            return;
        CommonDialog.Builder builder = new CommonDialog.Builder(getTopZennoRioActivity());
        builder.title = a_2.a(R.string.dialog_title_note);
        builder.message = a_2.a(R.string.dialog_confirm_in);
        builder.rightText = a_2.a(R.string.confirm);
        builder.leftText = a_2.a(R.string.cancel);
        builder.rightListener = () -> {
            // The exit confirm passes the package string to a_2.e and then clears every tracked
            // dialog.
            a_2.e("com.netease.stzb.netease");
            dismissAll();
        };
        // Cancel calls a_2.a(), as ExitAppListener does.
        builder.leftListener = a_2::a;
        Dialog dialog = builder.build();
        dismissAll();
        dialog.show();
        dialogs.add(dialog);
    }

    /**
     * Does not call dismissAll, so this dialog shows above any dialog already up, and it adds
     * itself to the list before showing.
     */
    public static void showNoWifiDialog(CommonDialog.RightClickListener listener) {
        k.a("--activity=" + getTopZennoRioActivity());
        if (getTopZennoRioActivity() == null)
            return;
        AlertDialog.a_2 builder = new AlertDialog.a_2(getTopZennoRioActivity());
        View view = LayoutInflater.from(b.m.a_2.b_2.a()).inflate(R.layout.dialog_no_wifi,null);
        AlertController.b_2 params = builder.a;
        params.o = view;
        params.n = 0;
        params.p = false;
        AlertDialog dialog = builder.a();
        dialogs.add(dialog);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl= window.getAttributes();
        float offset;
        // When a_2.a("landscape", "landscape") holds, gravity is set to BOTTOM with offset 42,
        // otherwise to TOP with offset 14; wl.y then takes o.a of that offset.
        if (a_2.a("landscape", "landscape")) {
            wl.gravity = Gravity.BOTTOM;
            offset = 42f;
        } else {
            wl.gravity = Gravity.TOP;
            offset = 14f;
        }
        wl.y = o.a(offset);
        // A one-element array lets the click lambda set a flag that the dismiss listener can read,
        // since lambdas can only capture effectively final locals.
        boolean[]hasClick={false};
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // The flag is set before dismiss so that the dismiss listener sees a confirm and skips
            // event 1005.
            hasClick[0]=true;
            dialog.dismiss();
            if (countDownTimer!=null)
                countDownTimer.cancel();
            EventReporter.reportEvent(1004);
            listener.onRightClick();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        // Event 1005 marks any dismissal without a confirm: the cancel button, the timer running
        // out, or a dismissAll from elsewhere.
        dialog.setOnDismissListener(dialog1 -> {
            if (!hasClick[0])
                EventReporter.reportEvent(1005);
        });
        dialog.show();
        // The timer runs 6*1000 ms with 1000 ms ticks. After six seconds DismissCountDownTimer
        // dismisses the dialog, which counts as no confirm.
        countDownTimer=new DismissCountDownTimer(6*1000,1000,dialog);
        countDownTimer.start();
    }

    public static void showWifiDialog(CommonDialog.RightClickListener listener) {
        k.a("--activity=" + getTopZennoRioActivity());
        if (getTopZennoRioActivity() == null)
            return;
        AlertDialog.a_2 builder = new AlertDialog.a_2(getTopZennoRioActivity());
        View view = LayoutInflater.from(b.m.a_2.b_2.a()).inflate(R.layout.dialog_wifi,null);
        AlertController.b_2 params = builder.a;
        params.o = view;
        params.n = 0;
        params.p = false;
        AlertDialog dialog = builder.a();
        dialogs.add(dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Unlike the no-Wi-Fi dialog, back cannot close this one, so its only exits are the
        // confirm button, the timer and dismissAll.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl= window.getAttributes();
        float offset;
        if (a_2.a("landscape", "landscape")) {
            wl.gravity = Gravity.BOTTOM;
            offset = 42f;
        } else {
            wl.gravity = Gravity.TOP;
            offset = 14f;
        }
        wl.y = o.a(offset);

        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            if (countDownTimer!=null)
                countDownTimer.cancel();
        });
        // Every dismissal, whether by confirm, timer or dismissAll, reports event 1013, passes
        // "allow_wifi_download" with true to s.a().a and calls the caller's listener. The listener
        // therefore runs even when the user never presses anything.
        dialog.setOnDismissListener(dialog1 -> {
            k.a("--showWifiDialog" + "  onDismiss");
            EventReporter.reportEvent(1013);
            s.a().a("allow_wifi_download", true);
            listener.onRightClick();
        });
        dialog.show();
        countDownTimer=new DismissCountDownTimer(6*1000,1000,dialog);
        countDownTimer.start();
    }

    /**
     * No dismissAll here and no left button text; the confirm button calls p.c() and then finish
     * on the object from e0.b().
     */
    public static void showSettingsDialog(String title) {
        k.a("--activity=" + getTopZennoRioActivity());
        if (getTopZennoRioActivity() == null)
            return;
        CommonDialog.Builder builder = new CommonDialog.Builder(getTopZennoRioActivity());
        builder.title = title;
        builder.message = a_2.a(R.string.dialog_msg_to_setting);
        builder.rightText = a_2.a(R.string.confirm);
        builder.rightListener = () -> {
            p.c();
            e0.b().finish();
        };
        Dialog dialog = builder.build();
        dialog.show();
        dialogs.add(dialog);
    }

    /**
     * Returns the first ZennoRioActivity in the list from d0.g.a(), or null when there is none or
     * the list is empty.
     */
    public static Activity getTopZennoRioActivity() {
        List<Activity> activityList = d0.g.a();
        if (activityList == null || activityList.isEmpty()) {
            k.a("--activityList is null");
            return null;
        }
        Activity activity = null;
        for (Activity visibleActivity : activityList) {
            if (visibleActivity instanceof ZennoRioActivity) {
                activity = visibleActivity;
                break;
            }
        }
        return activity;
    }

    public static void showNoNetDialog() {
        k.a("--showNoNetDialog");
        dismissAll();
        k.a("--activity=" + getTopZennoRioActivity());
        if (getTopZennoRioActivity() == null)
            return;
        CommonDialog.Builder builder = new CommonDialog.Builder(getTopZennoRioActivity());
        // url is empty when no user info is loaded. The right button gets text only when
        // !a_2.a(url) and r.a(url) both hold, though its listener is set either way.
        String url = UserManager.Holder.INSTANCE.userInfo == null ? "" : UserManager.Holder.INSTANCE.userInfo.getOfficialUrl();
        if (!a_2.a((CharSequence)(url))&&r.a(url)) {
            builder.rightText = a_2.a(R.string.dialog_web);
        }
        builder.leftText = a_2.a(firstExitPrompt ? R.string.confirm : R.string.relauncher);
        builder.title = a_2.a(R.string.dialog_title_find_not_server);
        builder.message = a_2.a(R.string.dialog_msg_check_net_or_web);
        // With dismissOnRightClick set to false, the dialog stays up after the right button opens
        // the url with ACTION_VIEW.
        builder.dismissOnRightClick = false;
        builder.rightListener = () -> {
            Uri uri = Uri.parse(url);
            a_2.a(new Intent(Intent.ACTION_VIEW, uri));
        };
        // the first press opens the system settings, later presses relaunch the app
        builder.leftListener = () -> {
            if (firstExitPrompt) {
                // The flag is cleared before the recursive call so the rebuilt dialog shows the
                // relauncher label; that call's own dismissAll replaces this dialog.
                firstExitPrompt = false;
                a_2.a(new Intent(Settings.ACTION_SETTINGS));
                showNoNetDialog();
            } else
                a_2.a(true);
        };
        Dialog dialog = builder.build();
        dialogs.add(dialog);
        dialog.show();
    }

    /**
     * Dismisses the dialogs still showing, then clears the list, so no dismissed dialog stays in it.
     */
    public static void dismissAll() {
        if (dialogs == null || dialogs.isEmpty())
            return;
        for (Dialog dialog : dialogs) {
            // Null entries and dialogs no longer showing are skipped here, but clear below still
            // drops them from the list.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                k.a("--dialog-dismiss");
            }
        }
        dialogs.clear();
    }

}
