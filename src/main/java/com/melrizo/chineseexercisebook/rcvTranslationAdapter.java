/*
 * Shows one row per objTranslation: its text in a label and its translation in an editable field.
 * Each EditText carries its bound objTranslation as its tag, and a text watcher writes every edit
 * straight back into that object, so the list always holds the current translations.
 */
package com.melrizo.chineseexercisebook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class rcvTranslationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @SuppressLint("StaticFieldLeak")
    private ArrayList<Object> arlItem;

    private static final int AD_TYPE = 0;
    private static final int SELECTOR_TYPE = 1;

    private Context context;

    public rcvTranslationAdapter(Context cntContext, ArrayList<Object> arlItem) {
        this.context = cntContext;
        this.arlItem = arlItem;
    }

    public static class TranslationViewHolder extends RecyclerView.ViewHolder {
        TextView txvnChar;
        EditText edtnTranslation;

        public TranslationViewHolder(View itemView) {
            super(itemView);
            txvnChar        = (TextView) itemView.findViewById(R.id.txvChar);
            edtnTranslation = (EditText) itemView.findViewById(R.id.edtTranslation);
            // Soft keyboards send no key events: keep the bound row's translation in step with every change
            edtnTranslation.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                public void afterTextChanged(Editable s) { ((objTranslation) edtnTranslation.getTag()).setStrTranslation(s.toString()); }
            });
        }
    }

    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        public AdsViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 and every multiple of clsComun.ADITEM_COUNT report AD_TYPE.
        // onCreateViewHolder ignores viewType and inflates the translation row for both types, so
        // the type only keeps separate recycling pools.
        return (position % clsComun.ADITEM_COUNT == 0) ? AD_TYPE : SELECTOR_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_translation, parent, false);
        return new TranslationViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final TranslationViewHolder translationViewHolder = (TranslationViewHolder) holder;
        final objTranslation objnTranslation = (objTranslation) arlItem.get(position);

        translationViewHolder.txvnChar.setText(objnTranslation.getStrText());
        // The tag must be set before setText, because setText fires afterTextChanged. With the new
        // object already tagged, that callback writes this row's own value back to it, instead of
        // overwriting the translation of the row this holder showed before.
        translationViewHolder.edtnTranslation.setTag(objnTranslation);
        translationViewHolder.edtnTranslation.setText(objnTranslation.getStrTranslation());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        return arlItem == null ? 0 : arlItem.size();
    }

}
