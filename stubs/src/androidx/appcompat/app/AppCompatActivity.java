// Stand-in for an outside library's AppCompatActivity: an android.app.Activity that hosts the
// <fragment> tags of its layout itself.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's AppCompatActivity, which extends FragmentActivity, this class extends
 * android.app.Activity directly and inflates fragment tags itself, without a FragmentManager.
 */
public class AppCompatActivity extends Activity {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final List<Fragment> fragments = new ArrayList<>();

    /** Makes the fragment named by a layout's fragment tag and returns its view. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        String className = attrs.getAttributeValue(ANDROID_NS, "name");
        if (className == null) {
            className = attrs.getAttributeValue(null, "class");
        }
        Fragment fragment;
        try {
            fragment = (Fragment) Class.forName(className, true, context.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("cannot make fragment " + className, e);
        }
        fragment.a(this);
        fragments.add(fragment);
        ViewGroup container = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        // The saved state passed here is always null, whereas the library passes the restored
        // Bundle when the activity is recreated.
        View view = fragment.onCreateView(LayoutInflater.from(context), container, null);
        if (view == null) {
            throw new IllegalStateException("fragment " + className + " made no view");
        }
        int id = attrs.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID);
        if (view.getId() == View.NO_ID && id != View.NO_ID) {
            view.setId(id);
        }
        fragment.onViewCreated(view, null);
        return view;
    }

    /** Destroys the hosted fragments, then the activity. */
    @Override
    protected void onDestroy() {
        for (Fragment fragment : fragments) {
            fragment.onDestroy();
        }
        fragments.clear();
        super.onDestroy();
    }
}
