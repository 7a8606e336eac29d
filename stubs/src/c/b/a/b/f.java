// Stand-in for an outside library's event bus; delivers on Android's main looper to the public
// methods that carry a matching @f.a_2 tag.
package c.b.a.b;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class f {

    private f() {
    }

    /** Marks a subscriber method and names the tag it receives. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface a_2 {
        String tag();
    }

    /** Posts the tag without a value. */
    public static void b(String tag) {
        b_2.a.post(tag, null, false);
    }

    /** The bus: registered objects and delivery. */
    public static final class b_2 {

        public static final b_2 a = new b_2();

        private final List<Object> subscribers = new ArrayList<>();

        private b_2() {
        }

        /** Posts the tag with a value. */
        public void a(String tag, Object value) {
            post(tag, value, true);
        }

        /** Registers the object's tagged public methods; registering twice changes nothing. */
        public void b(Object subscriber) {
            if (subscriber == null) {
                return;
            }
            synchronized (subscribers) {
                if (indexOf(subscriber) < 0) {
                    subscribers.add(subscriber);
                }
            }
        }

        /** Unregisters the object. */
        public void c(Object subscriber) {
            synchronized (subscribers) {
                int index = indexOf(subscriber);
                if (index >= 0) {
                    subscribers.remove(index);
                }
            }
        }

        private int indexOf(Object subscriber) {
            for (int i = 0; i < subscribers.size(); i++) {
                if (subscribers.get(i) == subscriber) {
                    return i;
                }
            }
            return -1;
        }

        private void post(String tag, Object value, boolean hasValue) {
            new Handler(Looper.getMainLooper()).post(() -> deliver(tag, value, hasValue));
        }

        /** Runs on the main thread: calls each still-registered object's methods with this tag. */
        private void deliver(String tag, Object value, boolean hasValue) {
            List<Object> targets;
            synchronized (subscribers) {
                targets = new ArrayList<>(subscribers);
            }
            for (Object target : targets) {
                for (Method method : target.getClass().getMethods()) {
                    f.a_2 mark = method.getAnnotation(f.a_2.class);
                    if (mark == null || !mark.tag().equals(tag)) {
                        continue;
                    }
                    int params = method.getParameterCount();
                    if (params > 1 || (params == 1 && !hasValue)) {
                        k.a(6, "f", "cannot deliver " + tag + " to " + method);
                        continue;
                    }
                    try {
                        method.setAccessible(true);
                        if (params == 1) {
                            method.invoke(target, value);
                        } else {
                            method.invoke(target);
                        }
                    } catch (InvocationTargetException e) {
                        k.a(6, "f", "subscriber " + method + " failed: " + e.getCause());
                    } catch (IllegalAccessException | IllegalArgumentException e) {
                        k.a(6, "f", "cannot deliver " + tag + " to " + method + ": " + e);
                    }
                }
            }
        }
    }
}
