package com.valtetor.cloud.game.mvp.model;

import android.text.TextUtils;

import app.net.api.EventReporter;
import app.zennorio.dialog.ObservableList;

/**
 * Collects the latency and download-speed samples the activity adds and reports them in batches.
 */
public class ReportManager {

    /**
     * Samples per report.
     */
    static final int BATCH_SIZE = 10;
    static final int EVENT_LATENCY = 3003;
    static final int EVENT_SPEED = 3004;

    public final ObservableList<Long> latencyList = new ObservableList<>();
    public final ObservableList<String> speedList = new ObservableList<>();

    /**
     * Once the list holds a batch, reports its samples joined by "," as one event and clears it.
     */
    void reportIfFull(ObservableList<?> list, int eventCode) {
        // Fewer than 10 samples wait. From 10 on, all go at once: latency samples 12, 15 and 9
        // would be sent as "12,15,9".
        if (list.size() < BATCH_SIZE) {
            return;
        }
        EventReporter.reportEvent(eventCode, TextUtils.join(",", list.items));
        // Cleared only after the report, so the next batch starts from empty.
        list.clear();
    }
}
