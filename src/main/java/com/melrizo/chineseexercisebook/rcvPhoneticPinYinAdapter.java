/*
 * Shows a list of objPhoneticPinYin entries, each row giving the phonetic text and its pinyin,
 * with a slide-in animation on every bind.
 */
package com.melrizo.chineseexercisebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class rcvPhoneticPinYinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int AD_TYPE = 0;
    private static final int SELECTOR_TYPE = 1;

    private Context context;
    private ArrayList<Object> arlItem = null;

    public rcvPhoneticPinYinAdapter(Context cntxContext, ArrayList<Object> arlData) {
        context = cntxContext;
        arlItem = arlData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1;
        RecyclerView.ViewHolder viewHolder = null;

        v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phonetic_pinyin, parent, false);
        viewHolder = new SelectorViewHolder(v1);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SelectorViewHolder selectorViewHolder = (SelectorViewHolder) holder;
        // Every element is cast to objPhoneticPinYin whatever its view type, since
        // onCreateViewHolder always builds a SelectorViewHolder; any other element type throws
        // ClassCastException.
        objPhoneticPinYin objnPhoneticPinYin = (objPhoneticPinYin) arlItem.get(position);

        // The animation runs on every bind, so rows replay it each time they scroll back into
        // view.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anm_intent_slide_left_fade_in);
        selectorViewHolder.itemView.startAnimation(animation);

        selectorViewHolder.txvnPhonetic.setText(objnPhoneticPinYin.getStrPhonetic() );
        selectorViewHolder.txvnPinYin.setText(objnPhoneticPinYin.getStrPinYin());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return arlItem == null ? 0 : arlItem.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position % clsComun.ADITEM_COUNT == 0 ? AD_TYPE : SELECTOR_TYPE;
    }

    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        public AdsViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the two text views, found once when the row is inflated.
     */
    public static class SelectorViewHolder extends RecyclerView.ViewHolder {
        TextView txvnPhonetic;
        TextView txvnPinYin;

        public SelectorViewHolder(View itemView) {
            super(itemView);

            txvnPhonetic = (TextView) itemView.findViewById(R.id.txvPhonetic);
            txvnPinYin = (TextView) itemView.findViewById(R.id.txvPinYin);
        }
    }
}
