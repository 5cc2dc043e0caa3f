/*
 * Shows the exported exercise PDFs that belong to one classification, to every classification, or
 * to none, with a spinner that filters them by exercise type. The classification ID from the
 * launching intent picks the source: positive IDs read file rows from SQLite, 0 lists the three
 * export folders, and negative values list those folders minus files already assigned somewhere.
 * Loading runs in asyLoadClassification, which shows a progress dialog, rebuilds arlItem through
 * fncGetClassfication off the UI thread, then calls fncSetRecyclerViewData to add ad markers and
 * install the adapter. Storage permissions gate every load, and a properties dialog lets a
 * positive-ID classification be renamed and recolored.
 */
package com.melrizo.chineseexercisebook;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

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

public class FolderClassificationActivity extends AppCompatActivity {

    /**
     * Selects the data source: a positive value is a classification row ID, 0 means every exported
     * file, and any negative value means files without a classification.
     */
    int intID;
    String strName;
    /**
     * Starts at clsComun.intMelriZoColor and is replaced by the stored color only for positive
     * IDs; the property dialog writes it back after a save.
     */
    int intColor;
    ActionBar atbTitle;
    clsSQLite clsnSQLite;
    final int RequestPermissionCode = 1 ;
    /**
     * Holds objFilesList entries plus String ad markers, hence the Object type; each loader
     * replaces it with a new list before filling it.
     */
    ArrayList<Object> arlItem = new ArrayList<>();
    /**
     * Inserted into arlItem by fncSetRecyclerViewData at each ad position, so the list mixes this
     * String with file objects.
     */
    String strAdMob = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Set by the spinner callback when it starts its first load, so onResume only reloads on later
     * returns to the screen.
     */
    boolean blnOpened = false; //Para que no cargue primero por onCreate y también por onResume al mismo tiempo.
    /**
     * Chosen by the spinner; the three loaders keep a folder or row only when this is negative or
     * equals that folder's type.
     */
    int intExerciseType = -1; //-1 All  ,  0 Vocabulario , 1 Calligraphy, 2, Sophistical

    /**
     * fncShowMuchFilesReading also reads this field to reach the progress dialog of the running
     * load, so it is assigned before each execute.
     */
    asyLoadClassification asynLoadClassification; //Background Load

    //For RecyclerView
    private RecyclerView rcvnFiles;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    Spinner spnnType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_classification);

        Bundle bdlExtras = getIntent().getExtras(); //Obtener valores de Bundle
        // getExtras() is dereferenced directly, so the launching intent must carry the
        // ClassificationID extra.
        intID = bdlExtras.getInt("ClassificationID");
        strName = "";
        intColor = clsComun.intMelriZoColor;

        //Obtener bases de datos
        clsnSQLite = new clsSQLite(this); //DataBase
        if (intID == 0) { //Todas las clasificaciones
            strName = getResources().getString(R.string.ext_all_files_special_format);
        } else if (intID < 0) { //Otras clasificaciones  (-1)= No Clasificado
            strName = getResources().getString(R.string.ext_not_classified_special_format);
        } else { //Una clasificación
            // For a positive ID the name and color come from the classification row; if the cursor
            // is empty or reading throws, strName stays empty and intColor keeps the default.
            Cursor crsDatos = clsnSQLite.getClassificationData(intID);
            if ((crsDatos != null) && (crsDatos.moveToFirst())) {
                try {
                    int ClnName = crsDatos.getColumnIndex("colCName");
                    int ClnColor = crsDatos.getColumnIndex("colCColor");
                    // A missing column shows error code aFC001 and leaves onCreate before the
                    // action bar, list and spinner are set up.
                    if ((ClnName < 0) || (ClnColor < 0)) {
                        Toast.makeText(FolderClassificationActivity.this, getResources().getString(R.string.frase_unknow_error, "aFC001"), Toast.LENGTH_LONG).show();
                        crsDatos.close();
                        return;
                    }
                    strName = crsDatos.getString(ClnName);
                    intColor = crsDatos.getInt(ClnColor);
                }catch (Exception ex){
                }
            }
            // Also closes the cursor when moveToFirst failed, because the close inside the try
            // block only runs for a missing column.
            if (crsDatos != null) {
                crsDatos.close();
            }
        }

        // Obtener y configurar la barra de acción
        atbTitle = getSupportActionBar();
        atbTitle.setLogo(R.mipmap.ic_launcher);
        atbTitle.setDisplayShowHomeEnabled(true);
        atbTitle.setDisplayUseLogoEnabled(true);
        atbTitle.setDisplayHomeAsUpEnabled(true); //Mostrar flecha de home
        // The subtitle shows the name in brackets, e.g. "[Fruits]"; the property dialog rewrites
        // it in the same format after a save.
        atbTitle.setSubtitle("["+ strName +"]");
        atbTitle.setTitle(getResources().getString(R.string.char_classification));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //Colorear Navigation bar
            getWindow().setNavigationBarColor(getResources().getColor(R.color.MelriZoShadow));
        }
        // The RecyclerView must exist before fncGetTypePath attaches the spinner listener, because
        // that listener starts a load whose result is set on rcvnFiles.
        fncRecyclerViewDeclaration();

        fncGetTypePath();

        //AutoPermission:
        if (!checkPermission()) {
            requestPermission(); // Code for permission
        }
    }
    @Override
    public void onResume() {
        //Actualizar Clasificaciones en curso modificadas en otras clases.
        if (blnOpened) {
            if (checkPermission()) { //Cargar datos solo si hay permisos.
                asynLoadClassification = new asyLoadClassification(FolderClassificationActivity.this); //Cargar asynTask
                asynLoadClassification.execute();
            }
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() { //Bakc Arrow preseed
        ReturnActivityWithAnimation();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { //Flecha home preseed
        // Shadows the intID field; here it is only the ID of the tapped menu item.
        int intID = item.getItemId();
        switch (intID) {
            case android.R.id.home:
                ReturnActivityWithAnimation();
                return true;
            // itmProperty exists only in the menu that onCreateOptionsMenu inflates for positive
            // IDs, so the property dialog always edits a real classification row.
            case R.id.itmProperty:
                fncClassificationProperty();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void ReturnActivityWithAnimation() { //Devolver con animaciones
        this.finish();
        // Must follow finish() so the closing animation applies to this activity's exit.
        overridePendingTransition(R.anim.anm_intent_close_enter, R.anim.anm_intent_close_exit);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (intID > 0) { //Items para cualquier clasificación de autor
            getMenuInflater().inflate(R.menu.activity_folder_classification_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called from asyLoadClassification.doInBackground, so it runs off the UI thread; each branch
     * replaces arlItem with a fresh list that onPostExecute then displays.
     */
    public void fncGetClassfication() {//Obtener los datos de clasificación seleccionada, en segundo plano.
        if (intID == 0) { //Todas las clasificaciones
            GetAllFileList();
        } else if (intID < 0) { //Otras clasificaciones  (-1)= No Clasificado
            GetFileNotClassifiedList();
        } else { //Una clasificación
            GetFileFolderList();
        }
    }
    private void fncGetTypePath(){ //Obtener los tipos de archivos
        ArrayList<String> arlValues = new ArrayList<String>();
        // Labels are upper-cased here, and the selection listener compares against the same
        // upper-cased strings; the first label (all files) matches none of them and leaves the
        // filter at -1.
        arlValues.add(getResources().getString(R.string.ext_all_files_special_format).toUpperCase());
        arlValues.add(getResources().getString(R.string.char_vocabulary).toUpperCase());
        arlValues.add(getResources().getString(R.string.char_calligraphy).toUpperCase());
        arlValues.add(getResources().getString(R.string.char_sophistical).toUpperCase());
        //Llenar Spinner de tipos de ejercicio.
        spnnType = (Spinner) findViewById(R.id.spnType);
        final spnaFilesBatchAdapter madapter = new spnaFilesBatchAdapter(this, arlValues);
        spnnType.setAdapter(madapter);
        spnnType.setOnItemSelectedListener(advOnItemSelected);
    }
    AdapterView.OnItemSelectedListener advOnItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
            // For example, selecting the upper-cased calligraphy label sets intExerciseType to 1,
            // so only calligraphy folders or rows survive the next load.
            String strType = (String) spnnType.getSelectedItem();
            intExerciseType = -1; // -1 = All  ,  0 = Vocabulario , 1 = Calligraphy, 2: Sophistical
            if (strType.equals(getResources().getString(R.string.char_vocabulary).toUpperCase())) { //Por tipos de ejercicios
                intExerciseType = 0;
            }
            if (strType.equals(getResources().getString(R.string.char_calligraphy).toUpperCase())) { //Por tipos de ejercicios
                intExerciseType = 1;
            }
            if (strType.equals(getResources().getString(R.string.char_sophistical).toUpperCase())) { //Por tipos de ejercicios
                intExerciseType = 2;
            }

            // Each selection reloads the whole list with the new filter; without permission it
            // asks again and the result callback does the load.
            if (checkPermission()) { //Cargar datos solo si hay permisos.
                asynLoadClassification = new asyLoadClassification(FolderClassificationActivity.this); //Cargar asynTask
                asynLoadClassification.execute();
            } else {
                requestPermission();
            }
            // Set even when permission was missing, so later resumes reload once permission
            // exists.
            blnOpened = true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };
    /**
     * Edits the name and color of the current classification; the color travels as the decimal
     * text of txvnColor, which is what gets parsed and saved.
     */
    private void fncClassificationProperty(){ //Cambiar nombre y color de la clasificación
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View vAlert = inflater.inflate(R.layout.alert_classification, null);
        //Controles de Alert
        final TextView txvTitle = (TextView) vAlert.findViewById(R.id.txvTitle);
        final TextView txvnColor = (TextView) vAlert.findViewById(R.id.txvColor);
        final EditText edtnName = (EditText) vAlert.findViewById(R.id.edtName);
        //Iniciar valores:
        txvTitle.setText(getResources().getString(R.string.frase_classification_property));
        edtnName.setText(strName);
        // The color is kept as text so the picker and the save step can read it back with
        // Integer.parseInt; text, font and background share the color, so only a swatch is
        // visible.
        txvnColor.setText(String.valueOf(intColor));
        txvnColor.setTextColor(intColor);
        txvnColor.setBackgroundColor(intColor);

        //Eventos de controles:
        txvnColor.setOnClickListener(new View.OnClickListener() { //Cambiar color del texto
            @Override
            public void onClick(View v) {
                // Shadows the field and only seeds the picker: opaque ARGB colors are negative
                // ints and pass through unchanged, while any value of -1 or above, including 0 and
                // -1, starts the picker at 0.
                int intColor = Integer.parseInt(txvnColor.getText().toString());
                if (intColor >= -1) {
                    intColor =0; //Color por defecto, si no está almacenado.
                }
                ColorPickerDialogBuilder
                        .with(FolderClassificationActivity.this)
                        .setTitle(getResources().getString(R.string.frase_choose_font_color))
                        .initialColor(intColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(20)
                        .showColorPreview(true)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            // Live selections are ignored; only the positive button below writes a
                            // color.
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton(getResources().getString(R.string.char_accept), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // Writing the chosen color into txvnColor is the only hand-off
                                // back to the outer dialog, which saves whatever this text holds.
                                txvnColor.setText(String.valueOf(selectedColor));
                                txvnColor.setTextColor(selectedColor);
                                txvnColor.setBackgroundColor(selectedColor);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.char_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).build().show();
            }
        });

        // Both buttons share this listener; only the positive one acts, and the negative one just
        // lets the dialog close.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() { //Ambos botones con el mismo evento
            public void onClick(final DialogInterface alertDialog, int button) {
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    // An empty name is rejected before any write, so no blank name is saved for
                    // the classification.
                    if (TextUtils.isEmpty(edtnName.getText())) { //Nombre vacio
                        Toast.makeText(FolderClassificationActivity.this, FolderClassificationActivity.this.getResources().getString(R.string.para_cannot_be_empty), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //Guardar en SQLite:
                    clsSQLite clsnSQLite = new clsSQLite(FolderClassificationActivity.this); //Guardar comando SQL
                    // The database is written before the in-memory fields and subtitle, and parses
                    // the same txvnColor text that intColor gets next.
                    clsnSQLite.updateClassificationData(intID,edtnName.getText().toString(),Integer.parseInt(txvnColor.getText().toString()));
                    //Actualizar valores en pantalla:
                    strName = edtnName.getText().toString();
                    intColor = Integer.parseInt(txvnColor.getText().toString());
                    atbTitle.setSubtitle("["+ edtnName.getText().toString()+"]");
                    alertDialog.dismiss();
                    Toast.makeText(FolderClassificationActivity.this, FolderClassificationActivity.this.getResources().getString(R.string.para_classification_saved), Toast.LENGTH_SHORT).show();
                }
            }
        };
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.char_save), listener);
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.char_close), listener);
        alertDialogBuilder.setView(vAlert);
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Not cancelable, so only the Save or Close button leaves the dialog.
        alertDialog.setCancelable(false);
        alertDialog.show(); //Mostrar alert
    }

    private void fncRecyclerViewDeclaration(){ //RecyclerView
        rcvnFiles = (RecyclerView) findViewById(R.id.rcvFiles);
        // use this setting to improve performance if you know that changes in content do not change the layout size of the RecyclerView
        rcvnFiles.setHasFixedSize(true);
        // use a linear layout manager
        rcvnFiles.setLayoutManager(new LinearLayoutManager(this));
        //New LinearLayoutManager de antes:
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcvnFiles.setLayoutManager(mLayoutManager);
        arlItem = new ArrayList<>(); //Iniciar arreglo.
    }

    /**
     * Builds one list entry from a file: a date text from its last-modified time, plus a tag and
     * icon read from the PDF's embedded metadata, then appends it to arlItem.
     */
    private void fncAddItemFile(String strPath,File objFile,String strName, String strFullPath){
        String strDate = clsFunctions.fncCheckDays(FolderClassificationActivity.this,new Date(objFile.lastModified()));
        String strTag = "";
        //Obtener metadatos del Archivo:
        String strText = clsFunctions.fncReadMetadata(strFullPath);
        String strExerciseType = "";
        // The vocabulary icon stays when the metadata is empty, has no ExerciseType entry, or
        // names any other type.
        Drawable dbPDFIcon = getResources().getDrawable(R.drawable.ic_pdf_vocabulary); //Iniciar por default:
        if (!TextUtils.isEmpty(strText)) {
            //Obtener TAG [KeyWord: ...]
            Matcher mtcnMatcher = Pattern.compile("\\[KeyWord: (.*?)\\]").matcher(strText);
            if (mtcnMatcher.find()) {
                strTag = mtcnMatcher.group(1);
            }
            //Definir Icono y categoría Vocabulario:
            mtcnMatcher = Pattern.compile("\\[ExerciseType: (.*?)\\]").matcher(strText);
            if (mtcnMatcher.find()) {
                strExerciseType = mtcnMatcher.group(1);
                //Definir icono de pdf Caligráfico:
                if (strExerciseType.equals(clsComun.strCalligraphy)){
                    dbPDFIcon = getResources().getDrawable(R.drawable.ic_pdf_calligraphy);
                }
                //Definir icono de pdf Forma Sofisticada:
                if (strExerciseType.equals(clsComun.strSophistical)){
                    dbPDFIcon = getResources().getDrawable(R.drawable.ic_pdf_sophistical);
                }
            }
        }
        arlItem.add(new objFilesList(strPath,strName,strFullPath,strDate,strTag,false,dbPDFIcon)); //Agregar
    }
    /**
     * Called from the background loaders; alrdProgress already exists because onPreExecute runs on
     * the UI thread before doInBackground starts.
     */
    private void fncShowMuchFilesReading(){ //El diálogo se toca solo en el hilo de la interfaz
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                asynLoadClassification.alrdProgress.setMessage(getResources().getString(R.string.para_much_files_reading)); //Mostrar mensaje en curso
            }
        });
    }

    /**
     * Lists the files stored for a positive classification ID, keeping a row only when its folder
     * name passes the type filter and the file still exists under the export PDF path.
     */
    private void GetFileFolderList(){
        arlItem = new ArrayList<>(); //Iniciar lista.
        String strName;
        String strPath;
        Cursor cDatos = clsnSQLite.getFolderClassificationData(intID);
        //Mostrar mensaje emergente solo si la clasificación contiene un gran número de documentos:
        if(cDatos.getCount()>20){
            if (asynLoadClassification != null) {
                fncShowMuchFilesReading();
            }
        }
        //Obtener datos
        if ((cDatos != null) && (cDatos.moveToFirst())) {
            while (!cDatos.isAfterLast())
            {
                int ClnPath = cDatos.getColumnIndex("colFCPath");
                int ClnFileName = cDatos.getColumnIndex("colFCFileName");
                // Column lookup repeats for each row; a missing column shows error code aFC002,
                // closes the cursor and leaves arlItem with the rows gathered so far.
                if ((ClnPath < 0) || (ClnFileName < 0)) {
                    Toast.makeText(FolderClassificationActivity.this, getResources().getString(R.string.frase_unknow_error,"aFC002"), Toast.LENGTH_LONG).show();
                    cDatos.close();
                    return;
                }
                strPath = cDatos.getString(ClnPath);
                strName = cDatos.getString(ClnFileName);
                // Rows store folder and file name separately, and the folder is appended to
                // strExportPDFPath to rebuild the file's location.
                File file = new File(clsComun.strExportPDFPath + strPath, strName);
                boolean blnExerciseType = false;
                // Folder names compare case-insensitively; with filter -1 any of the three folders
                // passes, with 0 to 2 only the matching one, and rows in any other folder are
                // dropped.
                if (((intExerciseType < 0) || (intExerciseType == 0)) && strPath.toUpperCase().equals(clsComun.strVocabulary.toUpperCase())) { //Por tipos de ejercicios
                    blnExerciseType = true;
                }
                if (((intExerciseType < 0) || (intExerciseType == 1)) && strPath.toUpperCase().equals(clsComun.strCalligraphy.toUpperCase())) { //Por tipos de ejercicios
                    blnExerciseType = true;
                }
                if (((intExerciseType < 0) || (intExerciseType == 2)) && strPath.toUpperCase().equals(clsComun.strSophistical.toUpperCase())) { //Por tipos de ejercicios
                    blnExerciseType = true;
                }
                if (blnExerciseType && file.exists()) { //Verificar que siga existiendo el archivo y que sea del tipo especificado.
                    fncAddItemFile(strPath,file,strName,file.getPath());
                }
                cDatos.moveToNext();
            }
        }
        cDatos.close();
    }
    /**
     * Lists the PDFs in the three export folders that have no classification row, newest first,
     * respecting the type filter.
     */
    private void GetFileNotClassifiedList(){
        arlItem = new ArrayList<>(); //Iniciar lista.
        File objFileVocabulary = new File(clsComun.strExportPDFVocabularyPath);
        File objFileCalligraphy = new File(clsComun.strExportPDFCalligraphyPath);
        File objFileSophistical = new File(clsComun.strExportPDFSophisticalPath);
        //Lista temporal
        List<File> arlFiles = new ArrayList<>();
        try { //Vocabulario:
            // If a folder can't be listed, listFiles gives null and Arrays.asList throws, so the
            // catch makes that folder contribute nothing; the listing runs even when the filter
            // excludes the folder.
            File[] arrpdfFiles = objFileVocabulary.listFiles();
            if ((intExerciseType < 0) || (intExerciseType == 0)) { //Por tipo de ejercicio:
                arlFiles.addAll(Arrays.asList(arrpdfFiles));
            }
        } catch (Exception ex) { }
        try { //Caligrafía:
            File[] arrpdfFiles = objFileCalligraphy.listFiles();
            if ((intExerciseType < 0) || (intExerciseType == 1)) { //Por tipo de ejercicio:
                arlFiles.addAll(Arrays.asList(arrpdfFiles));
            }
        } catch (Exception ex) { }
        try { //Forma Sofisticada:
            File[] arrpdfFiles = objFileSophistical.listFiles();
            if ((intExerciseType < 0) || (intExerciseType == 2)) { //Por tipo de ejercicio:
                arlFiles.addAll(Arrays.asList(arrpdfFiles));
            }
        } catch (Exception ex) { }

        //Mostrar mensaje emergente solo si hay un gran número de documentos:
        if(arlFiles.size()>20){
            if (asynLoadClassification != null) {
                fncShowMuchFilesReading();
            }
        }

        if (arlFiles.size() >= 1) {
            //Ordenar Objetos por fecha de modificación
            Collections.sort(arlFiles, new Comparator<File>() {
                @Override
                 public int compare(File o1, File o2) {
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
            });

            for (int intC = arlFiles.size() - 1; intC >= 0; intC--) { //Ordenar primero los más recientes.
                File objFile = arlFiles.get(intC);
                // The suffix test is case-sensitive, so other files and names ending in ".PDF" are
                // skipped.
                if (objFile.getName().endsWith(".pdf")) {
                    String strName = objFile.getName();
                    String strFullPath = objFile.getPath();
                    // A result of 0 or less means no classification row exists for this file name,
                    // so the file counts as unclassified.
                    if (clsnSQLite.getFolderClassificationDataFCID(strName) <= 0) { //Revisar que no este asignado a otra clasificación:
                        // The type folder is derived from the full path by substring; the
                        // sophistical check runs last, so it wins if a path contains both names.
                        String strPath = clsComun.strVocabulary;
                        if (strFullPath.contains(clsComun.strCalligraphy)) {
                            strPath = clsComun.strCalligraphy;
                        }
                        if (strFullPath.contains(clsComun.strSophistical)) {
                            strPath = clsComun.strSophistical;
                        }
                        fncAddItemFile(strPath,objFile,strName,strFullPath);
                    }
                }
            }
        }
    }
    /**
     * Same folder scan, sort and newest-first order as GetFileNotClassifiedList, but keeps every
     * PDF whether or not a classification holds it.
     */
    private void GetAllFileList(){
        arlItem = new ArrayList<>(); //Iniciar lista.
        File objFileVocabulary = new File(clsComun.strExportPDFVocabularyPath);
        File objFileCalligraphy = new File(clsComun.strExportPDFCalligraphyPath);
        File objFileSophistical = new File(clsComun.strExportPDFSophisticalPath);
        //Lista temporal
        List<File> arlFiles = new ArrayList<>();
        try { //Vocabulario:
            // An unlistable folder throws here and is skipped by the catch, as in
            // GetFileNotClassifiedList.
            File[] arrpdfFiles = objFileVocabulary.listFiles();
            if ((intExerciseType < 0) || (intExerciseType == 0)) { //Por tipo de ejercicio:
                arlFiles.addAll(Arrays.asList(arrpdfFiles));
            }
        } catch (Exception ex) { }
        try { //Caligrafía:
            File[] arrpdfFiles = objFileCalligraphy.listFiles();
            if ((intExerciseType < 0) || (intExerciseType == 1)) { //Por tipo de ejercicio:
                arlFiles.addAll(Arrays.asList(arrpdfFiles));
            }
        } catch (Exception ex) { }
        try { //Forma Sofisticada:
            File[] arrpdfFiles = objFileSophistical.listFiles();
            if ((intExerciseType < 0) || (intExerciseType == 2)) { //Por tipo de ejercicio:
                arlFiles.addAll(Arrays.asList(arrpdfFiles));
            }
        } catch (Exception ex) { }

        //Mostrar mensaje emergente solo si hay un gran número de documentos:
        if(arlFiles.size()>20){
            if (asynLoadClassification != null) {
                fncShowMuchFilesReading();
            }
        }

        if (arlFiles.size() >= 1) {
            //Ordenar Objetos por fecha de modificación
            Collections.sort(arlFiles, new Comparator<File>() {
                @Override
                 public int compare(File o1, File o2) {
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
            });

            for (int intC = arlFiles.size() - 1; intC >= 0; intC--) { //Ordenar primero los más recientes.
                File objFile = arlFiles.get(intC);
                if (objFile.getName().endsWith(".pdf")) {
                    String strName = objFile.getName();
                    String strFullPath = objFile.getPath();
                    String strPath = clsComun.strVocabulary;
                    if (strFullPath.contains(clsComun.strCalligraphy)) {
                        strPath = clsComun.strCalligraphy;
                    }
                    if (strFullPath.contains(clsComun.strSophistical)){
                        strPath = clsComun.strSophistical;
                    }
                    fncAddItemFile(strPath,objFile,strName,strFullPath);
                }
            }
        }
    }

    /**
     * Runs on the UI thread from onPostExecute, after the background step has rebuilt arlItem.
     */
    public void fncSetRecyclerViewData(){ //RecyclerView
        //Agregar valores para AdMob
        for (int intC = 0; intC < arlItem.size(); intC = intC + clsComun.ADITEM_COUNT) { //Recorrer y agregar los valores de AdMob
            arlItem.add(intC, strAdMob);
        }
        // Inicializar Adapter (vertical List).
        mAdapter = new rcvFilesAdapter(this,arlItem,false, SettingActivity.class);
        rcvnFiles.setAdapter(mAdapter);
    }

    /**
     * Permiso para sobrescribir archivos.
     */
    private void requestPermission() { // Code to request Runtime Permission
        // Both permissions are requested together, and their results come back in this order to
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]
                        {
                                WRITE_EXTERNAL_STORAGE,
                                READ_EXTERNAL_STORAGE
                        }
                , RequestPermissionCode);
    }
    @Override
    public void onRequestPermissionsResult(int RC, String per[], int[] PResult) {
        if (RC == RequestPermissionCode) {
            if (PResult.length <= 0) { //Se requieren dos resultados
                return;
            }
            // Result index 0 is the write permission and index 1 the read permission, matching the
            // request order in requestPermission.
            boolean WriteStoragePermission = PResult[0] == PackageManager.PERMISSION_GRANTED;
            boolean ReadStoragePermission = PResult[1] == PackageManager.PERMISSION_GRANTED;
            if (WriteStoragePermission && ReadStoragePermission) {
                //Al guarda el primer elemento, confirma el directorio del programa MelriZo
                File dir = new File(clsComun.strExportPath); //Si aún no existe, lo crea
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Starts the load that was held back while permission was missing.
                asynLoadClassification = new asyLoadClassification(FolderClassificationActivity.this); //Cargar asynTask
                asynLoadClassification.execute();
            } else {
                //Si no se otorgó el permiso, mostrar mensaje al usuario
                Toast.makeText(this, getResources().getString(R.string.frase_permission_denied), Toast.LENGTH_LONG).show();
            }
        }
    }
    //Consulta si se hay permiso para sobreescribir o agregar archivos.
    public boolean checkPermission() {
        // Both storage permissions must be granted; if either is missing this returns false and
        // loading is blocked.
        int result = ContextCompat.checkSelfPermission(FolderClassificationActivity.this, WRITE_EXTERNAL_STORAGE);
        int resultRead = ContextCompat.checkSelfPermission(FolderClassificationActivity.this, READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED &&
                resultRead == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs one load: shows a non-cancelable reading dialog, fills arlItem through
     * fncGetClassfication in the background, then dismisses the dialog and displays the list. A
     * new instance is created for every load, since an AsyncTask can execute only once.
     */
    class asyLoadClassification extends AsyncTask<String, Void, Boolean> {
        public FolderClassificationActivity folderClassificationActivity;
        public AlertDialog alrdProgress;

        public asyLoadClassification(FolderClassificationActivity activity) {
            // Keeps the activity whose fields the background step fills and whose list is shown
            // afterwards.
            folderClassificationActivity = activity;
        }
        private void ReadProcess(){ //Mostrar mensaje: Leyendo archivos...
            SpotsDialog.Builder build = new SpotsDialog.Builder()
                    .setMessage(getResources().getString(R.string.frase_reading_files))
                    .setContext(folderClassificationActivity)
                    .setCancelable(false)
                    .setTheme(R.style.LASpotDialog);
            alrdProgress = build.build();
            alrdProgress.show();
        }
        @Override
        protected void onPreExecute() { //Antes de hacer la tarea:
            ReadProcess();
        }
        @Override
        protected Boolean doInBackground(String... params) {
            folderClassificationActivity.fncGetClassfication();
            // Always reports true; onPostExecute ignores the value and always refreshes the list.
            return true;
        }
        @Override
        protected void onPostExecute(Boolean response) { //Inmediatamente despues de la tarea:
            // The dialog is dismissed before the adapter is set, and both steps run on the UI
            // thread after doInBackground returns.
            alrdProgress.dismiss(); //Ocultar mensaje
            folderClassificationActivity.fncSetRecyclerViewData(); //Actualizar los datos
        }
    }

}
