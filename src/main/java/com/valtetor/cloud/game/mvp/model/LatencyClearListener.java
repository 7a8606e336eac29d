package com.valtetor.cloud.game.mvp.model;

import app.zennorio.dialog.ObservableList;

/**
 * Reports and clears the latency samples each time a sample completes a batch.
 */
public class LatencyClearListener implements ObservableList.OnAddListener {

    private final ReportManager manager;

    public LatencyClearListener(ReportManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdd() {
        // Runs after every add; nothing is sent until the list holds a full batch.
        manager.reportIfFull(manager.latencyList, ReportManager.EVENT_LATENCY);
    }
}
