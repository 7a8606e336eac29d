/*
 * Left-button listener for a CommonDialog that only calls a_2.a() when pressed.
 */
package app.zennorio.dialog;

import c.b.a.b.a_2;

import com.valtetor.cloud.game.widget.CommonDialog;

public final class AppExitCancelListener implements CommonDialog.LeftClickListener {

    @Override
    public void onLeftClick() {
        a_2.a();
    }

}
