// Stand-in for an outside library's image request builder; sets the image on an Android ImageView.
package c.c.a;

import android.app.Activity;
import android.widget.ImageView;

public final class j {

    private final Activity activity;

    j(Activity activity) {
        this.activity = activity;
    }

    /** A request for the drawable or mipmap resource. */
    public Request a(Integer resId) {
        return new Request(resId);
    }

    /** One image to show. */
    public final class Request {

        private final Integer resId;

        private Request(Integer resId) {
            this.resId = resId;
        }

        /** Shows the image in the view, unless the activity is gone. */
        public void a(ImageView view) {
            if (resId == null || view == null || activity.isDestroyed()) {
                return;
            }
            view.setImageResource(resId);
        }
    }
}
