package com.valtetor.cloud.game.mvp.model;

import app.zennorio.dialog.ObservableList;

/**
 * Reports and clears the download-speed samples each time a sample completes a batch.
 */
public class SpeedClearListener implements ObservableList.OnAddListener {

    private final ReportManager manager;

    public SpeedClearListener(ReportManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdd() {
        // Runs after every add; reportIfFull ignores the list until it reaches BATCH_SIZE samples.
        manager.reportIfFull(manager.speedList, ReportManager.EVENT_SPEED);
    }
}
