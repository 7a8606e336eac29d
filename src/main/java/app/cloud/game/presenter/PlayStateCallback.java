/*
 * Reacts when cloud play stops: it reports the session end, releases the video view, shows
 * loading, then picks the next screen from the action and from whether MicroApp reports the game
 * download complete.
 */
package app.cloud.game.presenter;

import com.privilin.hmcp.listeners.HmcpPlayerListener;
import com.privilin.hmcp.widgets.HmcpVideoView;
import com.valtetor.cloud.game.MicroApp;

import app.download.callback.ActionCallback;

public class PlayStateCallback implements ActionCallback {
    public final ZennoRioPresenter presenter;
    public final HmcpVideoView videoView;

    public PlayStateCallback(ZennoRioPresenter presenter, HmcpVideoView videoView) {
        this.presenter = presenter;
        this.videoView = videoView;
    }

    @Override
    public void onAction(int action) {
        if (presenter.hasNoListener()) return;

        presenter.queryGameHistory();

        // 释放资源
        if (videoView != null) {
            videoView.release();
        }
        presenter.listener.showLoading();

        boolean isInstalled = MicroApp.instance.isDownloadComplete();
        // Trial time over goes through notifyPlayState; any other action shows the install dialog
        // when the download is complete, otherwise progress stage 0.
        if (action == HmcpPlayerListener.STATUS_TIME_OVER) {
            presenter.notifyPlayState(isInstalled);
        } else {
            if (isInstalled) {
                presenter.listener.showInstallDialog();
            } else {
                presenter.listener.showProgress(0);
            }
        }
    }
}
