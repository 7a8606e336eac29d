package app.download;

import app.download.listener.DownloadListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One download of a single file, such as the client update: the request says what to fetch and
 * where to put it, and the executor runs the DownloadTask off the main thread.
 */
public class DownloadManager {

    /**
     * Shared by managers created without an executor; its one daemon thread runs downloads in turn
     * and never keeps the process alive.
     */
    private static final ExecutorService defaultExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "update-download");
        thread.setDaemon(true);
        return thread;
    });

    public static class DownloadRequest {
        /**
         * Destination file; an existing file is overwritten.
         */
        public String path;
        public String url;
        public DownloadListener listener;
    }

    public final DownloadRequest request;
    /**
     * Never null after construction.
     */
    public final ExecutorService executor;

    /**
     * A null executor means the shared default one.
     */
    public DownloadManager(DownloadRequest request, ExecutorService executor) {
        this.request = request;
        // Managers without their own executor share one thread, so their downloads queue one after
        // another instead of running at once.
        this.executor = executor == null ? defaultExecutor : executor;
    }
}
