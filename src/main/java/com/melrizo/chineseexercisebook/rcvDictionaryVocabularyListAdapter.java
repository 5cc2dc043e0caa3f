package com.melrizo.chineseexercisebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

//rcvDictionaryVocabularyListAdapter Adapter
public class rcvDictionaryVocabularyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //rcvDictionaryVocabularyList Control
    //Context 上下文
    private Context context;
    //選單列表 arlItem
    private ArrayList<Object> arlItem;
    //OnClickReturnListener Custom Click Listener Interface
    private OnClickReturnListener ltnOnClickReturn;

    //Custom Click Listener Setter
    public void setOnClickReturnListener(OnClickReturnListener listener) {
        ltnOnClickReturn = listener;
    }

    //rcvDictionaryVocabularyListAdapter Class Constructor
    public rcvDictionaryVocabularyListAdapter(Context context, ArrayList<Object> arlItem) {
        this.context = context;
        this.arlItem = arlItem;
    }

    /**
     * This function is ViewHolder View for RecycleView
     *
     * @param parent   ViewGroup - Connection XML
     * @param viewType int - view type
     * @return ViewHolder - item_dictionary_vocabulary
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Return ViewHolder
        //View 連結 item_dictionary_vocabulary
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dictionary_vocabulary, parent, false);
        //傳回資料的view holder object
        return new rcvDictionaryVocabularyListAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //Holder Declare variable
        rcvDictionaryVocabularyListAdapter.ItemViewHolder itemHolder;

        //Object Declare variable
        //objDictionaryVocabularyList 物件
        objDictionaryVocabularyList objnDictionaryVocabularyList;

        //Initialize Variable
        itemHolder = (rcvDictionaryVocabularyListAdapter.ItemViewHolder) holder;
        objnDictionaryVocabularyList = (objDictionaryVocabularyList) arlItem.get(position);

        //設定物件資料
        itemHolder.txvnName.setText(objnDictionaryVocabularyList.getStrName());

        //設定物件監聽器
        itemHolder.itemView.setOnClickListener
                (
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (ltnOnClickReturn != null) {
                                    ltnOnClickReturn.OnClickReturn(position);
                                }
                            }
                        }
                );
    }

    /**
     * ItemCount
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        //Declare variable
        int intCount;

        //取得資料
        intCount = 0;
        //檢查資料
        //檔案資料
        if (arlItem != null) {
            intCount = arlItem.size();
        }

        //Return ItemCount
        return intCount;
    }


    //ItemViewHolder
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        //rcvDictionaryVocabularyList Control
        //txvnName 標題 Title
        //Normal
        TextView txvnName;

        //ItemViewHolder -> Constructor
        public ItemViewHolder(View view) {
            super(view);

            //取得元件
            //txvnName 標題 Title
            //Normal
            txvnName = (TextView) view.findViewById(R.id.txvName);
        }
    }

    //Custom Click Listener Interface
    public interface OnClickReturnListener {
        void OnClickReturn(int position);
    }

}
