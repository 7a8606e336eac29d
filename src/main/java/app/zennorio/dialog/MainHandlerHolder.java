/*
 * Holds one Handler on the main Looper, created when the class loads.
 */
package app.zennorio.dialog;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerHolder {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

}
