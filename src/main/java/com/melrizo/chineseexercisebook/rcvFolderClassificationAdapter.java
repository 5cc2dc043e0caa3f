/*
 * Lists folder classifications in a RecyclerView, drawing each objFolderClassification element
 * either as an "add" tile (negative ID) or as a real classification. Tapping a real one opens
 * FolderClassificationActivity for its ID, tapping any other starts fncClassificationCreate, and
 * long-pressing a real one opens fncClassificationProperty. Both dialogs share one layout and keep
 * the chosen color as the decimal text of txvnColor, which the color picker writes and the save
 * handler parses back. After a database insert or update the adapter edits the shared arlItem list
 * in place and calls notifyDataSetChanged so every row rebinds.
 */
package com.melrizo.chineseexercisebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;

public class rcvFolderClassificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int AD_TYPE = 0;
    private static final int SELECTOR_TYPE = 1;

    /**
     * Must be an Activity, because fncOpenFolderClassification casts it to start the next screen.
     */
    private Context context;
    /**
     * Held by reference from the caller; fncClassificationCreate inserts into it and
     * fncClassificationProperty changes its elements, so the caller sees those edits. A null list
     * gives zero items.
     */
    private ArrayList<Object> arlItem = null;

    public rcvFolderClassificationAdapter(Context cntxContext, ArrayList<Object> arlData) {
        context = cntxContext;
        arlItem = arlData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1;
        RecyclerView.ViewHolder viewHolder = null;

        // Every view type gets the same classification layout and holder, so onBindViewHolder can
        // always cast to FolderClassificationViewHolder.
        v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_classification, parent, false);
        viewHolder = new FolderClassificationViewHolder(v1);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FolderClassificationViewHolder folderClassificationViewHolder = (FolderClassificationViewHolder) holder;
        // Every element is cast to objFolderClassification; any other type here throws
        // ClassCastException.
        final objFolderClassification objnFolderClassification = (objFolderClassification) arlItem.get(position);

        // Both branches set icon, background, text color and typeface because holders are
        // recycled; leaving one out would let an add tile's dotted border or bold text carry over
        // to a real row.
        if (objnFolderClassification.getIntID() < 0) {
            folderClassificationViewHolder.imvnClassification.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add));
            folderClassificationViewHolder.lnlnFolderClassification.setBackground(context.getResources().getDrawable(R.drawable.dwb_border_dotted));
            folderClassificationViewHolder.txvnClassification.setTextColor(context.getResources().getColor(R.color.colorDimGray));
            folderClassificationViewHolder.txvnClassification.setTypeface(folderClassificationViewHolder.txvnClassification.getTypeface(), Typeface.BOLD);
        } else {
            folderClassificationViewHolder.imvnClassification.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_classification));
            folderClassificationViewHolder.lnlnFolderClassification.setBackground(null);
            folderClassificationViewHolder.txvnClassification.setTextColor(context.getResources().getColor(R.color.colorBlack));
            folderClassificationViewHolder.txvnClassification.setTypeface(folderClassificationViewHolder.txvnClassification.getTypeface(), Typeface.NORMAL);
        }
        // The element's own color tints the icon in both cases.
        folderClassificationViewHolder.imvnClassification.setColorFilter(objnFolderClassification.getIntColor());
        folderClassificationViewHolder.txvnClassification.setText(objnFolderClassification.getStrName());
        // Listeners are replaced on every bind and capture this bind's position and element;
        // notifyDataSetChanged after each edit rebinds all rows, so the captured positions are
        // refreshed. Returning true consumes the long press so no click follows it, even for IDs
        // of 0 or below where nothing happens.
        folderClassificationViewHolder.lnlnFolderClassification.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (objnFolderClassification.getIntID() > 0)
                    fncClassificationProperty(position, objnFolderClassification.getIntID(), objnFolderClassification.getStrName(), objnFolderClassification.getIntColor());
                return true;
            }
        });
        folderClassificationViewHolder.lnlnFolderClassification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only IDs above 0 open a folder; any other ID, including 0, which is drawn with
                // the normal style, goes to the create dialog.
                if (objnFolderClassification.getIntID() > 0)
                    fncOpenFolderClassification(objnFolderClassification.getIntID());
                else
                    fncClassificationCreate();
            }
        });
    }

    /**
     * Builds a non-cancelable dialog preset to clsComun.intMelriZoColor. A positive press with a
     * non-empty name inserts a row through clsSQLite and, when the returned ID is above 0, adds
     * the new element to the list.
     */
    private void fncClassificationCreate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View clsView = LayoutInflater.from(context).inflate(R.layout.alert_classification, null);
        final TextView txvnTitle = (TextView) clsView.findViewById(R.id.txvTitle);
        final TextView txvnColor = (TextView) clsView.findViewById(R.id.txvColor);
        final EditText edtnName = (EditText) clsView.findViewById(R.id.edtName);

        txvnTitle.setText(context.getResources().getString(R.string.frase_create_new_classification));
        // The color is kept as decimal text so the picker and the create handler can share it
        // through the view; text and background use the same color, which hides the digits.
        txvnColor.setText(String.valueOf(clsComun.intMelriZoColor));
        txvnColor.setTextColor(clsComun.intMelriZoColor);
        txvnColor.setBackgroundColor(clsComun.intMelriZoColor);
        txvnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opaque ARGB colors are negative ints; -1 is opaque white and any value from 0 up
                // has an alpha below 0x80. Such values start the picker at 0 instead, while e.g.
                // 0xFF00FF00 (green, -16711936) passes through unchanged.
                int n = Integer.parseInt(txvnColor.getText().toString());
                if (n >= -1)
                    n = 0;

                ColorPickerDialogBuilder
                        .with(context)
                        .setTitle(context.getResources().getString(R.string.frase_choose_font_color))
                        .initialColor(n)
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
                                // Only the accept button writes back; the selection listener and
                                // cancel leave the stored color as it was.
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

        DialogInterface.OnClickListener dclListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only BUTTON_POSITIVE is handled; the close button falls through with nothing to
                // do.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // With an empty name nothing is written to the database, and the toast is
                        // the only feedback.
                        if (TextUtils.isEmpty(edtnName.getText())) {
                            Toast.makeText(context, context.getResources().getString(R.string.para_cannot_be_empty), Toast.LENGTH_SHORT).show();
                        } else {
                            clsSQLite clsDB = new clsSQLite(context);
                            // insertClassificationData returns a long; a value above 0 is taken as
                            // the new row's ID and cast to int for the element, and anything else
                            // counts as failure.
                            long lngValue = clsDB.insertClassificationData(edtnName.getText().toString(), Integer.parseInt(txvnColor.getText().toString()));
                            if (lngValue > 0) {
                                // Index 1 places the new entry right after the first element;
                                // add(1, ...) throws IndexOutOfBoundsException if the list is
                                // empty.
                                arlItem.add(1, new objFolderClassification((int) lngValue, Integer.parseInt(txvnColor.getText().toString()), edtnName.getText().toString()));
                                notifyDataSetChanged();
                            }
                            // Dismiss runs on success and failure alike; the toast then shows
                            // either the created message or the unknown-error text formatted with
                            // the "rFCA001" code.
                            dialog.dismiss();
                            Toast.makeText(context, lngValue > 0 ? context.getResources().getString(R.string.para_classification_created)
                                    : context.getResources().getString(R.string.frase_unknow_error, "rFCA001"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        };

        builder.setPositiveButton(context.getResources().getString(R.string.char_create), dclListener);
        builder.setNegativeButton(context.getResources().getString(R.string.char_close), dclListener);
        builder.setView(clsView);
        // With setCancelable(false), back presses and outside taps do not close the dialog, so its
        // buttons are the only way out.
        final AlertDialog alertClassification = builder.create();
        alertClassification.setCancelable(false);
        alertClassification.show();
        // 名稱空白時保留對話視窗：建立/儲存鍵直接交給監聽器，由它自行關閉
        clsFunctions.fncKeepDialogOpenOnPositive(alertClassification, dclListener);
    }

    /**
     * Edits the classification at list position pintPosition whose database ID is pintID,
     * prefilling the dialog with its current name and color. Saving updates the database row
     * first, then sets the same name and color on the element so the list matches without a
     * reload.
     */
    private void fncClassificationProperty(final int pintPosition, final int pintID, String strName, int intColor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View clsView = LayoutInflater.from(context).inflate(R.layout.alert_classification, null);
        final TextView txvnTitle = (TextView) clsView.findViewById(R.id.txvTitle);
        final TextView txvnColor = (TextView) clsView.findViewById(R.id.txvColor);
        final EditText edtnName = (EditText) clsView.findViewById(R.id.edtName);

        txvnTitle.setText(context.getResources().getString(R.string.frase_classification_property));
        edtnName.setText(strName);
        txvnColor.setText(String.valueOf(intColor));
        txvnColor.setTextColor(intColor);
        txvnColor.setBackgroundColor(intColor);
        txvnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int n = Integer.parseInt(txvnColor.getText().toString());
                // Same start-color rule as the create dialog: any value of -1 or more starts the
                // picker at 0.
                if (n >= -1)
                    n = 0;

                ColorPickerDialogBuilder
                        .with(context)
                        .setTitle(context.getResources().getString(R.string.frase_choose_font_color))
                        .initialColor(n)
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

        DialogInterface.OnClickListener dclListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (TextUtils.isEmpty(edtnName.getText())) {
                            Toast.makeText(context, context.getResources().getString(R.string.para_cannot_be_empty), Toast.LENGTH_SHORT).show();
                        } else {
                            clsSQLite clsDB = new clsSQLite(context);
                            clsDB.updateClassificationData(pintID, edtnName.getText().toString(), Integer.parseInt(txvnColor.getText().toString()));

                            objFolderClassification objnFolderClassification = (objFolderClassification) arlItem.get(pintPosition);
                            objnFolderClassification.setStrName(edtnName.getText().toString());
                            objnFolderClassification.setIntColor(Integer.parseInt(txvnColor.getText().toString()));
                            notifyDataSetChanged();
                            dialog.dismiss();
                            Toast.makeText(context, context.getResources().getString(R.string.para_classification_saved), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        };

        builder.setPositiveButton(context.getResources().getString(R.string.char_save), dclListener);
        builder.setNegativeButton(context.getResources().getString(R.string.char_close), dclListener);
        builder.setView(clsView);
        final AlertDialog alertClassification = builder.create();
        alertClassification.setCancelable(false);
        alertClassification.show();
        // 名稱空白時保留對話視窗：建立/儲存鍵直接交給監聽器，由它自行關閉
        clsFunctions.fncKeepDialogOpenOnPositive(alertClassification, dclListener);
    }

    /**
     * Starts FolderClassificationActivity with the ID under the "ClassificationID" extra and
     * applies the open-enter/open-exit transition; the casts throw ClassCastException if context
     * is not an Activity.
     */
    private void fncOpenFolderClassification(int intID) {
        Intent intent = new Intent(context, FolderClassificationActivity.class);
        intent.putExtra("ClassificationID", intID);
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.anm_intent_open_enter, R.anim.anm_intent_open_exit);
    }

    @Override
    public int getItemCount() {
        return arlItem == null ? 0 : arlItem.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions that are multiples of clsComun.ADITEM_COUNT get AD_TYPE, e.g. with a count of
        // 4, positions 0, 4 and 8; onCreateViewHolder builds the same holder either way. A count
        // of 0 would throw ArithmeticException.
        return position % clsComun.ADITEM_COUNT == 0 ? AD_TYPE : SELECTOR_TYPE;
    }

    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        public AdsViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the icon, the name text and the clickable container, looked up once from
     * item_folder_classification.
     */
    public static class FolderClassificationViewHolder extends RecyclerView.ViewHolder {
        ImageView imvnClassification;
        TextView txvnClassification;
        LinearLayout lnlnFolderClassification;

        public FolderClassificationViewHolder(View itemView) {
            super(itemView);

            imvnClassification = (ImageView) itemView.findViewById(R.id.imvClassification);
            txvnClassification = (TextView) itemView.findViewById(R.id.txvClassification);
            lnlnFolderClassification = (LinearLayout) itemView.findViewById(R.id.lnlFolderClassification);
        }
    }
}
