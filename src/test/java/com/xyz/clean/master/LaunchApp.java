package com.xyz.clean.master;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.xyz.clean.view.shield.ShieldView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import cloud.stub.CloudServer;

/**
 * The start command: `mvn -q test -Dtest=LaunchApp` (surefire's default includes skip it).
 * It starts the cloud server stand-in, launches the manifest's launcher activity, prints the
 * visible texts and writes target/&lt;Activity&gt;.png. Options: -Dactivity=AntiVirusActivity
 * (a class in com.xyz.clean.master, or a full name), -Dextras=deep_scan=true,launched_way=virus_scan
 * (true/false become booleans), -Dclick=splash_start (a view id: clicks it and shows the screen
 * it opens, or the same screen again), -Dwait=5 (seconds of app time each screen runs before it
 * is read; default 2).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start(context);
        try {
            String name = System.getProperty("activity", "");
            Intent intent;
            if (name.isEmpty()) {
                intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            } else {
                intent = new Intent().setClassName(context, name.contains(".") ? name : "com.xyz.clean.master." + name);
            }
            for (String pair : System.getProperty("extras", "").split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv.length < 2) continue;
                if (kv[1].equals("true") || kv[1].equals("false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                else intent.putExtra(kv[0], kv[1]);
            }
            Activity activity = show(intent);
            String click = System.getProperty("click", "");
            if (!click.isEmpty() && !activity.isFinishing()) {
                activity.findViewById(context.getResources().getIdentifier(click, "id", context.getPackageName())).performClick();
                Intent next = shadowOf(activity).getNextStartedActivity();
                System.out.println("CLICKED " + click + (next == null ? "" : " -> " + next.getComponent().getClassName()));
                if (next != null) {
                    show(next);
                } else {
                    run(Long.getLong("wait", 2) * 1000);
                    capture(activity);
                }
            }
        } finally {
            server.stop();
        }
    }

    private static Activity show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        run(Long.getLong("wait", 2) * 1000);
        if (activity.isFinishing()) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println("FINISHED " + cls.getSimpleName() + (next == null ? "" : " -> " + next.getComponent().getClassName()));
            return next == null ? activity : show(next);
        }
        capture(activity);
        return activity;
    }

    private static void capture(Activity activity) throws Exception {
        String cls = activity.getClass().getSimpleName();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/" + cls + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("SCREEN " + activity.getClass().getName() + " (" + out.getPath() + ")");
        dump(decor);
    }

    /**
     * Runs the app's clock forward frame by frame, giving background threads time between frames.
     * The Choreographer is paused, or Robolectric would run every animation to its end at once.
     */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(5);
        }
    }

    private static void dump(View v) throws Exception {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  \"" + ((TextView) v).getText() + "\"");
        } else if (v instanceof ShieldView) {
            Field f = ShieldView.class.getDeclaredField("statusText");
            f.setAccessible(true);
            System.out.println("  [shield] \"" + f.get(v) + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }
}
