package app.download.listener;

/**
 * Events of one file download.
 */
public interface DownloadListener {

    /**
     * The file's total length in bytes is known and the transfer begins.
     */
    void onStart(long totalLength);

    /**
     * The game download passes its speed in bytes per second, the client update its bytes so far;
     * progress is a percent from 0 to 100.
     */
    void onProgress(long speedOrSize, int progress);

    /**
     * Called after the whole file is written.
     */
    void onFinish();

    /**
     * No cause is passed; the listener only learns that it failed.
     */
    void onError();
}
