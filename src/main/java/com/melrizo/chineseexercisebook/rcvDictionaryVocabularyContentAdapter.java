package com.melrizo.chineseexercisebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

//rcvDictionaryVocabularyContentAdapter Adapter
public class rcvDictionaryVocabularyContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //rcvDictionaryVocabularyContent Control
    //Context 上下文
    private Context context;
    //單字作業內容資料 arlItem
    private ArrayList<Object> arlItem;
    //計數 strCount
    private String strCount;
    //選取內容 strSelect
    private String strSelect;
    //OnClickReturnListener Custom Click Listener Interface
    private OnClickReturnListener ltnOnClickReturn;

    //Custom Click Listener Setter
    public void setOnClickReturnListener(OnClickReturnListener listener) {
        ltnOnClickReturn = listener;
    }

    //rcvDictionaryVocabularyContentAdapter Class Constructor
    public rcvDictionaryVocabularyContentAdapter(Context context, ArrayList<Object> arlItem, String strCount, String strSelect) {
        this.context = context;
        this.arlItem = arlItem;
        this.strCount = strCount;
        this.strSelect = strSelect;
    }

    /**
     * This function is ViewHolder View for RecycleView
     *
     * @param parent   ViewGroup - Connection XML
     * @param viewType int - view type
     * @return ViewHolder - item_dictionary_vocabulary_content
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Return ViewHolder
        //View 連結 item_dictionary_vocabulary_content
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dictionary_vocabulary_content, parent, false);
        //傳回資料的view holder object
        return new rcvDictionaryVocabularyContentAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //Holder Declare variable
        rcvDictionaryVocabularyContentAdapter.ItemViewHolder itemHolder;

        //Object Declare variable
        //單字物件 objnDictionaryVocabularyContent
        objDictionaryVocabularyContent objnDictionaryVocabularyContent;

        //Initialize Variable
        itemHolder = (rcvDictionaryVocabularyContentAdapter.ItemViewHolder) holder;
        objnDictionaryVocabularyContent = (objDictionaryVocabularyContent) arlItem.get(position);

        //設定物件資料
        itemHolder.txvnName.setText(objnDictionaryVocabularyContent.getStrText());
        if (strSelect.equals(objnDictionaryVocabularyContent.getStrText())) {
            itemHolder.lnlnMain.setBackground(context.getResources().getDrawable(R.drawable.item_background_theme_first));
        } else {
            itemHolder.lnlnMain.setBackground(context.getResources().getDrawable(R.drawable.item_background_theme));
        }

        //檢查資料位置
        //如果編號包含計數就隱藏圖示並將文字置中
        if (objnDictionaryVocabularyContent.getStrID().contains(strCount)) {
            //刪除發音標籤
            itemHolder.imvnImage.setVisibility(View.GONE);
            //文字置中
            itemHolder.txvnName.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            //新增發音標籤
            itemHolder.imvnImage.setVisibility(View.VISIBLE);
            //靠左
            itemHolder.txvnName.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }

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
        //單字資料
        if (arlItem != null) {
            intCount = arlItem.size();
        }

        //Return ItemCount
        return intCount;
    }

    //ItemViewHolder
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        //rcvDictionaryVocabularyContent Control
        //txvnName 標題 Title
        //Normal
        TextView txvnName;
        //imvnImage 圖示
        //Normal
        ImageView imvnImage;
        //lnlnMain 主要資料
        //Normal
        LinearLayout lnlnMain;

        //ItemViewHolder -> Constructor
        public ItemViewHolder(View view) {
            super(view);

            //取得元件
            //txvnName 標題 Title
            //Normal
            txvnName = (TextView) view.findViewById(R.id.txvName);
            //imvnImage 圖示
            //Normal
            imvnImage = (ImageView) view.findViewById(R.id.imvImage);
            //lnlnMain 主要資料
            //Normal
            lnlnMain = (LinearLayout) view.findViewById(R.id.lnlMain);

        }
    }

    //Custom Click Listener Interface
    public interface OnClickReturnListener {
        void OnClickReturn(int position);
    }

}
