/*
 * Right-button listener for a CommonDialog whose action is fixed at construction: when enabled it
 * calls a_2.a(), otherwise it dismisses every dialog DialogManager tracks.
 */
package app.zennorio.dialog;

import c.b.a.b.a_2;

import com.valtetor.cloud.game.widget.CommonDialog;

public final class ConditionalActionListener implements CommonDialog.RightClickListener {

    public final boolean enabled;

    public ConditionalActionListener(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onRightClick() {
        if (this.enabled)
            a_2.a();
        else
            DialogManager.dismissAll();
    }

}
