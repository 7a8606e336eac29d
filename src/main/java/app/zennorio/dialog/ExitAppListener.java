/*
 * Left-button listener for a CommonDialog that calls a_2.a() on each press.
 */
package app.zennorio.dialog;

import c.b.a.b.a_2;

import com.valtetor.cloud.game.widget.CommonDialog;

public final class ExitAppListener implements CommonDialog.LeftClickListener {

    @Override
    public void onLeftClick() {
        a_2.a();
    }

}
