/*
 * Shows template thumbnails and reports the ID of a tapped template to an optional listener. The
 * selected template is highlighted green. It keeps the full list in arlItem and the displayed list
 * in arlItemFilter. getFilter narrows the displayed list by an ID range chosen from the key "1",
 * "2" or "3". publishResults swaps in the new list and refreshes the view, and both binding and
 * the item count read only the displayed list.
 */
package com.melrizo.chineseexercisebook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class rcvTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    @SuppressLint("StaticFieldLeak")
    private ArrayList<Object> arlItem = new ArrayList<>();
    private ArrayList<Object> arlItemFilter = new ArrayList<>();

    private static final int ITEM_TYPE = 1;
    private Context cntContext;

    private IMOnClickModifyListener ltnIMOnClickModify;

    public void setIMOnClickModifyListener(IMOnClickModifyListener ltn) {
        this.ltnIMOnClickModify = ltn;
    }

    public rcvTemplateAdapter(Context cntContext, ArrayList<Object> arlItem) {
        this.cntContext = cntContext;
        this.arlItem = arlItem;
        // Both fields start as the same list object, so the first display shows every item, and
        // until a filter runs, changes to the caller's list appear in both.
        this.arlItemFilter = arlItem;
    }

    public static class rcvvItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imvnTemplate; LinearLayout lnlnTemplate, lnlnBackGround;

        public rcvvItemViewHolder(View itemView) {
            super(itemView);
            imvnTemplate = (ImageView)      itemView.findViewById(R.id.imvTemplate);
            lnlnTemplate = (LinearLayout)   itemView.findViewById(R.id.lnlTemplate);
            lnlnBackGround = (LinearLayout) itemView.findViewById(R.id.lnlBackGround);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sophistical_template, parent, false);
        return new rcvvItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final rcvvItemViewHolder itemViewHolder = (rcvvItemViewHolder) holder;
        // Reads from the filtered list, the same list getItemCount sizes, so positions stay in
        // range after filtering.
        final objTemplatesList objnItemData = (objTemplatesList) arlItemFilter.get(position);

        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks, and with none set the tap does nothing.
                if (ltnIMOnClickModify != null) ltnIMOnClickModify.OnClickModify(objnItemData.getIntID());
            }
        });

        itemViewHolder.imvnTemplate.setImageDrawable(objnItemData.getDrwImage());
        // Both branches are needed because holders are recycled: without clearing the background,
        // a reused row would keep the green highlight of an earlier selected item.
        if (objnItemData.isBlnSelect()) {
            itemViewHolder.lnlnTemplate.setBackgroundColor(cntContext.getResources().getColor(R.color.colorGreen));
        } else {
            itemViewHolder.lnlnTemplate.setBackground(null);
        }
        itemViewHolder.lnlnBackGround.setBackgroundColor(objnItemData.getIntBackGround());
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence key) {
                ArrayList<Object> arlItemTemp = new ArrayList<>();
                final String ONE_CHAR           = "1";
                final String TWO_CHAR           = "2";
                final String THREE_CHAR         = "3";
                switch (key.toString()) {
                    case ONE_CHAR:
                        for (int i = 0; i < arlItem.size(); i++) {
                            objTemplatesList objnTemplate = (objTemplatesList) arlItem.get(i);
                            // Buckets by ID: "1" takes IDs below 100, "2" takes 101 to 199, "3"
                            // takes IDs above 200; for example ID 150 appears only under "2", and
                            // IDs of exactly 100 or 200 appear under none of the three.
                            if (objnTemplate.getIntID() < 100) {
                                arlItemTemp.add(objnTemplate);
                            }
                        }
                        break;
                    case TWO_CHAR:
                        for (int i = 0; i < arlItem.size(); i++) {
                            objTemplatesList objnTemplate = (objTemplatesList) arlItem.get(i);
                            if (objnTemplate.getIntID() > 100 && objnTemplate.getIntID() < 200) {
                                arlItemTemp.add(objnTemplate);
                            }
                        }
                        break;
                    case THREE_CHAR:
                        for (int i = 0; i < arlItem.size(); i++) {
                            objTemplatesList objnTemplate = (objTemplatesList) arlItem.get(i);
                            if (objnTemplate.getIntID() > 200) {
                                arlItemTemp.add(objnTemplate);
                            }
                        }
                        break;
                    default:
                        // Any other key, including an empty one, shows the whole list; it reuses
                        // the arlItem object itself, not a copy.
                        arlItemTemp = arlItem;
                        break;
                }

                FilterResults results = new FilterResults();
                results.values = arlItemTemp;

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs publishResults on the UI thread, so the list swap and
                // notifyDataSetChanged happen together there.
                arlItemFilter = (ArrayList<Object>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Sized from the displayed list, so a filter that matches nothing shows zero rows.
        return arlItemFilter == null ? 0 : arlItemFilter.size();
    }

    /**
     * Callback that receives the template ID of a tapped row.
     */
    public interface IMOnClickModifyListener {
        void OnClickModify(int intID);
    }
}
