/*
 * Keeps one stored setting in step with an EditText. Attached as a TextWatcher, it rewrites the
 * setting under the given name on every text change, as an int or as a string depending on the
 * WriteType. Only onTextChanged does any work; the other two callbacks are empty.
 */
package com.melrizo.chineseexercisebook;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class clsEditTextOnTextChanged implements TextWatcher {
    enum WriteType {
        WriteString, WriteInt
    }

    private EditText edtWrite;
    private String strShpGetName;
    private WriteType wrtWriteType;
    private String strDefaultValue;
    private Context cntContext;

    public clsEditTextOnTextChanged(Context cntContext,EditText edtWrite, String strShpGetName, WriteType wrtWriteType, String strDefaultValue) {
        this.cntContext = cntContext;
        this.edtWrite = edtWrite;
        this.strShpGetName = strShpGetName;
        this.wrtWriteType = wrtWriteType;
        this.strDefaultValue = strDefaultValue;
    }

    /**
     * Reads the whole current text of the field rather than the changed span. With WriteInt, "12"
     * stores 12, and a cleared field stores strDefaultValue parsed instead (e.g. "5" gives 5).
     * Both texts must parse with Integer.parseInt, which throws NumberFormatException otherwise.
     */
    public void onTextChanged(CharSequence c, int start, int before, int count) {
        clsSharedPreferences shpShp = new clsSharedPreferences(cntContext);
        if (wrtWriteType.equals(WriteType.WriteInt)){
            if (TextUtils.isEmpty((edtWrite.getText()).toString())) {
                shpShp.fncWriteInt(strShpGetName, Integer.parseInt(strDefaultValue));
            } else {
                shpShp.fncWriteInt(strShpGetName, Integer.parseInt(edtWrite.getText().toString()));
            }
        }else {
            shpShp.fncWriteString(strShpGetName, edtWrite.getText().toString());
        }

    }

    public void beforeTextChanged(CharSequence c, int start, int before, int count) {
        //Empty
    }

    public void afterTextChanged(Editable c) {
        //Empty
    }
}
