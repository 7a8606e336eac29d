/*
 * A ContinueGameDialog built from a context that also keeps the caller's right-click listener in a
 * public final field.
 */
package app.zennorio.dialog;

import android.content.Context;

import com.valtetor.cloud.game.widget.CommonDialog;
import com.valtetor.cloud.game.widget.ContinueGameDialog;

public final class ContinueGameDialogImpl extends ContinueGameDialog {

    public final CommonDialog.RightClickListener listener;

    public ContinueGameDialogImpl(Context context, CommonDialog.RightClickListener listener) {
        super(context);
        this.listener = listener;
    }

}
