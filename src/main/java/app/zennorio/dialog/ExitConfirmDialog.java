/*
 * An ExitDialog built from a context that also keeps the caller's right-click listener in a public
 * final field.
 */
package app.zennorio.dialog;

import android.content.Context;

import com.valtetor.cloud.game.widget.CommonDialog;
import com.valtetor.cloud.game.widget.ExitDialog;

public final class ExitConfirmDialog extends ExitDialog {

    public final CommonDialog.RightClickListener listener;

    public ExitConfirmDialog(Context context, CommonDialog.RightClickListener listener) {
        super(context);
        this.listener = listener;
    }

}
