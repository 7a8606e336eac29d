package host;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valtetor.cloud.game.ui.ZennoRioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The README's start: runs the app against the stand-in server for start.seconds, printing what
 * the screen shows each time it changes, clicking each text of start.click (comma separated) once
 * it shows, pressing back after start.back seconds, logging the app's log when start.log is true, and writing the last screen to start.png.
 * Not a test: it runs only when asked for by name (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class AppStart {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) ShadowLog.stream = System.out;
        long seconds = Long.getLong("start.seconds", 20L);
        long back = Long.getLong("start.back", -1L);
        List<String> clicks = new ArrayList<>(Arrays.asList(System.getProperty("start.click", "").split(",")));
        clicks.remove("");
        Host.server(System.getProperty("start.data", "stubs/server/users.json"));
        Host.account(System.getProperty("start.account", ""));
        ActivityController<ZennoRioActivity> controller = Host.launch(!Boolean.getBoolean("start.deny"));
        ZennoRioActivity activity = controller.get();
        long start = System.currentTimeMillis();
        String last = "";
        boolean backPressed = false;
        while (System.currentTimeMillis() - start < seconds * 1000) {
            Host.run(100);
            long t = System.currentTimeMillis() - start;
            if (!backPressed && back >= 0 && t >= back * 1000) {
                backPressed = true;
                System.out.printf("%6.1fs  [back pressed]%n", t / 1000.0);
                activity.onBackPressed();
            }
            String screen = Host.screen(activity);
            if (!screen.equals(last)) {
                System.out.printf("%6.1fs  %s%n", t / 1000.0, screen);
                last = screen;
            }
            for (String text : new ArrayList<>(clicks)) {
                if (Host.click(activity, text)) {
                    System.out.printf("%6.1fs  [clicked %s]%n", t / 1000.0, text);
                    clicks.remove(text);
                }
            }
        }
        png(activity, System.getProperty("start.png", "target/screen.png"));
        System.out.println("events reported: " + Host.server.events().size() + ", game exits: " + Host.server.exits());
    }

    /** Draws the activity, then each showing dialog centred on it, into a PNG. */
    private static void png(ZennoRioActivity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog d : Host.dialogs()) {
            View v = d.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - v.getWidth()) / 2f, (bitmap.getHeight() - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + path);
    }
}
