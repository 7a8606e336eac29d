/*
 * Holds the presenter, activity and video view that SdkInitTask reads when it handles init and
 * login results; all three are fixed at construction.
 */
package app.cloud.game.presenter;

import android.app.Activity;

import com.privilin.hmcp.widgets.HmcpVideoView;

import app.splash.core.base.SplashListener;

public class ZennoRioCallback implements SplashListener {
    public final ZennoRioPresenter presenter;
    public final Activity activity;
    public final HmcpVideoView videoView;

    public ZennoRioCallback(ZennoRioPresenter presenter, Activity activity, HmcpVideoView videoView) {
        this.presenter = presenter;
        this.activity = activity;
        this.videoView = videoView;
    }

}
