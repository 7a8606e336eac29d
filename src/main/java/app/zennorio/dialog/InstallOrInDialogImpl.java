/*
 * An InstallOrInDialog that passes the context and the hasLocalInstallPermission flag to its
 * parent constructor and keeps the caller's right-click listener in a public final field.
 */
package app.zennorio.dialog;

import android.content.Context;

import com.valtetor.cloud.game.widget.CommonDialog;
import com.valtetor.cloud.game.widget.InstallOrInDialog;

public final class InstallOrInDialogImpl extends InstallOrInDialog {

    public final CommonDialog.RightClickListener listener;

    public InstallOrInDialogImpl(Context context, boolean hasLocalInstallPermission, CommonDialog.RightClickListener listener) {
        super(context, hasLocalInstallPermission);
        this.listener = listener;
    }

}
