/*
 * Drives the app under Robolectric as a scripted walk. It starts StandInServer on port 18080 with
 * a seed file and builds the first activity from a launch intent. It then loops: it settles the
 * main looper, clicks queued view ids and follows whichever activity the current one starts next.
 * Whenever the visible view tree differs from lastDump, record writes a numbered PNG and text dump
 * to target/start. The walk ends when no in-app activity is started next, when an intent leaves
 * the app, or when the deadline passes.
 */
package com.ralrevo.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrevo.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the server stand-in with a seed, then the app in Robolectric from the manifest's
 * launcher (or -Dstart.activity with -Dstart.extras=key=value,...). Every activity that is started
 * is followed; each screen and dialog gets a PNG and a text dump in target/start/.
 * -Dstart.click=id,id clicks views by id name in turn; -Dstart.seconds sets how long it runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Resolved against the working directory, so the output lands under the directory the test
     * runs from.
     */
    private final File out = new File("target/start");
    /**
     * Pre-incremented in record, so the first files are 01.png and 01.txt.
     */
    private int shot;
    /**
     * Holds the dump last written by record, whether of a dialog or an activity; a screen is
     * recorded again only when its dump differs from this.
     */
    private String lastDump = "";

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(18080, System.getProperty("start.seed", "stubs/seed/start.json"));
        out.mkdirs();
        Intent intent = launchIntent();
        // Splitting the empty default yields [""], and the remove below drops that entry so no
        // -Dstart.click means an empty queue.
        List<String> clicks = new ArrayList<>(Arrays.asList(System.getProperty("start.click", "").split(",")));
        clicks.remove("");
        // Starts unbounded so the first activity is always built; each activity then takes the
        // minimum, so the limit counts from the first setup and never grows. With the default 12
        // seconds and a second activity at 5 s, the end stays at 12 s.
        long end = Long.MAX_VALUE;
        Activity current = null;
        Dialog dialog = null;
        while (intent != null && System.currentTimeMillis() < end) {
            // Needs an explicit component; setup drives the activity through create, start and
            // resume before polling begins.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            current = controller.get();
            end = Math.min(end, System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 12));
            intent = null;
            while (intent == null && System.currentTimeMillis() < end) {
                settle(200);
                Dialog latest = ShadowDialog.getLatestDialog();
                // Comparing with the previous dialog records each new dialog once rather than on
                // every 200 ms pass.
                if (latest != null && latest.isShowing() && latest != dialog) {
                    dialog = latest;
                    record(dialog.getWindow().getDecorView(), "dialog " + dialog.getClass().getName());
                }
                // Only the head of the queue is tried, and it is retried each pass until its view
                // exists, is shown and handles the click, so clicks happen strictly in order.
                if (!clicks.isEmpty() && click(current, dialog, clicks.get(0))) {
                    System.out.println("start: clicked " + clicks.remove(0));
                }
                // Taking the intent consumes it, so each started activity is followed once.
                intent = shadowOf(current).getNextStartedActivity();
                if (intent == null && current.isFinishing()) {
                    break;
                }
                // Because record also stores dialog dumps in lastDump, the activity is recorded
                // again on the pass right after a new dialog.
                if (!current.isFinishing() && !dumpOf(current.getWindow().getDecorView()).equals(lastDump)) {
                    record(current.getWindow().getDecorView(), "activity " + current.getClass().getName());
                }
            }
            // Records the final state on leaving, marked when the activity is finishing.
            if (!dumpOf(current.getWindow().getDecorView()).equals(lastDump)) {
                record(current.getWindow().getDecorView(), "activity " + current.getClass().getName()
                        + (current.isFinishing() ? " (finished)" : ""));
            }
            // An intent without a component cannot be built by Class.forName, so it is logged and
            // the walk stops there.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("start: leaves the app with " + intent);
                intent = null;
            }
        }
        server.stop();
    }

    private Intent launchIntent() {
        // Takes a fully qualified activity class name; the ComponentName uses the application's
        // package.
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        }
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        // Each pair splits at its first '=': "k=a=b" gives key k and string value "a=b". Pairs
        // without '=' are skipped, and every extra is a String.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        return intent;
    }

    /** Lets the app's threads and the main looper's clock run for about ms milliseconds. */
    private void settle(long ms) throws InterruptedException {
        // Runs ms/50 steps, rounded up: 200 gives four. The real sleep lets background threads
        // progress, and idleFor advances the looper clock by the same 50 ms.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Searches a showing dialog first, then the activity. Returns true only when the view is shown
     * and performClick reports a handled click.
     */
    private boolean click(Activity activity, Dialog dialog, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = activity.findViewById(id);
        }
        return view != null && view.isShown() && view.performClick();
    }

    private void record(View root, String title) throws Exception {
        // Two digits up to 99, then three.
        String name = String.format("%02d", ++shot);
        // A view not laid out yet gets no PNG, but its text dump is still written.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
        lastDump = dumpOf(root);
        try (PrintWriter text = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            text.println(title);
            text.print(lastDump);
        }
        System.out.println("start: " + name + " " + title);
    }

    private String dumpOf(View root) {
        java.io.StringWriter text = new java.io.StringWriter();
        dump(root, "", new PrintWriter(text));
        return text.toString();
    }

    /**
     * Skips INVISIBLE and GONE views together with their subtrees. Each line holds the class name,
     * " #id" if known and a TextView's text in quotes, indented two spaces per level.
     */
    private void dump(View view, String indent, PrintWriter text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? idName(view) : "";
        String shown = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        text.println(indent + view.getClass().getSimpleName() + id + shown);
        // Flushing keeps the StringWriter complete when dumpOf reads it.
        text.flush();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", text);
            }
        }
    }

    /**
     * Returns "" when getResourceEntryName throws, so a view whose id has no resource entry shows
     * no name.
     */
    private String idName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
