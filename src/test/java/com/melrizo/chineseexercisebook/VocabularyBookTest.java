/*
 * Robolectric tests that drive MainActivity the way a user would: typing practice text, pressing
 * Generate, answering the step dialog and the selector and translation screens, changing settings,
 * and then opening the exported PDF with iText to check its pages, sizes, metadata, text and drawn
 * images. settings() opens the drawer's settings screen and clicks options, and leaving it with
 * back saves them. typeAndGenerate() fills the field and presses Generate. export() waits for the
 * success toast and picks the newest file from Home's list. startedForResult() stores the captured
 * request in the request field, and returnResult() reads it, so each returnResult() must follow
 * its matching startedForResult(). The image helpers read only page 1 and judge the images by
 * counting pixels.
 */
package com.melrizo.chineseexercisebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.*;

import io.paperdb.Paper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * NATIVE graphics make Robolectric really draw on bitmaps, and the pixel counts on the exported
 * images depend on that drawing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VocabularyBookTest {
    /**
     * Set by startedForResult() and read by returnResult() to route the result back under the
     * right request; JUnit gives each test a fresh instance, so it never carries over between
     * tests.
     */
    private ShadowActivity.IntentForResult request;

    @Test
    public void typedTextBecomesPdfWithStrokeOrderAndReadings() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        // The field is still empty here, so Generate only answers with a toast asking for a first
        // character.
        assertEquals(main.getString(R.string.para_fill_first_char), toastAfter(main.findViewById(R.id.btnGenerate)));
        // The clicks toggle the three switches, and onBackPressed stores them, as
        // settingsAreStoredAndShapeNextPdf checks with the save toast.
        settings(main, R.id.swtPhonetic, R.id.swtPinYin, R.id.swtStrokeOrder).onBackPressed();
        TestSupport.openDrawerItem(main, R.id.nav_home);

        Dialog dlgStep = typeAndGenerate(main, "你好中文學");
        // The translation switch was not touched in this test, so the step dialog keeps its
        // translation button hidden.
        assertEquals(View.GONE, dlgStep.findViewById(R.id.btnTranslation).getVisibility());
        File pdf = export(main, dlgStep.findViewById(R.id.btnGenerate));
        // Canonical paths are compared so that relative and absolute forms of the same export
        // folder still match.
        assertEquals(new File(clsComun.strExportPDFVocabularyPath).getCanonicalPath(), pdf.getParentFile().getCanonicalPath());

        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(1, reader.getNumberOfPages());
        // 792 pt is the long side of US Letter (612 × 792), so with the untouched defaults the
        // page is Letter in landscape; the tolerance is one point.
        assertEquals(792, reader.getPageSizeWithRotation(1).getWidth(), 1);
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains("~ 1 / 1 ~"));
        // The XMP metadata comes back as raw bytes, which are decoded as UTF-8 to find the typed
        // text stored as the keyword.
        assertTrue(new String(reader.getMetadata(), "UTF-8").contains("[KeyWord: 你好中文學]"));
        // first cells: glyph with its zhuyin column (200+80 px), pinyin band (100), stroke-order strip (800); 10 columns, 5 typed
        int intStripBlue = ImageIO.read(main.getAssets().open("bse/好.LAe")).getRGB(50, 550);
        // A pixel sampled at (50, 550) from that asset serves as the reference colour for strip
        // pixels.
        List<BufferedImage> headers = new ArrayList<>();
        for (PdfImageObject img : images(pdf))
            if (size(img, PdfName.HEIGHT) > 3 * size(img, PdfName.WIDTH)) headers.add(ImageIO.read(new ByteArrayInputStream(img.getImageAsBytes())));
        assertEquals(10, headers.size());
        for (int i = 0; i < 10; i++) {
            // Only the area (280 × 1100 = 308000) is compared, so the cell's exact pixel size is
            // checked without separate width and height asserts.
            assertEquals(280 * 1100, headers.get(i).getWidth() * headers.get(i).getHeight());
            // assertEquals(i < 5, …) checks both directions: each of the five typed cells has more
            // than 50 near-black pixels in the zhuyin column (x 212–267, y 12–189) and in the
            // glyph band (x 12–267, y 212–289), and each of the five empty cells has no more than
            // 50 in at least one of those areas.
            assertEquals(i < 5, count(headers.get(i), 212, 268, 12, 190, 0xFF000000) > 50 && count(headers.get(i), 12, 268, 212, 290, 0xFF000000) > 50);
            // Below y = 300 lies the stroke-order strip, which should hold over 100
            // reference-coloured pixels only in the typed columns.
            assertEquals(i < 5, count(headers.get(i), 0, 280, 300, 1100, intStripBlue) > 100);
        }
        // strips of 7 (你) and 16 (學) strokes
        assertTrue(count(headers.get(4), 0, 280, 300, 1100, intStripBlue) > count(headers.get(0), 0, 280, 300, 1100, intStripBlue));
    }

    @Test
    public void countsFollowTypingAndClearIconEmptiesField() {
        MainActivity main = TestSupport.startAppPastTutorial();
        EditText edtText = main.findViewById(R.id.edtPracticeText);
        edtText.setText("你好(中文)");
        // A parenthesised group counts as one entry: 你, 好 and (中文) make 3 entries, at 14 a page,
        // on 1 page.
        assertEquals("3/14/1", counts(main));
        edtText.setText("你好中文學生大人行長的子女我(好中)");
        // Fourteen single characters plus the group (好中) make 15 entries, which is more than 14,
        // so the count rises to 2 pages.
        assertEquals("15/14/2", counts(main));

        // Only an ACTION_UP at (5, 10) is sent; the test expects that point to fall on the clear
        // icon, and the field is emptied only after the question is answered.
        edtText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 10, 0));
        assertEquals(main.getString(R.string.para_clear_text_ask), asked());
        yes();
        assertEquals("", edtText.getText().toString());
    }

    @Test
    public void chosenReadingIsSavedAndDrawnInNextPdfs() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        settings(main, R.id.swtPhonetic, R.id.swtPinYin).onBackPressed();
        TestSupport.openDrawerItem(main, R.id.nav_home);
        Dialog dlgStep = typeAndGenerate(main, "好");
        // The raw bytes of the first image on page 1 stand for the drawn reading; the later runs
        // are compared with them byte for byte.
        byte[] bytDefault = pixels(export(main, dlgStep.findViewById(R.id.btnGenerate)));

        dlgStep = typeAndGenerate(main, "好");
        dlgStep.findViewById(R.id.btnSelectPhoneticPinYin).performClick();
        SelectorPhoneticPinYinActivity selector = startedForResult(main, SelectorPhoneticPinYinActivity.class);
        View row = row(selector, R.id.rcvSelectorPhoneticPinYin, 0);
        // The second option is chosen, which is why the selection stored for 好 below reads 2.
        row.findViewById(R.id.rdbOption2).performClick();
        selector.findViewById(R.id.btnAccept).performClick();
        returnResult(main, selector);
        // The reading comes back as "zhuyin | pinyin" in a single string, one entry per typed
        // character.
        assertEquals(Arrays.asList("ㄏㄠˋ | hào"), home(main).arlSelectorPhoneticPinYin);
        assertEquals(2, new clsSQLite(main).getPhoneticPinYinSelectionData("好", 0));
        byte[] bytChosen = pixels(export(main, dlgStep.findViewById(R.id.btnGenerate)));
        assertFalse(Arrays.equals(bytDefault, bytChosen));

        // the saved reading is used next time without opening the selector
        dlgStep = typeAndGenerate(main, "好");
        // The dialog is never opened in this last run, so identical bytes show that the stored
        // choice alone decides the drawing.
        assertArrayEquals(bytChosen, pixels(export(main, dlgStep.findViewById(R.id.btnGenerate))));
    }

    /** A character the dictionary lacks has no readings: the selector, opened with no saved readings, still accepts. */
    @Test
    public void selectorAcceptsCharacterMissingFromDictionary() {
        // The extras imitate what Home sends, but with an empty DATA list, so no earlier choice
        // exists for either character.
        Intent itnSelector = new Intent(RuntimeEnvironment.getApplication(), SelectorPhoneticPinYinActivity.class)
                .putExtra("TEXT", "好們").putExtra("ORIGINAL", "好們").putExtra("MODE", 0).putStringArrayListExtra("DATA", new ArrayList<>());
        // setup().visible() attaches the views, so the button clicks reach real listeners.
        SelectorPhoneticPinYinActivity selector = Robolectric.buildActivity(SelectorPhoneticPinYinActivity.class, itnSelector).setup().visible().get();
        selector.findViewById(R.id.btnAccept).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // 好 falls back to its dictionary reading, while 們 gets " | ", an empty zhuyin and an empty
        // pinyin joined by the same separator.
        assertEquals(Arrays.asList("ㄏㄠˇ | hǎo", " | "), shadowOf(selector).getResultIntent().getStringArrayListExtra("DATA"));
    }

    @Test
    public void typedOwnReadingStaysWithItsCharacterWhenItsRowIsReused() {
        MainActivity main = TestSupport.startAppPastTutorial();
        settings(main, R.id.swtPhonetic, R.id.swtPinYin).onBackPressed();
        TestSupport.openDrawerItem(main, R.id.nav_home);
        typeAndGenerate(main, "你好").findViewById(R.id.btnSelectPhoneticPinYin).performClick();
        SelectorPhoneticPinYinActivity selector = startedForResult(main, SelectorPhoneticPinYinActivity.class);
        RecyclerView rcv = selector.findViewById(R.id.rcvSelectorPhoneticPinYin);
        // Position 0's holder is taken directly; the test later rebinds this same holder by hand
        // to imitate view recycling.
        RecyclerView.ViewHolder holder = rcv.findViewHolderForAdapterPosition(0);
        // A handle on the first item shows whether text typed into a reused row leaks back into
        // it.
        objSelectorPhoneticPinYin objFirst = (objSelectorPhoneticPinYin) selector.arlItem.get(0);
        holder.itemView.findViewById(R.id.rdbPersonality).performClick();
        ((EditText) holder.itemView.findViewById(R.id.edtPersonalityPhonetic)).setText("ㄋㄧˇ");

        // the row scrolls out and its view is reused for the other character, which gets its own reading
        rcv.getAdapter().bindViewHolder(holder, 1);
        // After rebinding to position 1, the click and the typed text must go to item 1, not to
        // the item the row held before.
        holder.itemView.findViewById(R.id.rdbPersonality).performClick();
        ((EditText) holder.itemView.findViewById(R.id.edtPersonalityPhonetic)).setText("ㄏㄠˇ");
        // Item 0 keeps its own reading even though its row view was edited for item 1.
        assertEquals("ㄋㄧˇ", objFirst.getStrPhonetic());

        rcv.getAdapter().bindViewHolder(holder, 0);
        // Binding the holder back to position 0 must refill the field from item 0's stored
        // reading.
        assertEquals("ㄋㄧˇ", ((EditText) holder.itemView.findViewById(R.id.edtPersonalityPhonetic)).getText().toString());
        assertEquals("ㄋㄧˇ", objFirst.getStrPhonetic());
        assertEquals("ㄏㄠˇ", ((objSelectorPhoneticPinYin) selector.arlItem.get(1)).getStrPhonetic());
    }

    @Test
    public void typedTranslationIsReturnedKeptAndDrawn() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        settings(main, R.id.swtTranslation).onBackPressed();
        TestSupport.openDrawerItem(main, R.id.nav_home);
        Dialog dlgStep = typeAndGenerate(main, "你(中文)");
        TextView btnTranslation = dlgStep.findViewById(R.id.btnTranslation);

        // leaving without accepting asks first and hands nothing back
        btnTranslation.performClick();
        // Cancel raises a confirmation first; only the positive answer ends the screen with
        // RESULT_CANCELED and no result intent.
        TranslationActivity translation = startedForResult(main, TranslationActivity.class);
        translation.findViewById(R.id.imbCancel).performClick();
        assertEquals(main.getString(R.string.para_return_without_save), asked());
        yes();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(translation).getResultCode());
        assertNull(shadowOf(translation).getResultIntent());

        btnTranslation.performClick();
        translation = startedForResult(main, TranslationActivity.class);
        // Row 1 is the second entry of "你(中文)", the whole group shown without its parentheses.
        View row = row(translation, R.id.rcvTranslation, 1);
        assertEquals("中文", ((TextView) row.findViewById(R.id.txvChar)).getText().toString());
        ((EditText) row.findViewById(R.id.edtTranslation)).setText("Chinese");
        translation.findViewById(R.id.btnAccept).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(translation).getResultCode());
        // The list has one slot per entry, and 你 was left untranslated, so its slot is empty.
        assertEquals(Arrays.asList("", "Chinese"), shadowOf(translation).getResultIntent().getStringArrayListExtra("DATA"));
        returnResult(main, translation);
        assertFalse(btnTranslation.getText().toString().contains("*"));
        // Each 200 × 100 translation image gives one sign, so "-+" means 你 is drawn blank and 中文
        // carries ink.
        assertEquals("-+", inkedTranslations(export(main, dlgStep.findViewById(R.id.btnGenerate))));

        // next time the default-translation switch finds it
        dlgStep = typeAndGenerate(main, "你(中文)");
        // The switch fills arlTranslation from what was stored, with no trip to the translation
        // screen.
        dlgStep.findViewById(R.id.swtDefaultTranslation).performClick();
        assertEquals(Arrays.asList("", "Chinese"), home(main).arlTranslation);
        assertEquals("-+", inkedTranslations(export(main, dlgStep.findViewById(R.id.btnGenerate))));
    }

    @Test
    public void settingsAreStoredAndShapeNextPdf() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        SettingActivity settings = settings(main, R.id.rdbPageA4, R.id.rdbPageOrientationPortrait, R.id.rdbTextSize30);
        settings.onBackPressed();
        assertEquals(main.getString(R.string.frase_save_success), ShadowToast.getTextOfLatestToast());
        clsSharedPreferences prefs = new clsSharedPreferences(main);
        // The reads default to true, so false for both proves that A4 and portrait were really
        // written.
        assertFalse(prefs.fncReadBoolean(clsComun.strShpPageLetter, true) || prefs.fncReadBoolean(clsComun.strShpPageOrientationLandscape, true));
        // The 30 text-size option is stored as the value 5; the default of 2 would show that
        // nothing was stored.
        assertEquals(5, prefs.fncReadInt(clsComun.strShpTextSize, 2));

        TestSupport.openDrawerItem(main, R.id.nav_home);
        typeAndGenerate(main, "你好中文學生");
        // Six characters at five a page need two pages, which the PDF below must match.
        assertEquals("6/5/2", counts(main));
        // null means the export is already running after typeAndGenerate, so export() only waits
        // for the success toast.
        PdfReader reader = new PdfReader(export(main, null).getPath());
        assertEquals(2, reader.getNumberOfPages());
        // A4 portrait is 595 × 842 pt, within one point.
        assertEquals(595, reader.getPageSizeWithRotation(1).getWidth(), 1);
        assertEquals(842, reader.getPageSizeWithRotation(1).getHeight(), 1);

        // the list's settings row opens the file section; the name template names the next PDF
        row(main, R.id.rcvFiles, home(main).arlItem.size() - 1).performClick();
        settings = TestSupport.next(main, SettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.scvFile).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.scvSetting).getVisibility());
        ((EditText) settings.findViewById(R.id.edtFileName)).setText("Book%y");
        settings.onBackPressed();
        TestSupport.openDrawerItem(main, R.id.nav_home);
        typeAndGenerate(main, "你");
        String strYear = new java.text.SimpleDateFormat("yyyy").format(new java.util.Date());
        // %y in the template becomes the four-digit year, and the name ends with "_Book" followed
        // by that year.
        assertTrue(export(main, null).getName().endsWith("_Book" + strYear + ".pdf"));
    }

    /** A custom watermark in Chinese, paid with credits (the default watermark's hiding takes one), is written in the footer. */
    @Test
    public void chineseCustomWatermarkIsWrittenInFooter() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        Paper.init(main);
        Paper.book().write("MelriZo_code", "2");
        SettingActivity settings = settings(main, R.id.swtCustomWatermark);
        ((EditText) settings.findViewById(R.id.edtLeftBottom)).setText("王小明");
        ((EditText) settings.findViewById(R.id.edtRightBottom)).setText("Class 一年級");
        settings.onBackPressed();

        TestSupport.openDrawerItem(main, R.id.nav_home);
        typeAndGenerate(main, "你");
        String strPage = PdfTextExtractor.getTextFromPage(new PdfReader(export(main, null).getPath()), 1);
        // The extracted page text is passed as the failure message, so a failing run shows what
        // the footer actually held.
        assertTrue(strPage, strPage.contains("王小明") && strPage.contains("Class 一年級"));
    }

    /** The system's document picker hands back a content Uri whose path holds an id: the font's name comes from it, and only a ttf is taken. */
    @Test
    public void fontPickedThroughDocumentPickerIsTaken() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        SettingActivity settings = settings(main, R.id.swtCustomFont, R.id.btnSelectCustomFont);
        SophisticalSheetTest.pick(settings, SophisticalSheetTest.PickedDocument.uri(SophisticalSheetTest.png(android.graphics.Color.BLUE)));
        // A picked PNG is refused with the "only ttf" toast, and the file picker must be opened
        // again before the next pick.
        assertEquals(main.getString(R.string.para_only_accept_ttf_file), ShadowToast.getTextOfLatestToast());
        File fileFont = new File("src/main/assets/fonts/kaiu.ttf").getAbsoluteFile();
        settings.findViewById(R.id.btnSelectCustomFont).performClick();
        SophisticalSheetTest.pick(settings, SophisticalSheetTest.PickedDocument.uri(fileFont));
        assertEquals(main.getString(R.string.para_file_apply_success), ShadowToast.getTextOfLatestToast());
        // Equal lengths show the chosen font was copied into the cache file that the PDF code
        // reads.
        assertEquals(fileFont.length(), new File(settings.getCacheDir(), clsComun.strPDFVocabularyFontFileName).length());
        assertEquals("kaiu.ttf", ((TextView) settings.findViewById(R.id.txvCustomFont)).getText().toString());
    }

    @Test
    public void permissionIsAskedAndInputIsChecked() {
        MainActivity main = TestSupport.startAppPastTutorial();
        // Both storage permissions start out denied, so Generate must go through the app's
        // explanation and then the system request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File filFolder = new File(clsComun.strExportPDFVocabularyPath);
        typeAndGenerate(main, "你");
        answerPermission(main, PackageManager.PERMISSION_DENIED);
        assertEquals(main.getString(R.string.frase_permission_denied), ShadowToast.getTextOfLatestToast());
        // After a denial nothing is created on disk.
        assertFalse(filFolder.exists());
        main.findViewById(R.id.btnGenerate).performClick();
        answerPermission(main, PackageManager.PERMISSION_GRANTED);
        // The second Generate gets a grant and must create the export folder.
        assertTrue(filFolder.isDirectory());

        typeAndGenerate(main, "你a");
        // A Latin letter in the text raises a question before anything is generated.
        assertEquals(main.getString(R.string.para_detect_english_char), asked());
        ((EditText) main.findViewById(R.id.edtPracticeText)).setText("(你好中文學)");
        // A single parenthesised word of five characters is refused with the max-length toast.
        assertEquals(main.getString(R.string.para_max_length_vocabulary_frase), toastAfter(main.findViewById(R.id.btnGenerate)));
    }

    /** The user accepts the app's explanation, then answers the system's permission screen. */
    private static void answerPermission(MainActivity main, int intResult) {
        // The app first shows its own explanation, and the system request is sent only after it is
        // accepted.
        assertEquals(main.getString(R.string.para_exercise_page_save_permission), asked());
        yes();
        // Robolectric records the permission request as an activity started for result, with the
        // names in this extra.
        ShadowActivity.IntentForResult askSystem = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(Arrays.asList(askSystem.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Storage is granted before the result is delivered, so any permission check made while
        // handling it already sees the grant.
        if (intResult == PackageManager.PERMISSION_GRANTED) TestSupport.grantStorage();
        // The same result is given for both slots of the results array; receiveResult passes it to
        // the activity as the answer to its permission request.
        shadowOf(main).receiveResult(askSystem.intent, Activity.RESULT_OK, new Intent().putExtras(askSystem.intent)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{intResult, intResult}));
        // Any work started by the answer runs before the caller checks toasts or folders.
        TestSupport.idle();
    }

    private static HomeFragment home(MainActivity main) {
        // Home is the fragment placed in content_main, and the tests read its lists to see what it
        // holds.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Opens the vocabulary settings from the drawer and clicks the given options. */
    /** Each setting label on Home opens its settings, the text size and orientation ones too. */
    @Test
    public void settingLabelsOpenTheSettings() {
        MainActivity main = TestSupport.startAppPastTutorial();
        for (int id : new int[]{R.id.txvPageSize, R.id.txvPageOrientation, R.id.txvTextSize, R.id.txvTextOrientation}) {
            main.findViewById(id).performClick();
            // getNextStartedActivity() removes the intent it returns, so each pass of the loop
            // checks only the screen its own click started.
            assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static SettingActivity settings(MainActivity main, int... ids) {
        TestSupport.openDrawerItem(main, R.id.nav_setting);
        SettingActivity settings = TestSupport.next(main, SettingActivity.class);
        // Clicks run in the given order, so a button that a switch reveals, as in the font test,
        // must come after that switch.
        for (int id : ids) settings.findViewById(id).performClick();
        return settings;
    }

    /** Types the text and presses Generate; returns the dialog shown last (the step dialog, if any). */
    private static Dialog typeAndGenerate(MainActivity main, String strText) {
        ((EditText) main.findViewById(R.id.edtPracticeText)).setText(strText);
        main.findViewById(R.id.btnGenerate).performClick();
        TestSupport.idle();
        // When Generate shows no dialog, the dialog returned is whatever was shown last earlier in
        // the test.
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the generate button (null: the export already started), waits and returns the new PDF, which tops the list. */
    private static File export(MainActivity main, View btnGenerate) {
        // Any toast other than the success message fails here before a file is looked up.
        assertEquals(main.getString(R.string.frase_export_success), toastAfter(btnGenerate));
        // The code reads position 1 as the newest file entry, so the item at 0 is not used.
        return new File(((objFilesList) home(main).arlItem.get(1)).getStrFilePath());
    }

    private static String toastAfter(View view) {
        // The count is taken before the click, so a toast from an earlier step cannot end the
        // wait.
        int intShown = ShadowToast.shownToastCount();
        if (view != null) view.performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > intShown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String asked() {
        // Only the latest AlertDialog is read, so each asked() must follow the step that shows its
        // question.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void yes() {
        // The positive button is clicked, and idling lets whatever it starts finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** Total characters / characters a page / pages. */
    private static String counts(MainActivity main) {
        String strCounts = "";
        for (int id : new int[]{R.id.txvTotalTextCount, R.id.txvEachPageTextCount, R.id.txvPageCount})
            strCounts += "/" + ((TextView) main.findViewById(id)).getText();
        // Each count is added with a leading "/", and substring(1) drops the first one: "/3/14/1"
        // gives "3/14/1".
        return strCounts.substring(1);
    }

    private <T extends Activity> T startedForResult(MainActivity main, Class<T> cls) {
        request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(cls.getName(), request.intent.getComponent().getClassName());
        // The activity is built from the captured intent, so it receives exactly the extras that
        // Home sent.
        T activity = Robolectric.buildActivity(cls, request.intent).setup().visible().get();
        TestSupport.idle();
        return activity;
    }

    /** Hands the finished activity's result back to Home, as the system does. */
    private void returnResult(MainActivity main, Activity done) {
        // Accept or cancel must already have called finish(), or there is no result yet.
        assertTrue(done.isFinishing());
        // Robolectric finds the request code from the intent that started the activity, so the
        // stored request must belong to this activity.
        shadowOf(main).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        TestSupport.idle();
    }

    private static View row(Activity activity, int intList, int intPosition) {
        RecyclerView rcv = activity.findViewById(intList);
        rcv.scrollToPosition(intPosition);
        // Running the main looper for 100 ms lets the scroll lay out and bind the row; without
        // that the holder lookup returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rcv.findViewHolderForAdapterPosition(intPosition).itemView;
    }

    /** The images drawn on the first page, in drawing order. */
    private static List<PdfImageObject> images(File pdf) throws Exception {
        List<PdfImageObject> result = new ArrayList<>();
        // Only page 1 is parsed, and images arrive in the order the content stream draws them.
        new PdfReaderContentParser(new PdfReader(pdf.getPath())).processContent(1, new RenderListener() {
            public void renderImage(ImageRenderInfo info) {
                // An image that cannot be read becomes an AssertionError, since the listener
                // method may not throw a checked exception.
                try { result.add(info.getImage()); } catch (Exception e) { throw new AssertionError(e); }
            }
            public void beginTextBlock() { }
            public void renderText(TextRenderInfo info) { }
            public void endTextBlock() { }
        });
        return result;
    }

    private static int size(PdfImageObject img, PdfName side) {
        // The sizes are read from the image dictionary, so they are pixel dimensions, not sizes on
        // the page.
        return img.getDictionary().getAsNumber(side).intValue();
    }

    /** The first character's first cell. */
    private static byte[] pixels(File pdf) throws Exception {
        // Only the first image counts: the first character's first cell, compared as raw stream
        // bytes.
        return images(pdf).get(0).getImageAsBytes();
    }

    /** Per translation image (drawn transparent, text only): + when it carries text. */
    private static String inkedTranslations(File pdf) throws Exception {
        StringBuilder result = new StringBuilder();
        for (PdfImageObject img : images(pdf)) {
            // Only images of exactly 200 × 100 px are taken as translation images.
            if (size(img, PdfName.WIDTH) != 200 || size(img, PdfName.HEIGHT) != 100) continue;
            int intInk = 0;
            // Translation images are drawn transparent, so the ink lies in the soft mask: each
            // mask byte above 127 counts as an inked pixel.
            for (byte b : PdfReader.getStreamBytes((PRStream) PdfReader.getPdfObject(img.getDictionary().get(PdfName.SMASK))))
                if ((b & 0xFF) > 127) intInk++;
            // More than 20 inked bytes count as text, so a stray pixel or two still reads as
            // blank.
            result.append(intInk > 20 ? '+' : '-');
        }
        return result.toString();
    }

    /** Pixels within the rectangle close to the colour. */
    private static int count(BufferedImage img, int x0, int x1, int y0, int y1, int intColor) {
        int intCount = 0;
        // The ranges are half-open: x runs from x0 to x1 − 1 and y from y0 to y1 − 1.
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++) {
                boolean blnNear = true;
                for (int intShift = 0; intShift < 24; intShift += 8)
                    blnNear &= Math.abs(((img.getRGB(x, y) >> intShift) & 255) - ((intColor >> intShift) & 255)) < 60;
                if (blnNear) intCount++;
            }
        return intCount;
    }
}
