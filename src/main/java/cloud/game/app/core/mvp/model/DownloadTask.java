package cloud.game.app.core.mvp.model;

import app.download.listener.DownloadListener;

/**
 * Runs the service's download start on its own thread, so the network and disk checks do not
 * block the caller.
 */
public class DownloadTask implements Runnable {

    private final DownloadModel model;
    private final String url;
    private final DownloadListener listener;

    public DownloadTask(DownloadModel model, String url, DownloadListener listener) {
        this.model = model;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The checks and the thread start all run on the thread running this task, not on the
        // caller's.
        model.startDownload(url, listener);
    }
}
