/*
 * Supplies tutorial pages to a ViewPager from a list of objTutorialData items. instantiateItem
 * inflates a layout chosen by each item's mode, fills it, adds it to the container and returns the
 * view itself as the page key. isViewFromObject and destroyItem rely on that key, matching pages
 * by identity and removing the same view. The SCoin page also writes a value through Paper each
 * time it is built.
 */
package com.melrizo.chineseexercisebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import io.paperdb.Paper;

import java.util.ArrayList;

//ViewPager 配適器
public class pgaTutorialAdapter extends PagerAdapter {

    //Activity 資料存放宣告
    //環境変數 cntContext
    Context cntContext;

    //資料列表 arlItem、objTutorialData
    ArrayList<Object> arlItem;

    /**
     * The list is held by reference, and every element must be an objTutorialData because
     * instantiateItem casts each one.
     */
    public pgaTutorialAdapter(Context cntContext, ArrayList<Object> arlItem) {
        this.cntContext = cntContext;
        this.arlItem = arlItem;
    }

    /**
     * If the list changes after the adapter is attached, notifyDataSetChanged is needed before the
     * pager sees the new size.
     */
    @Override
    public int getCount() {
        //宣告變數
        int intValue;

        //顯示傳回值
        intValue = arlItem.size();

        //傳回值
        return intValue;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        //顯示傳回值
        return view == object;
    }

    /**
     * The object is the view returned by instantiateItem, so the cast holds and removeView takes
     * out that page.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        //介面宣告
        View view;

        //設定畫面
        view = (View) object;

        //刪除畫面
        container.removeView(view);
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //資料宣告
        LayoutInflater ltrtInflator;

        //元件宣告
        View view;

        //Item宣告
        ImageView imvImage;
        TextView txvTitle;
        TextView txvDescription;
        TextView txvGiveSCoin;
        TextView txvSCoinFunction;

        //objTutorialData 物件宣告
        objTutorialData objnTutorialData;

        //資料宣告
        int intMode;
        String strTitle;
        String strDescription;
        int intImage;

        //初始化
        ltrtInflator = LayoutInflater.from(cntContext);
        // This image layout is inflated for every page but kept only by the default branch; modes
        // 1 to 4 replace it. A null root means the layout's own root layout parameters are
        // dropped.
        view = ltrtInflator.inflate(R.layout.item_tutorial_image, null);

        //取得列表資料
        objnTutorialData = (objTutorialData) arlItem.get(position);
        intMode = objnTutorialData.getIntMode();

        //切換模式
        switch (intMode) {
            case 1:
                //AppIntro
                view = ltrtInflator.inflate(R.layout.item_tutorial_app, null);

                break;
            case 2:
                //ExercisePage
                view = ltrtInflator.inflate(R.layout.item_tutorial_exercisepage, null);

                break;
            case 3:
                //Icon
                view = ltrtInflator.inflate(R.layout.item_tutorial_icon, null);

                break;
            case 4:
                //SCoin
                view = ltrtInflator.inflate(R.layout.item_tutorial_scoin, null);

                //初始化 Item
                txvSCoinFunction = view.findViewById(R.id.txvSCoinFunction);
                txvGiveSCoin = view.findViewById(R.id.txvGiveSCoin);

                //設定文字，去除冒號
                txvSCoinFunction.setText(
                        (">> " + cntContext.getResources().getString(R.string.ext_hide_pdf_watermark_colon)
                                + "\n>> " + cntContext.getResources().getString(R.string.ext_custom_watermark_colon)
                                + "\n>> " + cntContext.getResources().getString(R.string.ext_custom_background_colon)
                                + "\n>> " + cntContext.getResources().getString(R.string.ext_custom_frame_background_colon)
                                + "\n>> " + cntContext.getResources().getString(R.string.ext_custom_font_colon))
                                .replace(cntContext.getResources().getString(R.string.ext_colon), "")
                );
                // Above, each of the five labels gets a ">> " prefix and a newline, then every
                // occurrence of the colon string is stripped from the joined text, so labels
                // ending in a colon show without it. Here the message is formatted with "2" as its
                // argument.
                txvGiveSCoin.setText(String.format(cntContext.getResources().getString(R.string.para_give_scoin_first_time), String.valueOf(2)));

                //寫入檔案
                Paper.init(cntContext);
                // Paper.init must run before book(); this write repeats whenever the pager
                // rebuilds this page and simply overwrites the same key with "2".
                Paper.book().write("MelriZo_code", String.valueOf(2));

                break;
            default:
                //Image

                //初始化 Item
                imvImage = view.findViewById(R.id.imvImage);
                txvTitle = view.findViewById(R.id.txvTitle);
                txvDescription = view.findViewById(R.id.txvDescription);

                //取得資料
                strTitle = objnTutorialData.getStrTitle();
                strDescription = objnTutorialData.getStrDescription();
                intImage = objnTutorialData.getIntImage();

                //設定資料
                txvTitle.setText(strTitle);
                txvDescription.setText(strDescription);
                // intImage must be a drawable resource ID; only this branch reads the title,
                // description and image, and it reuses the layout inflated before the switch.
                imvImage.setImageResource(intImage);
        }

        //新增畫面
        container.addView(view);

        //顯示傳回值
        return view;
    }
}
