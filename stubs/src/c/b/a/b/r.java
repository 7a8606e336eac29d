// Stand-in for an outside library's URL check; parses with android.net.Uri.
package c.b.a.b;

import android.net.Uri;
import android.text.TextUtils;

public final class r {

    private r() {
    }

    /** True for an http or https URL that names a host. */
    public static boolean a(String url) {
        if (TextUtils.isEmpty(url) || url.trim().length() != url.length()) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }
}
