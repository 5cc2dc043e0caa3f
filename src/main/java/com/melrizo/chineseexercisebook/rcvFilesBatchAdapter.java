/*
 * Shows a mixed list of file entries and native ad slots in a RecyclerView, choosing each row's
 * kind by whether its element casts to objFilesBatchList. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Ad rows take
 * their ad ID from a String element and pass it to clsFunctions.fncReadNativeAds. File rows show
 * name, icon, keyword and date, and toggle a selection flag. That flag lives on the
 * objFilesBatchList element rather than the holder, so it survives view recycling and shows up in
 * the caller's own list.
 */
package com.melrizo.chineseexercisebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class rcvFilesBatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int AD_TYPE = 0;
    private static final int FILE_TYPE = 1;

    /**
     * When false, file rows skip the slide-in animation; ad rows animate regardless.
     */
    private boolean blnAnimation;
    private Context context;
    /**
     * Replaced by reference in the constructor, so the caller's list and the selection toggles
     * made here are one shared list; a null list yields zero items.
     */
    private ArrayList<Object> arlItem = new ArrayList<Object>();

    public rcvFilesBatchAdapter(Context cntxContext, ArrayList<Object> arlData, boolean blnAnm) {
        context = cntxContext;
        arlItem = arlData;
        blnAnimation = blnAnm;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1;
        RecyclerView.ViewHolder viewHolder = null;

        // AD_TYPE and any unknown type fall to default and get the ad layout; only FILE_TYPE gets
        // the file layout.
        switch (viewType) {
            default:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_ads, parent, false);
                viewHolder = new AdsViewHolder(v1);
                break;
            case FILE_TYPE:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_batch, parent, false);
                viewHolder = new FilesBatchViewHolder(v1);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != FILE_TYPE) {                //ADS
            Animation animation;
            // Kept when the element is not a String, because the failed cast below is swallowed.
            String strID = "ca-app-pub-0000000000000000/0000000000";

            AdsViewHolder adsViewHolder = (AdsViewHolder) holder;

            // A ClassCastException or bad index here is ignored, so the row still loads with the
            // preset ID.
            try {
                strID = (String) arlItem.get(position);
            } catch (Exception e) {
            }

            animation = AnimationUtils.loadAnimation(context, R.anim.anm_intent_slide_left_fade_in);
            adsViewHolder.itemView.startAnimation(animation);

            // The inflated ad item view itself is handed over as the container, together with the
            // ID and the small native layout.
            ViewGroup pdGroup = (ViewGroup) adsViewHolder.itemView;
            clsFunctions.fncReadNativeAds(context, strID, pdGroup, R.layout.ads_item_native_small);
        } else {    //FILE
            Animation animation;
            FilesBatchViewHolder filesBatchViewHolder = (FilesBatchViewHolder) holder;
            final objFilesBatchList objnFilesBatchList = (objFilesBatchList) arlItem.get(position);

            if (blnAnimation) {
                animation = AnimationUtils.loadAnimation(context, R.anim.anm_intent_slide_left_fade_in);
                filesBatchViewHolder.itemView.startAnimation(animation);
            }

            // Loaded once per bind and shared by both click listeners below.
            final Animation anmSelect = AnimationUtils.loadAnimation(context, R.anim.anm_checked_animation);

            // Rows are recycled, so listeners are set on every bind and each captures this bind's
            // element and holder. Tapping the row or the button does the same thing: animate the
            // button, flip isBlnSelect, and redraw the check.
            filesBatchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filesBatchViewHolder.imbnSelect.startAnimation(anmSelect);
                    if (objnFilesBatchList.isBlnSelect())
                        objnFilesBatchList.setBlnSelect(false);
                    else
                        objnFilesBatchList.setBlnSelect(true);
                    fncSetCheck(objnFilesBatchList.isBlnSelect(), filesBatchViewHolder.imbnSelect);
                }
            });
            filesBatchViewHolder.imbnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filesBatchViewHolder.imbnSelect.startAnimation(anmSelect);
                    if (objnFilesBatchList.isBlnSelect())
                        objnFilesBatchList.setBlnSelect(false);
                    else
                        objnFilesBatchList.setBlnSelect(true);
                    fncSetCheck(objnFilesBatchList.isBlnSelect(), filesBatchViewHolder.imbnSelect);
                }
            });
            // Redraws the check from the element's stored flag, so a recycled holder never shows
            // the previous row's state.
            fncSetCheck(objnFilesBatchList.isBlnSelect(), filesBatchViewHolder.imbnSelect);

            filesBatchViewHolder.txvnName.setText(objnFilesBatchList.getStrFileName());
            // The full path rides on the name view as its tag; only the file name is displayed.
            filesBatchViewHolder.txvnName.setTag(objnFilesBatchList.getStrFilePath());
            filesBatchViewHolder.imvnPDF.setImageDrawable(objnFilesBatchList.getDrwIcon());
            String strKeyWord = objnFilesBatchList.getStrKeyword();
            // Keywords over 46 characters keep their first 46 plus "..."; e.g. a 60-character
            // keyword becomes 49 characters, then the "> " prefix makes 51.
            if (strKeyWord.length() > 46)
                strKeyWord = strKeyWord.substring(0, 46) + "...";
            filesBatchViewHolder.txvnKeyWord.setText("> " + strKeyWord);
            filesBatchViewHolder.txvnDateTime.setText(objnFilesBatchList.getStrDateTime());
        }
    }

    /**
     * Checked shows ic_checked tinted colorGreen, unchecked shows ic_unchecked tinted
     * colorDarkCharcoal; both branches set icon and tint, so a reused button never keeps the other
     * state's color.
     */
    private void fncSetCheck(boolean blnCheck, ImageButton imbnSelect) {
        if (blnCheck) {
            imbnSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_checked));
            imbnSelect.setColorFilter(context.getResources().getColor(R.color.colorGreen));
        } else {
            imbnSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_unchecked));
            imbnSelect.setColorFilter(context.getResources().getColor(R.color.colorDarkCharcoal));
        }
    }

    @Override
    public int getItemCount() {
        return arlItem == null ? 0 : arlItem.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from trying the cast: a ClassCastException for a non-objFilesBatchList
        // element, or an out-of-range position, lands in the catch and gives AD_TYPE. A null
        // element casts without error and counts as FILE_TYPE.
        try {
            objFilesBatchList objnFilesBatchList = (objFilesBatchList) arlItem.get(position);
            return FILE_TYPE;
        } catch (Exception e) {
            return AD_TYPE;
        }
    }

    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        public AdsViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the row's child views once at creation so every later bind reuses them.
     */
    public static class FilesBatchViewHolder extends RecyclerView.ViewHolder {
        TextView txvnName;
        TextView txvnKeyWord;
        TextView txvnDateTime;
        ImageButton imbnSelect;
        ImageView imvnPDF;

        public FilesBatchViewHolder(View itemView) {
            super(itemView);

            txvnName = (TextView) itemView.findViewById(R.id.txvName);
            txvnKeyWord = (TextView) itemView.findViewById(R.id.txvKeyWord);
            txvnDateTime = (TextView) itemView.findViewById(R.id.txvDateTime);
            imbnSelect = (ImageButton) itemView.findViewById(R.id.imbSelect);
            imvnPDF = (ImageView) itemView.findViewById(R.id.imvPDF);
        }
    }
}
