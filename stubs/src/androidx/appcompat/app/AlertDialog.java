// Stand-in for an outside library's AlertDialog: an android.app.Dialog showing a given view.
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class AlertDialog extends Dialog {

    protected AlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Builds an AlertDialog from its parameters. */
    public static class a_2 {

        public final AlertController.b_2 a = new AlertController.b_2();
        private final Context context;

        public a_2(Context context) {
            this.context = context;
        }

        /** Makes the dialog with the parameters' view as its content. */
        public AlertDialog a() {
            AlertDialog dialog = new AlertDialog(context);
            View view = a.o;
            if (view == null && a.n != 0) {
                view = LayoutInflater.from(context).inflate(a.n, null);
            }
            if (view != null) {
                dialog.setContentView(view);
            }
            return dialog;
        }
    }
}
