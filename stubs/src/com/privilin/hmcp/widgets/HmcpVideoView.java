// Stands in for the outside streaming SDK: the video view that plays a cloud session.
package com.privilin.hmcp.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.privilin.hmcp.beans.UserInfo;
import com.privilin.hmcp.listeners.HmcpPlayerListener;
import com.privilin.hmcp.utils.LogUtils;

import org.json.JSONObject;

/**
 * A black view that renders no stream. play starts a pretend session that reports its events to
 * the player listener on the main looper: the queue position (when the bundle's or the config's
 * "queuePosition" is above 0) at once, the first frame and then the video info after
 * FIRST_FRAME_DELAY_MS plus QUEUE_WAIT_MS per queue position, and the time-over event when the
 * bundle's "playTime" (ms, counted from the first frame) runs out. release ends the session and
 * drops its pending events.
 */
public class HmcpVideoView extends FrameLayout {
    private static final String TAG = "HmcpVideoView";

    public static final long FIRST_FRAME_DELAY_MS = 1000L;
    public static final long QUEUE_WAIT_MS = 1000L;

    /** Latency reported while a session shows frames; a run sets it (default: -Dhmcp.latency, 50). */
    public static volatile long latency = Long.getLong("hmcp.latency", 50L);
    /** Bitrate in the video info event; a run sets it (default: -Dhmcp.bitrate, 4000). */
    public static volatile int bitrate = Integer.getInteger("hmcp.bitrate", 4000);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private HmcpPlayerListener listener;
    private UserInfo userInfo;
    private String configInfo;
    private volatile boolean playing;

    public HmcpVideoView(Context context) {
        this(context, null);
    }

    public HmcpVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HmcpVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setHmcpPlayerListener(HmcpPlayerListener listener) {
        this.listener = listener;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    /** Ends any session and starts a new pretend one from the bundle. */
    public void play(Bundle bundle) {
        release();
        String cToken = bundle == null ? null : bundle.getString("cToken");
        if (userInfo == null || TextUtils.isEmpty(cToken)) {
            LogUtils.e(TAG, "play: no user info or cToken");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(HmcpPlayerListener.ERROR_PARAMS, "no user info or cToken");
                    }
                }
            });
            return;
        }
        final int position = bundle.getInt("queuePosition", configQueuePosition());
        final int playTime = bundle.getInt("playTime", 0);
        // The session's id (CID), reported with the first frame.
        final String cid = cToken.substring(0, Math.min(12, cToken.length()));
        LogUtils.i(TAG, "play: queue=" + position + " playTime=" + playTime);
        long firstFrameAt = FIRST_FRAME_DELAY_MS;
        if (position > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    report(HmcpPlayerListener.STATUS_QUEUE, position, "");
                }
            });
            firstFrameAt += QUEUE_WAIT_MS * position;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playing = true;
                report(HmcpPlayerListener.STATUS_FIRST_FRAME, 0, cid);
                if (playing) {
                    report(HmcpPlayerListener.STATUS_VIDEO_INFO, bitrate, "");
                }
            }
        }, firstFrameAt);
        if (playTime > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playing = false;
                    report(HmcpPlayerListener.STATUS_TIME_OVER, playTime, "");
                }
            }, firstFrameAt + playTime);
        }
    }

    /** Ends the session: pending events are dropped and nothing more is reported. */
    public void release() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** The set latency while frames are shown, 0 otherwise. */
    public long getVideoLatency() {
        return playing ? latency : 0L;
    }

    public void onStart() {
        LogUtils.i(TAG, "onStart");
    }

    public void onRestart(int value) {
        LogUtils.i(TAG, "onRestart " + value);
    }

    public void onResume() {
        LogUtils.i(TAG, "onResume");
    }

    public void onPause() {
        LogUtils.i(TAG, "onPause");
    }

    public void onStop() {
        LogUtils.i(TAG, "onStop");
    }

    public void onDestroy() {
        release();
    }

    private void report(int status, long value, String data) {
        LogUtils.i(TAG, "status " + status + " value " + value);
        if (listener != null) {
            listener.onPlayStatus(status, value, data);
        }
    }

    /** The config's "queuePosition", 0 when the config is empty, not JSON or has none. */
    private int configQueuePosition() {
        if (TextUtils.isEmpty(configInfo)) {
            return 0;
        }
        try {
            return new JSONObject(configInfo).optInt("queuePosition", 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
