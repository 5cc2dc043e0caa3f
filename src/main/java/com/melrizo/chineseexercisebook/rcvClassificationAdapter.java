/*
 * Lists folder categories in a RecyclerView inside a bottom sheet and files one file under the
 * category the user taps. Each row is bound from an objClassification item as a tinted color
 * swatch, a name and a radio button, all tagged with the category ID. A tap on any of the three
 * reads that tag and calls fncClassification, which updates or inserts the file's category through
 * clsSQLite, then dismisses the sheet and shows a toast. onCreateViewHolder builds a category
 * holder for every view type.
 */
package com.melrizo.chineseexercisebook;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

//Classification Adapter
public class rcvClassificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Classification Adapter Control
    //Text、Radio Button 文字、選項
    //Context 變數宣告
    private Context context;
    //類別列表陣列宣告
    private ArrayList<Object> arlItem;
    //Show Ads 顯示廣告
    //顯示類別 AD_TYPE
    private static final int AD_TYPE = 0;
    //顯示類別 SELECTOR_TYPE
    private static final int SELECTOR_TYPE = 1;
    //分類對話視窗 bsdClassification
    BottomSheetDialog bsdClassification;
    //檔案名稱 strFileName
    String strFileName;

    /**
     * strFileName is the one file every row will classify, and the sheet is dismissed after any
     * choice, so one adapter serves one file and one sheet.
     */
    public rcvClassificationAdapter(Context context, ArrayList<Object> arlItem, BottomSheetDialog bsdClassification, String strFileName) {
        this.context = context;
        this.arlItem = arlItem;
        this.bsdClassification = bsdClassification;
        this.strFileName = strFileName;
    }

    /**
     * 這個函數是 ViewHolder View for RecycleView
     *
     * @param parent   ViewGroup - 連結 XML 檔
     * @param viewType int - 顯示類別
     * @return ViewHolder - item_classification
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //顯示一般 View
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classification, parent, false);
        //傳回資料的view holder object
        return new ClassificationViewHolder(view);
    }

    /**
     * Every item must be an objClassification, since it is cast without a check.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //宣告變數

        int intColor;

        //介面宣告
        ClassificationViewHolder classificationHolder;

        Drawable source;
        Drawable dwableColor;
        //物件宣告
        final objClassification objnClassification;

        classificationHolder = (ClassificationViewHolder) holder;

        //取得資料
        objnClassification = (objClassification) arlItem.get(position);

        //製作圖片
        dwableColor = classificationHolder.imvnColor.getBackground();
        // The swatch's current background is wrapped with DrawableCompat, tinted with the item's
        // color int, and set back as the background.
        source = DrawableCompat.wrap(dwableColor);
        //設定顏色
        intColor = objnClassification.getIntColor();
        DrawableCompat.setTint(source, intColor);

        //設定資料 ID
        classificationHolder.itemView.setTag(objnClassification.getIntID());

        //顯示顏色
        classificationHolder.imvnColor.setBackground(source);
        // Each clickable view carries the category ID as an Integer tag, which the listeners below
        // unbox with (int) view.getTag().
        classificationHolder.imvnColor.setTag(objnClassification.getIntID());

        //顯示名稱
        classificationHolder.txvnClassification.setText(objnClassification.getStrName());
        classificationHolder.txvnClassification.setTag(objnClassification.getIntID());

        //顯示狀態
        classificationHolder.rdbnSelect.setChecked(objnClassification.isBlnChecked());
        // The checked state comes only from the item; a tap classifies and closes the sheet, so
        // other rows are never unchecked here.
        classificationHolder.rdbnSelect.setTag(objnClassification.getIntID());

        // The swatch, name and radio button get identical listeners, so a tap on any of them acts
        // alike; the type path comes from the item captured as final for this position.
        classificationHolder.imvnColor.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //宣告變數
                        int intID;

                        //取得ID
                        intID = (int) view.getTag();

                        //執行函式
                        fncClassification(intID, objnClassification.getStrTypePath());
                    }
                }
        );

        classificationHolder.txvnClassification.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //宣告變數
                        int intID;

                        //取得ID
                        intID = (int) view.getTag();

                        //執行函式
                        fncClassification(intID, objnClassification.getStrTypePath());
                    }
                }
        );

        classificationHolder.rdbnSelect.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //宣告變數
                        int intID;

                        //取得ID
                        intID = (int) view.getTag();

                        //執行函式
                        fncClassification(intID, objnClassification.getStrTypePath());
                    }
                }
        );

    }

    //透過利用RecycleView 裝置處理類別選擇程式放入，並利用SQLite資料庫，將資料存取到對應的ID編號之內
    private void fncClassification(int intID, String strTypePath) {
        //宣告變數
        clsSQLite sqlClassification;

        //初始化
        sqlClassification = new clsSQLite(context);

        //抓取檔案類別
        int intClassification = sqlClassification.getFolderClassificationDataFCID(strFileName);
        //檢查資料
        //新增或修改
        if (intClassification > 0) {
            // getFolderClassificationDataFCID gives a positive ID when strFileName already has a
            // category row, and that row is pointed at intID. For example, 7 updates row 7, while
            // 0 or less falls through to an insert.
            sqlClassification.updateFileClassificationData(intClassification, strTypePath, strFileName, intID);
        } else {
            // There is no existing row, so a new one links the file's type path and name to the
            // chosen category.
            sqlClassification.insertFileClassificationData(strTypePath, strFileName, intID);
        }

        //關閉對話視窗
        bsdClassification.dismiss();
        //顯示訊息
        Toast.makeText(context, context.getResources().getString(R.string.frase_file_classified), Toast.LENGTH_SHORT).show();
    }

    /**
     * ItemCount
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        //宣告變數
        int intCount;

        //取得資料
        intCount = 0;
        //檢查變數
        if (arlItem != null) {
            // A null list yields 0 rows instead of an exception.
            intCount = arlItem.size();
        }

        //傳回資料
        return intCount;
    }

    /**
     * Positions divisible by clsComun.ADITEM_COUNT return AD_TYPE and the rest return
     * SELECTOR_TYPE; with a count of 5, positions 0, 5 and 10 are AD_TYPE. onBindViewHolder still
     * binds every position as a category.
     */
    @Override
    public int getItemViewType(int position) {

        //宣告變數
        int intCount;

        //資料設定
        intCount = clsComun.ADITEM_COUNT;

        //檢查變數
        //顯示廣告
        if (position % intCount == 0) {
            //顯示傳回值
            return AD_TYPE;
        } else {
            //顯示傳回值
            return SELECTOR_TYPE;
        }
    }

    //Ads 廣告
    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds a view for an ad row without looking up any child views.
         */
        public AdsViewHolder(View view) {
            super(view);
        }
    }

    //Classification adapter
    public static class ClassificationViewHolder extends RecyclerView.ViewHolder {
        //Classification adapter Control
        //imvnColor
        //Normal
        ImageView imvnColor;
        //txvnClassification
        //Normal
        TextView txvnClassification;
        //rdbnSelect
        //Normal
        RadioButton rdbnSelect;

        /**
         * Looks up the swatch, name and radio button once per holder so binding can reuse them;
         * the layout must contain imvColor, txvClassification and rdbSelect.
         */
        public ClassificationViewHolder(View view) {
            super(view);

            //取得元件
            //imvnColor
            //Normal
            imvnColor = (ImageView) view.findViewById(R.id.imvColor);
            //txvnClassification
            //Normal
            txvnClassification = view.findViewById(R.id.txvClassification);
            //rdbnSelect
            //Normal
            rdbnSelect = view.findViewById(R.id.rdbSelect);
        }
    }
}
