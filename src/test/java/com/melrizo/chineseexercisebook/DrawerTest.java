/*
 * A Robolectric test that opens each screen-opening drawer item in turn on one app instance. A
 * fragment screen must appear in the main content area with the toolbar showing the menu item's
 * title. An activity screen must be the next started activity with its window shown.
 */
package com.melrizo.chineseexercisebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /** Each drawer item that opens a screen opens it (the outside links and prompts: AppPromptsTest). */
    @Test
    public void eachDrawerItemOpensItsScreen() {
        MainActivity main = TestSupport.startAppPastTutorial();
        // Each row pairs a drawer item id with the Fragment or Activity class it should open.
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
            // A Fragment class means the screen replaces main's content; any other class is taken
            // as an Activity started from main.
            if (Fragment.class.isAssignableFrom((Class<?>) screen[1])) {
                assertTrue(((Class<?>) screen[1]).isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_main)));
                assertEquals(titleOf(main, intId), TestSupport.toolbarTitle(main).toString());
            } else {
                // The cast is unchecked because the table holds plain Class<?> values.
                @SuppressWarnings("unchecked")
                Activity activity = TestSupport.next(main, (Class<? extends Activity>) screen[1]);
                assertTrue(activity.getWindow().getDecorView().isShown());
            }
        }
    }

    /**
     * The expected title is read from the drawer menu itself, so it follows the menu's own text.
     */
    private static String titleOf(MainActivity main, int intId) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(intId).getTitle().toString();
    }
}
