/*
 * Drives the Home screen's exported-PDF list under Robolectric. Each test starts the app past its
 * tutorial, makes one vocabulary PDF with generate and finds that PDF's row with row. It then
 * presses one of the row's buttons and checks the result on disk, in the classification tables
 * read through clsSQLite, in toasts, and in the intents main started. The helpers that open a
 * dialog take it from the latest shown dialog, so each lookup must follow the click that opened
 * it. The print test swaps PrintManager.print for the PrintFramework shadow, then lays out and
 * writes the document itself.
 */
package com.melrizo.chineseexercisebook;

import static com.melrizo.chineseexercisebook.TestSupport.find;
import static com.melrizo.chineseexercisebook.TestSupport.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Each button of an exported-PDF row, on a PDF the Home screen generated, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileListTest {

    /** The print framework's side of PrintManager.print: it takes the document adapter to drive it later. */
    @Implements(PrintManager.class)
    public static class PrintFramework {
        /**
         * Static so the test can read what the last print call received without holding the shadow
         * instance.
         */
        static PrintDocumentAdapter adpPrinted;
        static PrintAttributes attPrinted;

        /**
         * Keeps the adapter and attributes and returns no PrintJob, so layout and writing only
         * happen when the test calls the adapter itself.
         */
        @Implementation
        protected PrintJob print(String strJobName, PrintDocumentAdapter adpDocument, PrintAttributes attAttributes) {
            adpPrinted = adpDocument;
            attPrinted = attAttributes;
            return null;
        }
    }

    @Test
    public void openShowsTheFileWithItsPageCount() throws Exception {
        // generate waits for the export folder to hold exactly one file, so every test relies on
        // that folder starting empty.
        MainActivity main = TestSupport.startAppPastTutorial();
        File filePdf = generate(main);
        click(row(main).findViewById(R.id.imbOpen));
        PdfReaderActivity reader = TestSupport.next(main, PdfReaderActivity.class);
        // The expected title is the vocabulary prefix, the file name, then the page shown over the
        // page count, e.g. prefix + name + " 1 / 3" for a three-page file; the count comes from
        // the file through iText rather than a fixed number.
        int intPages = new PdfReader(filePdf.getPath()).getNumberOfPages();
        assertEquals(clsComun.strVocabularyName + filePdf.getName() + " 1 / " + intPages, reader.getTitle().toString());
        assertEquals(filePdf.getName(), reader.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    @Config(shadows = PrintFramework.class)
    public void printWritesThePdfToThePrintOutput() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        File filePdf = generate(main);
        click(row(main).findViewById(R.id.imbPrint));
        PrintDocumentAdapter adpPrint = PrintFramework.adpPrinted;
        // instanceof is false for null, so this also fails if the print button never reached
        // PrintManager.print.
        assertTrue(adpPrint instanceof PdfDocumentAdapter);

        // The framework lays the document out, then has it written to the printer's file (the adapter closes it).
        Object[] arrEnd = new Object[2];
        // Each callback stores what it reports in arrEnd, because an anonymous class can write to
        // an effectively final array but not to a local variable; the old attributes and the
        // extras are passed as null.
        adpPrint.onLayout(null, PrintFramework.attPrinted, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                arrEnd[0] = info.getContentType();
            }
        }, null);
        File fileOut = File.createTempFile("print", ".pdf");
        // ALL_PAGES is asked for, and onWriteFinished is expected to report it back as its first
        // range.
        adpPrint.onWrite(new PageRange[]{PageRange.ALL_PAGES}, ParcelFileDescriptor.open(fileOut, ParcelFileDescriptor.MODE_READ_WRITE),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        arrEnd[1] = pages[0];
                    }
                });
        // Both results are checked after the calls return, so the test relies on the adapter
        // calling back before onLayout and onWrite return.
        assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, arrEnd[0]);
        assertEquals(PageRange.ALL_PAGES, arrEnd[1]);
        // A byte-for-byte match shows the adapter copies the exported PDF unchanged into the print
        // output.
        assertArrayEquals(Files.readAllBytes(filePdf.toPath()), Files.readAllBytes(fileOut.toPath()));
    }

    @Test
    public void shareSendsTheFileAndRemembersTheLastThreeApps() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        File filePdf = generate(main);
        // Four apps are installed and shared to in turn, so the history, which keeps three, has to
        // drop the oldest.
        String[] arrApps = {"org.example.mail", "org.example.chat", "org.example.fax", "org.example.post"};
        for (String strApp : arrApps) installSharer(main, strApp);
        for (String strApp : arrApps) {
            click(row(main).findViewById(R.id.imbShare));
            Dialog dlgShare = ShadowDialog.getLatestDialog();
            // A dialog with a "more" item is the history dialog and leads to the full sheet; a
            // dialog without one is already the sheet.
            if (dlgShare.findViewById(R.id.lnlMore) != null) { // apps used before come first; "more" opens the sheet
                click(dlgShare.findViewById(R.id.lnlMore));
                dlgShare = ShadowDialog.getLatestDialog();
            }
            // The full sheet lists every installed sharer, here all four rows, as laid-out
            // children.
            assertEquals(arrApps.length, ((RecyclerView) dlgShare.findViewById(R.id.rcvShare)).getChildCount());
            click(app(dlgShare, strApp));
        }
        // The intent checked is the one for the last app shared to, org.example.post, and it
        // carries the PDF's file Uri as its stream.
        Intent itnSent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, itnSent.getAction());
        assertEquals("org.example.post", itnSent.getPackage());
        assertEquals(Uri.fromFile(filePdf), itnSent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Most recent first and capped at three: after mail, chat, fax and post, the history is
        // post, fax, chat, and mail has dropped out.
        assertEquals(List.of("org.example.post", "org.example.fax", "org.example.chat"), used(main));

        // Choosing the third goes through the chooser straight to that app, and moves it to the front.
        click(row(main).findViewById(R.id.imbShare));
        // Option 3 is chat, the third entry of post, fax, chat.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lnlOption3));
        Intent itnChooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, itnChooser.getAction());
        assertEquals("org.example.chat", ((Intent) itnChooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        // Choosing chat moves it to the front and pushes the others down: chat, post, fax.
        assertEquals(List.of("org.example.chat", "org.example.post", "org.example.fax"), used(main));
    }

    @Test
    public void renameMovesTheFileAndItsClassification() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        File filePdf = generate(main);
        clsSQLite objSQLite = new clsSQLite(main);
        String strFavorite = main.getString(R.string.char_favorite);
        // A classification is linked first so the test can check that the rename carries the link
        // over.
        classify(main, strFavorite);

        // A bare name is given and the new file is expected with ".pdf" added, so "lesson one"
        // becomes "lesson one.pdf" beside the old file.
        rename(main, "lesson one");
        File fileRenamed = new File(filePdf.getParentFile(), "lesson one.pdf");
        assertTrue(fileRenamed.exists());
        assertFalse(filePdf.exists());
        assertEquals(main.getString(R.string.frase_file_renamed), ShadowToast.getTextOfLatestToast());
        assertEquals("lesson one.pdf", ((TextView) row(main).findViewById(R.id.txvName)).getText().toString());
        // The old name has no link left, which this query reports as 0.
        assertEquals(0, objSQLite.getFolderClassificationDataFCID(filePdf.getName()));
        // The new name points to the same classification ID that the old name had.
        assertEquals(objSQLite.getClassificationDataCID(strFavorite), objSQLite.getFolderClassificationDataCIDRel("lesson one.pdf"));

        // A name already taken (here the file's own) is refused.
        rename(main, "lesson one.pdf");
        // The refusal toast is shown and the renamed file is left in place.
        assertEquals(main.getString(R.string.frase_file_renamed_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(fileRenamed.exists());
    }

    @Test
    public void deleteAsksThenRemovesFileAndRow() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        File filePdf = generate(main);
        RecyclerView rcvFiles = main.findViewById(R.id.rcvFiles);
        // The count includes the ad slot and the settings row, so the check after deleting is
        // relative, not absolute.
        int intRows = rcvFiles.getAdapter().getItemCount();
        click(row(main).findViewById(R.id.imbDelete));
        AlertDialog dlgAsk = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing delete only opens the question; the file stays until the positive button is
        // pressed.
        assertTrue(filePdf.exists());
        click(dlgAsk.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(filePdf.exists());
        assertEquals(intRows - 1, rcvFiles.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.frase_file_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void classifyLinksTheChosenOrANewClassification() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        File filePdf = generate(main);
        clsSQLite objSQLite = new clsSQLite(main);
        String strFavorite = main.getString(R.string.char_favorite);

        // With no classification yet, the sheet offers a seeded "Favorite"; choosing it links the file.
        assertEquals(0, objSQLite.getClassificationCount());
        // Choosing an entry is expected to close the sheet that classify returns.
        assertFalse(classify(main, strFavorite).isShowing());
        assertEquals(main.getString(R.string.frase_file_classified), ShadowToast.getTextOfLatestToast());
        assertEquals(objSQLite.getClassificationDataCID(strFavorite), objSQLite.getFolderClassificationDataCIDRel(filePdf.getName()));

        // A new one needs a name; created with a picked colour, it takes over the file's link.
        newClassification(main, "", null);
        // A null colour skips the picker; the empty name is refused with a toast before anything
        // is created.
        assertEquals(main.getString(R.string.para_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        Dialog bsdSheet = newClassification(main, "Homework", Color.RED);
        assertEquals(main.getString(R.string.para_classification_created), ShadowToast.getTextOfLatestToast());
        assertFalse(bsdSheet.isShowing());
        int intCID = objSQLite.getClassificationDataCID("Homework");
        // The file's link now points to the new classification, not to the seeded Favorite.
        assertEquals(intCID, objSQLite.getFolderClassificationDataCIDRel(filePdf.getName()));
        Cursor crsNew = objSQLite.getClassificationData(intCID);
        crsNew.moveToFirst();
        // The stored colour is the picked one, read as an int from the colCColor column.
        assertEquals(Color.RED, crsNew.getInt(crsNew.getColumnIndex("colCColor")));
        crsNew.close();
        Cursor crsLinks = objSQLite.getAllData(clsSQLite.TABLE_NAME_FILE_CLASSIFICATION);
        // Exactly one link row remains, so the new choice replaced the Favorite link instead of
        // adding a second one.
        assertEquals(1, crsLinks.getCount());
        crsLinks.close();
    }

    @Test
    public void longPressCopiesTheFileName() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        File filePdf = generate(main);
        // performLongClick returns true only when a long-click listener handled it.
        assertTrue(row(main).findViewById(R.id.txvName).performLongClick());
        ClipboardManager clpBoard = main.getSystemService(ClipboardManager.class);
        assertEquals(filePdf.getName(), clpBoard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.frase_copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adRowStaysEmptyAndMoreRowOpensTheFileSettings() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        generate(main);
        RecyclerView rcvFiles = main.findViewById(R.id.rcvFiles);
        assertEquals(3, rcvFiles.getAdapter().getItemCount()); // ad, file, more
        assertEquals(0, ((ViewGroup) rcvFiles.getChildAt(0)).getChildCount()); // no ad ever loads
        assertNotNull(rcvFiles.getChildAt(1).findViewById(R.id.imbOpen));

        // The settings row may not be laid out yet, so the list scrolls to position 2 and idles
        // before its holder is fetched.
        rcvFiles.scrollToPosition(2);
        TestSupport.idle();
        View viwMore = rcvFiles.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("25", ((TextView) viwMore.findViewById(R.id.txvCount)).getText().toString());
        click(viwMore);
        SettingActivity setting = TestSupport.next(main, SettingActivity.class);
        // The settings screen is opened with the FileSetting extra set to true and shows its file
        // group.
        assertTrue(setting.getIntent().getBooleanExtra("FileSetting", false));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.scvFile).getVisibility());
    }

    // Types the sample text on Home, generates through the step dialog, and waits for the PDF's row.
    private static File generate(MainActivity main) {
        // The folder path is read from the static field only after the app has started, since the
        // path is set then.
        File folder = new File(clsComun.strExportPDFVocabularyPath);
        ((EditText) main.findViewById(R.id.edtPracticeText)).setText("你好");
        click(main.findViewById(R.id.btnGenerate));
        Dialog dlgStep = ShadowDialog.getLatestDialog();
        // If Generate opened a step dialog with its own Generate button, that button starts the
        // export; otherwise the first click already did.
        if (dlgStep != null && dlgStep.findViewById(R.id.btnGenerate) != null)
            click(dlgStep.findViewById(R.id.btnGenerate));
        // The wait ends only when the folder holds one file and its row is shown, so the returned
        // file is the one the row stands for.
        TestSupport.waitFor(() -> folder.list() != null && folder.list().length == 1 && row(main) != null);
        return folder.listFiles()[0];
    }

    // The list's first file row (row 0 is an ad slot).
    private static View row(MainActivity main) {
        RecyclerView rcvFiles = main.findViewById(R.id.rcvFiles);
        // Only attached children are scanned, so a row scrolled out of view is not found; null
        // means no file row is shown yet.
        for (int i = 0; i < rcvFiles.getChildCount(); i++)
            if (rcvFiles.getChildAt(i).findViewById(R.id.imbOpen) != null) return rcvFiles.getChildAt(i);
        return null;
    }

    // An installed app that takes a shared PDF, as the device's package manager would list it.
    private static void installSharer(MainActivity main, String strPackage) throws Exception {
        // The activity is named package + ".Send", and app later finds the app by that text on the
        // sheet.
        ComponentName cmpSend = new ComponentName(strPackage, strPackage + ".Send");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(cmpSend);
        IntentFilter itfSend = new IntentFilter(Intent.ACTION_SEND);
        itfSend.addDataType("application/pdf");
        // The filter answers ACTION_SEND with type application/pdf, so a package-manager query for
        // sharing a PDF lists this activity.
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(cmpSend, itfSend);
    }

    // The app's item on a share sheet (its label is the activity's name).
    private static View app(Dialog bsdShare, String strPackage) {
        // The label text view is looked up in the sheet's list, and its parent is returned as the
        // item to click.
        return (View) find(bsdShare.findViewById(R.id.rcvShare), R.id.txvName, strPackage + ".Send").getParent();
    }

    // The apps the "used before" dialog offers, in its order (the dialog is left open).
    private static List<String> used(MainActivity main) {
        click(row(main).findViewById(R.id.imbShare));
        Dialog dlgUsed = ShadowDialog.getLatestDialog();
        List<String> arlUsed = new ArrayList<>();
        for (int intId : new int[]{R.id.txvName1, R.id.txvName2, R.id.txvName3})
            arlUsed.add((String) dlgUsed.findViewById(intId).getTag());
        // Dismissed so the next share click starts again from the row's button.
        dlgUsed.dismiss();
        return arlUsed;
    }

    private static void rename(MainActivity main, String strName) {
        click(row(main).findViewById(R.id.imbRename));
        AlertDialog dlgRename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dlgRename.getWindow().getDecorView(), View.NO_ID, EditText.class)).setText(strName);
        click(dlgRename.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    // Chooses a classification on the row's sheet; returns the sheet.
    private static Dialog classify(MainActivity main, String strName) {
        click(row(main).findViewById(R.id.imbGroup));
        Dialog bsdSheet = ShadowDialog.getLatestDialog();
        // The sheet's entry is matched by its shown name, e.g. the seeded Favorite.
        click(find(bsdSheet.findViewById(R.id.rcvClassification), R.id.txvClassification, strName));
        return bsdSheet;
    }

    // From the row's sheet, "+" opens the new-classification dialog: a name, a picked colour, then create.
    private static Dialog newClassification(MainActivity main, String strName, Integer intColor) {
        click(row(main).findViewById(R.id.imbGroup));
        Dialog bsdSheet = ShadowDialog.getLatestDialog();
        click(bsdSheet.findViewById(R.id.imbAdd));
        AlertDialog dlgCreate = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dlgCreate.findViewById(R.id.edtName)).setText(strName);
        if (intColor != null) {
            click(dlgCreate.findViewById(R.id.txvColor));
            AlertDialog dlgPicker = (AlertDialog) ShadowDialog.getLatestDialog();
            // The colour swatch is found inside the picker's window by its colour value, then the
            // picker is confirmed before create is pressed.
            click(find(dlgPicker.getWindow().getDecorView(), View.NO_ID, intColor));
            click(dlgPicker.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        click(dlgCreate.getButton(DialogInterface.BUTTON_POSITIVE));
        return bsdSheet;
    }
}
