// Stand-in for an outside library's permission helper: the request's callback types and the way
// to the app's settings screen, opened through an Android intent.
package c.b.a.b;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.blankj.utilcode.util.UtilsTransActivity;

import java.util.List;

public final class p {

    private p() {
    }

    /** The request's result. */
    public interface a_2 {
        /** Called with the permissions granted. */
        void a(List<String> granted);

        /** Called with the permissions denied for good and those denied this time. */
        void a(List<String> deniedForever, List<String> denied);
    }

    /** Asked before the request when a rationale should be shown. */
    public interface b_2 {
        void a(UtilsTransActivity activity, p.b_2.a_2 shouldRequest);

        /** Lets the request go on (true) or stop (false). */
        interface a_2 {
            void a(boolean goOn);
        }
    }

    /** Opens this app's page in the system settings. */
    public static void c() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + c.b.a.b.a_2.b()));
        c.b.a.b.a_2.c(intent);
    }
}
