/*
 * Lists vocabulary entries as parallel traditional and simplified strings and reports which row
 * was tapped through OnClickReturnListener. The row count comes from arliIndex, while the text
 * comes from arlsTraditional and arlsSimplified at the same position, so both must hold at least
 * as many entries as arliIndex or binding throws IndexOutOfBoundsException.
 */
package com.melrizo.chineseexercisebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class rcvSelectVocabulary extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Integer> arliIndex = new ArrayList<>();
    private ArrayList<String> arlsTraditional = new ArrayList<>();
    private ArrayList<String> arlsSimplified = new ArrayList<>();

    public rcvSelectVocabulary(Context cntxContext, ArrayList<Integer> arliIn, ArrayList<String> arlTraditional, ArrayList<String> arlSimplified) {
        context = cntxContext;
        arliIndex = arliIn;
        arlsTraditional = arlTraditional;
        arlsSimplified = arlSimplified;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1;
        RecyclerView.ViewHolder viewHolder = null;

        v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_vocabulary, parent, false);
        viewHolder = new ItemViewHolder(v1);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        itemViewHolder.txvnTraditional.setText(arlsTraditional.get(position));
        itemViewHolder.txvnSimplified.setText(arlsSimplified.get(position));
        // The click reports this bind's adapter position, not a value from arliIndex; mapping it
        // to anything else is left to the listener.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it may be set before or after binding;
                // with none set, clicks are ignored.
                if (ltnOnClickReturn != null)
                    ltnOnClickReturn.OnClickReturn(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null arliIndex gives zero rows.
        return arliIndex == null ? 0 : arliIndex.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txvnTraditional;
        TextView txvnSimplified;

        public ItemViewHolder(View itemView) {
            super(itemView);

            txvnSimplified = (TextView) itemView.findViewById(R.id.txvSimplified);
            txvnTraditional = (TextView) itemView.findViewById(R.id.txvTraditional);
        }
    }

    public interface OnClickReturnListener {
        public void OnClickReturn(int intPosition);
    }

    private OnClickReturnListener ltnOnClickReturn;

    public void setOnClickReturnListener(OnClickReturnListener listener) {
        this.ltnOnClickReturn = listener;
    }
}
