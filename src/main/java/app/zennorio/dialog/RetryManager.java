package app.zennorio.dialog;

import android.os.Handler;
import android.os.Looper;

/**
 * Shared by the presenter's delayed retries: the main-thread handler they are posted on and the
 * count of retries made since the last success.
 */
public class RetryManager {

    public static RetryManager instance;

    public static RetryManager getInstance() {
        // Created on the first call and the same instance returned after that.
        if (instance == null) {
            instance = new RetryManager();
        }
        return instance;
    }

    /**
     * Uses the main looper, so retries run on the main thread whatever thread posts them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every retry, not kept per call.
     */
    public int count;

    /**
     * One retry of a failed call.
     */
    public interface RetryCallback {
        void retry();
    }
}
