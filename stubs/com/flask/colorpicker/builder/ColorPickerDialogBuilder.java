// Stand-in for com.flask.colorpicker.builder.ColorPickerDialogBuilder (not served).
// A small working replacement: build() makes an android.app.AlertDialog with a grid of colour swatches
// (the initial colour first when it is not among them) and a preview bar. Tapping a swatch marks it;
// the positive button hands the chosen colour (initially initialColor) to the positive listener.
// wheelType and density are accepted and have no effect.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

import java.util.ArrayList;

public class ColorPickerDialogBuilder {

    private final Context cntContext;
    private String strTitle;
    private int intSelectedColor;
    private boolean blnShowColorPreview;
    private OnColorSelectedListener lsnOnColorSelected;
    private String strPositiveText;
    private ColorPickerClickListener lsnPositive;
    private String strNegativeText;
    private DialogInterface.OnClickListener lsnNegative;

    private final ArrayList<TextView> arlSwatches = new ArrayList<>();
    private View vwPreview;

    private ColorPickerDialogBuilder(Context pcntContext) {
        cntContext = pcntContext;
    }

    public static ColorPickerDialogBuilder with(Context pcntContext) {
        return new ColorPickerDialogBuilder(pcntContext);
    }

    public ColorPickerDialogBuilder setTitle(String pstrTitle) {
        strTitle = pstrTitle;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int pintColor) {
        intSelectedColor = pintColor;
        return this;
    }

    /**
     * In the library the wheel type chooses how the colour wheel is drawn; this stub drops it and
     * always shows swatches.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE pwhtType) {
        return this;
    }

    /**
     * In the library density sets how many colour points the wheel draws; this stub ignores it.
     */
    public ColorPickerDialogBuilder density(int pintDensity) {
        return this;
    }

    public ColorPickerDialogBuilder showColorPreview(boolean pblnShow) {
        blnShowColorPreview = pblnShow;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener plsnListener) {
        lsnOnColorSelected = plsnListener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String pstrText, ColorPickerClickListener plsnListener) {
        strPositiveText = pstrText;
        lsnPositive = plsnListener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String pstrText, DialogInterface.OnClickListener plsnListener) {
        strNegativeText = pstrText;
        lsnNegative = plsnListener;
        return this;
    }

    /**
     * Unlike the library, whose dialog lets the user pick any colour on a wheel, this stub offers
     * only a fixed palette, plus the initial colour when that is not in it.
     */
    public AlertDialog build() {
        final Integer[] arrColors = fncPalette(intSelectedColor);
        float fltDensity = cntContext.getResources().getDisplayMetrics().density;
        int intSize = (int) (36 * fltDensity);
        int intMargin = (int) (3 * fltDensity);

        LinearLayout lnlRoot = new LinearLayout(cntContext);
        lnlRoot.setOrientation(LinearLayout.VERTICAL);
        lnlRoot.setPadding(intMargin * 4, intMargin * 4, intMargin * 4, 0);

        vwPreview = new View(cntContext);
        vwPreview.setBackgroundColor(intSelectedColor);
        vwPreview.setVisibility(blnShowColorPreview ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams llpPreview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, intSize / 2);
        llpPreview.bottomMargin = intMargin * 2;
        lnlRoot.addView(vwPreview, llpPreview);

        GridLayout grlSwatches = new GridLayout(cntContext);
        grlSwatches.setColumnCount(6);
        for (final Integer intColor : arrColors) {
            TextView txvSwatch = new TextView(cntContext);
            txvSwatch.setBackgroundColor(intColor);
            txvSwatch.setGravity(Gravity.CENTER);
            txvSwatch.setTag(intColor);
            txvSwatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pvwView) {
                    fncSelect(intColor);
                    if (lsnOnColorSelected != null) lsnOnColorSelected.onColorSelected(intColor);
                }
            });
            GridLayout.LayoutParams glpSwatch = new GridLayout.LayoutParams();
            glpSwatch.width = intSize;
            glpSwatch.height = intSize;
            glpSwatch.setMargins(intMargin, intMargin, intMargin, intMargin);
            grlSwatches.addView(txvSwatch, glpSwatch);
            arlSwatches.add(txvSwatch);
        }

        LinearLayout lnlCenter = new LinearLayout(cntContext);
        lnlCenter.setGravity(Gravity.CENTER_HORIZONTAL);
        lnlCenter.addView(grlSwatches);
        ScrollView scvSwatches = new ScrollView(cntContext);
        scvSwatches.addView(lnlCenter);
        lnlRoot.addView(scvSwatches);

        fncSelect(intSelectedColor);

        return new AlertDialog.Builder(cntContext)
                .setTitle(strTitle)
                .setView(lnlRoot)
                .setPositiveButton(strPositiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pdilDialog, int pintWhich) {
                        lsnPositive.onClick(pdilDialog, intSelectedColor, arrColors);
                    }
                })
                .setNegativeButton(strNegativeText, lsnNegative)
                .create();
    }

    // Marks the chosen swatch with a tick in a readable colour and shows the colour in the preview.
    private void fncSelect(int pintColor) {
        intSelectedColor = pintColor;
        vwPreview.setBackgroundColor(pintColor);
        for (TextView txvSwatch : arlSwatches) {
            if ((Integer) txvSwatch.getTag() == pintColor) {
                boolean blnLight = Color.alpha(pintColor) < 128
                        || (Color.red(pintColor) * 299 + Color.green(pintColor) * 587 + Color.blue(pintColor) * 114) / 1000 > 128;
                txvSwatch.setText("\u2713");
                txvSwatch.setTextColor(blnLight ? Color.BLACK : Color.WHITE);
            } else {
                txvSwatch.setText("");
            }
        }
    }

    // Six greys, then twelve hues in light, full and dark shades; the initial colour first when not among them.
    private static Integer[] fncPalette(int pintInitialColor) {
        ArrayList<Integer> arlColors = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            int intGrey = 255 - i * 51;
            arlColors.add(Color.rgb(intGrey, intGrey, intGrey));
        }
        float[][] arrShades = {{0.4f, 1f}, {1f, 1f}, {1f, 0.55f}};
        for (float[] arrShade : arrShades) {
            for (int intHue = 0; intHue < 360; intHue += 30) {
                arlColors.add(Color.HSVToColor(new float[]{intHue, arrShade[0], arrShade[1]}));
            }
        }
        if (!arlColors.contains(pintInitialColor)) arlColors.add(0, pintInitialColor);
        return arlColors.toArray(new Integer[0]);
    }
}
