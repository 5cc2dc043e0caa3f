/*
 * Tests the batch screen on PDFs made through the app's own screens. The setup generates one
 * vocabulary and one calligraphy book, classifies the calligraphy one as favourite, and opens the
 * batch item in the drawer. Helpers drive the UI as a user would. choose opens the classification
 * spinner's dialog, clicks the matching entry and waits for the reload. listed reads file names
 * from the fragment's item list, while menu and answer click options-menu items and dialog
 * buttons. Every test starts from those two files.
 */
package com.melrizo.chineseexercisebook;

import static com.melrizo.chineseexercisebook.TestSupport.find;
import static com.melrizo.chineseexercisebook.TestSupport.click;
import static com.melrizo.chineseexercisebook.ClassificationTest.generate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The batch screen filters, selects, shares and deletes many PDFs, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchTest {
    /**
     * Set anew before each test; the two strings are bare file names, joined with the export
     * directories when a path is needed.
     */
    MainActivity main;
    String strVocabulary, strCalligraphy;

    @Before
    public void twoKindsOneClassified() throws Exception {
        main = TestSupport.startAppPastTutorial();
        strVocabulary = generate(main, R.id.nav_home, "你好", clsComun.strExportPDFVocabularyPath);
        Thread.sleep(1100); // names carry the second they were made in
        strCalligraphy = generate(main, R.id.nav_calligraphy, "你好", clsComun.strExportPDFCalligraphyPath);
        // Only the calligraphy file gets a classification, so the vocabulary file is the one left
        // under "NOT CLASSIFIED".
        ClassificationTest.classify(main, R.id.nav_calligraphy, strCalligraphy, main.getString(R.string.char_favorite));
        TestSupport.openDrawerItem(main, R.id.nav_batch);
    }

    @Test
    public void eachFilterListsItsFiles() {
        // The screen opens on "all files", listed under the picker it shows.
        TestSupport.waitFor(() -> ((RecyclerView) main.findViewById(R.id.rcvFiles)).getAdapter() != null);
        // The expected order puts the later-made calligraphy file first.
        assertEquals(List.of(strCalligraphy, strVocabulary), listed());
        // Filter entries are matched by their exact spinner text: the kind labels appear
        // upper-cased, while the favourite classification uses its string unchanged.
        assertEquals(List.of(strVocabulary), choose(main.getString(R.string.char_vocabulary).toUpperCase()));
        assertEquals(List.of(strCalligraphy), choose(main.getString(R.string.char_calligraphy).toUpperCase()));
        // No sophistical sheet was generated, so this filter lists nothing.
        assertEquals(List.of(), choose(main.getString(R.string.char_sophistical).toUpperCase()));
        assertEquals(List.of(strVocabulary), choose("NOT CLASSIFIED"));
        assertEquals(List.of(strCalligraphy), choose(main.getString(R.string.char_favorite)));
    }

    @Test
    public void selectedFilesAreSharedInOneIntentThenDeleted() throws Exception {
        choose("ALL FILES");
        RecyclerView rcvFiles = main.findViewById(R.id.rcvFiles);
        // Two ways to select are used: clicking the row itself and clicking its select button.
        // Rows are found by batchName because long names are shown shortened.
        click(ClassificationTest.row(rcvFiles, R.id.txvName, batchName(strVocabulary)));
        click(ClassificationTest.row(rcvFiles, R.id.txvName, batchName(strCalligraphy)).findViewById(R.id.imbSelect));

        // Registering an activity whose filter takes ACTION_SEND_MULTIPLE with PDF data gives the
        // share sheet a target; without it rcvShare would have no row to click.
        ComponentName cmpShare = new ComponentName("org.example.share", "org.example.share.Receive");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(cmpShare);
        IntentFilter itfShare = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        itfShare.addDataType("application/pdf");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(cmpShare, itfShare);
        menu(R.id.itmShare);
        // The targets appear in the app's own dialog, and clicking the first row sends the intent.
        Dialog bsdShare = ShadowDialog.getLatestDialog();
        click(((RecyclerView) bsdShare.findViewById(R.id.rcvShare)).getChildAt(0));
        Intent itnShared = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, itnShared.getAction());
        ArrayList<Uri> arlStreams = itnShared.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Both files travel in one intent as file URIs, in list order with the calligraphy file
        // first.
        assertEquals(List.of(Uri.fromFile(new File(clsComun.strExportPDFCalligraphyPath, strCalligraphy)),
                Uri.fromFile(new File(clsComun.strExportPDFVocabularyPath, strVocabulary))), arlStreams);

        // Delete asks first; the positive answer removes both files from disk and empties the
        // list.
        menu(R.id.itmDelete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.frase_file_removed), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(clsComun.strExportPDFVocabularyPath, strVocabulary).exists());
        assertFalse(new File(clsComun.strExportPDFCalligraphyPath, strCalligraphy).exists());
        assertEquals(List.of(), listed());
    }

    @Test
    public void emptySelectionIsRefusedAndDeleteWaitsForYes() {
        choose("ALL FILES");
        menu(R.id.itmShare);
        assertNotNull(find(main.getWindow().getDecorView(), View.NO_ID, main.getString(R.string.para_select_first_file_to_share)));
        menu(R.id.itmDelete);
        assertNotNull(find(main.getWindow().getDecorView(), View.NO_ID, main.getString(R.string.para_select_first_file_to_delete)));

        // Select-all marks every file; a negative answer to delete then leaves both the files and
        // the selection intact.
        click(main.findViewById(R.id.fabSelectAll));
        assertEquals(main.getString(R.string.frase_select_all), ShadowToast.getTextOfLatestToast());
        menu(R.id.itmDelete);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(clsComun.strExportPDFVocabularyPath, strVocabulary).exists());
        assertEquals(List.of(strCalligraphy, strVocabulary), listed());
        // arlItem may hold other item types; only objFilesBatchList entries carry a selection
        // flag.
        for (Object objItem : fragment().arlItem)
            if (objItem instanceof objFilesBatchList) assertTrue(((objFilesBatchList) objItem).isBlnSelect());
    }

    // Picks an item of the spinner's dialog as the user would; returns the files then listed.
    List<String> choose(String strItem) {
        // The current adapter is remembered so the wait below can tell when the list has been
        // replaced by a new load.
        RecyclerView rcvFiles = main.findViewById(R.id.rcvFiles);
        TestSupport.waitFor(() -> rcvFiles.getAdapter() != null);
        RecyclerView.Adapter<?> adpBefore = rcvFiles.getAdapter();
        Spinner spnFilter = main.findViewById(R.id.spnClassification);
        click(spnFilter);
        ListView lsvItems = null;
        // Robolectric shows the spinner's choices in an AppCompat AlertDialog; the showing one
        // supplies the ListView to click.
        for (Dialog dlgShown : ShadowDialog.getShownDialogs())
            if (dlgShown.isShowing() && dlgShown instanceof androidx.appcompat.app.AlertDialog)
                lsvItems = ((androidx.appcompat.app.AlertDialog) dlgShown).getListView();
        // strItem must be one of the spinner's entries, compared exactly; the loop stops only on a
        // match.
        int intPosition = 0;
        while (!strItem.equals(spnFilter.getAdapter().getItem(intPosition))) intPosition++;
        shadowOf(lsvItems).performItemClick(intPosition);
        // Advancing 100 ms lets the selection callback start the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Under Robolectric a choice is reported twice (the spinner's shadow and its layout): wait for every load.
        TestSupport.waitFor(() -> rcvFiles.getAdapter() != adpBefore && ShadowDialog.getShownDialogs().stream()
                .noneMatch(dlg -> dlg instanceof dmax.dialog.SpotsDialog && dlg.isShowing()));
        return listed();
    }

    /**
     * Names of the file entries in the fragment's list, in list order and without directories, so
     * they compare directly with the names from setup.
     */
    List<String> listed() {
        List<String> arlNames = new ArrayList<>();
        for (Object objItem : fragment().arlItem)
            if (objItem instanceof objFilesBatchList) arlNames.add(new File(((objFilesBatchList) objItem).getStrFilePath()).getName());
        return arlNames;
    }

    BatchFragment fragment() {
        // The batch fragment is whatever sits in content_main; the cast fails if another screen is
        // shown there.
        return (BatchFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    void menu(int intItem) {
        // Robolectric dispatches the options-menu click, and idling lets the dialog or work it
        // starts run.
        shadowOf(main).clickMenuItem(intItem);
        TestSupport.idle();
    }

    void answer(int intButton) {
        // This uses the framework AlertDialog, unlike the spinner's AppCompat one, so the latest
        // dialog must be of that type.
        click(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(intButton));
    }

    // The batch list shortens long names as "first 15...last 10".
    static String batchName(String strName) {
        // A 30-character name "abcdefghijklmnopqrstuvwxyz0123" becomes
        // "abcdefghijklmno...uvwxyz0123"; a name of 20 characters or fewer is left unchanged.
        return strName.length() > 20 ? strName.substring(0, 15) + "..." + strName.substring(strName.length() - 10) : strName;
    }
}
