/*
 * Shows a list of Chinese characters, each with up to seven pronunciation choices as radio buttons
 * and a personal-answer panel holding a phonetic field and a pinyin field, and records what the
 * user picks or types back into the list's item objects. For each row, onBindViewHolder draws a
 * frame from the item's position value, then splits the item's bracketed data into option labels
 * with fncCheckText and shows them through fncSetVisibility. It also attaches listeners that write
 * the choice number and the typed text into that same item, and drives an on-screen vowel keyboard
 * that inserts tone-marked pinyin letters. subReadPersonality fills the personal panel from the
 * SQLite table for the row's character. The per-holder state that these listeners share is the
 * stored text watchers and the case tag on the capital button.
 */
package com.melrizo.chineseexercisebook;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds objSelectorPhoneticPinYin items. The items are edited in place by the row listeners, so
 * the caller's list ends up holding the user's answers.
 */
public class rcvSelectorPhoneticPinYinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType. onCreateViewHolder builds the same selector row
     * whichever code it receives.
     */
    private final static int AD_TYPE=0;
    private final static int SELECTOR_TYPE=1;
    /**
     * Used for resources, drawables, Toast messages and opening clsSQLite in subReadPersonality.
     */
    private Context context;

    /**
     * Keeps the caller's list reference as passed, so changes made through item setters are
     * visible to the caller. A null list gives a count of zero.
     */
    private ArrayList<Object> arlItem = null;

    /**
     * Caches every view of one selector row. It also keeps the two watchers currently attached to
     * the edit fields, so a rebind can detach them before attaching new ones.
     */
    public static class SelectorViewHolder extends RecyclerView.ViewHolder {
        TextView txvnChar,txvnPhoneticRestriction;                          // 中文字與聲調限制
        LinearLayout lnlnPersonality,lnlnPhonetic,lnlnPinYin;               // 個人選項，音標，拼音的LinearLayout
        EditText edtnPersonalityPhonetic,edtnPersonalityPinYin;             // 個人選項之EditText
        RadioButton rdbnOption1,rdbnOption2,rdbnOption3,rdbnOption4,
                rdbnOption5,rdbnOption6,rdbnOption7,rdbnPersonality;         // 選項與個人選項
        LinearLayout lnlnPinYinKeyboard,lnlnPinYinKeyboardChar,lnlnPinYinKeyboardTone; //拼音鍵盤
        ImageButton imbnCapital;                                             //拼音大小寫
        TextView txvnCharA,txvnCharE,txvnCharI,txvnCharO,txvnCharU,txvnCharYU;
        TextView txvnTone1,txvnTone2,txvnTone3,txvnTone4,txvnTone5;
        View viwnCharSeparator,viwnTopLine,viwnBottmLine,viwnLeftLine,viwnRightLine;
        /**
         * Stored so that onBindViewHolder can remove the previous item's watcher from a recycled
         * holder. Otherwise typing would also write into an item bound earlier.
         */
        TextWatcher twtnPhonetic,twtnPinYin;                                 // 目前綁定項目的監聽器

        public SelectorViewHolder(View view) {
            super(view);
            txvnChar = view.findViewById(R.id.txvChar);
            txvnPhoneticRestriction = view.findViewById(R.id.txvPhoneticRestriction);
            rdbnOption1 = view.findViewById(R.id.rdbOption1);
            rdbnOption2 = view.findViewById(R.id.rdbOption2);
            rdbnOption3 = view.findViewById(R.id.rdbOption3);
            rdbnOption4 = view.findViewById(R.id.rdbOption4);
            rdbnOption5 = view.findViewById(R.id.rdbOption5);
            rdbnOption6 = view.findViewById(R.id.rdbOption6);
            rdbnOption7 = view.findViewById(R.id.rdbOption7);
            rdbnPersonality = view.findViewById(R.id.rdbPersonality);
            lnlnPersonality = view.findViewById(R.id.lnlPersonality);
            lnlnPhonetic = view.findViewById(R.id.lnlPhonetic);
            lnlnPinYin = view.findViewById(R.id.lnlPinYin);
            edtnPersonalityPhonetic = view.findViewById(R.id.edtPersonalityPhonetic);
            edtnPersonalityPinYin = view.findViewById(R.id.edtPersonalityPinYin);
            lnlnPinYinKeyboard = view.findViewById(R.id.lnlPinYinKeyboard);
            lnlnPinYinKeyboardChar = view.findViewById(R.id.lnlPinYinKeyboardChar);
            lnlnPinYinKeyboardTone = view.findViewById(R.id.lnlPinYinKeyboardTone);
            imbnCapital = view.findViewById(R.id.imbCapital);                       //拼音大小寫
            txvnCharA = view.findViewById(R.id.txvCharA);
            txvnCharE = view.findViewById(R.id.txvCharE);
            txvnCharI = view.findViewById(R.id.txvCharI);
            txvnCharO = view.findViewById(R.id.txvCharO);
            txvnCharU = view.findViewById(R.id.txvCharU);
            txvnCharYU = view.findViewById(R.id.txvCharYU);
            txvnTone1 = view.findViewById(R.id.txvTone1);                          //拼音變音
            txvnTone2 = view.findViewById(R.id.txvTone2);
            txvnTone3 = view.findViewById(R.id.txvTone3);
            txvnTone4 = view.findViewById(R.id.txvTone4);
            txvnTone5 = view.findViewById(R.id.txvTone5);
            viwnBottmLine = view.findViewById(R.id.viwBottmLine);
            viwnCharSeparator = view.findViewById(R.id.viwCharSeparator);
            viwnLeftLine = view.findViewById(R.id.viwLeftLine);
            viwnRightLine = view.findViewById(R.id.viwRightLine);
            viwnTopLine = view.findViewById(R.id.viwTopLine);

            // The tag is the keyboard case flag read by the capital button's click handler. A tag
            // of 1 means the next click switches the letters to lowercase and sets the tag to 0,
            // while 0 switches them to uppercase and sets it back to 1.
            imbnCapital.setTag(1);
        }
    }

    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        public AdsViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Keeps both arguments as given. The list may be null, which getItemCount treats as empty.
     */
    public rcvSelectorPhoneticPinYinAdapter(Context con, ArrayList<Object> arlInput) {
        context = con;
        arlItem = arlInput;
    }

    /**
     * For example, with an ADITEM_COUNT of 8, positions 0, 8 and 16 return AD_TYPE and every other
     * position returns SELECTOR_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        // 每8筆的第1筆為廣告類型
        if (position % clsComun.ADITEM_COUNT == 0) {
            return AD_TYPE;
        } else {
            return SELECTOR_TYPE;
        }
    }

    /**
     * Always inflates the selector layout and returns a SelectorViewHolder, which is the type that
     * onBindViewHolder casts every holder to.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selector_phoneticpinyin,parent,false);
        return new SelectorViewHolder(view);
    }

    /**
     * Rebuilds all of the row's state on each call, because holders are recycled. That state
     * covers the frame lines, option labels, panel visibility, watchers, click listeners, the
     * initial radio choice and the pinyin keyboard handlers.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    final SelectorViewHolder selectorViewHolder=(SelectorViewHolder) holder;
    // Every item in the list is cast to objSelectorPhoneticPinYin. The listeners created below
    // capture this object and write the user's input into it.
    final objSelectorPhoneticPinYin objnSelectorPhoneticPinYin = (objSelectorPhoneticPinYin) arlItem.get(position);

    selectorViewHolder.txvnChar.setText(objnSelectorPhoneticPinYin.getStrText());               //顯示文字
    // Holds one or more blocks of seven bracketed values, which the matcher below splits into the
    // seven option labels.
    String strData = objnSelectorPhoneticPinYin.getStrData();

       // 設定外型
        switch (objnSelectorPhoneticPinYin.getIntPosition()) {
            // The position value picks which frame lines are drawn. Value 0 draws a closed box
            // with no separator.
            case 0:
                selectorViewHolder.viwnCharSeparator.setVisibility(View.GONE);
                selectorViewHolder.viwnTopLine.setVisibility(View.VISIBLE);
                selectorViewHolder.viwnBottmLine.setVisibility(View.VISIBLE);
                selectorViewHolder.viwnLeftLine.setVisibility(View.VISIBLE);
                selectorViewHolder.viwnRightLine.setVisibility(View.VISIBLE);
                break;
            // Value 1 opens the box at the bottom and draws a separator, so the row below
            // continues the same frame.
            case 1:
                selectorViewHolder.viwnCharSeparator.setVisibility(View.VISIBLE);
                selectorViewHolder.viwnTopLine.setVisibility(View.VISIBLE);
                selectorViewHolder.viwnBottmLine.setVisibility(View.GONE);
                selectorViewHolder.viwnLeftLine.setVisibility(View.VISIBLE);
                selectorViewHolder.viwnRightLine.setVisibility(View.VISIBLE);
                break;
            // Values 2 and 3 share one branch. A middle row has no top or bottom line, and a row
            // flagged as last closes the frame with a bottom line.
            case 2:
            case 3:
                if (objnSelectorPhoneticPinYin.isBlnLast()) {
                    selectorViewHolder.viwnCharSeparator.setVisibility(View.GONE);
                    selectorViewHolder.viwnTopLine.setVisibility(View.GONE);
                    selectorViewHolder.viwnBottmLine.setVisibility(View.VISIBLE);
                    selectorViewHolder.viwnLeftLine.setVisibility(View.VISIBLE);
                    selectorViewHolder.viwnRightLine.setVisibility(View.VISIBLE);
                }else{
                    selectorViewHolder.viwnCharSeparator.setVisibility(View.VISIBLE);
                    selectorViewHolder.viwnTopLine.setVisibility(View.GONE);
                    selectorViewHolder.viwnBottmLine.setVisibility(View.GONE);
                    selectorViewHolder.viwnLeftLine.setVisibility(View.VISIBLE);
                    selectorViewHolder.viwnRightLine.setVisibility(View.VISIBLE);
                }
                break;
            // Value 4 closes the frame with a bottom line. Any value outside 0–4 leaves the five
            // frame views as the recycled holder last set them.
            case 4:
                selectorViewHolder.viwnCharSeparator.setVisibility(View.GONE);
                selectorViewHolder.viwnTopLine.setVisibility(View.GONE);
                selectorViewHolder.viwnBottmLine.setVisibility(View.VISIBLE);
                selectorViewHolder.viwnLeftLine.setVisibility(View.VISIBLE);
                selectorViewHolder.viwnRightLine.setVisibility(View.VISIBLE);
                break;
        }

    // 設定選項
        Pattern patPattern = Pattern.compile("\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]"); //利用正則表達去題取所有選項
        // Each find() matches one run of seven bracketed groups. Data with no complete run leaves
        // all seven options empty, which hides every option button.
        Matcher matData = patPattern.matcher(strData);
        String strOption1="";
        String strOption2="";
        String strOption3="";
        String strOption4="";
        String strOption5="";
        String strOption6="";
        String strOption7="";
        // Marks the first matched block. Mode 1 reads only that block, and mode 2 reads only the
        // blocks after it.
        boolean blnFirst=true;

        // For example, take data "[a1][a2][a3][a4][a5][a6][a7][b1][b2][b3][b4][b5][b6][b7]". Mode
        // 1 gives option 1 as "a1", mode 2 gives "b1", and any other mode gives "a1" +
        // clsComun.strSeparator + "b1".
        while (matData.find()) {
            // In mode 1 every option string is still empty when the first block is read, so
            // fncCheckText returns each group value unchanged.
            if (objnSelectorPhoneticPinYin.getIntMode() == 1) {
                if (blnFirst) {
                    strOption1 = fncCheckText(strOption1,matData.group(1));
                    strOption2 = fncCheckText(strOption2,matData.group(2));
                    strOption3 = fncCheckText(strOption3,matData.group(3));
                    strOption4 = fncCheckText(strOption4,matData.group(4));
                    strOption5 = fncCheckText(strOption5,matData.group(5));
                    strOption6 = fncCheckText(strOption6,matData.group(6));
                    strOption7 = fncCheckText(strOption7,matData.group(7));
                }
            }else if(objnSelectorPhoneticPinYin.getIntMode()==2){
                // Mode 2 skips the first block and takes its labels from the blocks that follow.
                // With two blocks, these are the second block's values.
                if (!blnFirst) {
                    strOption1 = fncCheckText(strOption1,matData.group(1));
                    strOption2 = fncCheckText(strOption2,matData.group(2));
                    strOption3 = fncCheckText(strOption3,matData.group(3));
                    strOption4 = fncCheckText(strOption4,matData.group(4));
                    strOption5 = fncCheckText(strOption5,matData.group(5));
                    strOption6 = fncCheckText(strOption6,matData.group(6));
                    strOption7 = fncCheckText(strOption7,matData.group(7));
                }
            }else{
                // Any other mode appends every block. fncCheckText returns only the separator plus
                // the new value, so the existing text is prepended here. If an earlier value was
                // empty, no separator is added before the next one.
                strOption1 = strOption1 + fncCheckText(strOption1,matData.group(1));
                strOption2 = strOption2 + fncCheckText(strOption2,matData.group(2));
                strOption3 = strOption3 + fncCheckText(strOption3,matData.group(3));
                strOption4 = strOption4 + fncCheckText(strOption4,matData.group(4));
                strOption5 = strOption5 + fncCheckText(strOption5,matData.group(5));
                strOption6 = strOption6 + fncCheckText(strOption6,matData.group(6));
                strOption7 = strOption7 + fncCheckText(strOption7,matData.group(7));
            }
            blnFirst = false;
        }

        // Options whose joined text is empty are hidden, so a row can show fewer than seven
        // choices.
        fncSetVisibility(selectorViewHolder.rdbnOption1,strOption1);
        fncSetVisibility(selectorViewHolder.rdbnOption2,strOption2);
        fncSetVisibility(selectorViewHolder.rdbnOption3,strOption3);
        fncSetVisibility(selectorViewHolder.rdbnOption4,strOption4);
        fncSetVisibility(selectorViewHolder.rdbnOption5,strOption5);
        fncSetVisibility(selectorViewHolder.rdbnOption6,strOption6);
        fncSetVisibility(selectorViewHolder.rdbnOption7,strOption7);

    //是否須顯示lnlnPhonetic, lnlnPinYin
        if (objnSelectorPhoneticPinYin.getIntMode()==1){
            // Mode 1 shows only the phonetic entry area, mode 2 shows only the pinyin area, and
            // any other mode shows both. The option and personal-field logic below uses the same
            // three-way split.
            selectorViewHolder.lnlnPhonetic.setVisibility(View.VISIBLE);
            selectorViewHolder.lnlnPinYin.setVisibility(View.GONE);
        }else{
            if (objnSelectorPhoneticPinYin.getIntMode()==2) {
                selectorViewHolder.lnlnPhonetic.setVisibility(View.GONE);
                selectorViewHolder.lnlnPinYin.setVisibility(View.VISIBLE);
            }else{
                selectorViewHolder.lnlnPhonetic.setVisibility(View.VISIBLE);
                selectorViewHolder.lnlnPinYin.setVisibility(View.VISIBLE);
            }
        }

        // Detach-then-attach order matters. The new watcher must be attached before the setText
        // calls further down, so that those calls also write their text back into the item.
        selectorViewHolder.edtnPersonalityPhonetic.removeTextChangedListener(selectorViewHolder.twtnPhonetic);
        selectorViewHolder.twtnPhonetic = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {    }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves the text on every edit, then re-checks the tone rules. The restriction
                // hint is hidden first and shown again if any rule below matches.
                objnSelectorPhoneticPinYin.setStrPhonetic(selectorViewHolder.edtnPersonalityPhonetic.getText().toString());
                selectorViewHolder.txvnPhoneticRestriction.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPersonality);
                // The dot counts only after the first character (indexOf greater than 0), so a dot
                // typed as the first character does not show the hint.
                if  (selectorViewHolder.edtnPersonalityPhonetic.getText().toString().indexOf("·")>0) {
                    TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPersonality);
                    selectorViewHolder.txvnPhoneticRestriction.setVisibility(View.VISIBLE);
                }
                // Only the first occurrence of the mark is tested. For a 3-character entry with
                // the mark at index 1, 1 < 2 shows the hint, while the mark at index 2 (the last
                // character) does not.
                if  (selectorViewHolder.edtnPersonalityPhonetic.getText().toString().indexOf("ˊ")>=0
                        && selectorViewHolder.edtnPersonalityPhonetic.getText().toString().indexOf("ˊ")<selectorViewHolder.edtnPersonalityPhonetic.getText().length()-1) {
                    TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPersonality);
                    selectorViewHolder.txvnPhoneticRestriction.setVisibility(View.VISIBLE);
                }
                if  (selectorViewHolder.edtnPersonalityPhonetic.getText().toString().indexOf("ˇ")>=0
                        && selectorViewHolder.edtnPersonalityPhonetic.getText().toString().indexOf("ˇ")<selectorViewHolder.edtnPersonalityPhonetic.getText().length()-1) {
                    TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPersonality);
                    selectorViewHolder.txvnPhoneticRestriction.setVisibility(View.VISIBLE);
                }
                if  (selectorViewHolder.edtnPersonalityPhonetic.getText().toString().indexOf("ˋ")>=0
                        && selectorViewHolder.edtnPersonalityPhonetic.getText().toString().indexOf("ˋ")<selectorViewHolder.edtnPersonalityPhonetic.getText().length()-1) {
                    TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPersonality);
                    selectorViewHolder.txvnPhoneticRestriction.setVisibility(View.VISIBLE);
                }
            }
        };
        selectorViewHolder.edtnPersonalityPhonetic.addTextChangedListener(selectorViewHolder.twtnPhonetic);

        selectorViewHolder.edtnPersonalityPinYin.removeTextChangedListener(selectorViewHolder.twtnPinYin);
        selectorViewHolder.twtnPinYin = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves the pinyin text into the item, then drives the capital button to set the
                // keyboard case from whether the field is empty.
                objnSelectorPhoneticPinYin.setStrPinYin(selectorViewHolder.edtnPersonalityPinYin.getText().toString());
                if (selectorViewHolder.edtnPersonalityPinYin.getText().length() > 0) {
                    // Setting tag 1 and clicking switches the keyboard to lowercase after any text
                    // is entered. With an empty field, tag 0 and a click switch it back to
                    // uppercase. Both paths also hide the tone row.
                    selectorViewHolder.imbnCapital.setTag(1);
                    selectorViewHolder.imbnCapital.performClick();
                } else {
                    selectorViewHolder.imbnCapital.setTag(0);
                    selectorViewHolder.imbnCapital.performClick();

                }
            }
        };
        selectorViewHolder.edtnPersonalityPinYin.addTextChangedListener(selectorViewHolder.twtnPinYin);


        // Each of the seven option buttons stores its own number, 1 to 7, as the item's checked
        // value.
        selectorViewHolder.rdbnOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objnSelectorPhoneticPinYin.setIntChecked(1);
            }
        });

        selectorViewHolder.rdbnOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objnSelectorPhoneticPinYin.setIntChecked(2);
            }
        });

        selectorViewHolder.rdbnOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objnSelectorPhoneticPinYin.setIntChecked(3);
            }
        });

        selectorViewHolder.rdbnOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objnSelectorPhoneticPinYin.setIntChecked(4);
            }
        });

        selectorViewHolder.rdbnOption5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objnSelectorPhoneticPinYin.setIntChecked(5);
            }
        });

        selectorViewHolder.rdbnOption6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objnSelectorPhoneticPinYin.setIntChecked(6);
            }
        });

        selectorViewHolder.rdbnOption7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objnSelectorPhoneticPinYin.setIntChecked(7);
            }
        });


        // Choosing the personal answer stores 0 as the checked value and reloads the personal
        // fields from the database. This replaces whatever the user had typed in them before.
        selectorViewHolder.rdbnPersonality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objnSelectorPhoneticPinYin.setIntChecked(0);
                subReadPersonality(selectorViewHolder,objnSelectorPhoneticPinYin);
            }
        });

        // Attached before the initial setChecked calls below, so checking the personal button
        // during binding also shows its panel.
        selectorViewHolder.rdbnPersonality.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked)
                {
                    selectorViewHolder.lnlnPersonality.setVisibility(View.VISIBLE);
                }else{
                    selectorViewHolder.lnlnPersonality.setVisibility(View.GONE);
                }
            }
        });

        // 設定一開始的選項
        switch (objnSelectorPhoneticPinYin.getIntChecked()) {
            // Restores the stored choice on the recycled holder. Values 1–7 check the matching
            // option button.
            case 1:
                selectorViewHolder.rdbnOption1.setChecked(true);
                break;
            case 2:
                selectorViewHolder.rdbnOption2.setChecked(true);
                break;
            case 3:
                selectorViewHolder.rdbnOption3.setChecked(true);
                break;
            case 4:
                selectorViewHolder.rdbnOption4.setChecked(true);
                break;
            case 5:
                selectorViewHolder.rdbnOption5.setChecked(true);
                break;
            case 6:
                selectorViewHolder.rdbnOption6.setChecked(true);
                break;
            case 7:
                selectorViewHolder.rdbnOption7.setChecked(true);
                break;
            // Any other checked value, including 0 and out-of-range numbers, selects the personal
            // answer.
            default:
                selectorViewHolder.rdbnPersonality.setChecked(true);
                // 已輸入的個人選項不再以資料庫覆蓋
                if (TextUtils.isEmpty(objnSelectorPhoneticPinYin.getStrPhonetic()) && TextUtils.isEmpty(objnSelectorPhoneticPinYin.getStrPinYin()))
                    subReadPersonality(selectorViewHolder,objnSelectorPhoneticPinYin);
        }

        // Only a checked value of exactly 0 refills the personal fields here. Because the watchers
        // are already attached, each setText also writes its text back into the item.
        if (objnSelectorPhoneticPinYin.getIntChecked() == 0) {
            selectorViewHolder.lnlnPersonality.setVisibility(View.VISIBLE);
            if (objnSelectorPhoneticPinYin.getIntMode()==1){
                selectorViewHolder.edtnPersonalityPhonetic.setText(objnSelectorPhoneticPinYin.getStrPhonetic());
                // In mode 1 this clears the pinyin field, and the pinyin watcher then also clears
                // the item's stored pinyin.
                selectorViewHolder.edtnPersonalityPinYin.setText("");
            }else{
                if (objnSelectorPhoneticPinYin.getIntMode()==2){
                    selectorViewHolder.edtnPersonalityPhonetic.setText("");
                    selectorViewHolder.edtnPersonalityPinYin.setText(objnSelectorPhoneticPinYin.getStrPinYin());
                }else{
                    selectorViewHolder.edtnPersonalityPhonetic.setText(objnSelectorPhoneticPinYin.getStrPhonetic());
                    selectorViewHolder.edtnPersonalityPinYin.setText(objnSelectorPhoneticPinYin.getStrPinYin());
                }
            }
        }

        // 設定拼音鍵盤
        selectorViewHolder.edtnPersonalityPinYin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus shows the vowel keyboard with its tone row hidden, and losing
                // focus hides the whole keyboard. The change is animated through the delayed
                // transition.
                TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPinYinKeyboard);
                if (b) {
                    // Setting GONE and then VISIBLE inside one transition leaves the keyboard
                    // visible and lets the transition animate it in.
                    selectorViewHolder.lnlnPinYinKeyboard.setVisibility(View.GONE);
                    selectorViewHolder.lnlnPinYinKeyboard.setVisibility(View.VISIBLE);
                    selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.GONE);
                }else{
                    selectorViewHolder.lnlnPinYinKeyboard.setVisibility(View.GONE);
                }
            }
        });


        //大小寫
        selectorViewHolder.imbnCapital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every case switch also hides the tone row, so tone characters shown for the old
                // case are not left on screen.
                TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPinYinKeyboardTone);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.GONE);
                // The tag is stored as an Integer and read back through toString and parseInt. Tag
                // 0 switches to uppercase with a highlighted background, and any other value
                // switches to lowercase with a transparent background.
                if (Integer.parseInt(selectorViewHolder.imbnCapital.getTag().toString()) == 0) {
                    selectorViewHolder.imbnCapital.setBackground(context.getResources().getDrawable(R.drawable.txv_keyboardchar_bg));
                    selectorViewHolder.imbnCapital.setTag(1);
                    selectorViewHolder.txvnCharA.setText("A");
                    selectorViewHolder.txvnCharE.setText("E");
                    selectorViewHolder.txvnCharI.setText("I");
                    selectorViewHolder.txvnCharO.setText("O");
                    selectorViewHolder.txvnCharU.setText("U");
                    selectorViewHolder.txvnCharYU.setText("Ü");
                } else {
                    selectorViewHolder.imbnCapital.setBackground(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
                    selectorViewHolder.imbnCapital.setTag(0);
                    selectorViewHolder.txvnCharA.setText("a");
                    selectorViewHolder.txvnCharE.setText("e");
                    selectorViewHolder.txvnCharI.setText("i");
                    selectorViewHolder.txvnCharO.setText("o");
                    selectorViewHolder.txvnCharU.setText("u");
                    selectorViewHolder.txvnCharYU.setText("ü");
                }
            }
        });

        // 選取文字
        selectorViewHolder.txvnCharA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A vowel key opens the tone row and fills its five keys for that vowel. The case
                // shown on the vowel key decides whether uppercase or lowercase forms are used.
                TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPinYinKeyboardTone);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.GONE);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.VISIBLE);
                // The key text is compared with the uppercase letter that the capital handler
                // sets. Any other text gives the lowercase set, in which tones 1–4 carry marks and
                // tone 5 is the bare vowel.
                if(selectorViewHolder.txvnCharA.getText().equals("A")){
                    selectorViewHolder.txvnTone1.setText("Ā");
                    selectorViewHolder.txvnTone2.setText("Á");
                    selectorViewHolder.txvnTone3.setText("Ǎ");
                    selectorViewHolder.txvnTone4.setText("À");
                    selectorViewHolder.txvnTone5.setText("A");
                }else{
                    selectorViewHolder.txvnTone1.setText("ā");
                    selectorViewHolder.txvnTone2.setText("á");
                    selectorViewHolder.txvnTone3.setText("ǎ");
                    selectorViewHolder.txvnTone4.setText("à");
                    selectorViewHolder.txvnTone5.setText("a");
                }
            }
        });

        // 選取文字
        selectorViewHolder.txvnCharE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPinYinKeyboardTone);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.GONE);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.VISIBLE);
                if(selectorViewHolder.txvnCharE.getText().equals("E")){
                    selectorViewHolder.txvnTone1.setText("Ē");
                    selectorViewHolder.txvnTone2.setText("É");
                    selectorViewHolder.txvnTone3.setText("Ě");
                    selectorViewHolder.txvnTone4.setText("È");
                    selectorViewHolder.txvnTone5.setText("E");
                }else{
                    selectorViewHolder.txvnTone1.setText("ē");
                    selectorViewHolder.txvnTone2.setText("é");
                    selectorViewHolder.txvnTone3.setText("ě");
                    selectorViewHolder.txvnTone4.setText("è");
                    selectorViewHolder.txvnTone5.setText("e");
                }
            }
        });

        // 選取文字
        selectorViewHolder.txvnCharI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPinYinKeyboardTone);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.GONE);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.VISIBLE);
                if(selectorViewHolder.txvnCharI.getText().equals("I")){
                    selectorViewHolder.txvnTone1.setText("Ī");
                    selectorViewHolder.txvnTone2.setText("Í");
                    selectorViewHolder.txvnTone3.setText("Ǐ");
                    selectorViewHolder.txvnTone4.setText("Ì");
                    selectorViewHolder.txvnTone5.setText("I");
                }else{
                    selectorViewHolder.txvnTone1.setText("ī");
                    selectorViewHolder.txvnTone2.setText("í");
                    selectorViewHolder.txvnTone3.setText("ǐ");
                    selectorViewHolder.txvnTone4.setText("ì");
                    selectorViewHolder.txvnTone5.setText("i");
                }
            }
        });

        // 選取文字
        selectorViewHolder.txvnCharO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPinYinKeyboardTone);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.GONE);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.VISIBLE);
                if(selectorViewHolder.txvnCharO.getText().equals("O")){
                    selectorViewHolder.txvnTone1.setText("Ō");
                    selectorViewHolder.txvnTone2.setText("Ó");
                    selectorViewHolder.txvnTone3.setText("Ǒ");
                    selectorViewHolder.txvnTone4.setText("Ò");
                    selectorViewHolder.txvnTone5.setText("O");
                }else{
                    selectorViewHolder.txvnTone1.setText("ō");
                    selectorViewHolder.txvnTone2.setText("ó");
                    selectorViewHolder.txvnTone3.setText("ǒ");
                    selectorViewHolder.txvnTone4.setText("ò");
                    selectorViewHolder.txvnTone5.setText("o");
                }
            }
        });

        // 選取文字
        selectorViewHolder.txvnCharU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPinYinKeyboardTone);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.GONE);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.VISIBLE);
                if(selectorViewHolder.txvnCharU.getText().equals("U")){
                    selectorViewHolder.txvnTone1.setText("Ū");
                    selectorViewHolder.txvnTone2.setText("Ú");
                    selectorViewHolder.txvnTone3.setText("Ǔ");
                    selectorViewHolder.txvnTone4.setText("Ù");
                    selectorViewHolder.txvnTone5.setText("U");
                }else{
                    selectorViewHolder.txvnTone1.setText("ū");
                    selectorViewHolder.txvnTone2.setText("ú");
                    selectorViewHolder.txvnTone3.setText("ǔ");
                    selectorViewHolder.txvnTone4.setText("ù");
                    selectorViewHolder.txvnTone5.setText("u");
                }
            }
        });

        // 選取文字
        selectorViewHolder.txvnCharYU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPinYinKeyboardTone);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.GONE);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.VISIBLE);
                if(selectorViewHolder.txvnCharYU.getText().equals("Ü")){
                    selectorViewHolder.txvnTone1.setText("Ǖ");
                    selectorViewHolder.txvnTone2.setText("Ǘ");
                    selectorViewHolder.txvnTone3.setText("Ǚ");
                    selectorViewHolder.txvnTone4.setText("Ǜ");
                    selectorViewHolder.txvnTone5.setText("Ü");
                }else{
                    selectorViewHolder.txvnTone1.setText("ǖ");
                    selectorViewHolder.txvnTone2.setText("ǘ");
                    selectorViewHolder.txvnTone3.setText("ǚ");
                    selectorViewHolder.txvnTone4.setText("ǜ");
                    selectorViewHolder.txvnTone5.setText("ü");
                }
            }
        });

        // 選取變音字
        selectorViewHolder.txvnTone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tone key hides the tone row and inserts its character at the start of the
                // current selection in the pinyin field.
                TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPinYinKeyboardTone);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.GONE);
                // The insert fires the pinyin watcher. That watcher saves the new text into the
                // item and, since the field is now non-empty, switches the keyboard to lowercase.
                selectorViewHolder.edtnPersonalityPinYin.getText().insert(selectorViewHolder.edtnPersonalityPinYin.getSelectionStart(), selectorViewHolder.txvnTone1.getText());
            }
        });

        // 選取變音字
        selectorViewHolder.txvnTone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPinYinKeyboardTone);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.GONE);
                selectorViewHolder.edtnPersonalityPinYin.getText().insert(selectorViewHolder.edtnPersonalityPinYin.getSelectionStart(), selectorViewHolder.txvnTone2.getText());
            }
        });

        // 選取變音字
        selectorViewHolder.txvnTone3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPinYinKeyboardTone);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.GONE);
                selectorViewHolder.edtnPersonalityPinYin.getText().insert(selectorViewHolder.edtnPersonalityPinYin.getSelectionStart(), selectorViewHolder.txvnTone3.getText());
            }
        });

        // 選取變音字
        selectorViewHolder.txvnTone4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPinYinKeyboardTone);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.GONE);
                selectorViewHolder.edtnPersonalityPinYin.getText().insert(selectorViewHolder.edtnPersonalityPinYin.getSelectionStart(), selectorViewHolder.txvnTone4.getText());
            }
        });

        // 選取變音字
        selectorViewHolder.txvnTone5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransitionManager.beginDelayedTransition(selectorViewHolder.lnlnPinYinKeyboardTone);
                selectorViewHolder.lnlnPinYinKeyboardTone.setVisibility(View.GONE);
                selectorViewHolder.edtnPersonalityPinYin.getText().insert(selectorViewHolder.edtnPersonalityPinYin.getSelectionStart(), selectorViewHolder.txvnTone5.getText());
            }
        });
    }

    // 是否顯示選項
    private void fncSetVisibility(RadioButton rdbnInput, String strInput){
        // An empty or null label hides the option button. Otherwise the button is shown with the
        // joined label.
        if (TextUtils.isEmpty(strInput)) {
            rdbnInput.setVisibility(View.GONE);
        }else{
            rdbnInput.setVisibility(View.VISIBLE);
            rdbnInput.setText(strInput);
        }
    }


    /**
     * Looks up the row's character in the personal table and reads the phonetic column, the pinyin
     * column or both, depending on the mode. The values are put into the edit fields and the item.
     */
    private void subReadPersonality(SelectorViewHolder selectorViewHolder, objSelectorPhoneticPinYin objnSelectorPhoneticPinYin){
        String strPhonetic = "";
        String strPinYin = "";
        // Each call opens its own database helper and closes it on every path through the method.
        clsSQLite mysqlite= new clsSQLite(context);
        Cursor result = mysqlite.getWherePersonalityChar(objnSelectorPhoneticPinYin.getStrText());
        // If there is no cursor or no row, both strings stay empty, so the fields and the item's
        // stored values are cleared.
        if (result!=null && result.moveToFirst()){
            if (objnSelectorPhoneticPinYin.getIntMode()==1) {
                int intColumn = result.getColumnIndex("colPPhonetic");
                if (intColumn>=0){
                    strPhonetic=result.getString(intColumn);
                }
                else{
                    // A missing column shows an error Toast with a code naming the mode branch.
                    // The method then returns without changing the fields or the item.
                    Toast.makeText(context, context.getResources().getString(R.string.frase_unknow_error, "rSPP001"), Toast.LENGTH_LONG).show();
                    result.close();
                    mysqlite.close();
                    return;
                }
            }else{
                if (objnSelectorPhoneticPinYin.getIntMode()==2) {
                    int intColumn = result.getColumnIndex("colPPinYin");
                    if (intColumn>=0){
                        strPinYin=result.getString(intColumn);
                    }
                    else{
                        Toast.makeText(context, context.getResources().getString(R.string.frase_unknow_error, "rSPP002"), Toast.LENGTH_LONG).show();
                        result.close();
                        mysqlite.close();
                        return;
                    }
                }else{
                    int intColumn = result.getColumnIndex("colPPhonetic");
                    int intColumn1 = result.getColumnIndex("colPPinYin");
                    if (intColumn>=0 && intColumn1>=0){
                        strPhonetic=result.getString(intColumn);
                        strPinYin=result.getString(intColumn1);
                    }
                    else{
                        Toast.makeText(context, context.getResources().getString(R.string.frase_unknow_error, "rSPP003"), Toast.LENGTH_LONG).show();
                        result.close();
                        mysqlite.close();
                        return;
                    }
                }
            }
        }
        if (result!=null) result.close();
        mysqlite.close();
        // setText fires the attached watchers, which already store the same values. The explicit
        // setters below store them again.
        selectorViewHolder.edtnPersonalityPhonetic.setText(strPhonetic);
        selectorViewHolder.edtnPersonalityPinYin.setText(strPinYin);
        objnSelectorPhoneticPinYin.setStrPhonetic(strPhonetic);
        objnSelectorPhoneticPinYin.setStrPinYin(strPinYin);

    }

    // 把資料串起來方法
    private String fncCheckText(String strInput1, String strInput2){
        // Used only to build option labels. The first value is returned unchanged, and later
        // values get the separator in front. For example, calling it with an empty first argument
        // and "x" returns "x".
        if (TextUtils.isEmpty(strInput1)) {
            return strInput2;
        }else{
            // The result does not include strInput1. Callers that accumulate text prepend it
            // themselves, while modes 1 and 2 replace the option with this result.
            return clsComun.strSeparator + strInput2;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives a count of 0, so nothing is bound until a real list is supplied.
        if (arlItem == null) {
            return  0;
        } else {
            return arlItem.size();
        }

    }
}
