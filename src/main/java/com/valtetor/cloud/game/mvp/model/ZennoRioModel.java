package com.valtetor.cloud.game.mvp.model;

import android.util.Log;

import app.cloud.game.main.contract.ZennoRioModelCallback;
import app.cloud.game.main.mvp.model.ZennoRioTimerHolder;
import app.cloud.game.presenter.ZennoRioPresenter;
import app.net.base.Tagged;
import app.zennorio.dialog.SaasListener;

import c.b.a.b.k;

import com.privilin.hmcp.widgets.HmcpVideoView;

/**
 * The stream's model: it keeps the presenter, the callback the SDK results go to, the enter-game
 * timer and the config the next play is given.
 */
public class ZennoRioModel implements Tagged, SaasListener {
    public final ZennoRioPresenter presenter;
    public final ZennoRioModelCallback callback;
    /**
     * All three are final, so copies stay tied to the same callback and timer holder.
     */
    public final ZennoRioTimerHolder timerHolder;
    /**
     * When true, hiding the cover shows the user info's wait message.
     */
    public boolean showWaitMsg;
    /**
     * Set when the view showed the no-network dialog.
     */
    public boolean netUnavailable;
    /**
     * Handed to the video view before each play; the login info once login has run, else empty.
     */
    public String configInfo = "";

    public ZennoRioModel(ZennoRioPresenter presenter) {
        this.presenter = presenter;
        // A model built from a presenter gets its own callback and timer holder; models copied
        // from it share them.
        this.callback = new ZennoRioModelCallback(presenter);
        this.timerHolder = new ZennoRioTimerHolder();
    }

    /**
     * Shares the given model's presenter, callback and timer holder, so a timer started through
     * this model is the one the presenter stops.
     */
    protected ZennoRioModel(ZennoRioModel model) {
        this.presenter = model.presenter;
        this.callback = model.callback;
        this.timerHolder = model.timerHolder;
    }

    public String getConfigInfo() {
        return configInfo;
    }

    /**
     * Keeps the login info (the JSON {"loginInfo": ...}) as the config of the next play and hands
     * it to the video view now.
     */
    public void login(HmcpVideoView videoView, String loginInfo) {
        // null becomes "" so neither the view nor the next play is given null.
        configInfo = loginInfo == null ? "" : loginInfo;
        // Without a view the info is only kept, and is handed over at the next play.
        if (videoView != null) {
            videoView.setConfigInfo(configInfo);
        }
    }

    /**
     * SDK init failed; the model itself only logs it, SaasInitHandler reports it.
     */
    public void onError(String message) {
        // SaasInitHandler overrides this, logging the same line and then reporting to its
        // callback.
        k.a(Log.ERROR, "--ZennoRioModel", "--saas init error: " + message);
    }
}
