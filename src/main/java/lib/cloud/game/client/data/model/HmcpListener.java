package lib.cloud.game.client.data.model;

import android.util.Log;

import app.cloud.game.main.mvp.model.ZennoRioTimerHolder;
import app.cloud.game.presenter.PlayStateCallback;
import app.cloud.game.presenter.ZennoRioPresenter;
import app.zennorio.dialog.LatencyMonitor;
import app.zennorio.dialog.LatencyMonitorTask;

import c.b.a.b.k;

import com.privilin.hmcp.listeners.HmcpPlayerListener;
import com.privilin.hmcp.widgets.HmcpVideoView;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.ZennoRioModel;

import java.util.Timer;

/**
 * The stream's listener: it turns the SDK's play events into the presenter's and the view's
 * calls. The first frame stops the enter-game timer, closes the loading dialog and starts the
 * latency monitor; the end of the session goes to the play-state callback with its status as
 * the action (15 for time over).
 */
public class HmcpListener implements HmcpPlayerListener {
    public final ZennoRioModel model;
    public final HmcpVideoView videoView;
    public final PlayStateCallback callback;

    public HmcpListener(ZennoRioModel model, HmcpVideoView videoView, PlayStateCallback callback) {
        this.model = model;
        this.videoView = videoView;
        this.callback = callback;
    }

    @Override
    public void onPlayStatus(int status, long value, String data) {
        k.a(Log.DEBUG, "--ZennoRioModel", "--onPlayStatus " + status + " value " + value);
        ZennoRioPresenter presenter = model.presenter;
        switch (status) {
            case STATUS_FIRST_FRAME:
                ZennoRioTimerHolder timerHolder = model.timerHolder;
                // A frame has arrived, so the wait for entering the game ends here.
                if (timerHolder.enterGameTimer != null) {
                    timerHolder.enterGameTimer.cancel();
                }
                // Set here, and cleared again on time over and on every error.
                MicroApp.instance.isPlaying = true;
                // the first frame carries the session's id, shown in the CID row
                MicroApp.instance.channelId = data;
                startLatencyMonitor();
                // With no listener, play state and the monitor are still set up; only the view
                // calls are skipped.
                if (!presenter.hasNoListener()) {
                    presenter.listener.onFinish();
                    presenter.listener.showZennoRioFirstFrame();
                }
                break;
            case STATUS_VIDEO_INFO:
                if (!presenter.hasNoListener()) {
                    // The SDK's long is narrowed to int; values beyond int range would wrap.
                    presenter.listener.updateZennoRioVideoInfo((int) value);
                }
                break;
            case STATUS_QUEUE:
                if (!presenter.hasNoListener()) {
                    presenter.listener.showQueueDialog((int) value);
                }
                break;
            case STATUS_TIME_OVER:
                MicroApp.instance.isPlaying = false;
                callback.onAction(status);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        k.a(Log.ERROR, "--ZennoRioModel", "--onError " + errorCode + " " + errorMessage);
        MicroApp.instance.isPlaying = false;
        // Error codes go through the same action parameter as play statuses such as time over.
        callback.onAction(errorCode);
    }

    /**
     * Samples the latency every second from now on; a timer left from an earlier session is
     * cancelled first.
     */
    private void startLatencyMonitor() {
        LatencyMonitor monitor = LatencyMonitor.INSTANCE;
        monitor.stop();
        monitor.videoView = videoView;
        // Counters are reset so the new session is not judged by the last one's samples.
        monitor.lastLatency = 0;
        monitor.lateCount = 0;
        // A daemon timer does not keep the process alive. The first sample comes after 1 s, then
        // one every 1 s.
        monitor.timer = new Timer(true);
        monitor.timer.schedule(new LatencyMonitorTask(monitor), 1000L, 1000L);
    }
}
