// Stand-in for an outside library's path helper; asks the application for its download folder.
package c.b.a.b;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class n {

    private n() {
    }

    /** The app's own download folder (external when mounted, else internal), created if missing. */
    public static String a() {
        Context app = b.m.a_2.b_2.a();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(app.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
