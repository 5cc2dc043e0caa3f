package com.melrizo.chineseexercisebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Test
    public void firstRunOpensTheTutorial() {
        MainActivity main = TestSupport.startApp(null);
        TestSupport.next(main, TutorialActivity.class);
    }

    /** Each drawer item opens its screen (the activity it starts comes up) or sends its intent. */
    @Test
    public void eachDrawerItemOpensItsScreenOrSendsItsIntent() {
        MainActivity main = TestSupport.startAppPastTutorial();
        Object[][] screens = {{R.id.nav_home, HomeFragment.class}, {R.id.nav_calligraphy, CalligraphyFragment.class},
                {R.id.nav_sophistical, SophisticalFragment.class}, {R.id.nav_chinese_dictionary, ChineseDictionaryFragment.class},
                {R.id.nav_classification, ClassificationFragment.class}, {R.id.nav_batch, BatchFragment.class},
                {R.id.nav_setting, SettingActivity.class}, {R.id.nav_font_downloader, DownloaderFontActivity.class},
                {R.id.nav_stroke_order_downloader, DownloaderStrokeOrderActivity.class}, {R.id.nav_about, AboutActivity.class},
                {R.id.nav_calligraphy_setting, CalligraphySettingActivity.class},
                {R.id.nav_sophistical_setting, SophisticalSettingActivity.class}};
        for (Object[] screen : screens) {
            int intId = (Integer) screen[0];
            TestSupport.openDrawerItem(main, intId);
            if (Fragment.class.isAssignableFrom((Class<?>) screen[1])) {
                assertTrue(((Class<?>) screen[1]).isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_main)));
                assertEquals(titleOf(main, intId), TestSupport.toolbarTitle(main).toString());
            } else {
                @SuppressWarnings("unchecked")
                Activity activity = TestSupport.next(main, (Class<? extends Activity>) screen[1]);
                assertTrue(activity.getWindow().getDecorView().isShown());
            }
        }
        for (int intId : new int[]{R.id.nav_app_lite, R.id.nav_hzc, R.id.nav_facebook, R.id.nav_exercise_page_link,
                R.id.nav_tutorial_video_link, R.id.nav_forum}) {
            TestSupport.openDrawerItem(main, intId);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertNotNull(intent.getData());
        }
        TestSupport.openDrawerItem(main, R.id.nav_rating);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String titleOf(MainActivity main, int intId) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(intId).getTitle().toString();
    }
}
