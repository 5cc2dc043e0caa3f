package com.melrizo.chineseexercisebook;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app as a user and a device would, for the tests. */
final class TestSupport {
    private TestSupport() {
    }

    /** The storage permissions the app asks for, granted as the user would. */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Launches SplashScreenActivity as the launcher (or a shortcut with data) would and follows it into MainActivity. */
    static MainActivity startApp(String strData) {
        grantStorage();
        Intent itnLaunch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (strData != null) itnLaunch.setData(Uri.parse(strData));
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, itnLaunch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().visible().get();
        idle();
        return main;
    }

    /** A second start, past the first-run tutorial (which the first start opens and leaves at once). */
    static MainActivity startAppPastTutorial() {
        MainActivity main = startApp(null);
        Intent itnTutorial = shadowOf(main).getNextStartedActivity();
        if (itnTutorial != null) {
            Robolectric.buildActivity(TutorialActivity.class, itnTutorial).setup().get().onBackPressed();
            idle();
        }
        return main;
    }

    /** Chooses a drawer item as the user would. */
    static void openDrawerItem(MainActivity main, int intItemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(intItemId, 0);
        idle();
    }

    static CharSequence toolbarTitle(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
    }

    /** Builds and shows the activity that `from` started last. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + cls.getSimpleName() + ", got " + intent);
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        idle();
        return activity;
    }

    static void click(View viw) {
        assertNotNull(viw);
        viw.performClick();
        idle();
    }

    /** The first view under viwRoot with this id (any, for View.NO_ID) whose text, tag or class is the value. */
    static View find(View viwRoot, int intId, Object objValue) {
        if ((intId == View.NO_ID || viwRoot.getId() == intId) && (objValue.equals(viwRoot.getTag()) || objValue.equals(viwRoot.getClass())
                || (viwRoot instanceof TextView && objValue.equals(((TextView) viwRoot).getText().toString()))))
            return viwRoot;
        if (viwRoot instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) viwRoot).getChildCount(); i++) {
                View viwFound = find(((ViewGroup) viwRoot).getChildAt(i), intId, objValue);
                if (viwFound != null) return viwFound;
            }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    static void waitFor(BooleanSupplier condition) {
        long lngEnd = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > lngEnd) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
