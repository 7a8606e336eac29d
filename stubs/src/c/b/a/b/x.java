// Stand-in for an outside library's toast helper; shows an android.widget.Toast on the main thread.
package c.b.a.b;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class x {

    private x() {
    }

    /** Shows the text as a short toast. */
    public static void a(CharSequence text) {
        Runnable show = () -> Toast.makeText(b.m.a_2.b_2.a(), text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
