/*
 * launch resolves the launcher through PackageManager, then builds each activity with Robolectric
 * and idles the main looper. It then follows the next intent recorded on that activity's shadow,
 * for at most five hops. At the authorization gate it may authorize through GDAndroid and waits
 * for the gate to finish before moving on. texts collects visible text depth-first, and start
 * prints it and renders the decor view with native graphics.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.solmetro.gd.GDAndroid;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the app under Robolectric through the manifest's Application
 * and launcher activity, follows the activities it opens, prints the texts of the screen it ends on
 * and draws that screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Starts the launcher the manifest names and follows what it opens; returns the front activity.
     * Where the authorization gate waits, the container is unlocked as its unlock screen would.
     */
    static Activity launch() {
        // Unlocks by default, so callers reach the screen past the gate.
        return launch(true);
    }

    static Activity launch(boolean unlock) {
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first activity in this package that answers MAIN with the LAUNCHER category;
        // an empty result throws.
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(context, launchers.get(0).activityInfo.name);
        Activity activity = null;
        // Five hops end a chain of screens that keeps opening new ones. The loop also ends when a
        // screen starts nothing, because intent becomes null.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            activity = start(intent);
            // Authorizes once, only when the gate is in front and not yet authorized. With unlock
            // false the gate is left locked.
            if (unlock && activity instanceof GoodAuthActivity && !GDAndroid.getInstance().isAuthorized()) {
                GDAndroid.getInstance().authorize("local-test-user");
            }
            // the gate's first authorization moves the old data in on its own thread first
            for (int i = 0; activity instanceof GoodAuthActivity && GDAndroid.getInstance().isAuthorized()
                    && !activity.isFinishing() && i < 200; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                sleep();
            }
            // Reading the next started activity takes it off the shadow's record; null ends the
            // loop.
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Puts the interrupt flag back so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // The class comes from the intent's component, so only explicit intents can be
            // followed; one without a component fails here.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            OpenScreens.track(controller);
            Activity activity = controller.get();
            // Idling runs the work the new activity posted, including any start of a further
            // screen.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Skips views that are not VISIBLE together with all their children. It adds the text of each
     * non-empty TextView in child order and returns out so calls can be chained.
     */
    public static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        View root = activity.getWindow().getDecorView();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : texts(root, new ArrayList<>())) {
            System.out.println("  text: " + text);
        }
        // createBitmap rejects a width or height of 0, which a root not yet laid out would give,
        // so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
