/*
 * Robolectric tests that drive the app through TestSupport helpers and check the prompts and
 * outside links it produces. They cover the first-run tutorial, the new-version and use-time
 * dialogs, the rating dialog, the drawer and About links, and the exit question on Back. Launches
 * are read through sent and viewed, from the shadow of the sending activity. Dialogs and toasts
 * come from Robolectric's latest-dialog and latest-toast shadows. Tests that need a given history
 * seed the app's settings file through prefs before starting the app.
 */
package com.melrizo.chineseexercisebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class AppPromptsTest {
    /**
     * The store listing address that the share text and the rate button must both produce.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.melrizo.chineseexercisebook";

    /** The app's own settings file, as a device with that history would hold it. */
    private static SharedPreferences prefs() {
        // Writing here before startApp makes the app start as if it had that history.
        return RuntimeEnvironment.getApplication().getSharedPreferences("LA-Preferences", Context.MODE_PRIVATE);
    }

    private static Intent sent(android.app.Activity from, String strAction) {
        // Takes the next started intent, so successive calls read successive launches; fails if
        // its action differs.
        Intent itn = shadowOf(from).getNextStartedActivity();
        assertEquals(strAction, itn.getAction());
        return itn;
    }

    private static String viewed(android.app.Activity from) {
        return sent(from, Intent.ACTION_VIEW).getDataString();
    }

    @Test
    public void firstRunShowsTutorialPagesAndGiftThenSecondStartGoesHome() {
        MainActivity main = TestSupport.startApp(null);
        TutorialActivity tutorial = TestSupport.next(main, TutorialActivity.class);
        ViewPager vpg = tutorial.findViewById(R.id.vpgTutorial);
        assertEquals(7, vpg.getAdapter().getCount());
        // The child count equals the page count because TutorialActivity keeps every page built at
        // once.
        assertEquals(7, vpg.getChildCount());
        assertEquals(tutorial.getString(R.string.frase_tutorial_text_title),
                ((TextView) vpg.getChildAt(1).findViewById(R.id.txvTitle)).getText().toString());
        assertTrue(((ImageView) vpg.getChildAt(1).findViewById(R.id.imvImage)).getDrawable() != null);
        // Page 6 is the last page; its text and the value read through Paper must both carry 2.
        assertTrue(((TextView) vpg.getChildAt(6).findViewById(R.id.txvGiveSCoin)).getText().toString().contains("2"));
        // Paper has to be initialised before its book can be read here.
        Paper.init(tutorial);
        assertEquals("2", Paper.book().read("MelriZo_code"));
        tutorial.findViewById(R.id.btnStart).performClick();
        assertTrue(tutorial.isFinishing());

        MainActivity second = TestSupport.startApp(null);
        // With the first-time flag cleared, the second start launches nothing, shows no dialog and
        // puts HomeFragment in the content area.
        assertNull(shadowOf(second).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(second.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
    }

    @Test
    public void newVersionPromptOpensVersionUrlOnYesOnce() {
        // Skips the tutorial so the new-version dialog is the first thing shown.
        prefs().edit().putBoolean(clsComun.strShpFirstTime, false).commit();
        MainActivity main = TestSupport.startApp(null);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dlg.isShowing());
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(main.getString(R.string.version_url), viewed(main));

        // Dismissed by hand so a stale dialog cannot pass the last check; had the prompt shown
        // again, the latest dialog would be showing.
        dlg.dismiss();
        TestSupport.startApp(null);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void useTimeAlertOnlyAt100And1000And10000Starts() {
        // With the counter already at 100 and these flags, a start shows no dialog, so the alert
        // does not fire on every start from 100 on.
        prefs().edit().putBoolean(clsComun.strShpFirstTime, false).putBoolean("INIT_1.0.0", true)
                .putInt("LA-UseTime", 100).commit();
        TestSupport.startApp(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Each seed is one below a threshold, so the start itself reaches 100, 1000 or 10000 and
        // must show the alert.
        for (int intSeed : new int[]{99, 999, 9999}) {
            prefs().edit().putInt("LA-UseTime", intSeed).commit();
            MainActivity main = TestSupport.startApp(null);
            AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dlg.isShowing());
            dlg.findViewById(R.id.btnShare).performClick();
            // The share button wraps its send intent in a chooser; the inner intent's text must
            // end with the store address.
            Intent itnShare = sent(main, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(itnShare.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
            dlg.findViewById(R.id.btnRate).performClick();
            assertEquals(STORE, viewed(main));
            dlg.findViewById(R.id.btnCancel).performClick();
            assertFalse(dlg.isShowing());
        }
    }

    @Test
    public void rateDialogAnimatesItsImagesAndOpensStore() {
        MainActivity main = TestSupport.startAppPastTutorial();
        TestSupport.openDrawerItem(main, R.id.nav_rating);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        ImageView imv = dlg.findViewById(R.id.imvRate);
        List<Integer> lstSteps = new ArrayList<>();
        // Samples the shown drawable five times, 350 ms of main-looper time apart; the expected
        // list fixes both the frame order and its timing.
        for (int i = 0; i < 5; i++) {
            lstSteps.add(shadowOf(imv.getDrawable()).getCreatedFromResId());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        }
        assertEquals(List.of(R.drawable.img_rating_step2, R.drawable.img_rating_step3, R.drawable.img_rating_step3,
                R.drawable.img_rating_step1, R.drawable.img_rating_step2), lstSteps);
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(STORE, viewed(main));
    }

    @Test
    public void drawerOutsideLinksSendTheirAddresses() {
        MainActivity main = TestSupport.startAppPastTutorial();
        // Parallel arrays: address i is the one expected for drawer item i.
        int[] intIds = {R.id.nav_app_lite, R.id.nav_hzc, R.id.nav_facebook, R.id.nav_forum,
                R.id.nav_exercise_page_link, R.id.nav_tutorial_video_link};
        String[] strUrls = {main.getString(R.string.ext_ceb_lite_link), main.getString(R.string.ext_hzc_link),
                "fb://page/000000000000000?referrer=app_link",
                "fb://facewebmodal/f?href=https://www.facebook.com/groups/000000000000000",
                main.getString(R.string.ext_exercise_page_link), main.getString(R.string.ext_tutorial_video_link)};
        for (int i = 0; i < intIds.length; i++) {
            TestSupport.openDrawerItem(main, intIds[i]);
            assertEquals(strUrls[i], viewed(main));
        }
        // Only the latest toast is checked, after all six links.
        assertEquals(main.getString(R.string.para_report_in_facebook_group), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutMenuSharesAndReportsAndItsPicturesOpenLinks() {
        MainActivity main = TestSupport.startAppPastTutorial();
        TestSupport.openDrawerItem(main, R.id.nav_about);
        AboutActivity about = TestSupport.next(main, AboutActivity.class);
        // The About menu items live on the support toolbar, found by its AppCompat id.
        Toolbar bar = about.findViewById(androidx.appcompat.R.id.action_bar);
        bar.getMenu().performIdentifierAction(R.id.itmShare, 0);
        Intent itnShare = sent(about, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, itnShare.getAction());
        assertTrue(itnShare.getStringExtra(Intent.EXTRA_TEXT).startsWith(about.getString(R.string.para_about_share_app)));
        bar.getMenu().performIdentifierAction(R.id.itmReport, 0);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/groups/000000000000000", viewed(about));
        assertEquals(about.getString(R.string.para_report_in_facebook_group), ShadowToast.getTextOfLatestToast());

        // The creator picture opens its link and toasts the creator line.
        about.findViewById(R.id.imvMelriZo).performClick();
        assertEquals(about.getString(R.string.ext_melrizo_app_link), viewed(about));
        assertEquals(about.getString(R.string.creator_info), ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.imvFacebook).performClick();
        assertEquals("fb://page/000000000000000?referrer=app_link", viewed(about));
    }

    /** A device without the Facebook app: the page, forum and report links fall back to the browser. */
    @Test
    public void facebookLinksFallBackToBrowserWithoutTheApp() {
        MainActivity main = TestSupport.startAppPastTutorial();
        ComponentName cmpBrowser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // Registers a browser for https view intents. With checkActivities on, starting an intent
        // that no activity matches throws, as it would on a device with no handler for the fb:
        // scheme.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(cmpBrowser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(cmpBrowser, filter);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        TestSupport.openDrawerItem(main, R.id.nav_facebook);
        // The fb: links now fall back to https addresses; the page link and the About picture fall
        // back to different web addresses.
        assertEquals("https://www.facebook.com/ExampleDeveloperPage", viewed(main));
        TestSupport.openDrawerItem(main, R.id.nav_forum);
        assertEquals("https://www.facebook.com/groups/000000000000000", viewed(main));
        TestSupport.openDrawerItem(main, R.id.nav_about);
        AboutActivity about = TestSupport.next(main, AboutActivity.class);
        ((Toolbar) about.findViewById(androidx.appcompat.R.id.action_bar)).getMenu()
                .performIdentifierAction(R.id.itmReport, 0);
        assertEquals("https://www.facebook.com/groups/000000000000000", viewed(about));
        about.findViewById(R.id.imvFacebook).performClick();
        assertEquals("https://www.facebook.com/example.developer", viewed(about));
    }

    @Test
    public void backAsksBeforeExitNoAndBackStayYesFinishes() {
        MainActivity main = TestSupport.startAppPastTutorial();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, Back only closes it and asks nothing.
        main.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        drawer.closeDrawer(GravityCompat.START, false);
        main.onBackPressed();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        // No closes the dialog and keeps the app running.
        dlg.findViewById(R.id.btnNo).performClick();
        assertFalse(dlg.isShowing());
        main.onBackPressed();
        dlg = ShadowAlertDialog.getLatestAlertDialog();
        // The back key on the dialog also closes it without finishing the activity.
        dlg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dlg.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // Only Yes finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(main.isFinishing());
    }
}
