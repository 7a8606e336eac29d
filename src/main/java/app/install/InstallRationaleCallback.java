/*
 * Answers the permission rationale step by passing true to the supplied shouldRequest object, so
 * the request goes ahead at once.
 */
package app.install;

import c.b.a.b.k;
import c.b.a.b.p;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.valtetor.cloud.game.widget.InstallDialog;

public class InstallRationaleCallback implements p.b_2 {

    public InstallRationaleCallback(InstallDialog dialog) {}

    @Override
    public void a(UtilsTransActivity activity, p.b_2.a_2 shouldRequest) {
        k.a("--rationale--");
        shouldRequest.a(true);
    }
}
