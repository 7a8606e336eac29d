// Stand-in for an outside library's alert controller; only its parameter holder is used.
package androidx.appcompat.app;

import android.view.View;

public class AlertController {

    /** What the dialog is made from. */
    public static class b_2 {
        /** The dialog's content view. */
        public View o;
        /** A layout resource for the content, used when no view is given (0: none). */
        public int n;
        /** Whether the view's spacing was given; the content view brings its own. */
        public boolean p;
    }
}
