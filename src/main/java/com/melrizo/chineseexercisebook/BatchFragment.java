/*
 * Shows exported exercise PDFs in a list filtered by a spinner choice, and lets the user select
 * all, delete or share them. Picking a spinner entry sets intID and intExerciseType, then, once
 * both storage permissions are held, starts asyLoadBatchFiles. Its background step calls
 * fncGetClassfication to rebuild arlItem, either from the three export folders or from the SQLite
 * folder classification table. onPostExecute then hands arlItem to fncSetRecyclerViewData, which
 * inserts ad marker strings among the file items before binding the adapter. The menu and
 * select-all actions rebuild arlItem by casting each entry back to objFilesBatchList, so the
 * markers fall out and are inserted again on the next render.
 */
package com.melrizo.chineseexercisebook;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BatchFragment extends Fragment {
    View                        vwRoot;
    private RecyclerView        rcvnFiles;
    private RecyclerView.Adapter   mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult to
     * recognise the storage permission reply.
     */
    final   int                 RequestPermissionCode   = 1 ;
    clsSQLite                   clsnSQLite;
    Spinner                     spnnClassification;
    /**
     * Backing list for the RecyclerView: it holds objFilesBatchList entries and, after each
     * render, strAdMob marker strings between them. The list builders assign a new list rather
     * than clearing this one.
     */
    ArrayList<Object>           arlItem                 = new ArrayList<Object>();
    /**
     * Marker value that fncSetRecyclerViewData inserts into arlItem; being a String, it fails
     * every cast to objFilesBatchList and is skipped inside the empty catches.
     */
    String                      strAdMob                = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Current classification filter: 0 lists every PDF, a negative value lists PDFs missing from
     * the folder classification table, and a positive value is a classification id read from
     * SQLite.
     */
    int                         intID                   = 0;
    /**
     * Set after the first spinner selection so that onResume knows a filter exists and can reload
     * the list.
     */
    boolean                     blnOpened               = false;
    /**
     * Exercise-type filter: 0, 1 or 2 keep only the vocabulary, calligraphy or sophistical folder,
     * and -1 keeps all three.
     */
    int                         intExerciseType         = -1;
    /**
     * Latest loading task; fncShowMuchFilesReading reaches its progress dialog through this field.
     */
    asyLoadBatchFiles           asynLoadBatchFiles;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        vwRoot = inflater.inflate(R.layout.fragment_batch, container, false);
        setHasOptionsMenu(true);
        FloatingActionButton fabSelectAll = vwRoot.findViewById(R.id.fabSelectAll);
        fabSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies each file entry with its flag set. Ad marker strings fail the cast and
                // are dropped, so the rebuilt list holds only files before fncSetRecyclerViewData
                // adds the markers back.
                ArrayList<Object>   arlItem2    = new ArrayList<Object>();
                for (int i = 0 ; i < arlItem.size() ; i++) {
                    try {
                        objFilesBatchList objItem = (objFilesBatchList)arlItem.get(i);
                        objItem.setBlnSelect(true);
                        arlItem2.add(objItem);
                    } catch (Exception ex) {}
                }
                arlItem     = new ArrayList<Object>();
                for (int i = 0 ; i < arlItem2.size() ; i++) {
                    arlItem.add(arlItem2.get(i));
                }
                // Renders with blnCheck false, while the load and delete paths pass true.
                fncSetRecyclerViewData(false);
                Toast.makeText(getContext(), getResources().getString(R.string.frase_select_all), Toast.LENGTH_SHORT).show();
            }
        });

        // The SQLite helper is kept in a field because the spinner listener and GetFileFolderList
        // use it after this method returns.
        clsnSQLite      = new clsSQLite(getContext());

        // The RecyclerView is prepared first because a spinner selection starts a load whose
        // onPostExecute binds data to rcvnFiles.
        fncRecyclerViewDeclaration();
        fncGetClassification();

        return vwRoot;
    }

    @Override
    public void onResume() {
        // Reloads only after a classification was chosen and only while both storage permissions
        // are held; no permission is requested here, unlike in the spinner listener.
        if (blnOpened) {
            if (checkPermission()) {
                asynLoadBatchFiles = new asyLoadBatchFiles(getContext(), this);
                asynLoadBatchFiles.execute();
            }
        }

        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_batch_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.itmDelete) {
            // This first pass only checks that at least one entry is selected; marker strings
            // throw in the cast and are ignored.
            boolean blnExists = false;
            for (int i = 0 ; i < arlItem.size() ; i++) {
                try {
                    objFilesBatchList objItem = (objFilesBatchList)arlItem.get(i);
                    if (objItem.isBlnSelect()) {
                        blnExists = true;
                        break;
                    }
                } catch (Exception ex) {}
            }
            if (blnExists) {
                DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Unselected entries are kept, and so are selected entries whose
                            // file.delete() returns false. Marker strings are dropped by the
                            // failed cast, so the new list holds only the remaining files.
                            ArrayList<Object>   arlItem2    = new ArrayList<Object>();
                            boolean             blnFailed   = false;
                            for (int i = 0 ; i < arlItem.size() ; i++) {
                                try {
                                    objFilesBatchList objItem = (objFilesBatchList)arlItem.get(i);
                                    if (objItem.isBlnSelect()) {
                                        File file = new File(objItem.getStrFilePath());
                                        if (!file.delete()) {
                                            arlItem2.add(arlItem.get(i));
                                            blnFailed = true;
                                        }
                                    }
                                    else {
                                        arlItem2.add(arlItem.get(i));
                                    }
                                } catch (Exception ex) {}
                            }
                            arlItem     = new ArrayList<Object>();
                            for (int i = 0 ; i < arlItem2.size() ; i++) {
                                arlItem.add(arlItem2.get(i));
                            }
                            fncSetRecyclerViewData(true);
                            // One toast sums up the pass: the failure text is shown if any single
                            // deletion failed, even when others succeeded.
                            Toast.makeText(getContext(), getResources().getString(blnFailed ? R.string.frase_file_removed_failed : R.string.frase_file_removed), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // The deletion only runs from the positive button of this confirmation dialog.
                clsFunctions.fncShowAskMessage(getContext(), getResources().getString(R.string.char_ask), getResources().getString(R.string.para_remove_ask_select_file), answer);
            }
            else {
                Snackbar.make(vwRoot, getResources().getString(R.string.para_select_first_file_to_delete), Snackbar.LENGTH_LONG).show();
            }
        }
        else if (id == R.id.itmShare) {
            // Builds file Uris from the stored full paths of the selected entries, not from the
            // shortened display names, and passes them to clsFunctions with ACTION_SEND_MULTIPLE.
            ArrayList<Uri>  listFiles = new ArrayList<Uri>();
            for (int i = 0 ; i < arlItem.size() ; i++) {
                try {
                    objFilesBatchList objItem = (objFilesBatchList) arlItem.get(i);
                    if (objItem.isBlnSelect()) {
                        File file = new File(objItem.getStrFilePath());
                        listFiles.add(Uri.fromFile(file));
                    }
                } catch (Exception ex) {}
            }
            if (listFiles.size() > 0) {
                clsFunctions.fncCustomShareAlertDialog(getContext(), null, null, listFiles, Intent.ACTION_SEND_MULTIPLE);
            }
            else {
                Snackbar.make(vwRoot, getResources().getString(R.string.para_select_first_file_to_share), Snackbar.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses the list builder from intID. It is called from asyLoadBatchFiles.doInBackground, so
     * it runs off the UI thread, and each builder replaces arlItem.
     */
    public void fncGetClassfication () {
        if (intID == 0) {
            GetAllFileList();
        }
        else if (intID < 0) {
            GetFileNotClassifiedList();
        }
        else {
            GetFileFolderList();
        }
    }

    /**
     * Builds a chooser intent that shares the given Uris as PDFs, with a subject line taken from
     * resources.
     */
    private void ShareMultipleFile(ArrayList<Uri> listFiles) {
        checkFileUriExposure();
        Intent sharingIntend = new Intent();
        sharingIntend.setAction(Intent.ACTION_SEND_MULTIPLE);
        sharingIntend.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.para_share_pdf_with_you));
        sharingIntend.setType("application/pdf");
        sharingIntend.putParcelableArrayListExtra(Intent.EXTRA_STREAM, listFiles);
        startActivity(Intent.createChooser(sharingIntend, getResources().getString(R.string.para_share_select_files)));
    }

    private static void checkFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Fills the spinner with five fixed labels in upper case, followed by the classification names
     * from SQLite exactly as stored. The selection listener compares against the same upper-case
     * labels to decide the filter.
     */
    private void fncGetClassification() {
        ArrayList<String>   arlClassification   = new ArrayList<String>();
        arlClassification.add(getResources().getString(R.string.ext_all_files_special_format).toUpperCase());
        arlClassification.add(getResources().getString(R.string.char_vocabulary).toUpperCase());
        arlClassification.add(getResources().getString(R.string.char_calligraphy).toUpperCase());
        arlClassification.add(getResources().getString(R.string.char_sophistical).toUpperCase());
        arlClassification.add(getResources().getString(R.string.ext_not_classified_special_format).toUpperCase());
        // Opens its own local clsSQLite, which shadows the field of the same name.
        clsSQLite           clsnSQLite          = new clsSQLite(getContext());
        Cursor                  crsnData            = clsnSQLite.getAllClassificationData();
        if (crsnData != null && crsnData.moveToFirst()) {
            while (!crsnData.isAfterLast()) {
                int intIndexColumn  = crsnData.getColumnIndex("colCName");
                // A missing colCName column shows an error toast and returns before the spinner is
                // found or given an adapter.
                if (intIndexColumn >= 0) {
                    String strClassification = crsnData.getString(intIndexColumn);
                    arlClassification.add(strClassification);
                }
                else {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.frase_unknow_error, "fBt001"), Toast.LENGTH_LONG).show();
                    crsnData.close();
                    return;
                }
                crsnData.moveToNext();
            }
        }
        if (crsnData != null) {
            crsnData.close();
        }

        spnnClassification              = (Spinner) vwRoot.findViewById(R.id.spnClassification);
        spnnClassification.setAdapter(new spnaFilesBatchAdapter(getContext(), arlClassification));
        spnnClassification.setOnItemSelectedListener(advOnItemSelected);
        // Opens the dropdown as soon as the list is attached.
        spnnClassification.performClick();
    }

    AdapterView.OnItemSelectedListener      advOnItemSelected       = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            String  strClassification   = (String)spnnClassification.getSelectedItem();
            // The type defaults to -1, meaning all types, and each of the three type labels sets
            // 0, 1 or 2. For example, the upper-case calligraphy label gives intExerciseType 1 and
            // an intID looked up from SQLite by that label.
            intExerciseType = -1;
            if (strClassification.equals(getResources().getString(R.string.char_vocabulary).toUpperCase())) {
                intExerciseType = 0;
            }
            if (strClassification.equals(getResources().getString(R.string.char_calligraphy).toUpperCase())) {
                intExerciseType = 1;
            }
            if (strClassification.equals(getResources().getString(R.string.char_sophistical).toUpperCase())) {
                intExerciseType = 2;
            }
            // The all-files label maps to intID 0 and the not-classified label to -1. Every other
            // entry, including the three type labels, takes its id from getClassificationDataCID.
            if (strClassification.equals(getContext().getResources().getString(R.string.ext_all_files_special_format).toUpperCase())) {
                intID = 0;
            }
            else if (strClassification.equals(getContext().getResources().getString(R.string.ext_not_classified_special_format).toUpperCase())) {
                intID = -1;
            }
            else {
                intID   = clsnSQLite.getClassificationDataCID(strClassification);
            }
            // With permission the load starts at once. Otherwise the request is made, and
            // onRequestPermissionsResult starts the load if both permissions are granted.
            if (checkPermission()) {
                asynLoadBatchFiles = new asyLoadBatchFiles(getContext(), BatchFragment.this);
                asynLoadBatchFiles.execute();
            }
            else {
                requestPermission();
            }
            // Set even while permission is pending, so onResume will retry the load once
            // permission is held.
            blnOpened = true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {}
    };

    private void fncRecyclerViewDeclaration() {
        rcvnFiles                   = (RecyclerView) vwRoot.findViewById(R.id.rcvFiles);
        rcvnFiles.setHasFixedSize(true);
        rcvnFiles.setLayoutManager(new LinearLayoutManager(getContext()));
        // This vertical manager replaces the one set two lines up and is kept in mLayoutManager.
        mLayoutManager              = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rcvnFiles.setLayoutManager(mLayoutManager);

        // Starts empty; a later load replaces the list.
        arlItem                     = new ArrayList<Object>();
    }

    /**
     * Builds one list entry from a PDF and appends it to arlItem. The entry holds a day label from
     * the file's modification time, a keyword and an icon from the metadata read by clsFunctions,
     * and a shortened display name.
     */
    private void fncAddItemFile(String strFolder, File file, String strFileName, String strFilePath) {
        Date lastModDate            = new Date(file.lastModified());
        String  strDate             = clsFunctions.fncCheckDays(getContext(), lastModDate);
        String      strKeyWord      = "";
        String      metadataPDF     = clsFunctions.fncReadMetadata(strFilePath);
        // The vocabulary icon is the default. It is kept when the metadata is empty, has no
        // ExerciseType tag, or names a type other than calligraphy or sophistical.
        Drawable    drwSign         = getResources().getDrawable(R.drawable.ic_pdf_vocabulary);
        if (!TextUtils.isEmpty(metadataPDF)) {
            // Takes the text between "[KeyWord: " and the first following "]". Only the first
            // match is used, and the keyword stays empty when the tag is absent.
            Pattern pattern     = Pattern.compile("\\[KeyWord: (.*?)\\]");
            Matcher matcher     = pattern.matcher(metadataPDF);
            if (matcher.find()) {
                strKeyWord = matcher.group(1);
            }
            pattern     = Pattern.compile("\\[ExerciseType: (.*?)\\]");
            matcher     = pattern.matcher(metadataPDF);
            if (matcher.find()) {
                if (matcher.group(1).equals(clsComun.strCalligraphy)) {
                    drwSign     = getResources().getDrawable(R.drawable.ic_pdf_calligraphy);
                }
                if (matcher.group(1).equals(clsComun.strSophistical)) {
                    drwSign     = getResources().getDrawable(R.drawable.ic_pdf_sophistical);
                }
            }
        }
        // Names over 20 characters keep their first 15 and last 10 characters around "...". A
        // 30-character name becomes 28 characters, with characters 15 to 19 removed; the full path
        // is still stored separately.
        if (strFileName.length() > 20) {
            strFileName     = strFileName.substring(0,15) + "..." + strFileName.substring(strFileName.length() - 10, strFileName.length());
        }
        // Entries start unselected.
        objFilesBatchList objItem   = new objFilesBatchList(strFolder, strFileName, strFilePath, strDate, strKeyWord, false, drwSign);

        arlItem.add(objItem);
    }

    public void fncSetRecyclerViewData(boolean blnCheck) {
        int intA;
        // Insert an ad slot every eight entries
        for (intA = 0 ; intA < arlItem.size() ; intA = intA + clsComun.ADITEM_COUNT ) {
            // Each insert grows the list, so the loop bound moves with it. With a step of 8 and 10
            // files, markers land at 0 and 8, with files 0 to 6 at positions 1 to 7 and files 7 to
            // 9 at 9 to 11; the next index, 16, is past the size, 12. An empty list gets no
            // marker.
            arlItem.add(intA,strAdMob);
        }
        // Each render builds a new adapter over the same list object and passes blnCheck through.
        mAdapter       = new rcvFilesBatchAdapter(getContext(), arlItem, blnCheck);
        rcvnFiles.setAdapter(mAdapter);
    }

    // Runs in doInBackground, so the dialog is updated on the UI thread
    private void fncShowMuchFilesReading() {
        // The string is resolved before posting. The runnable dereferences
        // asynLoadBatchFiles.alrdProgress, which onPreExecute builds before doInBackground starts.
        final String strMessage = getResources().getString(R.string.para_much_files_reading);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                asynLoadBatchFiles.alrdProgress.setMessage(strMessage);
            }
        });
    }

    private void GetFileFolderList() {
        arlItem     = new ArrayList<Object>();
        // Each row holds a folder name and a file name, and the file is looked for under
        // strExportPDFPath joined with that folder.
        Cursor  crsnPDFList         = clsnSQLite.getFolderClassificationData(intID);
        // More than 20 rows switches the progress dialog to the longer-wait message, but only when
        // a task exists.
        if (crsnPDFList.getCount() > 20) {
            if (asynLoadBatchFiles != null) {
                fncShowMuchFilesReading();
            }
        }
        if (crsnPDFList != null && crsnPDFList.moveToFirst()) {
            while (!crsnPDFList.isAfterLast()) {
                int intFCPathIndex = crsnPDFList.getColumnIndex("colFCPath");
                int intFCFileIndex = crsnPDFList.getColumnIndex("colFCFileName");
                if (intFCPathIndex >= 0 && intFCFileIndex >= 0) {
                    String strFCPath = crsnPDFList.getString(intFCPathIndex);
                    String strFCFile = crsnPDFList.getString(intFCFileIndex);
                    File file = new File(clsComun.strExportPDFPath + strFCPath, strFCFile);

                    boolean blnTypeOK   = false;
                    // A row passes when its folder name matches, ignoring case, the type folder
                    // allowed by intExerciseType; -1 lets all three names through, and rows with
                    // any other folder name are skipped.
                    if (intExerciseType<0 || intExerciseType == 0) {
                        if (strFCPath.toUpperCase().equals(clsComun.strVocabulary.toUpperCase())) {
                            blnTypeOK   = true;
                        }
                    }
                    if (intExerciseType<0 || intExerciseType == 1) {
                        if (strFCPath.toUpperCase().equals(clsComun.strCalligraphy.toUpperCase())) {
                            blnTypeOK   = true;
                        }
                    }
                    if (intExerciseType<0 || intExerciseType == 2) {
                        if (strFCPath.toUpperCase().equals(clsComun.strSophistical.toUpperCase())) {
                            blnTypeOK   = true;
                        }
                    }
                    if (blnTypeOK) {
                        // Rows whose file no longer exists on disk are left out without notice.
                        if (file.exists()) {
                            fncAddItemFile(strFCPath, file, strFCFile, file.getPath());
                        }
                    }
                } else {
                    // A missing column aborts with an error toast and closes the cursor, leaving
                    // arlItem with only the rows added so far.
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.frase_unknow_error, "fBt002"), Toast.LENGTH_LONG).show();
                    crsnPDFList.close();
                    return;
                }
                crsnPDFList.moveToNext();
            }
        }
        crsnPDFList.close();
    }

    private void GetFileNotClassifiedList() {
        arlItem     = new ArrayList<Object>();
        File        dirVocabulary   = new File(clsComun.strExportPDFVocabularyPath);
        File        dirCalligraphy  = new File(clsComun.strExportPDFCalligraphyPath);
        File        dirSophistical  = new File(clsComun.strExportPDFSophisticalPath);
        List<File>  arlFiles        = new ArrayList<>();
        File[]      arrFiles;

        // Every folder is listed even when the type filter excludes it. A missing folder yields
        // null from listFiles, Arrays.asList then throws, and the empty catch skips that folder.
        try {
            arrFiles = dirVocabulary.listFiles();
            if (intExerciseType<0 || intExerciseType == 0) {
                arlFiles.addAll(Arrays.asList(arrFiles));
            }
        } catch (Exception ex) {}

        try {
            arrFiles = dirCalligraphy.listFiles();
            if (intExerciseType<0 || intExerciseType == 1) {
                arlFiles.addAll(Arrays.asList(arrFiles));
            }
        } catch (Exception ex) {}

        try {
            arrFiles = dirSophistical.listFiles();
            if (intExerciseType<0 || intExerciseType == 2) {
                arlFiles.addAll(Arrays.asList(arrFiles));
            }
        } catch (Exception ex) {}

        // The 20-file threshold counts every listed entry, not just PDFs.
        if (arlFiles.size() > 20) {
            if (asynLoadBatchFiles != null) {
                fncShowMuchFilesReading();
            }
        }

        // With no files, arlItem stays the empty list assigned above.
        if (arlFiles.size() < 1) {
            return;
        }

        // Sorted oldest first by modification time, then read from the end, so the newest files
        // come first in arlItem.
        Collections.sort(arlFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return Long.compare(o1.lastModified(), o2.lastModified());
            }
        });

        for (int i = arlFiles.size() - 1 ; i >= 0 ; i--) {
            File file = arlFiles.get(i);
            // Only names ending in lower-case ".pdf" are shown.
            if (file.getName().endsWith(".pdf")) {
                String strFileName  = file.getName();
                String strFilePath  = file.getPath();
                // A file counts as not classified when the folder classification lookup by its
                // name returns an id of 0 or less.
                if (clsnSQLite.getFolderClassificationDataFCID(strFileName) <= 0) {
                    // The folder label defaults to vocabulary. The sophistical name is checked
                    // last, so it wins over calligraphy if a path contains both.
                    String      strFolder   = clsComun.strVocabulary;
                    if (strFilePath.contains(clsComun.strCalligraphy)) {
                        strFolder     = clsComun.strCalligraphy;
                    }
                    if (strFilePath.contains(clsComun.strSophistical)) {
                        strFolder     = clsComun.strSophistical;
                    }
                    fncAddItemFile(strFolder, file, strFileName, strFilePath);
                }
            }
        }
    }

    /**
     * Uses the same listing, filtering, sorting and labelling as GetFileNotClassifiedList but
     * skips the SQLite check, so every PDF in the allowed folders is shown.
     */
    private void GetAllFileList() {
        arlItem     = new ArrayList<Object>();
        File        dirVocabulary   = new File(clsComun.strExportPDFVocabularyPath);
        File        dirCalligraphy  = new File(clsComun.strExportPDFCalligraphyPath);
        File        dirSophistical  = new File(clsComun.strExportPDFSophisticalPath);
        List<File>  arlFiles        = new ArrayList<>();
        File[]      arrFiles;

        try {
            arrFiles = dirVocabulary.listFiles();
            if (intExerciseType<0 || intExerciseType == 0) {
                arlFiles.addAll(Arrays.asList(arrFiles));
            }
        } catch (Exception ex) {}

        try {
            arrFiles = dirCalligraphy.listFiles();
            if (intExerciseType<0 || intExerciseType == 1) {
                arlFiles.addAll(Arrays.asList(arrFiles));
            }
        } catch (Exception ex) {}

        try {
            arrFiles = dirSophistical.listFiles();
            if (intExerciseType<0 || intExerciseType == 2) {
                arlFiles.addAll(Arrays.asList(arrFiles));
            }
        } catch (Exception ex) {}

        if (arlFiles.size() > 20) {
            if (asynLoadBatchFiles != null) {
                fncShowMuchFilesReading();
            }
        }

        if (arlFiles.size() < 1) {
            return;
        }

        Collections.sort(arlFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return Long.compare(o1.lastModified(), o2.lastModified());
            }
        });

        for (int i = arlFiles.size() - 1 ; i >= 0 ; i--) {
            File file = arlFiles.get(i);
            if (file.getName().endsWith(".pdf")) {
                String strFileName  = file.getName();
                String strFilePath  = file.getPath();
                String      strFolder   = clsComun.strVocabulary;
                if (strFilePath.contains(clsComun.strCalligraphy)) {
                    strFolder     = clsComun.strCalligraphy;
                }
                if (strFilePath.contains(clsComun.strSophistical)) {
                    strFolder     = clsComun.strSophistical;
                }
                fncAddItemFile(strFolder, file, strFileName, strFilePath);
            }
        }
    }

    private void requestPermission() {
        // Write is requested before read, and onRequestPermissionsResult reads the results in that
        // order.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] per, int[] PResult) {
        if (requestCode == RequestPermissionCode) {
            if (PResult.length > 0) {
                // Index 0 holds the write result and index 1 the read result, matching the order
                // in requestPermission; both must be granted before the load starts.
                boolean StoragePermission = PResult[0] == PackageManager.PERMISSION_GRANTED;
                boolean ExternalStoragePermission = PResult[1] == PackageManager.PERMISSION_GRANTED;
                if (StoragePermission && ExternalStoragePermission) {
                    File exportDir  = new File(clsComun.strExportPath);
                    // Creates the export root when it is absent, before the load reads from it.
                    if (!exportDir.exists()) {
                        exportDir.mkdirs();
                    }
                    asynLoadBatchFiles = new asyLoadBatchFiles(getContext(), this);
                    asynLoadBatchFiles.execute();
                }
                else {
                    Toast.makeText(getContext(), getResources().getString(R.string.frase_permission_denied), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Returns true only when both the write and the read storage permissions are granted.
     */
    public boolean checkPermission() {
        int result1 = ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getContext(), READ_EXTERNAL_STORAGE);

        return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    // AsyncTask for read classification folders
    class asyLoadBatchFiles extends AsyncTask<String, Void, Boolean> {
        public Context cntContext;
        /**
         * Created in onPreExecute and read by fncShowMuchFilesReading during doInBackground, so it
         * exists before any message change.
         */
        public AlertDialog      alrdProgress;
        public BatchFragment    batchFragment;

        public asyLoadBatchFiles (Context context, BatchFragment batchFragment) {
            cntContext          = context;
            this.batchFragment  = batchFragment;
        }

        private void ReadProcess() {
            // Not cancelable, so it stays on screen until onPostExecute dismisses it after the
            // list is read.
            alrdProgress = new SpotsDialog.Builder()
                    .setMessage(getResources().getString(R.string.frase_reading_files))
                    .setContext(cntContext)
                    .setCancelable(false)
                    .setTheme(R.style.LASpotDialog)
                    .build();
            alrdProgress.show();
        }

        @Override
        protected void onPreExecute() {
            ReadProcess();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Runs the list builder chosen by intID off the UI thread, replacing
            // batchFragment.arlItem. The result is always true.
            batchFragment.fncGetClassfication();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            alrdProgress.dismiss();
            // Binds the rebuilt list on the UI thread after the dialog closes, with blnCheck true.
            batchFragment.fncSetRecyclerViewData(true);
        }
    }
}
