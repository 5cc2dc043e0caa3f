/*
 * Runs a RecyclerView list that mixes exported PDF files, native ad slots and an optional last
 * "more" entry. The list holds objFilesList entries, ad unit ID strings and, when limiting is on,
 * a final element whose string form is shown as a count. getItemViewType picks one of three view
 * types for each element from its position and runtime class, and the create and bind methods then
 * fill the matching holder. Each file row has buttons that delete, rename, classify, share, open
 * or print the file under clsComun.strExportPDFPath plus the row's type path, and a rename also
 * updates SQLite and shared preferences. The context, list, limit flag and settings class belong
 * to each adapter instance.
 */
package com.melrizo.chineseexercisebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;

public class rcvFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Mixed item list that every bind and every action reads; elements are told apart only by
     * their runtime class and position.
     */
    private ArrayList<Object> arlItem = new ArrayList<>();
    /**
     * Used for inflating, toasts, dialogs and database helpers; the open and "more" actions cast
     * it to Activity, so it must be one.
     */
    private Context context;
    /**
     * Holds the classification sheet that was opened last, so fncNewClassification can close that
     * same sheet once it has saved a new classification.
     */
    BottomSheetDialog bsdSelectClassification;
    /**
     * Activity class that the "more" row starts with the FileSetting extra.
     */
    private Class<?> clsSetting;
    /**
     * When true, getItemViewType always treats the last element as the "more" row, whatever its
     * class.
     */
    private boolean blnLimitCount;
    private static final int AD_TYPE = 0;
    private static final int FILE_TYPE = 1;
    private static final int MORE_TYPE = 2;

    /**
     * Stores the arguments in this adapter's own fields.
     */
    public rcvFilesAdapter (Context pcontext, ArrayList<Object> parlItem, boolean pblnLimitCount, Class<?> pclsSetting){
        context = pcontext;
        arlItem = parlItem;
        blnLimitCount = pblnLimitCount;
        clsSetting = pclsSetting;
    }

    /**
     * Inflates the layout for the type that getItemViewType returned; any other type would return
     * null, but getItemViewType only produces these three.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case FILE_TYPE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files,parent, false);
                holder = new FilesViewHolder(v);
                break;
            case MORE_TYPE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_more,parent, false);
                holder = new FilesMoreViewHolder(v);
                break;
            case AD_TYPE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_ads,parent, false);
                holder = new AdsViewHolder(v);
                break;
           }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The type is worked out again here, so bind and create always agree on how each element
        // is cast.
        int ViewType = getItemViewType(position);

        switch (ViewType) {
            case FILE_TYPE:
                final FilesViewHolder filesViewHolder = (FilesViewHolder) viewHolder;
                final objFilesList objnFilesList = (objFilesList) arlItem.get(position);

                // Runs on every bind, so rows also slide in again when they are recycled during
                // scrolling.
                Animation animation = AnimationUtils.loadAnimation(context,R.anim.anm_intent_slide_left_fade_in);
                filesViewHolder.itemView.startAnimation(animation);

                // A flagged entry gets the alternate themed background, and every other entry gets
                // the plain one, so a recycled view never keeps a stale background.
                if(objnFilesList.isBlnSetColor()){
                    filesViewHolder.itemView.setBackgroundResource(R.drawable.item_background_theme_first);
                }else{
                    filesViewHolder.itemView.setBackgroundResource(R.drawable.item_background_theme);
                }

                filesViewHolder.txvnName.setText(objnFilesList.getStrFileName());
                // The full path is kept in the tag, and the delete confirmation later reads it
                // from there to find the file on disk.
                filesViewHolder.txvnName.setTag(objnFilesList.getStrFilePath());
                filesViewHolder.txvnName.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A long press copies the plain file name, not the whole path.
                        clsFunctions.fncCopyText(context,objnFilesList.getStrFileName());
                        return true;
                    }
                });

                filesViewHolder.imvnPDF.setImageDrawable(objnFilesList.getDrwIcon());

                String strKeyword = objnFilesList.getStrKeyword();

                // Long keywords are cut to 46 characters plus "...", so a 50-character keyword
                // shows its first 46 characters, then "...", after the "> " prefix; a long press
                // still copies the full keyword.
                if(strKeyword.length() > 46){
                    strKeyword = strKeyword.substring(0, 46) + "...";
                }
                filesViewHolder.txvnKeyWord.setText("> " + strKeyword);
                filesViewHolder.txvnKeyWord.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        clsFunctions.fncCopyText(context,objnFilesList.getStrKeyword());
                        return true;
                    }
                });

                filesViewHolder.txvnDateTime.setText(objnFilesList.getStrDateTime());

                filesViewHolder.imbnGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the name shown in the row, which bind set from the same entry, as
                        // the key for looking up and saving the file's classification.
                        fncFileClassification(objnFilesList.getStrTypePath(),(String) filesViewHolder.txvnName.getText());
                    }
                });

                filesViewHolder.imbnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Deletes the file at the path stored in the name view's
                                        // tag at bind time. The list entry is removed only if the
                                        // delete succeeds, so a failed delete leaves the row in
                                        // place.
                                        File file = new File((String) filesViewHolder.txvnName.getTag());
                                        if (file.delete()) {
                                            // Removes by the position captured when this row was
                                            // bound, then redraws the whole list.
                                            arlItem.remove(position);
                                            notifyDataSetChanged();
                                            Toast.makeText(context,context.getString(R.string.frase_file_removed),Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context,context.getString(R.string.frase_file_removed_failed),Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                        // Shows the confirm dialog with the file name in the question; only the
                        // positive button in the listener above touches the file.
                        clsFunctions.fncShowAskMessage(context, context.getString(R.string.char_ask), String.format(context.getResources().getString(R.string.para_remove_ask_file),objnFilesList.getStrFileName()),clickListener);
                    }
                });

                filesViewHolder.imbnRename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This field is the only child of the dialog's custom view; its 50-pixel
                        // side margins inset it from the dialog edges.
                        final EditText edtnNewName = new EditText(context);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(50,0,50,0);
                        edtnNewName.setLayoutParams(layoutParams);
                        edtnNewName.requestFocus();
                        LinearLayout lnyTitle = new LinearLayout(context);
                        lnyTitle.addView(edtnNewName);

                        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        String strOldName = objnFilesList.getStrFileName();
                                        String strNewName = edtnNewName.getText().toString();
                                        // A missing extension is added, so typing "notes" renames
                                        // the file to "notes.pdf".
                                        if(!(strNewName.endsWith(".pdf"))){
                                            strNewName = strNewName + ".pdf";
                                        }
                                        // Builds the target in the same type folder as the current
                                        // file, so a rename never moves the file to another
                                        // folder.
                                        File file = new File(clsComun.strExportPDFPath + objnFilesList.getStrTypePath(),strNewName);
                                        // An existing target is refused before renaming, so no
                                        // other file is ever overwritten.
                                        if (file.exists()) {
                                            Toast.makeText(context,context.getString(R.string.frase_file_renamed_exist),Toast.LENGTH_SHORT).show();
                                        }else{
                                            if(RenameFile(clsComun.strExportPDFPath + objnFilesList.getStrTypePath(), strOldName, strNewName)){
                                                // The model is updated only after the rename on disk
                                                // succeeds, so the name and the path stay in step
                                                // with the file system.
                                                objnFilesList.setStrFileName(strNewName);
                                                objnFilesList.setStrFilePath(file.getPath());

                                                //Save keyword and file classification
                                                clsSharedPreferences objSP = new clsSharedPreferences(context);
                                                // The keyword is saved again under the new name,
                                                // since the preferences key is the file name.
                                                objSP.fncWriteString(strNewName,objnFilesList.getStrKeyword());
                                                clsSQLite objSQLite = new clsSQLite(context);
                                                // Moves the file's classification link from the old
                                                // name to the new one, so its group survives the
                                                // rename.
                                                objSQLite.updateFileClassificationFileName(strOldName,strNewName);

                                                notifyDataSetChanged();
                                                Toast.makeText(context,context.getString(R.string.frase_file_renamed),Toast.LENGTH_SHORT).show();
                                            }else{
                                                Toast.makeText(context,context.getString(R.string.frase_file_renamed_failed),Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getResources().getString(R.string.char_rename));
                        builder.setMessage(String.format(context.getResources().getString(R.string.para_rename_with), objnFilesList.getStrFileName()));
                        builder.setPositiveButton(context.getResources().getString(R.string.char_yes), clickListener);
                        builder.setNegativeButton(context.getResources().getString(R.string.char_no),clickListener);
                        builder.setView(lnyTitle);
                        AlertDialog dlgAlert = builder.create();
                        dlgAlert.show();

                        // The buttons exist only after show(), so their colors are set here; on
                        // older releases the dialog keeps its default look.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            dlgAlert.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.MelriZo)));
                            dlgAlert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorGreen));
                            dlgAlert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorGreen));
                        }
                    }
                });

                filesViewHolder.imbnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sharing goes through the shared helper with the type folder and file
                        // name, not through ShareFile below.
                        clsFunctions.fncCustomShareAlertDialog(context,objnFilesList.getStrTypePath(),objnFilesList.getStrFileName(),null,Intent.ACTION_SEND);
                    }
                });

                filesViewHolder.imbnOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OpenFile(objnFilesList.getStrTypePath(),objnFilesList.getStrFileName());
                    }
                });

                filesViewHolder.imbnPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PrintPDF(objnFilesList.getStrTypePath(),objnFilesList.getStrFileName());
                    }
                });
                break;


            case  MORE_TYPE :
                final FilesMoreViewHolder  filesMoreViewHolder = ( FilesMoreViewHolder)  viewHolder;

                // The "more" row shows the string form of the last list element, which the list's
                // owner puts there.
                filesMoreViewHolder.txvnCount.setText(String.valueOf(arlItem.get(position)));
                filesMoreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, clsSetting);
                        intent.putExtra("FileSetting",true);
                        // Needs an Activity context, because the fade transition is set on the
                        // activity that starts the intent.
                        Activity activity = (Activity) context;
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
                    }
                });
                break;


            case  AD_TYPE :
                AdsViewHolder  adsViewHolder = ( AdsViewHolder)  viewHolder;

                // Default ad unit, used when the element at this position cannot be read as a
                // String.
                String strAdUnitID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

                try{
                    // Any element that is neither a file entry nor the "more" row reaches here; if
                    // it is a String it is used as the ad unit ID.
                    strAdUnitID = (String) arlItem.get(position);
                }catch (Exception ex){
                    //Item is not an ad unit ID; keep the default one
                }

                Animation animAdsItem = AnimationUtils.loadAnimation(context, R.anim.anm_intent_slide_left_fade_in);
                adsViewHolder.itemView.startAnimation(animAdsItem);

                // The whole row view is passed as the container that the native ad layout is
                // loaded into.
                final ViewGroup vgFrame = (ViewGroup) adsViewHolder.itemView;
                clsFunctions.fncReadNativeAds(context,strAdUnitID,vgFrame,R.layout.ads_item_native_big);
                break;
        }
    }

    /**
     * Opens a bottom sheet for choosing the file's classification. It lists every stored
     * classification, with the file's current one first and marked as selected, and gives
     * rcvClassificationAdapter the sheet so a choice can close it. The add button and label open
     * fncNewClassification for the same file.
     */
    private void fncFileClassification(final String pstrTypePath, final String pstrFileName) {
        bsdSelectClassification = new BottomSheetDialog(context);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.bottomsheetdialog_select_classification, null);
        ImageButton imbnClose = dialogView.findViewById(R.id.imbClose);
        ImageButton imbnAdd = dialogView.findViewById(R.id.imbAdd);
        TextView txvnAdd = dialogView.findViewById(R.id.txvAdd);
        RecyclerView rcvnClassification = dialogView.findViewById(R.id.rcvClassification);
        rcvnClassification.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        bsdSelectClassification.setContentView(dialogView);
        // The sheet is shown before the list is loaded, so on a column error it stays open with an
        // empty list.
        bsdSelectClassification.show();
        imbnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bsdSelectClassification.cancel();
            }
        });

        // The file name goes in both tags, so either view's click handler can read it back from
        // the view it receives.
        imbnAdd.setTag(pstrFileName);
        txvnAdd.setTag(pstrFileName);
        imbnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strFileName = (String) view.getTag();
                fncNewClassification(pstrTypePath,strFileName);
            }
        });

        txvnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strFileName = (String) view.getTag();
                fncNewClassification(pstrTypePath,strFileName);
            }
        });

        clsSQLite objSQLite = new clsSQLite(context);
        //Create a default classification when none exists
        if(objSQLite.getClassificationCount() == 0){
            objSQLite.insertClassificationData(context.getResources().getString(R.string.char_favorite), clsComun.intMelriZoColor);
        }
        //Set initial group
        int intCIDRel = objSQLite.getFolderClassificationDataCIDRel(pstrFileName);
        Cursor objCursor = objSQLite.getAllData(clsSQLite.TABLE_NAME_CLASSIFICATION);

        ArrayList<Object> arlClassification = new ArrayList<>();
        if (objCursor != null && objCursor.moveToFirst()) {
            while (!objCursor.isAfterLast()) {
                int intCIDIndex = objCursor.getColumnIndex("colCId");
                int intColorIndex = objCursor.getColumnIndex("colCColor");
                int intNameIndex = objCursor.getColumnIndex("colCName");
                if ((intCIDIndex >= 0) && (intColorIndex >= 0) && (intNameIndex >= 0)) {
                    int intCID = objCursor.getInt(intCIDIndex);
                    int intColor = objCursor.getInt(intColorIndex);
                    String strName = objCursor.getString(intNameIndex);
                    // The current classification is put at index 0 and marked as selected, while
                    // all others keep cursor order after it.
                    if(intCID == intCIDRel){
                        arlClassification.add(0,new objClassification(intCID, intColor, pstrTypePath, strName, true));
                    }else{
                        arlClassification.add(new objClassification(intCID, intColor, pstrTypePath, strName, false));
                    }
                } else {
                    // A missing column stops the method with a coded error, and the sheet gets no
                    // adapter.
                    Toast.makeText(context, context.getResources().getString(R.string.frase_unknow_error, "rFA001"), Toast.LENGTH_LONG).show();
                    objCursor.close();
                    return;
                }
                objCursor.moveToNext();
            }
        }
        if (objCursor != null) objCursor.close();
        rcvClassificationAdapter adpClassification = new rcvClassificationAdapter(context,arlClassification,bsdSelectClassification,pstrFileName);
        rcvnClassification.setAdapter(adpClassification);
    }

    /**
     * Shows a non-cancelable dialog for naming a new classification and picking its color. On
     * create it inserts the classification and then links the file to it, updating the file's
     * existing link or adding a new one, then closes both this dialog and the classification
     * sheet.
     */
    private void fncNewClassification(final String pstrTypePath, final String pstrFileName) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.alert_classification, null);
        TextView txvnTitle = dialogView.findViewById(R.id.txvTitle);
        final TextView txvnColor = dialogView.findViewById(R.id.txvColor);
        final EditText edtName = dialogView.findViewById(R.id.edtName);

        txvnTitle.setText(context.getResources().getString(R.string.frase_create_new_classification));
        // The color view's text holds the chosen color as a decimal int, and that text is what
        // gets parsed both when the picker opens and when the classification is saved.
        txvnColor.setText(String.valueOf(clsComun.intMelriZoColor));
        txvnColor.setTextColor(clsComun.intMelriZoColor);
        txvnColor.setBackgroundColor(clsComun.intMelriZoColor);

        txvnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int intColor = Integer.parseInt(txvnColor.getText().toString());
                // Any value of -1 or more opens the picker at 0; every fully opaque color except
                // -1 is negative below -1 and passes through unchanged.
                if (intColor >= -1) {
                    intColor = 0;
                }
                ColorPickerDialogBuilder
                        .with(context)
                        .setTitle(context.getResources().getString(R.string.frase_choose_font_color))
                        .initialColor(intColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(20)
                        .showColorPreview(true)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton(context.getResources().getString(R.string.char_accept), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // The picked color is written back into the text and also shown as
                                // the text and background color, ready for parsing on create.
                                txvnColor.setText(String.valueOf(selectedColor));
                                txvnColor.setTextColor(selectedColor);
                                txvnColor.setBackgroundColor(selectedColor);
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.char_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });

        DialogInterface.OnClickListener dialogOnclickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (TextUtils.isEmpty(edtName.getText())) {
                            Toast.makeText(context, context.getResources().getString(R.string.para_cannot_be_empty), Toast.LENGTH_SHORT).show();
                        } else {
                            clsSQLite objSQLite = new clsSQLite(context);
                            // The returned row ID of the new classification is the value the file
                            // is linked to.
                            long lngResult = objSQLite.insertClassificationData(edtName.getText().toString(),Integer.parseInt(txvnColor.getText().toString()));

                            // A positive ID means the file already has a classification link, so
                            // that link is updated instead of adding a second one.
                            int intFCID = objSQLite.getFolderClassificationDataFCID(pstrFileName);
                            if(intFCID > 0){
                                objSQLite.updateFileClassificationData(intFCID,pstrTypePath,pstrFileName,lngResult);
                            }else{
                                objSQLite.insertFileClassificationData(pstrTypePath,pstrFileName,lngResult);
                            }

                            dialog.dismiss();
                            // Also closes the sheet that opened this dialog, so it does not go on
                            // showing the old list.
                            bsdSelectClassification.cancel();
                            Toast.makeText(context, lngResult > 0 ? context.getResources().getString(R.string.para_classification_created)
                                    : context.getResources().getString(R.string.frase_unknow_error, "rFA002"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
        builder.setPositiveButton(context.getResources().getString(R.string.char_create), dialogOnclickListener);
        builder.setNegativeButton(context.getResources().getString(R.string.char_close), dialogOnclickListener);
        builder.setView(dialogView);
        AlertDialog dlgAlert = builder.create();
        // The dialog can be closed only with its two buttons, not by tapping outside it or
        // pressing back.
        dlgAlert.setCancelable(false);
        dlgAlert.show();
        // An empty name keeps the dialog open: the create button goes straight to the listener,
        // which closes the dialog itself once the classification is saved.
        clsFunctions.fncKeepDialogOpenOnPositive(dlgAlert, dialogOnclickListener);
    }

    /**
     * Starts a system print job for the PDF at the export path, type folder and file name, read
     * through PdfDocumentAdapter; any exception from starting it is caught here.
     */
    private void PrintPDF(String pstrTypePath, String pstrFileName) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        try{
            printManager.print("Document", new PdfDocumentAdapter(context, clsComun.strExportPDFPath + pstrTypePath + "/" + pstrFileName), new PrintAttributes.Builder().build());
        }catch (Exception ex){
        }
   }

    /**
     * Renames oldName to newName inside filePath. It returns true only when the folder exists, the
     * source exists and renameTo succeeds, checked in that order with short-circuit evaluation.
     */
    private boolean RenameFile(String filePath, String oldName, String newName){
        File file = new File(filePath, oldName);
        File file2 = new File(filePath, newName);
        if (file.getParentFile().exists() && file.exists() && file.renameTo(file2)) {
            return true;
        } else{
            return false;
        }
    }

    /**
     * Opens the PDF in PdfReaderActivity. It passes only the type folder and file name, joined by
     * "/", without the export base path.
     */
    private void OpenFile(String typePath, String fileName){
        Intent intent = new Intent(context, PdfReaderActivity.class);
        intent.putExtra("FileName",typePath + "/" + fileName);
        Activity activity = (Activity) context;
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    private void ShareFile(String typePath, String fileName){
        checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(clsComun.strExportPDFPath + typePath, fileName)));
        intent.setType("application/pdf");
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.char_share)));
    }

    /**
     * Installs a VM policy built from a fresh builder, which replaces the process-wide policy that
     * was set before.
     */
    private static void checkFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return (arlItem == null) ? 0 : arlItem.size();
    }

    /**
     * The last position is the "more" row when limiting is on. Otherwise an element that casts to
     * objFilesList is a file row, and any element whose cast fails is an ad row.
     */
    @Override
    public int getItemViewType(int position) {
        if (blnLimitCount && position == arlItem.size() - 1) {
            return MORE_TYPE;
        }
        try{
            objFilesList objnFilesList =  (objFilesList) arlItem.get(position);
            return FILE_TYPE;
        }catch (Exception ex){
            return AD_TYPE;
        }
    }

    /**
     * Holds a file row's text, icon and action buttons, each looked up once when the holder is
     * created.
     */
    public static class FilesViewHolder extends RecyclerView.ViewHolder {
        TextView txvnName, txvnKeyWord, txvnDateTime;
        ImageView imvnPDF;
        ImageButton imbnGroup, imbnDelete, imbnRename, imbnOpen, imbnPrint, imbnShare;

        public FilesViewHolder(View itemView) {
            super(itemView);
            txvnName = itemView.findViewById(R.id.txvName);
            txvnKeyWord = itemView.findViewById(R.id.txvKeyWord);
            txvnDateTime = itemView.findViewById(R.id.txvDateTime);
            imvnPDF = itemView.findViewById(R.id.imvPDF);
            imbnGroup = itemView.findViewById(R.id.imbGroup);
            imbnDelete = itemView.findViewById(R.id.imbDelete);
            imbnRename = itemView.findViewById(R.id.imbRename);
            imbnOpen = itemView.findViewById(R.id.imbOpen);
            imbnPrint = itemView.findViewById(R.id.imbPrint);
            imbnShare = itemView.findViewById(R.id.imbShare);

        }
    }

    /**
     * Holds the count text of the "more" row.
     */
    public static class FilesMoreViewHolder extends RecyclerView.ViewHolder{
        TextView txvnCount;
        public FilesMoreViewHolder(View itemView){
            super(itemView);
            txvnCount = itemView.findViewById(R.id.txvCount);
        }
    }

    /**
     * Has no child views of its own; bind loads the native ad layout straight into its root view.
     */
    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        public AdsViewHolder(View itemView) {
            super(itemView);
        }
    }
}
