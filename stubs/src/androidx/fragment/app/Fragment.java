// Stand-in for an outside library's Fragment: the lifecycle calls its subclasses override, driven
// by the hosting androidx.appcompat.app.AppCompatActivity.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    private Activity activity;

    public Fragment() {
    }

    /** Called by the host when it takes the fragment on. */
    public void a(Activity host) {
        this.activity = host;
    }

    /** The hosting activity, null before the fragment is attached or after it is destroyed. */
    public final Activity getActivity() {
        return activity;
    }

    /** Makes the fragment's view; none by default. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Called once the view is made. */
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /** Called when the host is destroyed. */
    public void onDestroy() {
        // androidx drops the host on detach, not on destroy as here.
        activity = null;
    }
}
