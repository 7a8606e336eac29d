/*
 * Handles both outcomes of the permission request. On denial it picks a settings-dialog title
 * based on which of the two permissions were denied. On a grant that includes both, it dismisses
 * the tracked dialogs, sets the splash image on coverImage, starts the presenter's InitTimer and
 * runs SplashDelayTask with a ZennoRioCallback on a new thread.
 */
package app.zennorio.listener;

import android.Manifest;
import android.util.Log;

import b.b.a.o;

import c.b.a.b.k;
import c.b.a.b.p;
import c.c.a.j;
import app.cloud.game.presenter.ZennoRioPresenter;
import app.cloud.game.presenter.InitTimer;
import app.cloud.game.presenter.ZennoRioCallback;
import app.splash.SplashDelayTask;
import app.zennorio.dialog.DialogManager;

import com.privilin.hmcp.widgets.HmcpVideoView;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.netease.stzb.netease.gmc.R;
import lib.util.core.helper.StringUtils;

import java.util.List;

/**
 * Permission result callback for ZennoRioActivity; the game only starts once both phone-state and
 * storage permissions are granted.
 */
public class PermissionCallback implements p.a_2 {

    public final ZennoRioActivity activity;

    public PermissionCallback(ZennoRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
        k.a(Log.DEBUG, "--ZennoRioActivity", "--onDenied--");
        k.a(Log.DEBUG, "--ZennoRioActivity", "--permissionsDeniedForever--" + permissionsDeniedForever);
        k.a(Log.DEBUG, "--ZennoRioActivity", "--permissionsDenied--" + permissionsDenied);
        // True when READ_PHONE_STATE is in the denied list; the storage flag below works the same
        // way for WRITE_EXTERNAL_STORAGE.
        boolean hasPhonePermission = permissionsDenied.contains(Manifest.permission.READ_PHONE_STATE);
        boolean hasStoragePermission = permissionsDenied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both denied gives the phone_read title, only phone state gives the phone title, and only
        // storage gives the read title.
        if (hasPhonePermission && hasStoragePermission)
            DialogManager.showSettingsDialog(c.b.a.b.a_2.a(R.string.dialog_title_phone_read_permission));
        else if (hasPhonePermission)
            DialogManager.showSettingsDialog(c.b.a.b.a_2.a(R.string.dialog_title_phone_permission));
        else if (hasStoragePermission)
            DialogManager.showSettingsDialog(c.b.a.b.a_2.a(R.string.dialog_title_read_permission));
    }

    @Override
    public void a(List<String> permissionsGranted) {
        k.a(Log.DEBUG, "--ZennoRioActivity", "--onGranted--" + permissionsGranted);
        // Returns unless both permissions are in the granted list. A null list skips the check, so
        // [WRITE_EXTERNAL_STORAGE] alone returns, yet null goes on to start the game.
        if (permissionsGranted != null && (!permissionsGranted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || !permissionsGranted.contains(Manifest.permission.READ_PHONE_STATE)))
            return;
        DialogManager.dismissAll();
        if (this.activity.coverImage != null) {
            o.a(this.activity,
                    "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
            j requestManager = c.c.a.c_2.b(this.activity).g.a(this.activity);
            requestManager.a(c.b.a.b.a_2.f() ? R.mipmap.img_splash_all : R.mipmap.img_splash).a(this.activity.coverImage);
        }
        ZennoRioPresenter presenter = this.activity.presenter;
        HmcpVideoView videoView = this.activity.videoView;
        k.a("--startEnterGameTimer-");
        // The InitTimer is created once, with 5000 and 1000, and later grants call start on that
        // same instance.
        if (presenter.initTimer == null) {
            presenter.initTimer = new InitTimer(presenter, 5000L, 1000L, this.activity);
        }
        presenter.initTimer.start();
        ZennoRioCallback callback = new ZennoRioCallback(presenter, this.activity, videoView);
        // SplashDelayTask runs on a plain new Thread with the splash from StringUtils.getSplash().
        new Thread(new SplashDelayTask(StringUtils.getSplash(), callback)).start();
    }

}
