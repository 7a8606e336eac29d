/*
 * Downloads one file over HTTP/1.1 with OkHttp, resuming from what is already on disk, and hands
 * the bytes to a separate writer thread. DownloadThread opens the destination through
 * FileWriteThread and reads the full length with a plain GET. It then requests the rest with a
 * Range header and streams it in chunks, posted as Handler messages to the writer's Looper, which
 * writes them through a RandomAccessFile. The writer must be started before any chunk is posted
 * and finished before its result is checked, since finish() drains the queue and closes the file.
 * A DownloadListener gets start, progress, finish and error calls from the download thread, and
 * setSpeedLimit passes a bytes-per-second cap into the running thread.
 */
package app.download.notify;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.download.listener.DownloadListener;
import com.valtetor.cloud.game.mvp.model.UserManager;
import lib.util.core.helper.Logger;
import lib.util.core.helper.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

    public static DownloadManager instance;

    /**
     * Lazily creates the shared instance, checking null again under the class lock; the debug line
     * is logged whenever a call finds no instance yet.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            Logger.log(Log.DEBUG, "MCG-DOWNLOAD", "Download service not initialize.");
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 下载线程
     */
    public DownloadThread downloadThread;

    /**
     * Built by DownloadThread.run() the first time it is null and kept here for later runs.
     */
    public OkHttpClient httpClient;

    /**
     * 下载文件的保存路径
     */
    public String getDownloadPath() {
        // DownloadThread reads this at the start of every run, so a changed APK path takes effect
        // on the next run.
        return StringUtils.normalize(UserManager.Holder.INSTANCE.getApkPath());
    }

    /**
     * 下载速度, 0-不限制,
     * 单位：Byte/S
     */
    public long speedLimit = 0;

    public long getSpeed() {
        return speedLimit;
    }

    /**
     * The read loop consults the thread's own speedLimit field, not this one, so the new value is
     * copied into the current download thread when there is one.
     */
    public void setSpeedLimit(long speedLimit) {
        this.speedLimit = speedLimit;
        if (downloadThread != null) {
            downloadThread.speedLimit = this.speedLimit;
        }
    }

    /**
     * Each call to run() is one attempt: open the file, read the total length, fetch the remaining
     * range and post it to the writer.
     */
    public class DownloadThread extends Thread {

        public long speedLimit = 0;
        public DownloadListener listener;
        public String url;
        public FileWriteThread writer;

        public DownloadThread(String url, String destinationPath) {
            this.url = url;
            setName("mcg-down");
        }

        @Override
        public synchronized void start() {
            super.start();
        }

        @Override
        public void run() {
            super.run();
            Logger.log(Log.DEBUG, "MCG-DOWNLOAD", "--cur thread is ::" + Thread.currentThread());
            String destination = getDownloadPath();
            Logger.log(Log.DEBUG, "MCG-DOWNLOAD", "Download destination file path = " + destination);
            InputStream in = null;
            Response resp = null;
            // The constructor opens the file and picks the resume offset; the writer's thread is
            // started only after that offset is known to exist.
            writer = new FileWriteThread(destination);
            // A file that cannot be opened leaves no resume offset: that is reported as an error.
            if (writer.resumeOffset == null) {
                reportError(-1);
                return;
            }
            // start() blocks until the writer's Handler exists, so chunks posted below never meet
            // a null handler.
            writer.start();

            Long offset = writer.resumeOffset;

            // Five-second connect, read and write timeouts, HTTP/1.1 only; the client is stored on
            // the outer manager and reused.
            if (httpClient == null) {
                httpClient = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.SECONDS) //设置连接超时时间
                        .readTimeout(5, TimeUnit.SECONDS)  //设置读取超时时间
                        .writeTimeout(5, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                        .build();
            }

            // This first request has no Range and is used only for its Content-Length; the body is
            // closed unread.
            Request req = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            Long totalLength = 0L;
            try {
                resp = httpClient.newCall(req).execute();
                if (resp != null) {
                    // A non-200 status stops the run; finish() is needed because the writer thread
                    // is already looping.
                    if (resp.code() != 200) {
                        Logger.log(Log.DEBUG, "MCG-DOWNLOAD", "download failure code=" + resp.code());
                        reportError(-1);
                        resp.close();
                        writer.finish();
                        return;
                    }
                    // A missing header (a chunked reply) reads as 0, which is reported as an error
                    // below.
                    totalLength = Long.parseLong(resp.header("Content-Length", "0"));
                    resp.close();

                    Logger.log(Log.DEBUG, "MCG-DOWNLOAD", "Download totalFileLength = " + totalLength);
                    if (listener != null) {
                        listener.onStart(totalLength);
                    }
                } else {
                    Logger.log(Log.ERROR, "MCG-DOWNLOAD", "Query file length error, response null !!");
                    if (listener != null) {
                        listener.onError();
                    }
                }
            } catch (IOException e) {
                Logger.log(Log.ERROR, "MCG-DOWNLOAD", "Query File length exception " + Log.getStackTraceString(e));
                if (listener != null) {
                    listener.onError();
                }
            }

            // An offset equal to the reported length leaves nothing to fetch, so the writer is
            // closed and onFinish is reported without a second request.
            if (totalLength == 0L) {
                if (listener != null) {
                    listener.onError();
                }
            } else if (totalLength.equals(offset)) {
                Logger.log(Log.DEBUG, "MCG-DOWNLOAD", "download complete.");
                writer.finish();
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }

            Logger.log(Log.DEBUG, "MCG-DOWNLOAD", "download size " + offset + "; total size " + totalLength);

            // Example: with a 1000-byte file the offset is 968 and the header is bytes=968-; the
            // writer has already seeked to 968, so the first bytes received overwrite the last 32
            // kept on disk.
            req = new Request.Builder()
                    .url(url)
                    .addHeader("Range", "bytes=" + offset + "-")
                    .get()
                    .build();

            try {
                resp = httpClient.newCall(req).execute();
                if (resp == null) {
                    reportError(-1);
                    return;
                }
                // Only a 206 continues the file at the offset; a 200 is the whole file, right only
                // from byte 0, and any other status is an error, so nothing is written.
                if (resp.code() != 206 && (resp.code() != 200 || offset != 0L)) {
                    Logger.log(Log.DEBUG, "MCG-DOWNLOAD", "range download failure code=" + resp.code());
                    reportError(-1);
                    return;
                }
                Headers headers = resp.headers();
                Logger.log(Log.DEBUG, "MCG-DOWNLOAD", "resp headers " + headers.toString());

                Long.parseLong(headers.get("Content-Length") == null ? "0" : headers.get("Content-Length"));
                if (resp.body() == null) {
                    reportError(-1);
                    return;
                }
                in = resp.body().byteStream();
                if (in == null) {
                    reportError(-1);
                    return;
                }

                // data receives each read; fileBuf gathers reads until about 10 KB is ready to go
                // out as one write message.
                byte[] data = new byte[1024 * 10];
                byte[] fileBuf = new byte[1024 * 10];
                int len;
                long progressCheckTime = System.currentTimeMillis();
                long speedCheckTime = System.currentTimeMillis();
                long deltaSize = 0;
                // 限速时剩余的读取额度，用完后 sleep 1 ms
                int quota = 1024;
                int sendSize = 1024;
                int sendOffset = 0;
                // Each read asks for at most sendSize bytes: 1024 with no limit, or the size
                // derived from the limit below.
                while ((len = in.read(data, 0, sendSize)) != -1) {
                    // offset is the absolute file position, the resumed start included; completion
                    // and progress are measured by it.
                    offset += len;
                    // Flushes before the new bytes would fill the buffer: after nine 1024-byte
                    // reads sendOffset is 9216, the tenth gives 10240 >= 10240, so 9216 bytes are
                    // posted and the tenth read starts a fresh buffer. The clone is needed because
                    // fileBuf is overwritten here while the writer thread may still be writing the
                    // posted array.
                    if (sendOffset + len >= fileBuf.length) {
                        Handler handler = writer.handler;
                        Message msg = Message.obtain();
                        msg.what = 0x101;
                        msg.obj = fileBuf.clone();
                        msg.arg1 = sendOffset;
                        handler.sendMessage(msg);
                        sendOffset = 0;
                    }

                    for (int i = 0; i < len; i++) {
                        fileBuf[sendOffset + i] = data[i];
                    }
                    sendOffset += len;
                    // With a limit, reads spend the per-millisecond quota and then sleep 1 ms; the
                    // quota of 1 is usually replaced in the same pass, because the sleep lets the
                    // elapsed-time check below fire and recompute it.
                    if (speedLimit != 0) {
                        quota -= len;
                        if (quota <= 0) {
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException e) {
                                Logger.log(Log.ERROR, "MCG-DOWNLOAD", "sleep exception " + Log.getStackTraceString(e));
                            }
                            quota = 1;
                        }
                    } else {
                        sendSize = 1024;
                    }
                    // 更新进度条，一秒钟更新一次
                    if (System.currentTimeMillis() - progressCheckTime > 0) {
                        if (speedLimit > 0) {
                            // For example a 512000 B/s limit gives 512 bytes per millisecond,
                            // capped at the 10240-byte buffer size, and each read gets a tenth of
                            // that, at least one byte, so a limit under 10000 B/s still reads.
                            quota = (int) Math.floor(speedLimit / 1000.0);  //一毫秒能发多少bytes
                            if (quota > fileBuf.length) {
                                quota = fileBuf.length;
                            }
                            sendSize = Math.max(quota / 10, 1);
                        }
                        progressCheckTime = System.currentTimeMillis();
                        if (totalLength == 0L && listener != null) {
                            listener.onError();
                            return;
                        }
                        // Speed and percentage go to the listener at most once a second;
                        // speedCheckTime and deltaSize mark where the next interval starts.
                        if (System.currentTimeMillis() - speedCheckTime >= 1000) {
                            // Multiplied by 1000 before the division, so e.g. 2500 bytes in 1000
                            // ms gives 2500 B/s.
                            long newSize = (offset - deltaSize) * 1000L / (System.currentTimeMillis() - speedCheckTime);
                            speedCheckTime = System.currentTimeMillis();
                            deltaSize = offset;
                            // Example: 5,000,000 of 10,000,000 bytes gives 0.5 * 100 = 50.
                            int progress = (int) ((offset * 1.0 / totalLength) * 100);

                            if (listener != null) {
                                listener.onProgress(newSize, progress);
                            }
                        }
                    }
                }
                resp.close();

                // Posts the last, partly filled buffer; without it the tail that never reached a
                // full chunk would not be written.
                if (sendOffset > 0) {
                    Handler handler = writer.handler;
                    Message msg = Message.obtain();
                    msg.what = 0x101;
                    msg.obj = fileBuf.clone();
                    msg.arg1 = sendOffset;
                    handler.sendMessage(msg);
                }
                // The writer drains the queued chunks and closes the file first; completion is
                // then judged by the byte count, compared with the Content-Length from the first
                // request, and by the writes having succeeded.
                writer.finish();
                if (offset.equals(totalLength) && !writer.writeFailed) {
                    Logger.log(Log.DEBUG, "MCG-DOWNLOAD", "Download Finish.");
                    if (listener != null) {
                        listener.onFinish();
                    }
                } else {
                    Logger.log(Log.DEBUG, "MCG-DOWNLOAD", "出错, download size not match total size.");
                    if (listener != null) {
                        listener.onError();
                    }
                }
            } catch (IOException e) {
                Logger.log(Log.ERROR, "MCG-DOWNLOAD", "download error " + Log.getStackTraceString(e));
                if (writer != null) {
                    writer.finish();
                }
                // Cleared so the finally block does not call finish() a second time on this closed
                // writer.
                writer = null;
                // On an I/O error, the queued chunks written, waits 5 s and re-runs the download on
                // this same thread, which reopens the file and resumes from the new offset.
                if (downloadThread != null) {
                    try {
                        Thread.sleep(5000);
                        downloadThread.run();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            } finally {
                // Every other end of the transfer closes the writer here.
                if (writer != null && writer.isAlive()) {
                    writer.finish();
                }
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (resp != null) {
                        resp.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Only -1 leads to onError; any other value is ignored.
         */
        public void reportError(int progress) {
            if (progress == -1) {
                if (listener != null) {
                    listener.onError();
                }
            }
        }
    }

    /**
     * 文件IO写入线程，相当于Consumer
     */
    public class FileWriteThread extends Thread {

        /**
         * 续传偏移：文件长度超过32字节时为文件长度减32，否则为0
         */
        public Long resumeOffset;

        public RandomAccessFile randomAccessFile;
        /**
         * Set by run(); start() waits for it, so it is ready once start() returns.
         */
        public volatile Handler handler;
        public File file;
        /**
         * Set when a chunk could not be written, for example on a full disk.
         */
        public boolean writeFailed;

        /**
         * Opens the file read-write, creating it if absent, and places the pointer at the resume
         * offset. A 1000-byte file gives 968, so the next download rewrites its last 32 bytes; a
         * file of 32 bytes or fewer restarts at 0. If opening throws, resumeOffset stays null,
         * which DownloadThread.run() reports as an error.
         */
        public FileWriteThread(String path) {
            super("mcg-dl-io");
            file = new File(path);
            try {
                randomAccessFile = new RandomAccessFile(file, "rw");

                if (randomAccessFile.length() > 32) {
                    randomAccessFile.seek(randomAccessFile.length() - 32);
                    resumeOffset = randomAccessFile.length() - 32;
                } else {
                    resumeOffset = 0L;
                    randomAccessFile.seek(0L);
                }
            } catch (IOException e) {
                Logger.log(Log.ERROR, "MCG-DOWNLOAD", "RandomAccessFile file raise error " + Log.getStackTraceString(e));
            }
        }

        @Override
        public synchronized void start() {
            super.start();
            while (handler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Logger.log(Log.ERROR, "MCG-DOWNLOAD", "wait writer exception " + Log.getStackTraceString(e));
                }
            }
        }

        /**
         * Lets the queued writes run, ends the looper and returns once run() has closed the file.
         */
        public void finish() {
            // Messages already queued are handled before the loop ends, so every posted chunk is
            // written before the file is closed; after join() the caller sees the final
            // writeFailed.
            handler.getLooper().quitSafely();
            try {
                join();
            } catch (InterruptedException e) {
                Logger.log(Log.ERROR, "MCG-DOWNLOAD", "join writer exception " + Log.getStackTraceString(e));
            }
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void run() {
            // prepare() must come before the Handler is built, since the Handler binds to this
            // thread's Looper and so runs every write here, in posting order.
            Looper.prepare();
            WeakReference<FileWriteThread> ref = new WeakReference<>(this);
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0x101) {
                        try {
                            if (ref.get() != null) {
                                randomAccessFile.write((byte[]) msg.obj, 0, msg.arg1);
                            }
                        } catch (IOException e) {
                            writeFailed = true;
                            Logger.log(Log.ERROR, "MCG-DOWNLOAD", "write file error " + Log.getStackTraceString(e));
                        }
                    }
                    super.handleMessage(msg);
                }
            };
            synchronized (this) {
                notifyAll();
            }
            // Blocks handling write messages until finish() quits the Looper; only then is the
            // file closed.
            Looper.loop();
            try {
                randomAccessFile.close();
            } catch (IOException e) {
                Logger.log(Log.ERROR, "MCG-DOWNLOAD", "close file error " + Log.getStackTraceString(e));
            }
        }
    }
}
