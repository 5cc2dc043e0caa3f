/*
 * Checks how the premium credit balance, shown as text on each setting screen, is spent when books
 * are made. A fresh app shows 2 credits. Hiding the system watermark, a custom watermark and a
 * custom font are each paid from the balance, and at 0 the book is made with the system watermark
 * text and without the custom mark. makeBook types text on Home, waits for the export toast and
 * returns page 1's text read back by iText, and the tests search that text for the marks.
 * customWatermarkPaidOnce runs one scenario for both the calligraphy and the sophistical books,
 * and some tests set the balance directly in Paper storage.
 */
package com.melrizo.chineseexercisebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Supplier;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PremiumCreditsTest {
    /**
     * Text the system watermark puts on the page, searched for in the extracted page text.
     */
    private static final String SYSTEM_WATERMARK = "Generate by APP";
    /**
     * Text typed as the custom watermark, looked for the same way.
     */
    private static final String MARK = "MyMark";

    private static String credits(Activity setting) {
        // The balance is read as the string this text view shows, e.g. "2".
        return ((TextView) setting.findViewById(R.id.txvInterstitialAds)).getText().toString();
    }

    /** The text of the newest PDF in the folder, as iText extracts it. */
    private static String newestPdfText(String strFolder) throws Exception {
        File[] files = new File(strFolder).listFiles((d, n) -> n.endsWith(".pdf"));
        // Sorted by modification time, newest first, so files[0] is the book just made; a missing
        // folder gives a null array and fails here.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        PdfReader reader = new PdfReader(files[0].getAbsolutePath());
        // Only page 1 is read, which is enough to find the footer marks.
        String strText = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        return strText;
    }

    private static <T extends Activity> T openSetting(MainActivity main, int intNavItem, Class<T> cls) {
        // The drawer item starts the setting screen, which is returned as the given activity
        // class.
        TestSupport.openDrawerItem(main, intNavItem);
        return TestSupport.next(main, cls);
    }

    /** Types the text, presses Generate, waits for the export and returns the new PDF's text. */
    private static String makeBook(MainActivity main, String strText, String strFolder) throws Exception {
        // The old toasts are cleared so the wait ends on this export's success toast and not on
        // one from an earlier book.
        ShadowToast.reset();
        ((TextView) main.findViewById(R.id.edtPracticeText)).setText(strText);
        main.findViewById(R.id.btnGenerate).performClick();
        String strDone = main.getString(R.string.frase_export_success);
        TestSupport.waitFor(() -> strDone.equals(ShadowToast.getTextOfLatestToast()));
        return newestPdfText(strFolder);
    }

    /** From the gift: the custom watermark switched on and typed, two books made, the second with no credits left. */
    private static void customWatermarkPaidOnce(int intNavBook, int intNavSetting, Class<? extends Activity> cls,
                                                Supplier<String> folder, String strText, Consumer<MainActivity> prepare) throws Exception {
        // Balance trace: 2 at start, the first book pays 1 for the hidden watermark and 1 for the
        // custom one, leaving 0, and the second book gets neither paid option.
        MainActivity main = TestSupport.startAppPastTutorial();
        String strFolder = folder.get(); // the export paths are set as the app starts
        Activity setting = openSetting(main, intNavSetting, cls);
        assertEquals("2", credits(setting));
        // Hiding the system watermark is on by default, so turning on the custom watermark makes
        // two paid options.
        setting.findViewById(R.id.swtCustomWatermark).performClick();
        ((TextView) setting.findViewById(R.id.edtLeftBottom)).setText(MARK);
        setting.onBackPressed();
        // Idling after going back lets the pending UI work finish before the drawer is used.
        TestSupport.idle();

        TestSupport.openDrawerItem(main, intNavBook);
        // The sophistical book needs a template before it can be generated; the calligraphy book
        // passes a hook that does nothing.
        prepare.accept(main);
        String strPdf = makeBook(main, strText, strFolder);
        assertTrue(strPdf.contains(MARK));
        assertFalse(strPdf.contains(SYSTEM_WATERMARK));
        setting = openSetting(main, intNavSetting, cls);
        assertEquals("0", credits(setting)); // hidden watermark and custom watermark: 1 each
        setting.onBackPressed();

        // At 0 credits the mark is left out, the system watermark returns, and the balance stays
        // at 0 rather than going below it.
        strPdf = makeBook(main, strText, strFolder);
        assertFalse(strPdf.contains(MARK));
        assertTrue(strPdf.contains(SYSTEM_WATERMARK));
        assertEquals("0", credits(openSetting(main, intNavSetting, cls)));
    }

    @Test
    public void giftPaysHiddenWatermarkOfVocabularyBook() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        SettingActivity setting = openSetting(main, R.id.nav_setting, SettingActivity.class);
        assertEquals("2", credits(setting));
        // Hiding the system watermark is on from the start, and it is the only paid option here,
        // so one book costs one credit: 2 becomes 1.
        assertTrue(((Switch) setting.findViewById(R.id.swtHideSystemWatermark)).isChecked());
        setting.onBackPressed();

        assertFalse(makeBook(main, "你好", clsComun.strExportPDFVocabularyPath).contains(SYSTEM_WATERMARK));
        assertEquals("1", credits(openSetting(main, R.id.nav_setting, SettingActivity.class)));
    }

    /** A custom font alone (the system watermark shown) is paid for too: the balance written back drops by one. */
    @Test
    public void customFontAloneSpendsACredit() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        SettingActivity setting = openSetting(main, R.id.nav_setting, SettingActivity.class);
        // Hiding the watermark is turned off, so the custom font is the only paid option.
        setting.findViewById(R.id.swtHideSystemWatermark).performClick();
        setting.findViewById(R.id.swtCustomFont).performClick();
        setting.findViewById(R.id.btnSelectCustomFont).performClick();
        // The font is the app's own bundled file, picked through a file Uri the same way
        // SophisticalSheetTest picks files.
        SophisticalSheetTest.pick(setting, Uri.fromFile(new File("src/main/assets/fonts/arial.ttf").getAbsoluteFile()));
        setting.onBackPressed();
        TestSupport.idle();

        makeBook(main, "你好", clsComun.strExportPDFVocabularyPath);
        assertEquals("1", credits(openSetting(main, R.id.nav_setting, SettingActivity.class)));
    }

    @Test
    public void withoutCreditsVocabularyWatermarkStays() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        Paper.init(main);
        // The balance is stored as a string, and writing "0" empties it before any book is made.
        Paper.book().write("MelriZo_code", "0");

        assertTrue(makeBook(main, "你好", clsComun.strExportPDFVocabularyPath).contains(SYSTEM_WATERMARK));
        assertEquals("0", credits(openSetting(main, R.id.nav_setting, SettingActivity.class)));
    }

    @Test
    public void calligraphyCustomWatermarkPaidWhileCreditsLast() throws Exception {
        customWatermarkPaidOnce(R.id.nav_calligraphy, R.id.nav_calligraphy_setting, CalligraphySettingActivity.class,
                () -> clsComun.strExportPDFCalligraphyPath, "永", m -> { });
    }

    @Test
    public void sophisticalCustomWatermarkPaidWhileCreditsLast() throws Exception {
        customWatermarkPaidOnce(R.id.nav_sophistical, R.id.nav_sophistical_setting, SophisticalSettingActivity.class,
                () -> clsComun.strExportPDFSophisticalPath, "好", PremiumCreditsTest::chooseFirstTemplate);
    }

    /** Opens the template dialog and clicks the first template in its grid. */
    private static void chooseFirstTemplate(MainActivity main) {
        main.findViewById(R.id.btnSelect).performClick();
        RecyclerView rcvTemplate = ShadowDialog.getLatestDialog().findViewById(R.id.rcvTemplate);
        // The template grid fills after the dialog opens, so the test waits for its first child.
        TestSupport.waitFor(() -> rcvTemplate.getChildCount() > 0);
        rcvTemplate.getChildAt(0).performClick();
        TestSupport.idle();
    }

    @Test
    public void adButtonOnEachSettingScreenSaysLoadingErrorAndCountStays() {
        MainActivity main = TestSupport.startAppPastTutorial();
        Class<?>[] screens = {SettingActivity.class, CalligraphySettingActivity.class, SophisticalSettingActivity.class};
        int[] items = {R.id.nav_setting, R.id.nav_calligraphy_setting, R.id.nav_sophistical_setting};
        for (int i = 0; i < items.length; i++) {
            // asSubclass gives openSetting the Activity subtype that its generic signature
            // requires.
            Activity setting = openSetting(main, items[i], screens[i].asSubclass(Activity.class));
            ShadowToast.reset();
            setting.findViewById(R.id.btnInterstitialAds).performClick();
            TestSupport.idle();
            assertEquals(setting.getString(R.string.frase_loading_error), ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("2", credits(setting));
            setting.onBackPressed();
        }
    }

    @Test
    public void resetAsksThenClearsSettingsButNotCredits() {
        MainActivity main = TestSupport.startAppPastTutorial();
        SettingActivity setting = openSetting(main, R.id.nav_setting, SettingActivity.class);
        Switch swtCustom = setting.findViewById(R.id.swtCustomWatermark);
        swtCustom.performClick();

        shadowOf(setting).clickMenuItem(R.id.itmReset);
        // The negative answer leaves the switch as it was.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(swtCustom.isChecked());

        shadowOf(setting).clickMenuItem(R.id.itmReset);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(swtCustom.isChecked());
        // The positive answer clears both the switch and its stored preference, and the balance
        // stays at 2.
        assertFalse(new clsSharedPreferences(setting).fncReadBoolean(clsComun.strShpCustomWatermark, false));
        assertEquals(setting.getString(R.string.frase_setting_reset), ShadowToast.getTextOfLatestToast());
        assertEquals("2", credits(setting));
    }
}
