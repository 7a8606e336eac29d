/*
 * Handles the outcome of the install permission request. On grant it starts installation on the
 * held dialog. On denial it logs and opens a settings dialog titled with the read-permission
 * string.
 */
package app.install;

import app.zennorio.dialog.DialogManager;

import c.b.a.b.a_2;
import c.b.a.b.k;
import c.b.a.b.p;
import c.b.a.b.x;

import com.valtetor.cloud.game.widget.InstallDialog;
import com.netease.stzb.netease.gmc.R;

import java.util.List;

public class InstallPermissionCallback implements p.a_2 {

    public final InstallDialog dialog;

    public InstallPermissionCallback(InstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a(List<String> permissionsGranted) {
        k.a("--onGranted--");
        InstallDialog.startInstall(dialog);
    }

    @Override
    public void a(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
        k.a("--onDenied--");
        x.a("开启权限才能安装新版本");
        DialogManager.showSettingsDialog(a_2.a(R.string.dialog_title_read_permission));
    }

}
