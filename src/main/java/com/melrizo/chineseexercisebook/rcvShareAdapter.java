/*
 * Lists share targets in a bottom sheet, one row per objShare showing its icon and name. Tapping a
 * row points the shared intent at that row's package, starts it, records the choice through
 * clsFunctions.fncUpdateShareAppList and closes the sheet. The intent and sheet passed to the
 * constructor are shared by all rows.
 */
package com.melrizo.chineseexercisebook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class rcvShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @SuppressLint("StaticFieldLeak")
    private ArrayList<Object> arlItem;

    private static final int AD_TYPE = 0;
    private static final int CONTENT_TYPE = 1;

    private Context context;

    /**
     * One Intent instance serves every row, so each tap overwrites its package and it keeps
     * whichever package was set last.
     */
    Intent ittIntent; BottomSheetDialog bsdShare;

    public rcvShareAdapter(Context cntContext, ArrayList<Object> arlItem, BottomSheetDialog bsdShare, Intent ittIntent) {
        this.context = cntContext;
        this.arlItem = arlItem;

        this.bsdShare = bsdShare;
        this.ittIntent = ittIntent;
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView imvnICON;
        TextView  txvnName;

        public ContentViewHolder(View itemView) {
            super(itemView);
            imvnICON = (ImageView) itemView.findViewById(R.id.imvICON);
            txvnName = (TextView)  itemView.findViewById(R.id.txvName);
        }
    }

    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        public AdsViewHolder(View itemView) {
            super(itemView);
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Every position reports the content type, so onCreateViewHolder always builds a
        // ContentViewHolder and the cast in onBindViewHolder holds.
        return CONTENT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_share_bottomsheetdialog, parent, false);

        return new ContentViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;

        // Every list element must be an objShare; any other type makes this cast throw
        // ClassCastException.
        final objShare objnShare = (objShare) arlItem.get(position);
        contentViewHolder.imvnICON.setBackground(objnShare.getDrwICON());
        contentViewHolder.txvnName.setText(objnShare.getStrName());
        
        contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                String strID = objnShare.getStrID();
                // Setting the package limits the intent to that one app. The steps run in order:
                // start the activity, record the chosen ID, then dismiss the sheet.
                ittIntent.setPackage(objnShare.getStrID());
                context.startActivity(ittIntent);
                
                clsFunctions.fncUpdateShareAppList(context, strID);

                bsdShare.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        return arlItem == null ? 0 : arlItem.size();
    }

}
