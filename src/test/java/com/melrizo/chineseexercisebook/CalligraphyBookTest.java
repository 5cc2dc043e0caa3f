/*
 * Tests the calligraphy book screen end to end. Text typed into the practice field becomes a PDF,
 * which is opened with iText to check its page size, footer text and the square grid cells drawn
 * as images. Other tests change the calligraphy settings screen (page, frame, colours, custom
 * background, font and watermark) and check that the next PDF follows them. Some drive the font
 * downloader against a local HTTP server. The credit count kept by Paper under one key is set
 * before the tests that spend it and read back afterwards.
 */
package com.melrizo.chineseexercisebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import io.paperdb.Paper;
import localserver.LocalDownloadServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalligraphyBookTest {
    /**
     * Gives each test a fresh folder for picked files and served fonts, removed when the test
     * ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void typedTextMakesPdfWithLiveCountsAndClear() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        CalligraphyFragment frag = openCalligraphy(main);
        // With the field still empty, Generate only shows a toast asking for a character.
        assertEquals(main.getString(R.string.para_fill_first_char), toastAfterClick(main.findViewById(R.id.btnGenerate)));
        Paper.init(main);
        // Zero credits, so the default watermark text stays on the page, as checked below.
        Paper.book().write("MelriZo_code", "0");

        File pdf = generate(main, "永和九年");
        // Four characters on a default layout of 24 per page make one page, hence "4 24 1".
        assertEquals("4 24 1", text(main, R.id.txvTotalTextCount) + " " + text(main, R.id.txvEachPageTextCount) + " " + text(main, R.id.txvPageCount));
        assertEquals(new File(clsComun.strExportPDFCalligraphyPath).getCanonicalPath(), pdf.getParentFile().getCanonicalPath());
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(1, reader.getNumberOfPages());
        // 612 by 792 points is Letter size in portrait, in PDF units.
        assertEquals("612.0x792.0", reader.getPageSizeWithRotation(1).getWidth() + "x" + reader.getPageSizeWithRotation(1).getHeight());
        List<BufferedImage> cells = cells(reader, 1);
        assertEquals(24, cells.size());
        int intInked = 0; // cells showing a character
        // A margin of 0.25 checks only the middle half of each cell, leaving out grid lines at the
        // edges; more than 50 near-black pixels there means a character was drawn.
        for (BufferedImage cell : cells) if (count(cell, Color.BLACK, 0.25) > 50) intInked++;
        assertEquals(4, intInked);
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains("Generate by APP"));

        // the clear icon (the field's left drawable) asks first, then empties the field
        EditText edtText = main.findViewById(R.id.edtPracticeText);
        // obtain(downTime, eventTime, action, x, y, meta) puts the ACTION_UP at x 0, the field's
        // left edge where the clear drawable sits.
        edtText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 10, 0));
        AlertDialog dlgClear = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.para_clear_text_ask), shadowOf(dlgClear).getMessage().toString());
        dlgClear.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("", edtText.getText().toString());

        // the list's settings row opens the calligraphy settings at the file section
        androidx.recyclerview.widget.RecyclerView rcvFiles = main.findViewById(R.id.rcvFiles);
        // The settings row is the last list item. It is scrolled into view first because
        // findViewHolderForAdapterPosition finds only bound rows.
        int intMore = frag.arlItem.size() - 1;
        rcvFiles.scrollToPosition(intMore);
        TestSupport.waitFor(() -> rcvFiles.findViewHolderForAdapterPosition(intMore) != null);
        rcvFiles.findViewHolderForAdapterPosition(intMore).itemView.performClick();
        CalligraphySettingActivity settings = TestSupport.next(main, CalligraphySettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.scvFile).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.scvSetting).getVisibility());
    }

    /** A bracketed phrase makes its book too: the cells take its characters without the brackets. */
    @Test
    public void bracketedTextMakesPdf() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        openCalligraphy(main);
        int intInked = 0;
        for (BufferedImage cell : cells(new PdfReader(generate(main, "(永和)").getPath()), 1))
            if (count(cell, Color.BLACK, 0.25) > 50) intInked++;
        // "(永和)" yields two inked cells, so the brackets draw nothing.
        assertEquals(2, intInked);
    }

    @Test
    public void changedSettingsShapeNextPdf() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        CalligraphySettingActivity settings = openSettings(main);
        // first visit shows the file section and clears the calligraphy flag only
        assertEquals(View.VISIBLE, settings.findViewById(R.id.scvFile).getVisibility());
        clsSharedPreferences prefs = new clsSharedPreferences(main);
        // An unset key reads as the default true, so false proves the flag was written.
        assertFalse(prefs.fncReadBoolean(clsComun.strShpCalligraphySettingFirstTime, true));
        assertTrue(prefs.fncReadBoolean(clsComun.strShpSophisticalSettingFirstTime, true));

        // Each option is clicked as a user would, and the effects are checked in the next PDF.
        for (int id : new int[]{R.id.rdbPageA4, R.id.rdbPageOrientationLandscape, R.id.rdbCharacterCount1, R.id.rdbFrameColorRed})
            settings.findViewById(id).performClick();
        settings.findViewById(R.id.txvFontColor).performClick();
        AlertDialog dlgColor = ShadowAlertDialog.getLatestAlertDialog();
        // The colour swatches carry their colour int as view tag; picking blue and confirming sets
        // the font colour.
        dlgColor.getWindow().getDecorView().findViewWithTag(Color.BLUE).performClick();
        dlgColor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Leaving the screen with back saves the settings, as the toast confirms.
        settings.onBackPressed();
        assertEquals(main.getString(R.string.frase_save_success), ShadowToast.getTextOfLatestToast());

        openCalligraphy(main);
        PdfReader reader = new PdfReader(generate(main, "永").getPath());
        assertEquals("4", text(main, R.id.txvEachPageTextCount));
        // 842 by 595 points is A4 in landscape.
        assertEquals("842.0x595.0", reader.getPageSizeWithRotation(1).getWidth() + "x" + reader.getPageSizeWithRotation(1).getHeight());
        List<BufferedImage> cells = cells(reader, 1);
        assertEquals(4, cells.size());
        // The first cell must show blue characters and a red frame with no black at all. The frame
        // checks use margin 0 because the lines lie on the cell edges.
        assertTrue(count(cells.get(0), Color.BLUE, 0.25) > 50);
        assertTrue(count(cells.get(0), clsComun.intExerciseRed, 0) > 50);
        assertEquals(0, count(cells.get(0), Color.BLACK, 0));
    }

    @Test
    public void pickedFilesAreCopiedAndSpentWithCredits() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        Paper.init(main);
        Paper.book().write("MelriZo_code", "5");
        // new int[1600] gives 40 by 40 pixels that are all zero, a fully transparent image written
        // as PNG.
        File filImage = tmp.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(filImage)) {
            Bitmap.createBitmap(new int[1600], 40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Copied from the app's assets so that a real TTF file exists to pick.
        File filFont = asset("fonts/arial.ttf", new File(tmp.getRoot(), "arial.ttf"));

        CalligraphySettingActivity settings = openSettings(main);
        settings.findViewById(R.id.swtCustomBackGround).performClick();
        settings.findViewById(R.id.btnSelectBackGround).performClick();
        // The background chooser must ask for images; the font chooser below asks for any type.
        pick(settings, filImage, "image/*");
        assertTrue(new File(settings.getCacheDir(), clsComun.strPDFCalligraphybgFileName).exists());

        settings.findViewById(R.id.swtCustomFont).performClick();
        settings.findViewById(R.id.btnSelectCustomFont).performClick();
        // A PNG picked as the font is refused, since only TTF files are accepted.
        pick(settings, filImage, "*/*");
        assertEquals(settings.getString(R.string.para_only_accept_ttf_file), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.btnSelectCustomFont).performClick();
        pick(settings, filFont, "*/*");
        assertEquals(settings.getString(R.string.para_file_apply_success), ShadowToast.getTextOfLatestToast());
        // The accepted font is copied byte for byte into the cache under a fixed name.
        assertArrayEquals(Files.readAllBytes(filFont.toPath()),
                Files.readAllBytes(new File(settings.getCacheDir(), clsComun.strPDFCalligraphyFontFileName).toPath()));
        assertEquals("arial.ttf", text(settings, R.id.txvCustomFont));
        settings.findViewById(R.id.btnSelectCustomFont).performClick(); // the same font through the document picker
        SophisticalSheetTest.pick(settings, SophisticalSheetTest.PickedDocument.uri(filFont));
        assertEquals(settings.getString(R.string.para_file_apply_success), ShadowToast.getTextOfLatestToast());
        assertEquals("arial.ttf", text(settings, R.id.txvCustomFont));
        settings.onBackPressed();

        openCalligraphy(main);
        PdfReader reader = new PdfReader(generate(main, "永").getPath());
        // 5 credits: hidden watermark 1, background 2, font 1
        assertEquals("1", Paper.book().read("MelriZo_code"));
        // The paid hiding removes the default watermark text.
        assertFalse(PdfTextExtractor.getTextFromPage(reader, 1).contains("Generate by APP"));
        // the picked background covers the page (Robolectric's MediaStore shadow decodes it as a blank bitmap)
        assertEquals(1, images(reader, 1, (w, h) -> w == 612 && h == 792).size());
    }

    /** A custom watermark in Chinese, paid with credits (the default watermark's hiding takes one), is written in the footer. */
    @Test
    public void chineseCustomWatermarkIsWrittenInFooter() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        Paper.init(main);
        Paper.book().write("MelriZo_code", "2");
        CalligraphySettingActivity settings = openSettings(main);
        settings.findViewById(R.id.swtCustomWatermark).performClick();
        ((EditText) settings.findViewById(R.id.edtLeftBottom)).setText("王小明");
        ((EditText) settings.findViewById(R.id.edtRightBottom)).setText("Class 一年級");
        settings.onBackPressed();

        openCalligraphy(main);
        String strPage = PdfTextExtractor.getTextFromPage(new PdfReader(generate(main, "永").getPath()), 1);
        // The extracted page text is the failure message, so a mismatch shows what was actually
        // written.
        assertTrue(strPage, strPage.contains("王小明") && strPage.contains("Class 一年級"));
    }

    @Test
    public void styleWithoutFontOpensDownloaderWhoseFontTheNextPdfUses() throws Exception {
        // A temporary root serves the font under font/zhuan.ttf, and the app's static download
        // base URL is pointed at the port start returns.
        File filRoot = tmp.newFolder("server");
        File filServed = asset("fonts/arial.ttf", new File(filRoot, "font/zhuan.ttf"));
        LocalDownloadServer server = new LocalDownloadServer(filRoot);
        clsComun.strDownloadServerURL = "http://127.0.0.1:" + server.start();
        try {
            MainActivity main = TestSupport.startAppPastTutorial();
            openCalligraphy(main);
            // The first cell in the default style is kept for comparison with the downloaded
            // style.
            BufferedImage imgKai = cells(new PdfReader(generate(main, "永").getPath()), 1).get(0);

            CalligraphySettingActivity settings = openSettings(main);
            // Choosing this frame style while its font is absent opens the downloader.
            settings.findViewById(R.id.rdbOutFrameZhuan).performClick();
            DownloaderFontActivity downloader = TestSupport.next(settings, DownloaderFontActivity.class);
            // The delete button stays hidden until the font is on disk.
            assertEquals(View.GONE, downloader.findViewById(R.id.btnZhuanDelete).getVisibility());
            assertEquals(main.getString(R.string.frase_download_success), answerYes(downloader, R.id.btnZhuanDownload));
            File filFont = new File(main.getFilesDir(), "font/zhuan.ttf");
            // The download lands in filesDir/font/zhuan.ttf with exactly the served bytes.
            assertArrayEquals(Files.readAllBytes(filServed.toPath()), Files.readAllBytes(filFont.toPath()));
            assertEquals(View.VISIBLE, downloader.findViewById(R.id.btnZhuanDelete).getVisibility());
            assertEquals(View.GONE, downloader.findViewById(R.id.btnZhuanDownload).getVisibility());

            openCalligraphy(main);
            BufferedImage imgZhuan = cells(new PdfReader(generate(main, "永").getPath()), 1).get(0);
            // The top-left 250 by 250 pixels of the two first cells must differ, showing that the
            // downloaded font was used. Cells must be at least 250 pixels on each side for getRGB.
            assertFalse(java.util.Arrays.equals(imgKai.getRGB(0, 0, 250, 250, null, 0, 250), imgZhuan.getRGB(0, 0, 250, 250, null, 0, 250)));

            // The same downloader screen is used again; deleting removes the file and brings back
            // the download button.
            assertEquals(main.getString(R.string.frase_delete_success), answerYes(downloader, R.id.btnZhuanDelete));
            assertFalse(filFont.exists());
            assertEquals(View.VISIBLE, downloader.findViewById(R.id.btnZhuanDownload).getVisibility());
        } finally {
            // Runs even when an assertion fails, so the server's port is released.
            server.stop();
        }
    }

    @Test
    public void downloadWithServerDownFails() throws Exception {
        // Starting and at once stopping the server gives a port that refuses connections, so the
        // download must fail and write nothing.
        LocalDownloadServer server = new LocalDownloadServer(tmp.getRoot());
        clsComun.strDownloadServerURL = "http://127.0.0.1:" + server.start();
        server.stop();
        MainActivity main = TestSupport.startAppPastTutorial();
        TestSupport.openDrawerItem(main, R.id.nav_font_downloader);
        DownloaderFontActivity downloader = TestSupport.next(main, DownloaderFontActivity.class);
        assertEquals(main.getString(R.string.frase_download_failed), answerYes(downloader, R.id.btnLiDownload));
        assertFalse(new File(main.getFilesDir(), "font/li.ttf").exists());
        assertEquals(View.VISIBLE, downloader.findViewById(R.id.btnLiDownload).getVisibility());
    }

    private static CalligraphyFragment openCalligraphy(MainActivity main) {
        TestSupport.openDrawerItem(main, R.id.nav_calligraphy);
        // Returns the fragment the drawer item placed in content_main.
        return (CalligraphyFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static CalligraphySettingActivity openSettings(MainActivity main) {
        TestSupport.openDrawerItem(main, R.id.nav_calligraphy_setting);
        return TestSupport.next(main, CalligraphySettingActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view and waits for the toast it leads to (background work included). */
    private static String toastAfterClick(View view) {
        // The count is taken before the click so that waitFor sees a new toast even when its text
        // equals the previous one.
        int intShown = ShadowToast.shownToastCount();
        view.performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > intShown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a downloader button, answers its dialog with yes and returns the toast. */
    private static String answerYes(DownloaderFontActivity downloader, int id) {
        downloader.findViewById(id).performClick();
        // The yes button starts the work, and its toast is what gets returned.
        return toastAfterClick(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Types the text, presses Generate and returns the new PDF, listed at the top. */
    private static File generate(MainActivity main, String strText) {
        ((EditText) main.findViewById(R.id.edtPracticeText)).setText(strText);
        assertEquals(main.getString(R.string.frase_export_success), toastAfterClick(main.findViewById(R.id.btnGenerate)));
        CalligraphyFragment frag = (CalligraphyFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // The newest file is read from index 1 of arlItem, the place a new entry takes in this
        // list.
        return new File(((objFilesList) frag.arlItem.get(1)).getStrFilePath());
    }

    /** Returns the system chooser's request a picked file, as the user would. */
    private static void pick(Activity activity, File file, String strType) {
        // The app launches a chooser whose EXTRA_INTENT holds the real request; the type of that
        // request is checked. The result is then delivered to the chooser request as if a file had
        // been picked.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(strType, ((Intent) request.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestSupport.idle();
    }

    private static File asset(String strAsset, File target) throws Exception {
        target.getParentFile().mkdirs();
        try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(strAsset)) {
            // Files.copy fails on an existing target, so each target must be new, as the fresh
            // temporary folder ensures.
            Files.copy(in, target.toPath());
        }
        return target;
    }

    /** The square images (grid cells) drawn on a page, in drawing order. */
    private static List<BufferedImage> cells(PdfReader reader, int intPage) throws Exception {
        // Squares within one point catch the grid cells but not a full-page background of 612 by
        // 792.
        return images(reader, intPage, (w, h) -> Math.abs(w - h) < 1);
    }

    /** The images drawn on a page whose drawn size (rotation left out) passes the test. */
    private static List<BufferedImage> images(PdfReader reader, int intPage, BiPredicate<Double, Double> size) throws Exception {
        List<BufferedImage> result = new ArrayList<>();
        new PdfReaderContentParser(reader).processContent(intPage, new RenderListener() {
            public void renderImage(ImageRenderInfo info) {
                // The image CTM maps the unit square onto the page. The lengths of its rows give
                // the drawn width and height whatever the rotation: a 100-point cell turned 90
                // degrees has I11 0 and I12 100, so its width is 100.
                Matrix m = info.getImageCTM();
                if (!size.test(Math.hypot(m.get(Matrix.I11), m.get(Matrix.I12)), Math.hypot(m.get(Matrix.I21), m.get(Matrix.I22)))) return;
                try {
                    result.add(ImageIO.read(new ByteArrayInputStream(info.getImage().getImageAsBytes())));
                } catch (Exception e) {
                    // Checked exceptions cannot leave the listener, so an unreadable image fails
                    // the test as an AssertionError.
                    throw new AssertionError(e);
                }
            }
            // Text events are not needed, so they are ignored.
            public void beginTextBlock() { }
            public void renderText(TextRenderInfo info) { }
            public void endTextBlock() { }
        });
        return result;
    }

    /** Pixels near the colour, leaving out the given share of the image at each edge. */
    private static int count(BufferedImage img, int intColor, double dblMargin) {
        int intCount = 0;
        int w = img.getWidth(), h = img.getHeight();
        // For a 100-pixel width and margin 0.25, x runs from 25 to 74. A pixel matches when its
        // channel differences sum below 60: against black, (19,20,20) counts and (20,20,20) does
        // not.
        for (int x = (int) (w * dblMargin); x < w - (int) (w * dblMargin); x++)
            for (int y = (int) (h * dblMargin); y < h - (int) (h * dblMargin); y++) {
                int p = img.getRGB(x, y);
                if (Math.abs(Color.red(p) - Color.red(intColor)) + Math.abs(Color.green(p) - Color.green(intColor))
                        + Math.abs(Color.blue(p) - Color.blue(intColor)) < 60) intCount++;
            }
        return intCount;
    }

    /** The text orientation label opens the calligraphy settings, as the other labels do. */
    @Test
    public void textOrientationLabelOpensTheSettings() {
        MainActivity main = TestSupport.startAppPastTutorial();
        TestSupport.openDrawerItem(main, R.id.nav_calligraphy);
        main.findViewById(R.id.txvTextOrientation).performClick();
        // Only the class of the started intent is checked; the settings activity itself is not
        // built.
        assertEquals(CalligraphySettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
