/*
 * Drives the app's launch path under Robolectric with native graphics. The launcher intent starts
 * the splash activity, and the main looper is advanced so its scheduled start runs. The intent it
 * recorded is then built as MainActivity and made visible. After the toolbar title is printed,
 * writePng draws the window's decor view into a bitmap and saves it as a PNG. If MainActivity
 * itself started another activity, that intent is built as TutorialActivity and captured the same
 * way.
 */
package com.melrizo.chineseexercisebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The app's start (README): launches SplashScreenActivity as a device's launcher would, follows it into
 *  MainActivity, prints the toolbar title and writes a PNG of what the screen shows (target/start.png); on a
 *  first run it also shows the tutorial that MainActivity opens (target/start-tutorial.png). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent itnLauncher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, itnLauncher).setup().get();
        // Robolectric's paused main looper runs posted work only when idled. Advancing it 600 ms
        // runs whatever the splash scheduled within that time; a later start would leave itnMain
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Robolectric records started intents instead of launching them, so the next activity is
        // built by hand from the recorded intent.
        Intent itnMain = shadowOf(splash).getNextStartedActivity();
        // visible() attaches the window so the decor view is laid out with a real size, which
        // writePng needs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, itnMain).setup().visible().get();
        // Runs the work MainActivity posted during setup, including any tutorial start checked
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Toolbar title: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        // The output path can be overridden with the startPng system property.
        writePng(main, System.getProperty("startPng", "target/start.png"));
        Intent itnNext = shadowOf(main).getNextStartedActivity(); // a first run opens the tutorial over it
        if (itnNext != null) {
            Activity next = Robolectric.buildActivity(TutorialActivity.class, itnNext).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("First run: " + next.getClass().getSimpleName() + " opened");
            writePng(next, "target/start-tutorial.png");
        }
    }

    /**
     * Renders the decor view at its current size into an ARGB bitmap and writes it as PNG, which
     * is lossless, so the quality argument has no effect.
     */
    private static void writePng(Activity activity, String strPath) throws Exception {
        View viwScreen = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the activity must already be visible
        // and laid out.
        Bitmap bmpScreen = Bitmap.createBitmap(viwScreen.getWidth(), viwScreen.getHeight(), Bitmap.Config.ARGB_8888);
        viwScreen.draw(new Canvas(bmpScreen));
        // The absolute form ensures a parent exists even for a bare file name; directories are
        // created first because FileOutputStream fails when they are missing.
        new File(strPath).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(strPath)) {
            bmpScreen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + strPath);
    }
}
