/*
 * Runs a character dictionary screen that looks up typed or pasted text in parallel resource
 * arrays and shows the matching row. subSearchVocabulary finds every row whose traditional or
 * simplified form equals the text. It then shows that row through subShowData, or asks the user to
 * pick one of several rows. subShowData draws both glyph forms as images and fills the radical and
 * stroke counts, the pin-yin pairs and a stroke order image, while intCharPosition keeps the
 * chosen row for later traditional/simplified switches. A horizontal strip of vocabulary lists,
 * built from asset files, opens a dialog that walks a tree of layouts parsed by regex from each
 * file, and picking a leaf entry feeds its text back into the search.
 */
package com.melrizo.chineseexercisebook;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseDictionaryFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; every findViewById in the fragment goes through it, so
     * nothing here works before onCreateView has run.
     */
    View viwRoot;
    EditText edtnText;
    ImageButton imbnClear;
    ImageButton imbnPaste;
    Button btnnSearch;
    ImageView imvnStrokeOrder;
    ImageView imvnChineseTraditional;
    ImageView imvnChineseSimplified;
    TextView txvnRadical;
    TextView txvnNoneRadicalCount;
    TextView txvnTotalCount;
    /**
     * Pin-yin adapter, still null until the first successful subShowData, which is why
     * fncClearTextAndRecyclerView checks it before notifying.
     */
    RecyclerView.Adapter rcvaPhoneticPinYin;
    RecyclerView.LayoutManager rcvmPhoneticPinYin;
    RecyclerView rcvnPhoneticPinYin;
    RecyclerView.LayoutManager rcvmVocabulary;
    RecyclerView rcvnVocabulary;
    rcvDictionaryVocabularyListAdapter rcvaVocabulary;
    rcvDictionaryVocabularyContentAdapter rcvnDictionaryVocabularyContentAdapter;
    /**
     * Backing list for the pin-yin adapter; subShowData replaces it with a new list on each call
     * and hands that list to a new adapter.
     */
    ArrayList<Object> arlPhoneticPinYin = new ArrayList<>();
    /**
     * Holds one objDictionaryVocabularyList per vocabulary file found by subGetListFile; the click
     * index from the strip adapter indexes into it.
     */
    ArrayList<Object> arlVocabulary = new ArrayList<>();
    /**
     * Entries of the layout currently open in the vocabulary dialog; subOpenLayout mutates this
     * same list in place because the content adapter keeps a reference to it.
     */
    ArrayList<Object> arlVocabularyContent = new ArrayList<>();
    /**
     * strChinese and strChineseSimplified are parallel: row i of one is the other form of row i,
     * and subShowData also reads strChineseData and strChineseRadical by row.
     */
    String[] strChinese;
    String[] strChineseSimplified;
    /**
     * Extra simplified forms whose data and radical rows sit after the first strChinese.length
     * rows, as the offset in subShowData shows.
     */
    String[] strChineseSimplifiedEXT;
    String[] strChineseData;
    String[] strChineseRadical;

    /**
     * Selected row in strChinese and strChineseSimplified, or -1 when the last search found
     * nothing; the traditional/simplified image taps do nothing while it is negative.
     */
    int intCharPosition = -1;
    /**
     * Set only by subShowData: true when a stroke order bitmap was decoded, which makes a tap on
     * the image zoom it instead of opening the downloader.
     */
    boolean blnHasStrokeOrder = false;
    /**
     * Name of the vocabulary list whose parsed entries are in arlVocabularyContent; reopening a
     * list with the same name reuses them instead of reparsing the file.
     */
    String strVocabularyReading = "";
    /**
     * Ordered codes matched against a list's count value; when the current layout ID contains the
     * code one place before the count's code, the dialog uses a 3-column grid. Example: count "F"
     * is at index 3, so a layout ID containing "T" gets the grid.
     */
    String[] straLayoutString = {"P", "S", "T", "F", "Q", "L"};

    String strAdMob = "ca-app-pub-0000000000000000/0000000000";
    ViewGroup vwgAdLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates without attaching; the container only supplies layout parameters and the
        // fragment manager adds the returned view.
        viwRoot = inflater.inflate(R.layout.fragment_chinese_dictionary, container, false);
        setHasOptionsMenu(true);

        edtnText = viwRoot.findViewById(R.id.edtText);
        imbnClear = viwRoot.findViewById(R.id.imbClear);
        imbnPaste = viwRoot.findViewById(R.id.imbPaste);
        btnnSearch = viwRoot.findViewById(R.id.btnSearch);
        imvnStrokeOrder = viwRoot.findViewById(R.id.imvStrokeOrder);
        imvnChineseTraditional = viwRoot.findViewById(R.id.imvChineseTraditional);
        imvnChineseSimplified = viwRoot.findViewById(R.id.imvChineseSimplified);
        txvnRadical = viwRoot.findViewById(R.id.txvRadical);
        txvnNoneRadicalCount = viwRoot.findViewById(R.id.txvNoneRadicalCount);
        txvnTotalCount = viwRoot.findViewById(R.id.txvTotalCount);
        vwgAdLayout = viwRoot.findViewById(R.id.adsNative);

        // Must run before any search, since it loads the resource arrays that every lookup indexes
        // into and builds the vocabulary list strip.
        fncDeclareRecyclerView();

        // IME_NULL gives the keyboard no action key, so searching happens through the search
        // button rather than the editor action.
        edtnText.setImeOptions(EditorInfo.IME_NULL);
        imbnClear.setOnClickListener(lvwnOnClick);
        imbnPaste.setOnClickListener(lvwnOnClick);
        btnnSearch.setOnClickListener(lvwnOnClickSearch);
        txvnRadical.setOnClickListener(lvwnOnClick);
        txvnNoneRadicalCount.setOnClickListener(lvwnOnClick);
        txvnTotalCount.setOnClickListener(lvwnOnClick);
        imvnStrokeOrder.setOnClickListener(lvwnOnClick);
        imvnChineseTraditional.setOnClickListener(lvwnOnClickTraditionalSimplified);
        imvnChineseSimplified.setOnClickListener(lvwnOnClickTraditionalSimplified);

        // Puts the blank square placeholder into both glyph images at equal 0.75 scale before
        // anything is searched.
        fncResetImage();

        edtnText.requestFocus();

        return viwRoot;
    }

    @Override
    public void onResume() {

        // Native ads reload on every resume; subShowData also reloads them each time an entry is
        // shown.
        ShowAds();
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater menuInflater) {

        menuInflater.inflate(R.menu.widget_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == R.id.itmWidget) {
            // Creates a home screen shortcut through clsFunctions, passing the deep link string,
            // the shortcut code from clsComun, the label and the icon.
            clsFunctions.fncCreateMainScreenAccess(getContext(), "MelriZo://ChineseDictionaryShortCut", clsComun.strChineseDictionaryShortcutCode, getResources().getString(R.string.frase_chinese_dictionary), R.drawable.ic_dictionary_home);
        }

        return super.onOptionsItemSelected(item);
    }

    private void ShowAds() {

        // Loads a small native ad layout into the adsNative container using the unit string held
        // in strAdMob.
        clsFunctions.fncReadNativeAds(getContext(), strAdMob, vwgAdLayout, R.layout.ads_item_native_small);
    }

    /**
     * Wires both recycler views and loads the five parallel resource arrays, then builds the
     * vocabulary list strip, which needs the root view and resources to be ready.
     */
    private void fncDeclareRecyclerView() {

        rcvnPhoneticPinYin = viwRoot.findViewById(R.id.rcvPhoneticPinYin);
        rcvnVocabulary = viwRoot.findViewById(R.id.rcvVocabulary);

        // Pin-yin pairs scroll vertically, while the vocabulary lists below form a horizontal
        // strip.
        rcvmPhoneticPinYin = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rcvnPhoneticPinYin.setLayoutManager(rcvmPhoneticPinYin);

        rcvmVocabulary = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rcvnVocabulary.setLayoutManager(rcvmVocabulary);

        strChinese = getResources().getStringArray(R.array.array_MDChinese);
        strChineseSimplified = getResources().getStringArray(R.array.array_MDChineseSimplified);
        strChineseSimplifiedEXT = getResources().getStringArray(R.array.array_MDChineseSimplifiedEXT);
        strChineseData = getResources().getStringArray(R.array.array_MDChineseData);
        strChineseRadical = getResources().getStringArray(R.array.array_MDChineseRadical);

        subGetListFile();
    }

    /**
     * Keeps only the names from the resource array that have a matching ".LA" file in the "vce"
     * asset folder, in array order, so names without a file are skipped silently. If listing the
     * assets throws, the list keeps whatever was added and the adapter is still attached, possibly
     * empty.
     */
    private void subGetListFile() {

        arlVocabulary = new ArrayList<>();
        String[] straFiles = getResources().getStringArray(R.array.array_MDChineseDictionaryVocabulary);

        try {
            List<String> listFiles = Arrays.asList(getContext().getAssets().list("vce"));
            for (int i = 0; i < straFiles.length; i++) {
                String strFile = straFiles[i] + ".LA";
                if (listFiles.contains(strFile)) {
                    String strName = straFiles[i];
                    try {
                        // The display name is the decrypt result; if decrypt throws, the raw array
                        // entry is shown instead.
                        strName = clsAESUtilsS.decrypt(strName);
                    } catch (Exception ignored) {
                    }
                    // Count and location start empty, and the saved scroll state starts null;
                    // subSelectDictionaryVocabulary fills the first two lazily.
                    arlVocabulary.add(new objDictionaryVocabularyList(strFile, strName, "", "", null));
                }
            }
        } catch (Exception ignored) {
        }


        // The adapter reports a position that indexes arlVocabulary, which is passed straight to
        // subSelectDictionaryVocabulary.
        rcvaVocabulary = new rcvDictionaryVocabularyListAdapter(getContext(), arlVocabulary);
        rcvaVocabulary.setOnClickReturnListener(new rcvDictionaryVocabularyListAdapter.OnClickReturnListener() {
            @Override
            public void OnClickReturn(int pintIndex) {

                subSelectDictionaryVocabulary(pintIndex);
            }
        });

        rcvnVocabulary.setAdapter(rcvaVocabulary);
    }

    /**
     * Opens one vocabulary list in a dialog. The whole asset file is read into a string on each
     * opening, and the layout shown is the one stored in the list item, so the dialog reopens
     * where the user left it.
     */
    private void subSelectDictionaryVocabulary(int pintIndex) {

        AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
        View vwnAlertDialogItem = getLayoutInflater().inflate(R.layout.alert_dictionary_vocabulary, null);
        ad.setView(vwnAlertDialogItem);

        final AlertDialog aldItem = ad.create();
        aldItem.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txvnName = vwnAlertDialogItem.findViewById(R.id.txvName);
        LinearLayout lnlnReturn = vwnAlertDialogItem.findViewById(R.id.lnlReturn);
        RecyclerView rcvnDictionaryVocabulary = vwnAlertDialogItem.findViewById(R.id.rcvDictionaryVocabulary);

        objDictionaryVocabularyList objnListItem = (objDictionaryVocabularyList) arlVocabulary.get(pintIndex);

        txvnName.setText(objnListItem.getStrName());

        String strContent;
        try {
            // If the file can't be read, a toast is shown and no dialog appears.
            strContent = clsFunctions.fncInputStream2String(getContext().getAssets().open("vce/" + objnListItem.getStrFileName()));
        } catch (Exception e) {
            subReturn();
            return;
        }

        // An empty location means the top level, which has no parent, so the return row is hidden.
        if (TextUtils.isEmpty(objnListItem.getStrLocation()))
            lnlnReturn.setVisibility(View.GONE);

        try {
            if (TextUtils.isEmpty(objnListItem.getStrCount())) {
                // Runs only while the item's count is empty, so the value is parsed once and
                // cached in the item; with several {C,...} tags, the last one found wins.
                Pattern pat = Pattern.compile("\\{C,(.*?)\\}");
                Matcher mat = pat.matcher(strContent);
                while (mat.find()) {
                    objnListItem.setStrCount(clsAESUtilsS.decrypt(mat.group(1)));
                }
            }
        } catch (Exception e) {
            subReturn();
            return;
        }

        String strCount = objnListItem.getStrCount();
        // Reparses only when a different list name is opened; otherwise arlVocabularyContent
        // already holds the layout stored in the item's location, because subOpenLayout updates
        // both together.
        if (!strVocabularyReading.equals(objnListItem.getStrName())) {
            strVocabularyReading = objnListItem.getStrName();
            arlVocabularyContent = subGetLayoutContent(strContent, objnListItem.getStrLocation());
        }
        // A null result means subGetLayoutContent failed and has already shown its error toast.
        if (arlVocabularyContent == null)
            return;

        // The adapter also receives the count value and the current search text.
        rcvnDictionaryVocabularyContentAdapter = new rcvDictionaryVocabularyContentAdapter(getContext(), arlVocabularyContent, strCount, edtnText.getText().toString());
        rcvnDictionaryVocabularyContentAdapter.setOnClickReturnListener(new rcvDictionaryVocabularyContentAdapter.OnClickReturnListener() {
            @Override
            public void OnClickReturn(int pintContentIndex) {

                lnlnReturn.setVisibility(View.VISIBLE);

                objDictionaryVocabularyContent pobjnVocabularyContent = (objDictionaryVocabularyContent) arlVocabularyContent.get(pintContentIndex);

                // An ID containing the count code marks a leaf entry: the dialog closes and its
                // text is searched. Any other ID is a deeper layout that is opened inside the same
                // dialog.
                if (pobjnVocabularyContent.getStrID().contains(objnListItem.getStrCount())) {
                    aldItem.dismiss();
                    edtnText.setText(pobjnVocabularyContent.getStrText());
                    subSearchVocabulary();
                } else {
                    int intPosition = Arrays.asList(straLayoutString).indexOf(objnListItem.getStrCount());
                    // Switches to the grid before loading the child when the tapped ID is at the
                    // level just before the count level; otherwise the current layout manager is
                    // kept.
                    if (intPosition > 0) {
                        if (pobjnVocabularyContent.getStrID().contains(straLayoutString[intPosition - 1]))
                            rcvnDictionaryVocabulary.setLayoutManager(new GridLayoutManager(getContext(), 3));
                    }
                    subOpenLayout(strContent, pobjnVocabularyContent.getStrID(), pintIndex);
                }
            }
        });

        // Same rule applied to the stored location when the dialog opens. Example: count "P" gives
        // index 0 and a count missing from straLayoutString gives -1, and both fall to the
        // vertical list.
        int intPosition = Arrays.asList(straLayoutString).indexOf(objnListItem.getStrCount());
        if (intPosition > 0) {
            if (objnListItem.getStrLocation().contains(straLayoutString[intPosition - 1]))
                rcvnDictionaryVocabulary.setLayoutManager(new GridLayoutManager(getContext(), 3));
            else
                rcvnDictionaryVocabulary.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        } else
            rcvnDictionaryVocabulary.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        rcvnDictionaryVocabulary.setHasFixedSize(true);
        rcvnDictionaryVocabulary.setAdapter(rcvnDictionaryVocabularyContentAdapter);

        // Moves up one level: subGetTopLayout finds the parent of the current location, the list
        // goes back to vertical, and at the top (an empty parent) the return row hides again.
        lnlnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strLayout = subGetTopLayout(strContent, objnListItem.getStrLocation());
                rcvnDictionaryVocabulary.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                subOpenLayout(strContent, strLayout, pintIndex);
                if (TextUtils.isEmpty(strLayout))
                    lnlnReturn.setVisibility(View.GONE);
            }
        });

        // Cancel and dismiss both store the layout manager's saved state in the list item, so the
        // next opening of this list can restore the scroll position.
        aldItem.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                objnListItem.setPrcPosition(rcvnDictionaryVocabulary.getLayoutManager().onSaveInstanceState());
            }
        });

        aldItem.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                objnListItem.setPrcPosition(rcvnDictionaryVocabulary.getLayoutManager().onSaveInstanceState());
            }
        });

        // Restores the saved scroll state before showing; a restore failure is ignored and the
        // list starts at the top.
        if (objnListItem.getPrcPosition() != null) {
            try {
                rcvnDictionaryVocabulary.getLayoutManager().onRestoreInstanceState(objnListItem.getPrcPosition());
            } catch (Exception ignored) {
            }
        }

        aldItem.show();
    }

    /**
     * Records the new location in the list item first, so reopening and the return row use it,
     * then swaps the entries in place and notifies the adapter that holds this same list.
     */
    private void subOpenLayout(String pstrContent, String pstrLayout, int pintIndex) {

        objDictionaryVocabularyList objnListItem = (objDictionaryVocabularyList) arlVocabulary.get(pintIndex);

        objnListItem.setStrLocation(pstrLayout);

        arlVocabularyContent.clear();
        arlVocabularyContent.addAll(subGetLayoutContent(pstrContent, pstrLayout));

        rcvnDictionaryVocabularyContentAdapter.notifyDataSetChanged();
    }

    /**
     * Top level IDs contain "P" and have no parent, so they return an empty string. Otherwise it
     * finds the tag {layout,parent,...} and decrypts the parent field; example: layout "S3" builds
     * the pattern \{S3,(.*?),(.*?)\}. No match, or a decrypt failure, also gives an empty string.
     */
    private String subGetTopLayout(String pstrContent, String pstrLayout) {

        if (pstrLayout.contains("P"))
            return "";

        Pattern pat = Pattern.compile("\\{" + pstrLayout + ",(.*?),(.*?)\\}");
        Matcher mat = pat.matcher(pstrContent);

        if (mat.find()) {
            try {
                return clsAESUtilsS.decrypt(mat.group(1));
            } catch (Exception ignored) {
                return "";
            }
        }

        return "";
    }

    /**
     * With no layout, it matches top level tags {P<id>,<text>} and puts back the "P" that sits
     * outside the capture group. With a layout, it matches {<id>,<parent>,<text>}, where the
     * parent field must equal clsAESUtilsS.encrypt of the layout as literal text. In both cases
     * the text field is decrypted.
     */
    private ArrayList subGetLayoutContent(String pstrContent, String pstrLayout) {

        ArrayList arlDictionaryVocabularyContent = new ArrayList();

        try {
            Pattern pat;
            Matcher mat;

            String strPerfix = "P";

            pat = Pattern.compile("\\{P(.*?),(.*?)\\}");
            if (!TextUtils.isEmpty(pstrLayout)) {
                pat = Pattern.compile("\\{(.*?)," + clsAESUtilsS.encrypt(pstrLayout) + ",(.*?)\\}");
                strPerfix = "";
            }

            mat = pat.matcher(pstrContent);

            while (mat.find()) {
                arlDictionaryVocabularyContent.add(new objDictionaryVocabularyContent(strPerfix + mat.group(1), pstrLayout, clsAESUtilsS.decrypt(mat.group(2))));
            }

            // Sorts by the digits in each ID read as one number, e.g. "P12" gives 12 and "S3a2"
            // gives 32; an ID with no digits counts as 0. A digit run too long for int throws
            // inside the sort and lands in the catch below.
            Collections.sort(arlDictionaryVocabularyContent, new Comparator<Object>() {
                @Override
                public int compare(Object pobjItem1, Object pobjItem2) {

                    int int1 = extractInt(((objDictionaryVocabularyContent) pobjItem1).getStrID());
                    int int2 = extractInt(((objDictionaryVocabularyContent) pobjItem2).getStrID());

                    return int1 - int2;
                }

                int extractInt(String strData) {
                    String strNumber = strData.replaceAll("\\D", "");
                    return strNumber.isEmpty() ? 0 : Integer.parseInt(strNumber);
                }
            });

        } catch (Exception ignored) {
            // Any failure shows the error toast and returns null instead of a partial list.
            subReturn();
            return null;
        }

        return arlDictionaryVocabularyContent;
    }

    private void subReturn() {

        Toast.makeText(getContext(), getString(R.string.para_error_obtaining_data), Toast.LENGTH_SHORT).show();
    }

    /**
     * Scales the drawable's bitmap to exactly the given size without filtering; it returns null if
     * the resource isn't a BitmapDrawable or loading fails.
     */
    private Bitmap fncDrawable2Bitmap(int pintImage, int pintWidth, int pintHeight) {

        Bitmap imgnReturn = null;
        try {
            BitmapDrawable bmpnDrawable = (BitmapDrawable) getResources().getDrawable(pintImage);
            imgnReturn = Bitmap.createScaledBitmap(bmpnDrawable.getBitmap(), pintWidth, pintHeight, false);
        } catch (Exception ignored) {
        }

        return imgnReturn;
    }

    private void fncResetImage() {

        Bitmap bmpnImage = fncDrawable2Bitmap(R.drawable.img_cuadrob, 150, 150);

        imvnChineseTraditional.setImageBitmap(bmpnImage);
        imvnChineseSimplified.setImageBitmap(bmpnImage);
        fncChangeImageViewScale(true, true);
    }

    /**
     * The old size is read before clearing, because notifyItemRangeRemoved needs the count of rows
     * that were removed.
     */
    private void fncClearTextAndRecyclerView() {

        edtnText.setText("");
        edtnText.requestFocus();
        fncResetImage();

        txvnRadical.setText("");
        txvnNoneRadicalCount.setText("");
        txvnTotalCount.setText("");

        int intRange = arlPhoneticPinYin.size();
        arlPhoneticPinYin.clear();
        if (rcvaPhoneticPinYin != null)
            rcvaPhoneticPinYin.notifyItemRangeRemoved(0, intRange);
    }

    private void fncPasteText() {

        clsFunctions.fncPasteText(getContext(), edtnText);
        // performClick sends the paste through the search button's listener, so a pasted character
        // is looked up at once.
        btnnSearch.performClick();
    }

    /**
     * Expects text shaped "[a]|[b]|[c]", giving radical, non-radical strokes and total strokes;
     * e.g. "[x]|[4]|[7]" shows x, 4 and 7. If there is no match, group() throws, and subShowData's
     * try catches it.
     */
    private void fncSetRadicalStroke(String pstrData) {

        Pattern pat = Pattern.compile("\\[(.*?)\\]\\|\\[(.*?)\\]\\|\\[(.*?)\\]");
        Matcher mat = pat.matcher(pstrData);
        mat.find();
        txvnRadical.setText(mat.group(1));
        txvnNoneRadicalCount.setText(mat.group(2));
        txvnTotalCount.setText(mat.group(3));
    }

    private void fncCombineImageText(String pstrText, ImageView pimvnImage) {

        // Canvas needs a mutable bitmap, so the scaled placeholder is copied as ARGB_8888 before
        // its opacity is set to 75 through clsFunctions.
        Bitmap bmpnImage = fncDrawable2Bitmap(R.drawable.img_cuadrob, 200, 200);
        bmpnImage = bmpnImage.copy(Bitmap.Config.ARGB_8888, true);
        bmpnImage = clsFunctions.fncSetBitmapOpacity(getContext(), bmpnImage, 75);

        Canvas cavnCombined = new Canvas(bmpnImage);

        // Text is drawn on a copy of the faded square, and that copy is the bitmap the image view
        // receives; it is also drawn back onto bmpnImage through the combined canvas.
        Bitmap bmpnText = bmpnImage.copy(Bitmap.Config.ARGB_8888, true);
        Canvas cavnText = new Canvas(bmpnText);
        Paint pntnText = new Paint();

        Typeface typFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/kaiu.ttf");
        pntnText.setTypeface(clsFunctions.fncFilesFont(getContext(), clsComun.strFontKai, typFont));
        pntnText.setColor(getContext().getResources().getColor(R.color.colorBlue));
        pntnText.setTextSize(190);

        // Centres the glyph: x is half the width minus half the text width, e.g. 200/2 - 190/2 =
        // 5. Because ascent is negative, subtracting half of descent+ascent from the mid height
        // puts the glyph's vertical middle at the centre.
        int intX = (int) (cavnText.getWidth() / 2 - pntnText.measureText(pstrText) / 2);
        int intY = (int) (cavnText.getHeight() / 2 - ((pntnText.descent() + pntnText.ascent()) / 2));

        cavnText.drawText(pstrText, intX, intY, pntnText);

        cavnCombined.drawBitmap(bmpnText, 0, 0, new Paint());

        pimvnImage.setImageBitmap(bmpnText);
    }

    /**
     * Enlarges the active form to 1.0 and shrinks the other to 0.5; pblnEqual overrides both to
     * 0.75, whatever pblnChineseTraditional says. The X and Y animators of each image run
     * together.
     */
    private void fncChangeImageViewScale(boolean pblnEqual, boolean pblnChineseTraditional) {

        float fltScaleTraditional = 1.0f;
        float fltScaleSimplified = 0.5f;

        if (!pblnChineseTraditional) {
            fltScaleTraditional = 0.5f;
            fltScaleSimplified = 1.0f;
        }

        if (pblnEqual) {
            fltScaleTraditional = 0.75f;
            fltScaleSimplified = 0.75f;
        }

        ObjectAnimator labAnimationX1 = ObjectAnimator.ofFloat(imvnChineseTraditional, "scaleX", fltScaleTraditional);
        ObjectAnimator labAnimationY1 = ObjectAnimator.ofFloat(imvnChineseTraditional, "scaleY", fltScaleTraditional);
        AnimatorSet labAnimationSet1 = new AnimatorSet();
        labAnimationSet1.play(labAnimationX1).with(labAnimationY1);
        labAnimationSet1.start();

        ObjectAnimator labAnimationX2 = ObjectAnimator.ofFloat(imvnChineseSimplified, "scaleX", fltScaleSimplified);
        ObjectAnimator labAnimationY2 = ObjectAnimator.ofFloat(imvnChineseSimplified, "scaleY", fltScaleSimplified);
        AnimatorSet labAnimationSet2 = new AnimatorSet();
        labAnimationSet2.play(labAnimationX2).with(labAnimationY2);
        labAnimationSet2.start();
    }

    /**
     * Adds a pin-yin row only when both halves of the pair are non-empty, so a field position
     * missing on either side produces no row.
     */
    private void fncWriteArray(String pstrOdd, String pstrEven) {

        if (!TextUtils.isEmpty(pstrOdd) && !TextUtils.isEmpty(pstrEven)) {
            arlPhoneticPinYin.add(new objPhoneticPinYin(pstrOdd, pstrEven));
        }
    }

    View.OnClickListener lvwnOnClickTraditionalSimplified = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // With no selected row, both glyph images ignore taps.
            if (intCharPosition < 0)
                return;

            switch (v.getId()) {
                case R.id.imvChineseTraditional:
                    String strTraditionalText = edtnText.getText().toString();
                    // Puts the other form of the same row into the edit text before calling
                    // subShowData, which reads the edit text to pick the data row and scales; it
                    // does nothing when that form is already shown.
                    if (!strChinese[intCharPosition].equals(strTraditionalText)) {
                        edtnText.setText(strChinese[intCharPosition]);
                        subShowData(intCharPosition);
                    }
                    break;
                case R.id.imvChineseSimplified:
                    String strSimplifiedText = edtnText.getText().toString();
                    if (!strChineseSimplified[intCharPosition].equals(strSimplifiedText)) {
                        edtnText.setText(strChineseSimplified[intCharPosition]);
                        subShowData(intCharPosition);
                    }
                    break;
            }
        }
    };

    View.OnClickListener lvwnOnClickSearch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnSearch:
                    subSearchVocabulary();
                    break;
            }
        }
    };

    View.OnClickListener lvwnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.imbClear:
                    // Clearing asks for confirmation, and only when there is text; with an empty
                    // field the tap does nothing.
                    if (!TextUtils.isEmpty(edtnText.getText())) {
                        DialogInterface.OnClickListener lisnClearTextAsk = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        fncClearTextAndRecyclerView();
                                        break;
                                }
                            }
                        };
                        clsFunctions.fncShowAskMessage(getContext(), getResources().getString(R.string.char_ask), getResources().getString(R.string.para_clear_text_ask), lisnClearTextAsk);
                    }
                    break;
                case R.id.imbPaste:
                    // Pasting over existing text asks first; into an empty field it pastes and
                    // searches right away.
                    if (!TextUtils.isEmpty(edtnText.getText())) {
                        DialogInterface.OnClickListener lisnReplaceTextAsk = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        fncPasteText();
                                        break;
                                }
                            }
                        };
                        clsFunctions.fncShowAskMessage(getContext(), getResources().getString(R.string.char_ask), getResources().getString(R.string.para_replace_text_ask), lisnReplaceTextAsk);
                    } else
                        fncPasteText();
                    break;
                case R.id.txvRadical:
                    Toast.makeText(getContext(), getResources().getString(R.string.ext_radical_colon) + " " + txvnRadical.getText(), Toast.LENGTH_LONG).show();
                    break;
                case R.id.txvNoneRadicalCount:
                    Toast.makeText(getContext(), getResources().getString(R.string.ext_none_radical_stroke_colon) + " " + txvnNoneRadicalCount.getText(), Toast.LENGTH_LONG).show();
                    break;
                case R.id.txvTotalCount:
                    Toast.makeText(getContext(), getResources().getString(R.string.ext_total_stroke_colon) + " " + txvnTotalCount.getText(), Toast.LENGTH_LONG).show();
                    break;
                case R.id.imvStrokeOrder:
                    if (blnHasStrokeOrder) {

                        // Shows the current stroke order drawable in a full screen, translucent,
                        // immersive dialog with a zoomable view, closed by its return button.
                        final Dialog dlgItem = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dlgItem.getWindow().setWindowAnimations(R.style.dialog_animation);
                        dlgItem.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        dlgItem.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dlgItem.setContentView(R.layout.alert_image_viewer);

                        viwImageZoomable izvImage = dlgItem.findViewById(R.id.izvImage);
                        ImageButton imbReturn = dlgItem.findViewById(R.id.imbReturn);

                        izvImage.setImageDrawable(imvnStrokeOrder.getDrawable());

                        imbReturn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dlgItem.dismiss();
                            }
                        });

                        dlgItem.show();
                    } else {
                        // With no decoded stroke order image, the tap opens the downloader
                        // activity with a fade transition.
                        Intent intnItem = new Intent(getContext(), DownloaderStrokeOrderActivity.class);
                        startActivity(intnItem);
                        getActivity().overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
                    }
                    break;
            }
        }
    };

    /**
     * The three lists are parallel: entry k holds row index k with its traditional and simplified
     * forms. A pick maps back to the array row through parliIndex, becomes intCharPosition, and is
     * shown before the dialog closes.
     */
    private void subShowSelection(final ArrayList<Integer> parliIndex, final ArrayList<String> parlsText, final ArrayList<String> parlsTextSimplified) {

        AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
        View vwnAlertDialogItem = getLayoutInflater().inflate(R.layout.alert_select_vocabulary, null);
        ad.setView(vwnAlertDialogItem);

        final AlertDialog aldItem = ad.create();
        aldItem.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        aldItem.show();

        final rcvSelectVocabulary rcvaVocabulary = new rcvSelectVocabulary(getContext(), parliIndex, parlsText, parlsTextSimplified);
        RecyclerView rcvnVocabulary = vwnAlertDialogItem.findViewById(R.id.rcvVocabulary);

        rcvaVocabulary.setOnClickReturnListener(new rcvSelectVocabulary.OnClickReturnListener() {
            @Override
            public void OnClickReturn(int pintIndex) {

                intCharPosition = parliIndex.get(pintIndex);
                subShowData(intCharPosition);
                aldItem.dismiss();
            }
        });

        rcvnVocabulary.setHasFixedSize(true);
        rcvnVocabulary.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvnVocabulary.setAdapter(rcvaVocabulary);
    }

    /**
     * pintIndex picks the glyphs to draw, but the data and radical row comes from the edit text:
     * its index in strChinese, or else its index in strChineseSimplifiedEXT plus
     * strChinese.length. Example: with 5000 rows, a text at extension index 12 reads row 5012.
     */
    private void subShowData(int pintIndex) {

        ShowAds();

        String strText = edtnText.getText().toString();

        fncCombineImageText(strChinese[pintIndex], imvnChineseTraditional);
        fncCombineImageText(strChineseSimplified[pintIndex], imvnChineseSimplified);

        // When both forms are equal, both images take equal size; otherwise the form matching the
        // edit text is enlarged.
        if (strChinese[pintIndex].equals(strChineseSimplified[pintIndex]))
            fncChangeImageViewScale(true, true);
        else {
            if (strChinese[pintIndex].equals(strText.toString()))
                fncChangeImageViewScale(false, true);
            else
                fncChangeImageViewScale(false, false);
        }

        String strRadical, strData;
        int intPosition = Arrays.asList(strChinese).indexOf(strText);
        if (intPosition < 0) {
            intPosition = Arrays.asList(strChineseSimplifiedEXT).indexOf(strText);
            if (intPosition >= 0)
                intPosition = intPosition + strChinese.length;
        }
        strRadical = strChineseRadical[intPosition];
        strData = strChineseData[intPosition];

        try {
            strRadical = clsAESUtilsS.decrypt(strRadical);
            fncSetRadicalStroke(strRadical);

            strData = clsAESUtilsS.decrypt(strData);

            arlPhoneticPinYin = new ArrayList<>();
            // Each match holds seven bracketed fields, and the pin-yin rows pair field n of the
            // first match with field n of the last later match.
            Pattern pat = Pattern.compile("\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]");
            Matcher mat = pat.matcher(strData);

            // The first match fills strP*, every later match overwrites strQ*
            String strP1 = "", strP2 = "", strP3 = "", strP4 = "", strP5 = "", strP6 = "", strP7 = "";
            String strQ1 = "", strQ2 = "", strQ3 = "", strQ4 = "", strQ5 = "", strQ6 = "", strQ7 = "";
            int intFor = 1;
            while (mat.find()) {
                if (intFor != 0) {
                    intFor = 0;
                    strP1 = mat.group(1);
                    strP2 = mat.group(2);
                    strP3 = mat.group(3);
                    strP4 = mat.group(4);
                    strP5 = mat.group(5);
                    strP6 = mat.group(6);
                    strP7 = mat.group(7);
                } else {
                    strQ1 = mat.group(1);
                    strQ2 = mat.group(2);
                    strQ3 = mat.group(3);
                    strQ4 = mat.group(4);
                    strQ5 = mat.group(5);
                    strQ6 = mat.group(6);
                    strQ7 = mat.group(7);
                }
            }
            fncWriteArray(strP1, strQ1);
            fncWriteArray(strP2, strQ2);
            fncWriteArray(strP3, strQ3);
            fncWriteArray(strP4, strQ4);
            fncWriteArray(strP5, strQ5);
            fncWriteArray(strP6, strQ6);
            fncWriteArray(strP7, strQ7);

            rcvaPhoneticPinYin = new rcvPhoneticPinYinAdapter(getContext(), arlPhoneticPinYin);
            rcvnPhoneticPinYin.setAdapter(rcvaPhoneticPinYin);
        } catch (Exception ignored) {
        }

        // The stroke image is cleared first so that an earlier character's image never stays when
        // the lookup below fails.
        imvnStrokeOrder.setImageBitmap(null);

        try {

            // The stroke order file name is the encrypt result of the searched text.
            String strFileName = clsAESUtilsS.encrypt(strText);

            InputStream insFile = null;

            // Downloaded stroke order images, highest resolution first, then the bundled asset
            String strPath = getContext().getFilesDir() + "/" + "bse" + "/";

            File filHigh = new File(strPath + clsComun.strStrokeOrderHighResolution + "/" + strFileName + ".LAe");
            if (filHigh.exists()) {
                insFile = new DataInputStream(new FileInputStream(filHigh));
            }

            if (insFile == null) {
                File filMedium = new File(strPath + clsComun.strStrokeOrderMediumResolution + "/" + strFileName + ".LAe");
                if (filMedium.exists()) {
                    insFile = new DataInputStream(new FileInputStream(filMedium));
                }
            }

            if (insFile == null) {
                File filLow = new File(strPath + clsComun.strStrokeOrderLowResolution + "/" + strFileName + ".LAe");
                if (filLow.exists()) {
                    insFile = new DataInputStream(new FileInputStream(filLow));
                }
            }

            if (insFile == null) {
                // The bundled asset is the last resort; if it is missing, open throws and the
                // catch shows the download hint.
                insFile = getContext().getAssets().open("bse/" + strFileName + ".LAe");
            }

            // A null bitmap, like any exception, shows the download indicator and leaves the zoom
            // tap disabled.
            Bitmap bmpFile = clsAESUtilsF.descryptImageFile(insFile);

            if (bmpFile != null) {
                imvnStrokeOrder.setImageBitmap(bmpFile);
                blnHasStrokeOrder = true;
            } else {
                imvnStrokeOrder.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_download_indication));
                blnHasStrokeOrder = false;
            }
        } catch (Exception e) {
            imvnStrokeOrder.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_download_indication));
            blnHasStrokeOrder = false;
        }
    }

    /**
     * intCharPosition becomes the first traditional match, or else the first simplified match.
     * Every row whose traditional or simplified form equals the text is then collected once, since
     * the second loop skips rows already added. One row is shown directly and several open the
     * selection dialog.
     */
    private void subSearchVocabulary() {

        String strText = edtnText.getText().toString();
        int intPosition = Arrays.asList(strChinese).indexOf(strText);
        if (intPosition < 0)
            intPosition = Arrays.asList(strChineseSimplified).indexOf(strText);
        intCharPosition = intPosition;

        if (intPosition < 0) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.para_vocabulary_not_found), Toast.LENGTH_LONG).show();
            return;
        }

        final ArrayList<Integer> arliIndex = new ArrayList<>();
        final ArrayList<String> arlsText = new ArrayList<>();
        final ArrayList<String> arlsTextSimplified = new ArrayList<>();
        for (int i = 0; i < strChinese.length; i++) {
            if (strChinese[i].equals(strText)) {
                arliIndex.add(i);
                arlsText.add(strChinese[i]);
                arlsTextSimplified.add(strChineseSimplified[i]);
            }
        }
        for (int i = 0; i < strChineseSimplified.length; i++) {
            if (strChineseSimplified[i].equals(strText) && arliIndex.indexOf(i) < 0) {
                arliIndex.add(i);
                arlsText.add(strChinese[i]);
                arlsTextSimplified.add(strChineseSimplified[i]);
            }
        }

        if (arliIndex.size() == 0) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.para_vocabulary_not_found), Toast.LENGTH_LONG).show();
            return;
        }

        // The keyboard is hidden and focus dropped before showing results, so the images and lists
        // are not covered.
        subHideKeyborad(edtnText);
        edtnText.clearFocus();

        if (arliIndex.size() == 1)
            subShowData(intCharPosition);
        else
            subShowSelection(arliIndex, arlsText, arlsTextSimplified);
    }

    /**
     * Hides the soft keyboard attached to the given view's window.
     */
    public void subHideKeyborad(View pvwnView) {

        InputMethodManager imhnView = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imhnView.hideSoftInputFromWindow(pvwnView.getWindowToken(), 0);
    }
}
