/*
 * Robolectric tests that start the app, reach the classifications screen from the drawer, and
 * check four things: creating, renaming and recolouring classifications, filing generated PDFs
 * into them, the all-files and not-classified lists, and the pinned shortcut. The static helpers
 * are the shared steps. generate makes a PDF on a generating screen and returns its name, and
 * classify files it through that row's group sheet. create goes through the grid's first tile, and
 * listed reads a folder screen's items and then backs out of it. Each test starts its own app, and
 * row and listed see only views laid out at that moment.
 */
package com.melrizo.chineseexercisebook;

import static com.melrizo.chineseexercisebook.TestSupport.find;
import static com.melrizo.chineseexercisebook.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The classifications screen, each folder's file list and the shortcut, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassificationTest {

    @Test
    public void createdClassificationListsThePdfPutInIt() {
        MainActivity main = TestSupport.startAppPastTutorial();
        // The vocabulary PDF comes from the home screen, and its returned name is what the folder
        // screen must list at the end.
        String strPdf = generate(main, R.id.nav_home, "你好", clsComun.strExportPDFVocabularyPath);

        TestSupport.openDrawerItem(main, R.id.nav_classification);
        // create clicks the grid's first tile, so the classifications screen must already be open,
        // as the line above makes it.
        create(main, "Work");
        assertEquals(main.getString(R.string.para_classification_created), ShadowToast.getTextOfLatestToast());

        // classify reopens the home screen and files the PDF through its row; its toast check
        // proves the filing before the folder is opened.
        classify(main, R.id.nav_home, strPdf, "Work");
        TestSupport.openDrawerItem(main, R.id.nav_classification);
        // The Work tile is found by its label, and its inner layout is clicked, since that view
        // opens the folder screen.
        click(row(main.findViewById(R.id.rcvFolderClassification), R.id.txvClassification, "Work").findViewById(R.id.lnlFolderClassification));
        // listed also backs out of the folder screen, so the test ends on main again.
        assertEquals(List.of(strPdf), listed(TestSupport.next(main, FolderClassificationActivity.class)));
    }

    @Test
    public void allFilesAndNotClassifiedListTheirFiles() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        String strVocabulary = generate(main, R.id.nav_home, "你好", clsComun.strExportPDFVocabularyPath);
        Thread.sleep(1100); // names carry the second they were made in
        String strCalligraphy = generate(main, R.id.nav_calligraphy, "你好", clsComun.strExportPDFCalligraphyPath);
        // Only the calligraphy file is filed, into the favourite classification that this test
        // never creates, so the vocabulary file stays unclassified.
        classify(main, R.id.nav_calligraphy, strCalligraphy, main.getString(R.string.char_favorite));

        TestSupport.openDrawerItem(main, R.id.nav_classification);
        click(main.findViewById(R.id.txvAllFiles));
        // Both files are expected, the later-made calligraphy file first.
        assertEquals(List.of(strCalligraphy, strVocabulary), listed(TestSupport.next(main, FolderClassificationActivity.class)));
        click(main.findViewById(R.id.txvNotClassified));
        // Not classified leaves out the file filed above, so only the vocabulary file remains.
        assertEquals(List.of(strVocabulary), listed(TestSupport.next(main, FolderClassificationActivity.class)));
    }

    @Test
    public void shortcutOpensTheClassifications() {
        MainActivity main = TestSupport.startAppPastTutorial();
        TestSupport.openDrawerItem(main, R.id.nav_classification);
        // The widget menu item must leave exactly one pinned shortcut, whose intent data is then
        // used to start the app again.
        shadowOf(main).clickMenuItem(R.id.itmWidget);
        List<ShortcutInfo> arlPinned = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, arlPinned.size());

        MainActivity shortcut = TestSupport.startApp(arlPinned.get(0).getIntent().getDataString());
        assertTrue(shortcut.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof ClassificationFragment);
        assertEquals(shortcut.getString(R.string.nav_title_classification), TestSupport.toolbarTitle(shortcut).toString());
    }

    @Test
    public void emptyNameIsRefusedAndEditsAreSaved() {
        MainActivity main = TestSupport.startAppPastTutorial();
        TestSupport.openDrawerItem(main, R.id.nav_classification);
        create(main, "");
        assertEquals(main.getString(R.string.para_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        // After the refusal the grid still holds a single item, the create tile that create clicks
        // as child 0.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rcvFolderClassification)).getAdapter().getItemCount());

        create(main, "Work");
        // A long press on a tile opens the edit dialog; its name field is rewritten and saved as
        // Work 2.
        row(main.findViewById(R.id.rcvFolderClassification), R.id.txvClassification, "Work").findViewById(R.id.lnlFolderClassification).performLongClick();
        AlertDialog dlgEdit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dlgEdit.findViewById(R.id.edtName)).setText("Work 2");
        click(dlgEdit.getButton(DialogInterface.BUTTON_POSITIVE));
        click(row(main.findViewById(R.id.rcvFolderClassification), R.id.txvClassification, "Work 2").findViewById(R.id.lnlFolderClassification));
        FolderClassificationActivity folder = TestSupport.next(main, FolderClassificationActivity.class);
        // The property menu opens a dialog for name and colour, and its colour row opens a picker
        // dialog of its own.
        shadowOf(folder).clickMenuItem(R.id.itmProperty);
        AlertDialog dlgProperty = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dlgProperty.findViewById(R.id.edtName)).setText("Home work");
        click(dlgProperty.findViewById(R.id.txvColor));
        AlertDialog dlgPicker = (AlertDialog) ShadowDialog.getLatestDialog();
        // find is given Color.RED in place of a text to pick the red choice in the picker's
        // window; the picker is confirmed before the property dialog, so the colour is set by the
        // time of saving.
        click(find(dlgPicker.getWindow().getDecorView(), View.NO_ID, Color.RED));
        click(dlgPicker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(dlgProperty.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(main.getString(R.string.para_classification_saved), ShadowToast.getTextOfLatestToast());
        // Opened again on the same visit, the property dialog shows the saved name and colour.
        shadowOf(folder).clickMenuItem(R.id.itmProperty);
        dlgProperty = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Home work", ((EditText) dlgProperty.findViewById(R.id.edtName)).getText().toString());
        // The colour row shows the saved colour as its integer value in text.
        assertEquals(String.valueOf(Color.RED), ((TextView) dlgProperty.findViewById(R.id.txvColor)).getText().toString());
        click(dlgProperty.getButton(DialogInterface.BUTTON_NEGATIVE));

        // Back on the classifications screen, the grid is read again and shows the saved name.
        folder.onBackPressed();
        // performPause and performResume are not public, so reflection runs them on main, passing
        // it through a pause and resume without recreating it; the grid must reload on that
        // resume.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        TestSupport.idle();
        assertNotNull(row(main.findViewById(R.id.rcvFolderClassification), R.id.txvClassification, "Home work"));
        // The stored colour is checked in the database as well as in the dialog text, reading the
        // first classification row.
        Cursor crsSaved = new clsSQLite(main).getAllClassificationData();
        crsSaved.moveToFirst();
        assertEquals(Color.RED, crsSaved.getInt(crsSaved.getColumnIndex("colCColor")));
        crsSaved.close();
    }

    @Test
    public void emptyNameKeepsTheCreateDialogOpen() {
        MainActivity main = TestSupport.startAppPastTutorial();
        TestSupport.openDrawerItem(main, R.id.nav_classification);
        create(main, "");
        // The latest dialog is still the create dialog: a refused name must leave it showing.
        AlertDialog dlgCreate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dlgCreate.isShowing());
        ((EditText) dlgCreate.findViewById(R.id.edtName)).setText("Work");
        // Pressing create again with a real name closes the same dialog and adds the tile.
        click(dlgCreate.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dlgCreate.isShowing());
        assertNotNull(row(main.findViewById(R.id.rcvFolderClassification), R.id.txvClassification, "Work"));
    }

    // Makes a PDF on the given generating screen from its own text box and button; returns its file name.
    static String generate(MainActivity main, int intNavItem, String strText, String strFolder) {
        TestSupport.openDrawerItem(main, intNavItem);
        ((EditText) main.findViewById(R.id.edtPracticeText)).setText(strText);
        click(main.findViewById(R.id.btnGenerate));
        // Some generating screens show a step dialog with its own generate button; it is pressed
        // only when that dialog is showing and has one.
        Dialog dlgStep = ShadowDialog.getLatestDialog();
        if (dlgStep != null && dlgStep.isShowing() && dlgStep.findViewById(R.id.btnGenerate) != null)
            click(dlgStep.findViewById(R.id.btnGenerate));
        // The wait ends only once a .pdf is on disk and its row shows in the screen's file list,
        // so classify can then find that row.
        TestSupport.waitFor(() -> pdfs(strFolder).length > 0 && row(main.findViewById(R.id.rcvFiles), R.id.txvName, pdfs(strFolder)[0]) != null);
        // File.list has no set order, so the first name is the new file only when the folder holds
        // just that one PDF.
        return pdfs(strFolder)[0];
    }

    static String[] pdfs(String strFolder) {
        String[] arrNames = new File(strFolder).list((d, n) -> n.endsWith(".pdf"));
        // File.list gives null for a missing folder, so an empty array is returned and the length
        // checks above stay valid.
        return arrNames == null ? new String[0] : arrNames;
    }

    // Puts a file in a classification from its row on the generating screen (the row's group button).
    static void classify(MainActivity main, int intNavItem, String strPdf, String strClassification) {
        TestSupport.openDrawerItem(main, intNavItem);
        // The file's row must be laid out in rcvFiles; its group button opens a sheet listing the
        // classifications.
        click(row(main.findViewById(R.id.rcvFiles), R.id.txvName, strPdf).findViewById(R.id.imbGroup));
        Dialog bsdSheet = ShadowDialog.getLatestDialog();
        click(row(bsdSheet.findViewById(R.id.rcvClassification), R.id.txvClassification, strClassification).findViewById(R.id.txvClassification));
        assertEquals(main.getString(R.string.frase_file_classified), ShadowToast.getTextOfLatestToast());
    }

    // The grid's first item opens the new-classification dialog; the name is typed and "create" pressed.
    static void create(MainActivity main, String strName) {
        RecyclerView rcvGrid = main.findViewById(R.id.rcvFolderClassification);
        // Child 0 is the first laid-out tile; the positive button is pressed whatever the name, so
        // callers check the outcome themselves.
        click(rcvGrid.getChildAt(0).findViewById(R.id.lnlFolderClassification));
        AlertDialog dlgCreate = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dlgCreate.findViewById(R.id.edtName)).setText(strName);
        click(dlgCreate.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    // The file names a FolderClassificationActivity lists, once its background load is over.
    static List<String> listed(FolderClassificationActivity folder) {
        RecyclerView rcvFiles = folder.findViewById(R.id.rcvFiles);
        // Without this wait arlItem could be read before the folder screen has filled it.
        TestSupport.waitFor(() -> rcvFiles.getAdapter() != null);
        List<String> arlNames = new ArrayList<>();
        for (Object objItem : folder.arlItem)
            if (objItem instanceof objFilesList) arlNames.add(((objFilesList) objItem).getStrFileName());
        // The folder screen is closed and main idled before returning, so callers go on clicking
        // main and must not use the folder afterwards.
        folder.onBackPressed();
        TestSupport.idle();
        return arlNames;
    }

    // The item of a RecyclerView holding a view with this id whose text is the given one.
    static View row(RecyclerView rcvList, int intId, String strText) {
        // The first laid-out child holding a matching view wins, and null means the text is not on
        // screen.
        for (int i = 0; i < rcvList.getChildCount(); i++)
            if (find(rcvList.getChildAt(i), intId, strText) != null) return rcvList.getChildAt(i);
        return null;
    }
}
