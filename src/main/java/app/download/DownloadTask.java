package app.download;

import app.download.listener.DownloadListener;
import app.zennorio.dialog.MainHandlerHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the manager's request URL to its path in one GET; the listener hears of the start,
 * each new percent, and the end or the error on the main thread.
 */
public class DownloadTask implements Runnable {

    private final DownloadManager manager;

    public DownloadTask(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        DownloadManager.DownloadRequest request = manager.request;
        DownloadListener listener = request.listener;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            // 5 s to connect and 5 s without data before a read fails; either ends in onError.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any status but 200 ends in onError before the file is opened.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // -1 when the server sends no Content-Length: no progress is reported then.
            long total = conn.getContentLengthLong();
            MainHandlerHolder.mainHandler.post(() -> listener.onStart(total));

            File file = new File(request.path);
            File dir = file.getParentFile();
            if (dir != null) {
                // The result of mkdirs is not checked; a folder that cannot be made shows up as
                // the FileOutputStream's IOException.
                dir.mkdirs();
            }
            long done = 0;
            int lastPercent = -1;
            byte[] buf = new byte[8192];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    // Posted only when the percent changes, so the main thread gets at most 101
                    // progress calls.
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    // With total 2000 bytes and 1500 done, percent is 75. Without a length it
                    // stays -1, which never exceeds lastPercent.
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        // Copied because the lambda needs a value that no longer changes.
                        long size = done;
                        MainHandlerHolder.mainHandler.post(() -> listener.onProgress(size, percent));
                    }
                }
            }
            // A body shorter than the stated length is an error, so a cut-off file is never
            // reported finished. Without a length, any size counts.
            if (total > 0 && done != total) {
                throw new IOException("got " + done + " of " + total + " bytes");
            }
            MainHandlerHolder.mainHandler.post(listener::onFinish);
        } catch (IOException e) {
            e.printStackTrace();
            // The partly written file is left in place.
            MainHandlerHolder.mainHandler.post(listener::onError);
        } finally {
            // Runs after every outcome, including a failure before the stream opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
