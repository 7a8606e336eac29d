/*
 * Rationale callback for the permission request that ignores the activity it was built with, logs,
 * and calls permissionRequest.a(true) every time.
 */
package app.zennorio.listener;

import android.util.Log;

import c.b.a.b.k;
import c.b.a.b.p;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.valtetor.cloud.game.ui.ZennoRioActivity;

public class RationaleHandler implements p.b_2 {

    public RationaleHandler(ZennoRioActivity activity) {
    }

    @Override
    public void a(UtilsTransActivity activity, p.b_2.a_2 permissionRequest) {
        k.a(Log.DEBUG, "--ZennoRioActivity", "--rationale--");
        permissionRequest.a(true);
    }

}
