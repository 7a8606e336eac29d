/*
 * TimerTask that reads the shared LatencyMonitor's video latency on each run, passes it to
 * c.b.a.b.f.b_2.a.a under "cloud_game_latency", and stops the monitor after a long run of high
 * readings.
 */
package app.zennorio.dialog;

import java.util.TimerTask;

public class LatencyMonitorTask extends TimerTask {

    public final LatencyMonitor monitor;

    public LatencyMonitorTask(LatencyMonitor monitor) {
        super();
        this.monitor = monitor;
    }

    @Override
    public void run() {
        if (this.monitor.videoView == null) {
            c.b.a.b.k.a("--hmcpVideoView is null--");
        } else {
            long latency = this.monitor.videoView.getVideoLatency();
            c.b.a.b.k.a("--latency::" + latency);
            c.b.a.b.f.b_2.a.a("cloud_game_latency", latency);
            // lastLatency starts at 0, so the count first rises on the second reading above 1000
            // in a row and reaches 14 on the fifteenth; a null video view leaves all state
            // unchanged.
            if (latency > 1000 && this.monitor.lastLatency > 1000) {
                // stop monitoring once high latency has been seen 14 times in a row
                if (++this.monitor.lateCount == 15 - 1) {
                    c.b.a.b.k.a("--late num:" + this.monitor.lateCount);
                    c.b.a.b.f.b("net_state_pool");
                    this.monitor.stop();
                }
            } else
                this.monitor.lateCount = 0;
            this.monitor.lastLatency = latency;
        }
    }

}
