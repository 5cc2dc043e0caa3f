/*
 * Robolectric tests that reach the dictionary through the drawer or its shortcut and check what a
 * look-up shows: readings, radical and stroke counts, the stroke-order strip and the empty ad
 * slot. They also walk the vocabulary lists down to one entry and check that a second dictionary
 * leaves the first one's readings alone. Another test drives the stroke-order viewer with built
 * touch events and reads its image matrix for fitting, pinch zoom and pan. The static helpers read
 * only the rows laid out at that moment. touch builds multi-pointer events and dispatches them
 * straight to a view.
 */
package com.melrizo.chineseexercisebook;

import static com.melrizo.chineseexercisebook.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The dictionary's look-up, vocabulary lists, stroke-order viewer, shortcut and ad slot, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DictionaryTest {

    @Test
    public void typedAndPastedCharactersShowTheirData() {
        MainActivity main = openDictionary();
        search(main, "好");
        // 好 has two readings, each read from a laid-out row as phonetic then pinyin.
        assertEquals(List.of("ㄏㄠˇ hǎo", "ㄏㄠˋ hào"), readings(main));
        assertEquals(List.of("女", "3", "6"), counts(main));
        // The expected strip heights are 100 px per total stroke: 6 gives 600 here, then 8 gives
        // 800 and 16 gives 1600 below.
        assertEquals(600, strokeOrder(main).getHeight());
        // No ad ever loads: the slot stays empty and the screen goes on.
        TestSupport.idle();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adsNative)).getChildCount());

        // A simplified form pasted over the text (the replace question answered yes): its EXT data and strip.
        main.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "学"));
        click(main.findViewById(R.id.imbPaste));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(List.of("ㄒㄩㄝˊ xué"), readings(main));
        assertEquals(List.of("子", "5", "8"), counts(main));
        assertEquals(800, strokeOrder(main).getHeight());

        // Its traditional form, from the traditional image.
        click(main.findViewById(R.id.imvChineseTraditional));
        assertEquals("學", ((EditText) main.findViewById(R.id.edtText)).getText().toString());
        assertEquals(List.of("子", "13", "16"), counts(main));
        assertEquals(1600, strokeOrder(main).getHeight());
    }

    @Test
    public void unknownCharacterGivesItsMessage() {
        MainActivity main = openDictionary();
        // 貓 is not found: a toast reports it and no reading row is shown.
        search(main, "貓");
        assertEquals(main.getString(R.string.para_vocabulary_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(0, readings(main).size());
    }

    @Test
    public void secondDictionaryLeavesTheFirstOnesList() {
        MainActivity main = openDictionary();
        search(main, "好");
        // the dictionary shortcut opens a second dictionary while the first one stays
        MainActivity shortcut = TestSupport.startApp("MelriZo://ChineseDictionaryShortCut");
        search(shortcut, "学");
        assertEquals(List.of("ㄒㄩㄝˊ xué"), readings(shortcut));
        RecyclerView rcvReadings = main.findViewById(R.id.rcvPhoneticPinYin);
        // The first dictionary's own list still holds two readings after the second look-up.
        assertEquals(2, rcvReadings.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = rcvReadings.findViewHolderForAdapterPosition(0);
        // Rebinding position 0 takes the text from the first adapter's current data, so a reading
        // list shared with the second screen would show xué here; the holder is null unless that
        // row is laid out.
        rcvReadings.getAdapter().bindViewHolder(holder, 0);
        assertEquals("hǎo", ((TextView) holder.itemView.findViewById(R.id.txvPinYin)).getText().toString());
    }

    @Test
    public void vocabularyListLeadsLevelByLevelToAnEntry() {
        MainActivity main = openDictionary();
        RecyclerView rcvLists = main.findViewById(R.id.rcvVocabulary);
        assertEquals(List.of("Basics", "Lessons"), texts(rcvLists, R.id.txvName));

        click(row(rcvLists, "Lessons"));
        // The list dialog's single RecyclerView is refilled at each level, so rcvEntries is reused
        // for books, lessons and characters.
        Dialog dlgList = ShadowDialog.getLatestDialog();
        RecyclerView rcvEntries = dlgList.findViewById(R.id.rcvDictionaryVocabulary);
        assertEquals(List.of("Book 1"), texts(rcvEntries, R.id.txvName));
        click(row(rcvEntries, "Book 1"));
        assertEquals(List.of("Lesson 1", "Lesson 2"), texts(rcvEntries, R.id.txvName));
        click(row(rcvEntries, "Lesson 2"));
        assertEquals(List.of("学", "生", "长", "大"), texts(rcvEntries, R.id.txvName));

        // Choosing a character closes the dialog, fills the text box and looks it up; 长 is shown
        // as its own radical, with 0 strokes outside it.
        click(row(rcvEntries, "长"));
        assertTrue(!dlgList.isShowing());
        assertEquals("长", ((EditText) main.findViewById(R.id.edtText)).getText().toString());
        assertEquals(List.of("长", "0", "4"), counts(main));
    }

    @Test
    public void strokeOrderViewerFitsThenZoomsAndPans() {
        MainActivity main = openDictionary();
        search(main, "好");
        click(main.findViewById(R.id.imvStrokeOrder));
        Dialog dlgViewer = ShadowDialog.getLatestDialog();
        viwImageZoomable izvImage = dlgViewer.findViewById(R.id.izvImage);
        // Idling lets the viewer lay out, so its size is known before the matrix is checked.
        TestSupport.idle();
        int intWidth = izvImage.getWidth();
        int intHeight = izvImage.getHeight();
        assertTrue(intWidth > 0 && intHeight > 0);

        // Fit-center: the 100x600 strip fills the height and is centred across.
        float fltFit = Math.min(intWidth / 100f, intHeight / 600f);
        assertEquals(fltFit, values(izvImage)[Matrix.MSCALE_X], 0.001f);
        assertEquals((intWidth - 100 * fltFit) / 2, values(izvImage)[Matrix.MTRANS_X], 0.5f);

        // Two fingers spread apart zoom in.
        float fltX = intWidth / 2f, fltY = intHeight / 2f;
        long lngDown = SystemClock.uptimeMillis();
        // The fingers start 100 px above and below the centre, 200 apart; ACTION_POINTER_DOWN with
        // index 1 in the shifted bits adds the second pointer.
        touch(izvImage, lngDown, 0, MotionEvent.ACTION_DOWN, fltX, fltY - 100);
        touch(izvImage, lngDown, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fltX, fltY - 100, fltX, fltY + 100);
        // Each of the ten moves takes each finger 18 px further out, so the gap grows from 200 to
        // 560 px, a 2.8 spread, above the doubling that is asserted.
        for (int i = 1; i <= 10; i++)
            touch(izvImage, lngDown, i * 10, MotionEvent.ACTION_MOVE, fltX, fltY - 100 - i * 18, fltX, fltY + 100 + i * 18);
        // The second pointer lifts first at the final 280 px offsets, then the first; event times
        // keep counting from lngDown.
        touch(izvImage, lngDown, 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fltX, fltY - 280, fltX, fltY + 280);
        touch(izvImage, lngDown, 130, MotionEvent.ACTION_UP, fltX, fltY - 280);
        float fltZoom = values(izvImage)[Matrix.MSCALE_X];
        assertTrue("zoomed " + fltZoom + " from " + fltFit, fltZoom > fltFit * 2);

        // One finger dragged up pans the (now taller than the view) image up.
        float fltTop = values(izvImage)[Matrix.MTRANS_Y];
        // A new gesture needs its own down time.
        lngDown = SystemClock.uptimeMillis();
        touch(izvImage, lngDown, 0, MotionEvent.ACTION_DOWN, fltX, fltY);
        touch(izvImage, lngDown, 10, MotionEvent.ACTION_MOVE, fltX, fltY - 50);
        touch(izvImage, lngDown, 20, MotionEvent.ACTION_UP, fltX, fltY - 50);
        // A 50 px drag moves the image's top by 50 within half a pixel and leaves the zoomed scale
        // as it was.
        assertEquals(fltTop - 50, values(izvImage)[Matrix.MTRANS_Y], 0.5f);
        assertEquals(fltZoom, values(izvImage)[Matrix.MSCALE_X], 0.001f);

        click(dlgViewer.findViewById(R.id.imbReturn));
        assertTrue(!dlgViewer.isShowing());
    }

    @Test
    public void shortcutIsPinnedAndOpensTheDictionary() {
        MainActivity main = openDictionary();
        // The widget item must pin one shortcut whose data string is the URI that the
        // second-dictionary test starts directly.
        shadowOf(main).clickMenuItem(R.id.itmWidget);
        List<ShortcutInfo> arlPinned = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, arlPinned.size());
        assertEquals("MelriZo://ChineseDictionaryShortCut", arlPinned.get(0).getIntent().getDataString());

        MainActivity shortcut = TestSupport.startApp(arlPinned.get(0).getIntent().getDataString());
        assertTrue(shortcut.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof ChineseDictionaryFragment);
        assertEquals(shortcut.getString(R.string.frase_chinese_dictionary), TestSupport.toolbarTitle(shortcut).toString());
    }

    /**
     * Fails at once if the drawer item leaves another fragment in the content area.
     */
    private static MainActivity openDictionary() {
        MainActivity main = TestSupport.startAppPastTutorial();
        TestSupport.openDrawerItem(main, R.id.nav_chinese_dictionary);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof ChineseDictionaryFragment);
        return main;
    }

    static void search(MainActivity main, String strText) {
        ((EditText) main.findViewById(R.id.edtText)).setText(strText);
        click(main.findViewById(R.id.btnSearch));
    }

    // Each reading row as "phonetic pinyin".
    static List<String> readings(MainActivity main) {
        RecyclerView rcvReadings = main.findViewById(R.id.rcvPhoneticPinYin);
        List<String> arlReadings = new ArrayList<>();
        for (int i = 0; i < rcvReadings.getChildCount(); i++)
            arlReadings.add(((TextView) rcvReadings.getChildAt(i).findViewById(R.id.txvPhonetic)).getText() + " "
                    + ((TextView) rcvReadings.getChildAt(i).findViewById(R.id.txvPinYin)).getText());
        return arlReadings;
    }

    // Radical, strokes outside it, total strokes.
    static List<String> counts(MainActivity main) {
        return List.of(((TextView) main.findViewById(R.id.txvRadical)).getText().toString(),
                ((TextView) main.findViewById(R.id.txvNoneRadicalCount)).getText().toString(),
                ((TextView) main.findViewById(R.id.txvTotalCount)).getText().toString());
    }

    /**
     * Reads the bitmap behind the stroke-order image; the cast fails if the drawable is not a
     * BitmapDrawable.
     */
    static Bitmap strokeOrder(MainActivity main) {
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imvStrokeOrder)).getDrawable()).getBitmap();
    }

    static List<String> texts(RecyclerView rcvList, int intId) {
        // Idling first lets a list just refilled by a click be laid out before its rows are read.
        TestSupport.idle();
        List<String> arlTexts = new ArrayList<>();
        for (int i = 0; i < rcvList.getChildCount(); i++)
            arlTexts.add(((TextView) rcvList.getChildAt(i).findViewById(intId)).getText().toString());
        return arlTexts;
    }

    /**
     * Returns the laid-out row whose txvName shows the text, or null.
     */
    static View row(RecyclerView rcvList, String strText) {
        for (int i = 0; i < rcvList.getChildCount(); i++)
            if (strText.equals(((TextView) rcvList.getChildAt(i).findViewById(R.id.txvName)).getText().toString()))
                return rcvList.getChildAt(i);
        return null;
    }

    static float[] values(ImageView imvImage) {
        // Index the returned nine entries with the Matrix constants, such as MSCALE_X and
        // MTRANS_Y.
        float[] fltaValues = new float[9];
        imvImage.getImageMatrix().getValues(fltaValues);
        return fltaValues;
    }

    // A touch event with one pointer per (x, y) pair.
    static void touch(View viw, long lngDown, long lngAfter, int intAction, float... fltaXY) {
        // An odd trailing value is dropped by the integer division; pointer ids run from 0 in pair
        // order.
        int intCount = fltaXY.length / 2;
        MotionEvent.PointerProperties[] arrProperties = new MotionEvent.PointerProperties[intCount];
        MotionEvent.PointerCoords[] arrCoords = new MotionEvent.PointerCoords[intCount];
        for (int i = 0; i < intCount; i++) {
            arrProperties[i] = new MotionEvent.PointerProperties();
            arrProperties[i].id = i;
            arrProperties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            arrCoords[i] = new MotionEvent.PointerCoords();
            arrCoords[i].x = fltaXY[2 * i];
            arrCoords[i].y = fltaXY[2 * i + 1];
            arrCoords[i].pressure = 1;
            arrCoords[i].size = 1;
        }
        // Event time is lngDown plus lngAfter; no meta or button state, precisions 1, and device,
        // edge flags, source and flags 0.
        MotionEvent mevEvent = MotionEvent.obtain(lngDown, lngDown + lngAfter, intAction, intCount, arrProperties, arrCoords, 0, 0, 1, 1, 0, 0, 0, 0);
        viw.dispatchTouchEvent(mevEvent);
        // The event goes back to the pool after dispatch, so it must not be kept.
        mevEvent.recycle();
    }

}
