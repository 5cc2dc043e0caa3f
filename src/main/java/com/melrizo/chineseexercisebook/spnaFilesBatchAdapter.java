/*
 * Adapter for a list of category names, such as a spinner. Each row shows the name as given. The
 * two special entries, all files and not classified, keep the layout's default icon and arrow
 * spacing. Every other entry hides the icon unless it matches one of three categories, which each
 * get their own PDF icon, and it also shifts the arrow to the right.
 */
package com.melrizo.chineseexercisebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class spnaFilesBatchAdapter extends BaseAdapter {

    Context cntContext;
    ArrayList<String> arlnAllCategory;

    public spnaFilesBatchAdapter(Context cntContext, ArrayList<String> arlnAllCategory) {
        this.cntContext = cntContext;
        this.arlnAllCategory = arlnAllCategory;
    }
    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return arlnAllCategory.size();
    }
    @Override
    public Object getItem(int position) {
        return arlnAllCategory.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The item ID is just the position, so IDs are stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new row on every call and ignores convertView, so no state carries over from
        // a reused view, at the cost of an allocation per row.
        convertView = LayoutInflater.from(cntContext).inflate(R.layout.item_spinner_dialog, null);

        final ImageView imvnArrow = convertView.findViewById(R.id.imvArrow);
        final ImageView imvnCategory = convertView.findViewById(R.id.imvPDF);
        final TextView  txvnText  = convertView.findViewById(R.id.txvText);

        String strCategory = this.arlnAllCategory.get(position);

        // The comparisons below use String.equals, which is case-sensitive, so category names must
        // already be upper case to match these upper-cased resource strings.
        final String ALL_FILES = cntContext.getResources().getString(R.string.ext_all_files_special_format).toUpperCase();
        final String NOT_CLASSIFIED = cntContext.getResources().getString(R.string.ext_not_classified_special_format).toUpperCase();

        final String CHAR_VOCABULARY     = cntContext.getResources().getString(R.string.char_vocabulary).toUpperCase();
        final String CHAR_CALLIGRAPHY    = cntContext.getResources().getString(R.string.char_calligraphy).toUpperCase();
        final String CHAR_SOPHISTICAL    = cntContext.getResources().getString(R.string.char_sophistical).toUpperCase();

        if (!strCategory.equals(ALL_FILES) && !strCategory.equals(NOT_CLASSIFIED)) {

            // The icon is hidden first, and each matching check below shows it again, so a
            // category matching none of the three shows no icon.
            imvnCategory.setVisibility(View.GONE);

            if (strCategory.equals(CHAR_VOCABULARY)) {
                imvnCategory.setVisibility(View.VISIBLE);
                imvnCategory.setImageDrawable(cntContext.getResources().getDrawable(R.drawable.ic_pdf_vocabulary));
            }
            if (strCategory.equals(CHAR_CALLIGRAPHY)) {
                imvnCategory.setVisibility(View.VISIBLE);
                imvnCategory.setImageDrawable(cntContext.getResources().getDrawable(R.drawable.ic_pdf_calligraphy));
            }
            if (strCategory.equals(CHAR_SOPHISTICAL)) {
                imvnCategory.setVisibility(View.VISIBLE);
                imvnCategory.setImageDrawable(cntContext.getResources().getDrawable(R.drawable.ic_pdf_sophistical));
            }

            // View.setPadding takes pixels, so this indent varies in visual size across screen
            // densities.
            imvnArrow.setPadding(50, 0, 0, 0);
        }


        txvnText.setText(this.arlnAllCategory.get(position));

        return convertView;
    }
}
