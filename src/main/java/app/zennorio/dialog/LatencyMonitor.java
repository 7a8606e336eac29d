/*
 * Singleton state shared with LatencyMonitorTask: the sampled video view, the last reading and the
 * run of high readings. stop cancels and drops the Timer, and later calls do nothing.
 */
package app.zennorio.dialog;

import c.b.a.b.k;

import com.privilin.hmcp.widgets.HmcpVideoView;

import java.util.Timer;

public class LatencyMonitor {

    public HmcpVideoView videoView;
    public Timer timer;
    public long lastLatency;
    public int lateCount;

    public static final LatencyMonitor INSTANCE = new LatencyMonitor();

    public void stop() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
            k.a("--timer is cancel--");
        }
    }

}
