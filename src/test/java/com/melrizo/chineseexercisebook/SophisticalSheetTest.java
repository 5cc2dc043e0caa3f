/*
 * Makes sophistical study sheets from Home and inspects each PDF with iText, checking page size,
 * metadata, footer text and the images drawn on page 1. images lists those images in drawing order
 * with their pixel size, x position and drawn size, so the tests can find each panel by its size.
 * The RealPickedImage shadow makes the app decode the real picked image. PickedDocument serves a
 * file through a content Uri the way the document picker does. Before each test clearExports
 * empties the export folder, and waitPdf returns the newest sheet by the greatest name, so two
 * sheets in one test are made a second apart. PremiumCreditsTest also uses pick.
 */
package com.melrizo.chineseexercisebook;

import static com.melrizo.chineseexercisebook.TestSupport.find;
import static com.melrizo.chineseexercisebook.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.paperdb.Paper;

/** The sophistical study sheet, its reading choice and its settings, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SophisticalSheetTest.RealPickedImage.class)
public class SophisticalSheetTest {

    /** Robolectric's MediaStore shadow hands back a blank 100x100 bitmap for any Uri; this lets the
     *  framework's own MediaStore.Images.Media.getBitmap decode the picked file instead. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealPickedImage {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) {
            // The reflector calls the framework's own getBitmap directly, bypassing this shadow,
            // so the call reaches the real decoding instead of coming back here.
            return reflector(MediaReflector.class).getBitmap(cr, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        public interface MediaReflector {
            @Static
            @Direct
            Bitmap getBitmap(ContentResolver cr, Uri uri);
        }
    }

    /** The system's document picker answers with a content Uri whose path holds an id; the file's name is its display name. */
    public static class PickedDocument extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; uri sets it before the app
         * queries.
         */
        static File filPicked;

        /**
         * The Uri's path ends in a number, not the file name, so the name can only come from
         * query.
         */
        static Uri uri(File file) {
            filPicked = file;
            Robolectric.setupContentProvider(PickedDocument.class, "picked.documents");
            Uri uriPicked = Uri.parse("content://picked.documents/document/42");
            // Every openInputStream on this Uri gets a fresh stream of the file; the checked
            // FileNotFoundException is rethrown unchecked because the supplier cannot throw it.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uriPicked, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new AssertionError(e);
                }
            });
            return uriPicked;
        }

        @Override public boolean onCreate() { return true; }

        /**
         * Whatever projection is asked for, the answer is a one-row cursor holding only the picked
         * file's display name.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor crs = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            crs.addRow(new Object[]{filPicked.getName()});
            return crs;
        }

        /**
         * The write and type operations are not used here and return nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void clearExports() {
        // Each test starts with the whole export tree removed, so the PDF lists and the
        // newest-file lookup see only this test's sheets.
        delete(new File(clsComun.strExportPath));
    }

    @Test
    public void templateCharacterAndPictureMakeTheSheet() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        SophisticalFragment frag = open(main);
        chooseTemplate(main, 0, null); // template 1: character, strokes, radical, picture, stroke order, practice
        ((EditText) main.findViewById(R.id.edtPracticeText)).setText("好");
        click(main.findViewById(R.id.btnImage));
        pick(main, Uri.fromFile(png(Color.RED)));

        File filePdf = generate(main);
        // Index 1 is the first file row, after the ad slot at 0.
        assertEquals(filePdf.getName(), ((objFilesList) frag.arlItem.get(1)).getStrFileName()); // top of the list
        PdfReader reader = new PdfReader(filePdf.getPath());
        assertEquals(1, reader.getNumberOfPages());
        Rectangle rtgPage = reader.getPageSizeWithRotation(1);
        // 612 by 792 points is the US Letter page used before any page setting is changed.
        assertEquals(612, rtgPage.getWidth(), 1);
        assertEquals(792, rtgPage.getHeight(), 1);
        assertTrue(new String(reader.getMetadata(), "UTF-8").contains("[KeyWord: 好]"));

        List<Img> arlImages = images(reader);
        Img imgChar = arlImages.get(0); // the character's own box, top left
        // The character box is drawn first, at x = 3 * 14.5 = 43.5 points, within half a point.
        assertEquals(3 * 14.5, imgChar.x, 0.5);
        // More than 3% dark pixels inside the box shows the character was drawn and not left
        // blank.
        assertTrue(dark(imgChar.bitmap()) > 0.03);
        // The picked 40x30 picture is embedded at its own pixel size, and its middle pixel (20,
        // 15) is still pure red.
        assertEquals(Color.RED, find(arlImages, 40, 30).bitmap().getPixel(20, 15)); // the picked picture
        assertTrue(find(arlImages, 800, 200).opaque() > 0.01); // stroke order from assets/bse
        int intRadicalStroke = 0, intPractice = 0;
        for (Img img : arlImages) {
            // The radical and stroke-count panels are the 600x200 images that are more than half
            // opaque.
            if (img.w == 600 && img.h == 200 && img.opaque() > 0.5) intRadicalStroke++;
            if (img.w == 250 && img.h == 250 && img != imgChar) intPractice++;
        }
        assertEquals(2, intRadicalStroke); // radical and stroke count panels, both found
        assertTrue(intPractice >= 20);

        // the list's settings row opens this sheet's own settings, on its File group
        RecyclerView rcvFiles = main.findViewById(R.id.rcvFiles);
        // The last child of the file list is its settings row.
        click(rcvFiles.getChildAt(rcvFiles.getChildCount() - 1));
        SophisticalSettingActivity setting = TestSupport.next(main, SophisticalSettingActivity.class);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.scvFile).getVisibility());
    }

    @Test
    public void chosenReadingIsTheOneDrawn() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        // The phonetic option is turned on so the character box is drawn with its reading.
        new clsSharedPreferences(main).fncWriteBoolean(clsComun.strShpSophisticalPhonetic, true);
        open(main);
        chooseTemplate(main, 0, null);
        ((EditText) main.findViewById(R.id.edtPracticeText)).setText("好");

        click(main.findViewById(R.id.btnGenerate));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnGenerate));
        // The first sheet is made with the default reading as a reference bitmap.
        Bitmap bmpDefault = images(new PdfReader(waitPdf(main).getPath())).get(0).bitmap();

        click(main.findViewById(R.id.btnGenerate));
        Dialog dlgStep = ShadowDialog.getLatestDialog();
        click(dlgStep.findViewById(R.id.btnSelectPhoneticPinYin));
        ShadowActivity.IntentForResult ifrSelector = shadowOf(main).getNextStartedActivityForResult();
        // The reading selector is started for a result with MODE 1.
        assertEquals(1, ifrSelector.intent.getIntExtra("MODE", -1));
        // Robolectric does not start the selector, so the test builds it from the recorded intent
        // and shows it.
        SelectorPhoneticPinYinActivity selector = Robolectric.buildActivity(SelectorPhoneticPinYinActivity.class, ifrSelector.intent).setup().visible().get();
        RecyclerView rcvReadings = selector.findViewById(R.id.rcvSelectorPhoneticPinYin);
        click(rcvReadings.getChildAt(0).findViewById(R.id.rdbOption2)); // ㄏㄠˋ
        click(selector.findViewById(R.id.btnAccept));
        // The selector's result code and intent are sent back to main as the system would send
        // them.
        shadowOf(main).receiveResult(ifrSelector.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        TestSupport.idle();
        // After a choice the step button shows the resource text with its "*" removed.
        assertEquals(main.getString(R.string.ext_select_phonetic_asterisk).replace("*", ""),
                ((Button) dlgStep.findViewById(R.id.btnSelectPhoneticPinYin)).getText().toString());

        Thread.sleep(1100); // names carry the second they were made in
        click(dlgStep.findViewById(R.id.btnGenerate));
        Img imgChosen = images(new PdfReader(waitPdf(main).getPath())).get(0);
        assertEquals(350, imgChosen.w); // character box with its phonetic column
        assertFalse(bmpDefault.sameAs(imgChosen.bitmap())); // ㄏㄠˇ before, ㄏㄠˋ now
    }

    @Test
    public void inputChecksStopTheSheet() {
        MainActivity main = TestSupport.startAppPastTutorial();
        open(main);
        click(main.findViewById(R.id.btnGenerate));
        // With no template chosen, Generate stops at a toast.
        assertEquals(main.getString(R.string.para_select_template), ShadowToast.getTextOfLatestToast());

        chooseTemplate(main, 0, R.id.txvTwoChar); // template 101 takes a two-character word
        ((EditText) main.findViewById(R.id.edtPracticeText)).setText("好");
        click(main.findViewById(R.id.btnGenerate));
        // The count message is filled in with "2", and no PDF is written.
        assertEquals(String.format(main.getString(R.string.para_vocabulary_char_count), "2"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pdfs(clsComun.strExportPDFSophisticalPath).length);
    }

    @Test
    public void reusedTemplateViewIsHighlightedOnlyForTheChosenOne() {
        MainActivity main = TestSupport.startAppPastTutorial();
        open(main);
        chooseTemplate(main, 0, null);
        click(main.findViewById(R.id.btnSelect));
        RecyclerView rcvTemplate = ShadowDialog.getLatestDialog().findViewById(R.id.rcvTemplate);
        TestSupport.waitFor(() -> rcvTemplate.getChildCount() > 1);
        RecyclerView.ViewHolder holder = rcvTemplate.findViewHolderForAdapterPosition(0);
        // The chosen template, at position 0, is marked by a green ColorDrawable background.
        assertEquals(main.getResources().getColor(R.color.colorGreen), ((ColorDrawable) holder.itemView.getBackground()).getColor());
        // the chosen template's view scrolled out and reused for another template
        rcvTemplate.getAdapter().bindViewHolder(holder, 1);
        // Rebinding the same holder to position 1 has to replace that background, so a reused view
        // does not stay highlighted.
        assertFalse(holder.itemView.getBackground() instanceof ColorDrawable);
    }

    @Test
    public void settingsAndPickedFilesShapeTheNextSheet() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        Paper.init(main);
        // Five credits are stored so every paid option used here can be paid for.
        Paper.book().write("MelriZo_code", "5");
        TestSupport.openDrawerItem(main, R.id.nav_sophistical_setting);
        SophisticalSettingActivity setting = TestSupport.next(main, SophisticalSettingActivity.class);
        click(setting.findViewById(R.id.rdbPageA4));
        click(setting.findViewById(R.id.swtCustomBackGround));
        click(setting.findViewById(R.id.btnSelectBackGround));
        pick(setting, Uri.fromFile(png(Color.BLUE)));
        // The picked background is copied into the cache directory under a fixed name.
        assertTrue(new File(setting.getCacheDir(), clsComun.strPDFSophisticalbgFileName).length() > 0);

        File fileFont = new File("src/main/assets/fonts/kaiu.ttf").getAbsoluteFile();
        click(setting.findViewById(R.id.swtCustomFont));
        click(setting.findViewById(R.id.btnSelectCustomFont));
        // A PNG is refused with a toast.
        pick(setting, Uri.fromFile(png(Color.BLUE))); // only a .ttf is taken
        assertEquals(setting.getString(R.string.para_only_accept_ttf_file), ShadowToast.getTextOfLatestToast());
        click(setting.findViewById(R.id.btnSelectCustomFont));
        pick(setting, Uri.fromFile(fileFont));
        assertEquals(setting.getString(R.string.para_file_apply_success), ShadowToast.getTextOfLatestToast());
        // The accepted font is copied whole: its size in the cache equals the source file's size.
        assertEquals(Files.size(fileFont.toPath()), new File(setting.getCacheDir(), clsComun.strPDFSophisticalFontFileName).length());
        assertEquals("kaiu.ttf", ((TextView) setting.findViewById(R.id.txvCustomFont)).getText().toString());
        click(setting.findViewById(R.id.btnSelectCustomFont)); // the same font through the document picker
        // Through the document picker the name shown comes from the provider's display name, so it
        // reads kaiu.ttf here too.
        pick(setting, PickedDocument.uri(fileFont));
        assertEquals(setting.getString(R.string.para_file_apply_success), ShadowToast.getTextOfLatestToast());
        assertEquals("kaiu.ttf", ((TextView) setting.findViewById(R.id.txvCustomFont)).getText().toString());
        setting.onBackPressed();
        TestSupport.idle();

        open(main);
        chooseTemplate(main, 0, null);
        ((EditText) main.findViewById(R.id.edtPracticeText)).setText("好");
        PdfReader reader = new PdfReader(generate(main).getPath());
        Rectangle rtgPage = reader.getPageSizeWithRotation(1);
        assertEquals(595, rtgPage.getWidth(), 1); // A4 now
        // The background is the first image drawn, scaled over the full 595 by 842 point A4 page.
        Img imgBackGround = images(reader).get(0); // the picked background, under the whole page
        assertEquals(595, imgBackGround.sw, 1);
        assertEquals(842, imgBackGround.sh, 1);
        int intPixel = imgBackGround.bitmap().getPixel(5, 5);
        // Pixel (5, 5) is checked with loose bounds, which allow for some change to the picked
        // colour in the PDF.
        assertTrue(Color.blue(intPixel) > 200 && Color.red(intPixel) < 50);
        // Trace: 5 minus 1 each for the hidden watermark, the background and the font leaves 2.
        assertEquals("2", Paper.book().read("MelriZo_code")); // hidden watermark, background and font paid
    }

    /** A custom watermark in Chinese, paid with credits (the default watermark's hiding takes one), is written in the footer. */
    @Test
    public void chineseCustomWatermarkIsWrittenInFooter() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        Paper.init(main);
        // Two credits pay for the hidden default watermark and the custom one.
        Paper.book().write("MelriZo_code", "2");
        TestSupport.openDrawerItem(main, R.id.nav_sophistical_setting);
        SophisticalSettingActivity setting = TestSupport.next(main, SophisticalSettingActivity.class);
        click(setting.findViewById(R.id.swtCustomWatermark));
        ((EditText) setting.findViewById(R.id.edtLeftBottom)).setText("王小明");
        ((EditText) setting.findViewById(R.id.edtRightBottom)).setText("Class 一年級");
        setting.onBackPressed();
        TestSupport.idle();

        open(main);
        chooseTemplate(main, 0, null);
        ((EditText) main.findViewById(R.id.edtPracticeText)).setText("好");
        String strPage = PdfTextExtractor.getTextFromPage(new PdfReader(generate(main).getPath()), 1);
        // The page text is passed as the failure message, so a failed check shows what was
        // extracted.
        assertTrue(strPage, strPage.contains("王小明") && strPage.contains("Class 一年級"));
    }


    static String[] pdfs(String strFolder) {
        // A folder that does not exist gives an empty array instead of null.
        String[] arrNames = new File(strFolder).list((d, n) -> n.endsWith(".pdf"));
        return arrNames == null ? new String[0] : arrNames;
    }

    static void delete(File file) {
        File[] arrChildren = file.listFiles();
        // Children are deleted first because a directory has to be empty before it can be deleted;
        // failed deletes are ignored.
        if (arrChildren != null) for (File child : arrChildren) delete(child);
        file.delete();
    }

    // Opens the Sophistical screen from the drawer.
    static SophisticalFragment open(MainActivity main) {
        TestSupport.openDrawerItem(main, R.id.nav_sophistical);
        return (SophisticalFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    // Opens the template dialog, optionally picks a filter tab, then clicks the template at that place in the grid.
    static void chooseTemplate(MainActivity main, int intPosition, Integer intTab) {
        click(main.findViewById(R.id.btnSelect));
        Dialog dlgTemplate = ShadowDialog.getLatestDialog();
        RecyclerView rcvTemplate = dlgTemplate.findViewById(R.id.rcvTemplate);
        if (intTab != null) {
            click(dlgTemplate.findViewById(intTab));
            // A filter tab is expected to leave two templates, and both must be laid out before
            // the click.
            TestSupport.waitFor(() -> rcvTemplate.getAdapter().getItemCount() == 2 && rcvTemplate.getChildCount() == 2);
        }
        TestSupport.waitFor(() -> rcvTemplate.getChildCount() > intPosition);
        click(rcvTemplate.getChildAt(intPosition));
    }

    // Answers the chooser the activity started last with a picked file, as the system would.
    static void pick(Activity activity, Uri uriFile) {
        // The chooser the activity started last is answered with RESULT_OK and the file Uri as its
        // data, then the UI is idled so the result is handled.
        ShadowActivity.IntentForResult ifrChooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, ifrChooser.intent.getAction());
        shadowOf(activity).receiveResult(ifrChooser.intent, Activity.RESULT_OK, new Intent().setData(uriFile));
        TestSupport.idle();
    }

    static File png(int intColor) throws Exception {
        // A 40x30 solid PNG, whose pixel size the sheet test later uses to find it among the
        // page's images.
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(intColor);
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static File generate(MainActivity main) {
        click(main.findViewById(R.id.btnGenerate));
        return waitPdf(main);
    }

    // Waits for the export toast and returns the newest PDF in the Sophistical folder.
    static File waitPdf(MainActivity main) {
        // The wait also ends on the error toast, so a failed export fails at the next check and
        // does not hang here.
        TestSupport.waitFor(() -> main.getString(R.string.frase_export_success).equals(ShadowToast.getTextOfLatestToast())
                || main.getString(R.string.frase_export_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(main.getString(R.string.frase_export_success), ShadowToast.getTextOfLatestToast());
        // Clearing the toast keeps this success from ending the next wait.
        ShadowToast.reset();
        File fileNewest = null;
        for (String strName : pdfs(clsComun.strExportPDFSophisticalPath))
            if (fileNewest == null || strName.compareTo(fileNewest.getName()) > 0) fileNewest = new File(clsComun.strExportPDFSophisticalPath, strName);
        assertNotNull(fileNewest);
        return fileNewest;
    }

    // One image drawn on the page: pixel size, place and drawn size (PDF points), its image object.
    static class Img {
        int w, h;
        float x, sw, sh;
        PdfImageObject image;

        /**
         * Decodes the image object's stored bytes into a Bitmap.
         */
        Bitmap bitmap() throws Exception {
            byte[] bytImage = image.getImageAsBytes();
            return BitmapFactory.decodeByteArray(bytImage, 0, bytImage.length);
        }

        // Share of pixels not fully transparent.
        double opaque() throws Exception {
            // With no soft mask the image counts as fully opaque.
            if (image.getDictionary().get(PdfName.SMASK) == null) return 1;
            PRStream strMask = (PRStream) PdfReader.getPdfObject(image.getDictionary().get(PdfName.SMASK));
            byte[] bytMask = PdfReader.getStreamBytes(strMask);
            int intOpaque = 0;
            for (byte b : bytMask) if (b != 0) intOpaque++;
            // Each mask byte counts as one pixel, e.g. 3 nonzero bytes out of 4 give 0.75.
            return intOpaque / (double) bytMask.length;
        }
    }

    static List<Img> images(PdfReader reader) throws Exception {
        List<Img> arlImages = new ArrayList<>();
        // Only page 1 is parsed, and the text callbacks do nothing.
        new PdfReaderContentParser(reader).processContent(1, new RenderListener() {
            public void renderImage(ImageRenderInfo info) {
                Img img = new Img();
                try {
                    img.image = info.getImage();
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
                // Width and height are the image's pixel size from its dictionary, not its size on
                // the page.
                img.w = img.image.getDictionary().getAsNumber(PdfName.WIDTH).intValue();
                img.h = img.image.getDictionary().getAsNumber(PdfName.HEIGHT).intValue();
                Matrix ctm = info.getImageCTM();
                // In the image's transform, I31 is the x offset and I11 and I22 the drawn width
                // and height in points, as long as the image is not rotated.
                img.x = ctm.get(Matrix.I31);
                img.sw = ctm.get(Matrix.I11);
                img.sh = ctm.get(Matrix.I22);
                arlImages.add(img);
            }

            public void beginTextBlock() { }

            public void renderText(TextRenderInfo info) { }

            public void endTextBlock() { }
        });
        return arlImages;
    }

    static Img find(List<Img> arlImages, int intW, int intH) {
        // Returns the first image of that pixel size in drawing order, and fails the test if none
        // matches.
        for (Img img : arlImages) if (img.w == intW && img.h == intH) return img;
        throw new AssertionError("no " + intW + "x" + intH + " image");
    }

    // Share of dark pixels inside the box, its border left out.
    static double dark(Bitmap bmp) {
        int intDark = 0, intAll = 0;
        // Only the middle 80% of each axis is scanned; for a 250x250 box that is x and y 25 to
        // 224, 40000 pixels, and a pixel counts as dark when its red channel is below 100.
        for (int x = bmp.getWidth() / 10; x < bmp.getWidth() * 9 / 10; x++)
            for (int y = bmp.getHeight() / 10; y < bmp.getHeight() * 9 / 10; y++, intAll++)
                if (Color.red(bmp.getPixel(x, y)) < 100) intDark++;
        return intDark / (double) intAll;
    }
}
