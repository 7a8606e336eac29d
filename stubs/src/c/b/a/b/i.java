// Stand-in for an outside library's file helper; asks the file system.
package c.b.a.b;

import java.io.File;

public final class i {

    private i() {
    }

    /** True when the file is given and exists. */
    public static boolean d(File file) {
        return file != null && file.exists();
    }
}
