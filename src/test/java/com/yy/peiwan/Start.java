/*
 * Turns the command line into system properties, then runs the nested Host class as a one-test
 * JUnit request so that Robolectric builds its sandbox. The properties carry the activity, intent
 * extras, wait and picture file into that sandbox, where Host reads them back. Host launches the
 * first intent and advances the main looper. It takes the last activity of this package that was
 * started, and repeats for up to 8 launches. It then prints the newest unfinished screen's texts,
 * a showing dialog, the last toast and, if asked, a PNG of the window. The process exits 0 when
 * the JUnit run succeeded, else 1.
 */
package com.yy.peiwan;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the program in its host, Robolectric: creates the Application of the manifest,
 * starts the launcher activity (or the one named), lets the main looper run, follows the screens
 * the program opens, and prints the activity in front with the text it shows. It can save a PNG of
 * the window. It is no test and asserts nothing.
 *
 * <pre>
 * java ... com.yy.peiwan.Start [activityClass] [key=value | key:int=1 | key:long=1 | key:bool=true ...]
 *          [--png=file.png] [--wait=ms]
 * </pre>
 */
public class Start {

    public static void main(String[] args) {
        StringBuilder extras = new StringBuilder();
        // Order of checks matters: --png= and --wait= contain "=", so they are taken before the
        // extras branch; the first argument without "=" names the activity, and any later one goes
        // to extras.
        for (String arg : args) {
            if (arg.startsWith("--png=")) {
                // JUnit starts Host rather than this method calling it, so values travel as system
                // properties. A start.activity already set with -D turns every bare argument into
                // an extra.
                System.setProperty("start.png", arg.substring(6));
            } else if (arg.startsWith("--wait=")) {
                System.setProperty("start.wait", arg.substring(7));
            } else if (!arg.contains("=") && System.getProperty("start.activity") == null) {
                System.setProperty("start.activity", arg);
            } else {
                // Extras are joined with newlines, which firstIntent splits on again, so a value
                // containing a newline would become two pairs.
                extras.append(extras.length() > 0 ? "\n" : "").append(arg);
            }
        }
        if (extras.length() > 0) {
            System.setProperty("start.extras", extras.toString());
        }
        // the window is drawn for real (native graphics) only when a picture is asked for
        Class<?> host = System.getProperty("start.png") != null ? HostWithPicture.class : Host.class;
        // Request.aClass runs Host's test through its RobolectricTestRunner, so the sandbox and
        // the manifest's Application exist before start() runs.
        Result result = new JUnitCore().run(Request.aClass(host));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Failure traces were printed to stderr above; the exit code is 0 only for a successful
        // run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Runs inside Robolectric's sandbox; the single method is the host's part of the start.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Host {

        @org.junit.Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            // start.wait defaults to 3000 ms; text that is not a number throws here and fails the
            // run before anything launches.
            long wait = Long.parseLong(System.getProperty("start.wait", "3000"));
            // Registered before the first launch so the task list is set from the very first
            // resume.
            followTasks(app);

            Intent intent = firstIntent(app);
            List<Activity> screens = new ArrayList<>();
            // follows the screens the program starts, a bounded number of hops
            for (int hop = 0; intent != null && hop < 8; hop++) {
                // launch gives null on failure; the hop still idles and looks for a started
                // intent, which can then come only from the application's record.
                Activity activity = launch(intent);
                if (activity != null) {
                    screens.add(activity);
                }
                // Advancing the looper by the wait lets delayed main-looper work run, such as a
                // screen that starts the next one after a delay.
                idle(wait);
                // null when nothing of this package was started, which ends the loop; a chain of
                // screens that keep starting others stops after 8 launches.
                intent = nextStarted(app, screens);
            }

            Activity front = null;
            // Searches from the newest screen back, so a splash that finished after starting the
            // main screen is passed over.
            for (int i = screens.size() - 1; i >= 0; i--) {
                if (!screens.get(i).isFinishing()) {
                    front = screens.get(i);
                    break;
                }
            }
            if (front == null) {
                System.out.println("no activity in front");
                return;
            }
            System.out.println("activity in front: " + front.getClass().getName());
            System.out.println("title: " + front.getTitle());
            System.out.println("text shown:");
            printTexts(front.getWindow().getDecorView(), "  ");
            // Only the latest dialog is printed, and only while it is showing and has a window.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
                System.out.println("dialog:");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
            }
            String png = System.getProperty("start.png");
            // A real picture needs HostWithPicture's native graphics, which main picks whenever
            // start.png is set.
            if (png != null) {
                savePicture(front.getWindow().getDecorView(), new File(png));
            }
        }

        /** The system's part: its task list has the resumed screen on top, as a device's has. */
        public static void followTasks(Application app) {
            // On each resume the shadow ActivityManager's task list is replaced by one task whose
            // top is the resumed activity, so code asking for running tasks sees the screen in
            // front.
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                    task.topActivity = activity.getComponentName();
                    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
                }

                // The other lifecycle events leave the task list as it is.
                @Override public void onActivityCreated(Activity activity, Bundle state) { }
                @Override public void onActivityStarted(Activity activity) { }
                @Override public void onActivityPaused(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
                @Override public void onActivityDestroyed(Activity activity) { }
            });
        }

        private Intent firstIntent(Application app) throws ClassNotFoundException {
            String name = System.getProperty("start.activity");
            Intent intent;
            // A named activity gets a plain explicit intent; an unknown class name throws
            // ClassNotFoundException and fails the run.
            if (name != null && !name.isEmpty()) {
                intent = new Intent(app, Class.forName(name));
            } else {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                // A package with no launch intent falls back to SplashActivity; either way the
                // intent gets the MAIN action and LAUNCHER category, as a launcher sends them.
                if (intent == null) {
                    intent = new Intent(app, Class.forName("com.yy.peiwan.ui.splash.SplashActivity"));
                }
                intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            }
            String extras = System.getProperty("start.extras");
            if (extras != null) {
                // Each line is one pair as main joined them.
                for (String pair : extras.split("\n")) {
                    putExtra(intent, pair);
                }
            }
            return intent;
        }

        /**
         * key=value puts a String; key:int=, key:long=, key:bool= put those types.
         */
        private void putExtra(Intent intent, String pair) {
            // Splits at the first '=', so a value may itself contain '='; for example "n:int=5"
            // gives key "n:int" and value "5".
            int eq = pair.indexOf('=');
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            int colon = key.indexOf(':');
            // A type is read only after a colon past position 0: "n:int" gives type "int" and key
            // "n", while ":int" keeps the whole key with type string.
            String type = colon > 0 ? key.substring(colon + 1) : "string";
            key = colon > 0 ? key.substring(0, colon) : key;
            switch (type) {
                case "int":
                    // parseInt and parseLong throw NumberFormatException on a malformed number,
                    // which fails the run from firstIntent.
                    intent.putExtra(key, Integer.parseInt(value));
                    break;
                case "long":
                    intent.putExtra(key, Long.parseLong(value));
                    break;
                case "bool":
                    // parseBoolean gives true only for "true" in any case; anything else puts
                    // false.
                    intent.putExtra(key, Boolean.parseBoolean(value));
                    break;
                default:
                    // An unknown type, for example "x:float=1", puts the String "1" under key "x".
                    intent.putExtra(key, value);
            }
        }

        /**
         * Builds the activity named by the intent's component and runs Robolectric's setup,
         * driving it through create, start, post-create, resume and visible, then returns the
         * instance.
         */
        private Activity launch(Intent intent) {
            ComponentName component = intent.getComponent();
            System.out.println("start: " + (component != null ? component.getClassName() : intent));
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
                controller.setup();
                return controller.get();
            } catch (Throwable t) {
                System.out.println("  failed: " + t);
                t.printStackTrace(System.out);
                return null;
            }
        }

        private void idle(long millis) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
            } catch (Throwable t) {
                System.out.println("  main looper task failed: " + t);
                t.printStackTrace(System.out);
            }
        }

        /**
         * The last activity of this app that a screen (or the application) started, if any.
         */
        private Intent nextStarted(Application app, List<Activity> screens) {
            Intent next = null;
            for (Activity screen : screens) {
                Intent started;
                // Each screen's record of started intents is drained in full, keeping the last
                // intent of this package, so a later screen overrides an earlier one.
                while ((started = shadowOf(screen).getNextStartedActivity()) != null) {
                    next = ours(app, started) ? started : next;
                }
            }
            Intent started;
            // The application's own starts are checked last, so one of these wins over any
            // screen's.
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                next = ours(app, started) ? started : next;
            }
            return next;
        }

        private boolean ours(Application app, Intent intent) {
            // An intent without a component, such as an implicit one, never counts.
            return intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName());
        }

        private void printTexts(View view, String indent) {
            // A view that is not VISIBLE is skipped together with all its children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                // Whitespace-only text is left out; newlines print as " / " so each text stays on
                // one line.
                if (text != null && text.toString().trim().length() > 0) {
                    System.out.println(indent + text.toString().trim().replace("\n", " / "));
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    // Depth first with the same indent throughout, so the output is a flat list in
                    // view order.
                    printTexts(group.getChildAt(i), indent);
                }
            }
        }

        private void savePicture(View decor, File file) throws Exception {
            int width = decor.getWidth();
            int height = decor.getHeight();
            // A decor view that was never laid out has size 0; it is then measured and laid out to
            // the display size, 720x1280 for w360dp-h640dp at xhdpi (density 2).
            if (width <= 0 || height <= 0) {
                width = decor.getResources().getDisplayMetrics().widthPixels;
                height = decor.getResources().getDisplayMetrics().heightPixels;
                decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, width, height);
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Parent directories are made first so a path into a new folder can be written.
            if (file.getAbsoluteFile().getParentFile() != null) {
                file.getAbsoluteFile().getParentFile().mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The quality value 100 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + file.getAbsolutePath() + " (" + width + "x" + height + ")");
        }
    }

    /**
     * The same start with real drawing, for the PNG.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class HostWithPicture extends Host {
    }
}
