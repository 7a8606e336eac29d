package app.cloud.game.main.contract;

import android.util.Log;

import app.cloud.game.presenter.ZennoRioPresenter;

import c.b.a.b.k;

/**
 * What the model tells the view through the presenter: play once the SDK is ready, or fall back
 * to the download when no first frame came in time. Nothing is done once the view is gone.
 */
public class ZennoRioModelCallback {
    public final ZennoRioPresenter presenter;

    public ZennoRioModelCallback(ZennoRioPresenter presenter) {
        this.presenter = presenter;
    }

    public void onSdkInitSuccess() {
        // Without a listener the view is gone, and an SDK result arriving now has nothing to act
        // on.
        if (presenter.hasNoListener()) return;
        // true: the SDK is ready, so the game plays instead of downloading.
        presenter.listener.playOrDownload(true);
    }

    public void onEnterGameTimeout() {
        k.a(Log.ERROR, "--ZennoRioModel", "--enter game timeout");
        if (presenter.hasNoListener()) return;
        // false: no first frame came in time, so the download is offered instead.
        presenter.listener.playOrDownload(false);
    }
}
