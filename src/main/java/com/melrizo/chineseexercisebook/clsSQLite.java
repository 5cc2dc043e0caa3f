/*
 * Wraps the app's single SQLite database file: four tables (character entries, named coloured
 * categories, file-to-category links, and per-text selection numbers) and the create and upgrade
 * steps that bring an older file to version 5. Insert and update methods open the writable
 * database and return SQLite's new row id or affected-row count. Read methods first call
 * isCreated, so a missing file yields null, 0, 1 or -1 instead of creating the database. Lookups
 * by text use the first matching row and close their cursor, while methods returning a Cursor
 * leave closing it to the caller. dbCreate, tblReset and tblExist build, rebuild or probe a table
 * by name.
 */
package com.melrizo.chineseexercisebook;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class clsSQLite extends SQLiteOpenHelper {

    /**
     * Set once by the constructor; used to find the database file in isCreated and to show the
     * error toasts in the lookup methods.
     */
    Context cntContext = null;

    public static final String DATABASE_NAME = "ChineseExerciseBook.db";
    /**
     * Table names are spliced directly into SQL text, so each must stay a plain identifier that
     * matches the CREATE statements below.
     */
    public static String TABLE_NAME_PERSONALITY = "tblPersonality";
    public static final String PCOL_PId = "colPId";
    public static final String PCOL_PChar = "colPChar";
    public static final String PCOL_PPhonetic = "colPPhonetic";
    public static final String PCOL_PPinYin = "colPPinYin";
    public static final String PCOL_PTranslation1 = "colPTranslation1";

    public static String TABLE_NAME_CLASSIFICATION = "tblClassification";
    public static final String CCOL_CId = "colCId";
    public static final String CCOL_CName = "colCName";
    public static final String CCOL_CColor = "colCColor";

    /**
     * FCCOL_CIdRel holds a category id from the classification table; no foreign key is declared,
     * so the link is kept only by the code that writes it.
     */
    public static String TABLE_NAME_FILE_CLASSIFICATION = "tblFileClassification";
    public static final String FCCOL_FCId = "colFCId";
    public static final String FCCOL_FCPath = "colFCPath";
    public static final String FCCOL_FCFileName = "colFCFileName";
    public static final String FCCOL_CIdRel = "colCIdRel";

    /**
     * Each row is keyed by a text value and stores up to four integer choices, one per character
     * position 1 to 4, which are written by updatePhoneticPinYinSelectionData and read by
     * getPhoneticPinYinSelectionData.
     */
    public static String TABLE_NAME_PHONETIC_PINYIN_SELECTION = "tblPhoneticPinyinSelection";
    public static final String PPSCOL_PPSId = "colPPSId";
    public static final String PPSCOL_PPSText = "colPPSText";
    public static final String PPSCOL_PPSChar1 = "colPPSChar1";
    public static final String PPSCOL_PPSChar2= "colPPSChar2";
    public static final String PPSCOL_PPSChar3 = "colPPSChar3";
    public static final String PPSCOL_PPSChar4 = "colPPSChar4";

    /**
     * Every CREATE uses IF NOT EXISTS, which lets tblReset rerun onCreate to rebuild a single
     * dropped table without touching the others.
     */
    @SuppressLint("SQLiteString")
    private final String TABLE_SQL_PERSONALITY = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PERSONALITY + " " +
            "(" + PCOL_PId + " \tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE," +
            PCOL_PChar + " \tTEXT," + PCOL_PPhonetic + " \tTEXT," + PCOL_PPinYin + " \tTEXT," +
            PCOL_PTranslation1 + " \tTEXT" + ");";
    @SuppressLint("SQLiteString")
    private final String TABLE_SQL_CLASSIFICATION = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CLASSIFICATION +
            " (" + CCOL_CId + " \tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE," +
            CCOL_CName + " \tTEXT," + CCOL_CColor + " \tINTEGER" + ");";
    /**
     * Already includes the path column, so a database created fresh or upgraded from below version
     * 2 never needs V3_FC_ADD_PATH_COLUMN.
     */
    @SuppressLint("SQLiteString")
    private final String TABLE_SQL_FILE_CLASSIFICATION = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_FILE_CLASSIFICATION +
            " (" + FCCOL_FCId + " \tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE," +
            FCCOL_FCPath + " \tTEXT," +
            FCCOL_FCFileName + " \tTEXT," + FCCOL_CIdRel + " \tINTEGER" + ");";
    @SuppressLint("SQLiteString")
    private final String TABLE_SQL_PHONETIC_PINYIN_SELECTION = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME_PHONETIC_PINYIN_SELECTION + " (" + PPSCOL_PPSId + " \tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE," +
            PPSCOL_PPSText + " \tTEXT,"  + PPSCOL_PPSChar1 + " \tINTEGER," +  PPSCOL_PPSChar2 + " \tINTEGER," +  PPSCOL_PPSChar3 + " \tINTEGER," +
            PPSCOL_PPSChar4 + " \tINTEGER" + ");";
    /**
     * Run only for files exactly at version 2, whose file-classification table lacks the path
     * column; SQLite rejects ADD COLUMN for a column name that already exists.
     */
    @SuppressLint("SQLiteString")
    private final String V3_FC_ADD_PATH_COLUMN = "ALTER TABLE " +
            TABLE_NAME_FILE_CLASSIFICATION + " ADD COLUMN " + FCCOL_FCPath + " TEXT;";
    /**
     * Run only at version 4, whose selection table was created without the fourth character
     * column.
     */
    @SuppressLint("SQLiteString")
    private final String V5_PPS_ADD_CHAR4_COLUMN = "ALTER TABLE " +
            TABLE_NAME_PHONETIC_PINYIN_SELECTION + " ADD COLUMN " + PPSCOL_PPSChar4 + " INTEGER;";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old number on the next open, so
     * any new step belongs there as well as in the CREATE strings.
     */
    private static final int dbVersion = 5;


    /**
     * Only records the name and version; the file is opened, created or upgraded on the first
     * getWritableDatabase call.
     */
    public clsSQLite(Context context) {
        super(context, DATABASE_NAME, null, dbVersion);
        cntContext = context;
    }

    /**
     * Called by SQLiteOpenHelper when a new file has no schema yet, and also called directly by
     * tblReset to recreate a dropped table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(TABLE_SQL_PERSONALITY);
        db.execSQL(TABLE_SQL_CLASSIFICATION);
        db.execSQL(TABLE_SQL_FILE_CLASSIFICATION);
        db.execSQL(TABLE_SQL_PHONETIC_PINYIN_SELECTION);
    }

    /**
     * The checks are independent, so one call can apply several version steps in turn. For
     * example, oldVersion 2 skips the first two blocks, adds the path column, then creates the
     * selection table with all four character columns. oldVersion 3 only creates the selection
     * table, and oldVersion 4 only adds Char4.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 1) {
            db.execSQL(TABLE_SQL_PERSONALITY);
        }
        if (oldVersion < 2) {
            db.execSQL(TABLE_SQL_CLASSIFICATION);
            db.execSQL(TABLE_SQL_FILE_CLASSIFICATION);
        }
        if (oldVersion == 2) { // a table created above already has the column
            db.execSQL(V3_FC_ADD_PATH_COLUMN);
        }
        if (oldVersion < 4) {
            db.execSQL(TABLE_SQL_PHONETIC_PINYIN_SELECTION);
        }
        if (oldVersion == 4) { // a table created above already has the column
            db.execSQL(V5_PPS_ADD_CHAR4_COLUMN);
        }

        Log.e(">>>>>>>>>>", String.valueOf(oldVersion));
    }

    /**
     * Checks for the database file on disk without opening it, so callers can avoid
     * getWritableDatabase, which would create the file and run onCreate.
     */
    public boolean isCreated() {

        File file = new File(cntContext.getDatabasePath(DATABASE_NAME).getAbsolutePath());

        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the new row's id, assigned by AUTOINCREMENT, or -1 if SQLite rejects the insert.
     */
    public long insertPersonalityData(String pChar, String pPhonetic,
                                              String pPinYin, String cTranslation) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues insertValues = new ContentValues();
        insertValues.put(PCOL_PChar, pChar);
        insertValues.put(PCOL_PPhonetic, pPhonetic);
        insertValues.put(PCOL_PPinYin, pPinYin);
        insertValues.put(PCOL_PTranslation1, cTranslation);

        return db.insert(TABLE_NAME_PERSONALITY, null, insertValues);

    }

    /**
     * Returns the number of rows changed; 0 means no row has that id.
     */
    public Integer updatePersonalityPhonetic(long pId, String pPhonetic) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put(PCOL_PPhonetic, pPhonetic);

        return db.update(TABLE_NAME_PERSONALITY, updateValues, PCOL_PId + "=?",
                new String[]{String.valueOf(pId)});
    }

    public Integer updatePersonalityPinYin(long pId, String pPinYin) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put(PCOL_PPinYin, pPinYin);

        return db.update(TABLE_NAME_PERSONALITY, updateValues, PCOL_PId + "=?",
                new String[]{String.valueOf(pId)});
    }

    /**
     * Unlike the two methods above, the id is written into the WHERE text rather than bound as an
     * argument; as a long it renders as plain digits, e.g. colPId=42.
     */
    public Integer updatePersonalityTranslation(long pId, String cTranslation) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put(PCOL_PTranslation1, cTranslation);

        return db.update(TABLE_NAME_PERSONALITY, updateValues, PCOL_PId + "=" + pId, null);
    }

    public long insertClassificationData(String cName, int cColor) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues insertValues = new ContentValues();
        insertValues.put(CCOL_CName, cName);
        insertValues.put(CCOL_CColor, cColor);

        return db.insert(TABLE_NAME_CLASSIFICATION, null, insertValues);
    }

    /**
     * Overwrites both the name and the colour of the row with cId and returns the number of rows
     * changed.
     */
    public Integer updateClassificationData(long cId, String cName, int cColor) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put(CCOL_CName, cName);
        updateValues.put(CCOL_CColor, cColor);

        return db.update(TABLE_NAME_CLASSIFICATION, updateValues, CCOL_CId + "=?",
                new String[]{String.valueOf(cId)});

    }

    /**
     * cId is stored as the category link as given; nothing here checks that the category row
     * exists.
     */
    public long insertFileClassificationData(String fcPath, String fcFileName, long cId) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues insertValues = new ContentValues();
        insertValues.put(FCCOL_FCPath,fcPath);
        insertValues.put(FCCOL_FCFileName, fcFileName);
        insertValues.put(FCCOL_CIdRel, cId);

        return db.insert(TABLE_NAME_FILE_CLASSIFICATION, null, insertValues);
    }

    public Integer updateFileClassificationData(long fcId, String fcPath, String fcFileName,
                                                long cId) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put(FCCOL_FCPath,fcPath);
        updateValues.put(FCCOL_FCFileName, fcFileName);
        updateValues.put(FCCOL_CIdRel, cId);

        return db.update(TABLE_NAME_FILE_CLASSIFICATION, updateValues, FCCOL_FCId + "=?",
                new String[]{String.valueOf(fcId)});

    }

    /**
     * Matches on the old file name rather than an id, so every row with that name is renamed and
     * the returned count can exceed 1.
     */
    public Integer updateFileClassificationFileName(String oldFcFileName, String newFcFileName) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put(FCCOL_FCFileName, newFcFileName);

        return db.update(TABLE_NAME_FILE_CLASSIFICATION, updateValues, FCCOL_FCFileName + "=?",
                new String[]{String.valueOf(oldFcFileName)});
    }

    public Integer updateFileClassificationPath(long fcId, String fcPath) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put(FCCOL_FCPath,fcPath);

        return db.update(TABLE_NAME_FILE_CLASSIFICATION, updateValues, FCCOL_FCId + "=?",
                new String[]{String.valueOf(fcId)});
    }

    /**
     * Creates a row with only the text and the first choice; Char2 to Char4 stay NULL until
     * updatePhoneticPinYinSelectionData sets them.
     */
    public long insertPhoneticPinYinSelectionData(String ppsText, long ppsChar1) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues insertValues = new ContentValues();
        insertValues.put(PPSCOL_PPSText, ppsText);
        insertValues.put(PPSCOL_PPSChar1, ppsChar1);

        return db.insert(TABLE_NAME_PHONETIC_PINYIN_SELECTION, null, insertValues);
    }

    /**
     * ppsChar selects the column: 2, 3 and 4 map to their own columns, and any other number, e.g.
     * 1 or 0, writes Char1. Every row whose text equals ppsText is updated. The result is 0 when
     * no such row exists, because update never inserts; insertPhoneticPinYinSelectionData must
     * create the row first.
     */
    public Integer updatePhoneticPinYinSelectionData(String ppsText, int ppsChar, long ppsValue) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        switch (ppsChar) {
            case 2:
                updateValues.put(PPSCOL_PPSChar2, ppsValue);
                break;
            case 3:
                updateValues.put(PPSCOL_PPSChar3, ppsValue);
                break;
            case 4:
                updateValues.put(PPSCOL_PPSChar4, ppsValue);
                break;
            default:
                updateValues.put(PPSCOL_PPSChar1, ppsValue);
                break;
        }

        return db.update(TABLE_NAME_PHONETIC_PINYIN_SELECTION, updateValues, PPSCOL_PPSText + "=?",
                new String[]{ppsText});
    }

    /**
     * Returns every row holding that character, or null when the database file does not exist; the
     * caller must close the cursor.
     */
    public Cursor getWherePersonalityChar(String pChar) {

        if (isCreated()) {

            SQLiteDatabase db = this.getWritableDatabase();

            return db.rawQuery("SELECT * FROM " + TABLE_NAME_PERSONALITY + " WHERE " +
                    PCOL_PChar + "=?", new String[]{pChar});

        }

        return null;

    }

    /**
     * tableName is concatenated into the query, so callers pass one of the TABLE_NAME constants;
     * returns null before the file exists.
     */
    public Cursor getAllData(String tableName) {

        if (isCreated()) {

            SQLiteDatabase db = this.getWritableDatabase();

            return db.rawQuery("SELECT * FROM " + tableName, null);

        }

        return null;

    }

    /**
     * Rows come back sorted by category name in ascending order; null before the file exists.
     */
    public Cursor getAllClassificationData() {

        if (isCreated()) {

            SQLiteDatabase db = this.getWritableDatabase();

            return db.rawQuery("SELECT * FROM " + TABLE_NAME_CLASSIFICATION + " ORDER BY " +
                    CCOL_CName + " ASC", null);

        }

        return null;

    }

    /**
     * Counts by loading all rows and reading the cursor size, closing it before returning; 0 when
     * the file does not exist.
     */
    public int getClassificationCount() {

        if (isCreated()) {

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cCount = db.rawQuery("SELECT * FROM " + TABLE_NAME_CLASSIFICATION, null);

            if (cCount != null) {
                int intCount = cCount.getCount();
                cCount.close();
                return intCount;
            }

        }

        return 0;

    }

    /**
     * Returns the id of the first row holding pChar, or 0 when none is found; AUTOINCREMENT ids
     * start at 1, so 0 never matches a real row. The finally block closes the cursor on each
     * return inside the try.
     */
    public int checkDataExist(String pChar) {

        if (isCreated()) {
            Cursor cCount = getWherePersonalityChar(pChar);
            if ((cCount != null) && (cCount.getCount() > 0)) {
                try {
                    if (cCount.moveToFirst()) {
                        int colId = cCount.getColumnIndex(PCOL_PId);

                        // getColumnIndex gives -1 when the column is absent from the result; the
                        // user then sees a toast carrying the code cSQL001, and the method returns
                        // 0.
                        if (colId < 0) {
                            Toast.makeText(cntContext, cntContext.getResources().
                                    getString(R.string.frase_unknow_error, "cSQL001"), Toast.LENGTH_LONG).show();
                            return 0;
                        } else {
                            return cCount.getInt(colId);

                        }
                    }
                } finally {
                    cCount.close();
                }
            } else {
                cCount.close();
            }
        }

        return 0;

    }

    /**
     * Returns the category with that id, at most one row since the id is the primary key; the
     * caller closes the cursor.
     */
    public Cursor getClassificationData(int cId) {

        if (isCreated()) {

            SQLiteDatabase db = this.getWritableDatabase();

            return db.rawQuery("SELECT * FROM " + TABLE_NAME_CLASSIFICATION + " WHERE " +
                    CCOL_CId + "=?", new String[]{String.valueOf(cId)});

        }

        return null;

    }

    /**
     * Lists the file links of one category, sorted by file name in descending order.
     */
    public Cursor getFolderClassificationData(int cId) {

        if (isCreated()) {

            SQLiteDatabase db = this.getWritableDatabase();

            return db.rawQuery("SELECT * FROM " + TABLE_NAME_FILE_CLASSIFICATION +
                            " WHERE " + FCCOL_CIdRel + "=? ORDER BY " + FCCOL_FCFileName + " DESC",
                    new String[]{String.valueOf(cId)});

        }

        return null;

    }

    /**
     * Finds a category id by exact name; if several rows share the name, only the first found is
     * used. Returns 0 when no row matches, or when the column is missing, after toast cSQL002.
     */
    public int getClassificationDataCID(String cName) {

        if (isCreated()) {

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor tblClassification = db.rawQuery("SELECT * FROM " + TABLE_NAME_CLASSIFICATION +
                    " WHERE " + CCOL_CName + "=?", new String[]{cName});
            if ((tblClassification != null) && (tblClassification.getCount() > 0)) {
                try {
                    if (tblClassification.moveToFirst()) {
                        int colCId = tblClassification.getColumnIndex(CCOL_CId);

                        if (colCId < 0) {
                            Toast.makeText(cntContext, cntContext.getResources().getString(R.string.frase_unknow_error, "cSQL002"), Toast.LENGTH_LONG).show();
                            return 0;
                        } else {
                            return tblClassification.getInt(colCId);

                        }
                    }
                } finally {
                    tblClassification.close();
                }
            } else {
                tblClassification.close();
            }

        }

        return 0;

    }

    /**
     * Returns the id of the first file link with that exact file name, or 0 when none is found, or
     * when the column is missing, after toast cSQL003.
     */
    public int getFolderClassificationDataFCID(String fcFileName) {

        if (isCreated()) {

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor tblFileClassification = db.rawQuery("SELECT * FROM " + TABLE_NAME_FILE_CLASSIFICATION +
                    " WHERE " + FCCOL_FCFileName + "=?", new String[]{fcFileName});
            if ((tblFileClassification != null) && (tblFileClassification.getCount() > 0)) {
                try {
                    if (tblFileClassification.moveToFirst()) {
                        // Columns are located by name because SELECT * column order can differ:
                        // ALTER TABLE appends the path column at the end of an upgraded table.
                        int colFCId = tblFileClassification.getColumnIndex(FCCOL_FCId);

                        if (colFCId < 0) {
                            Toast.makeText(cntContext, cntContext.getResources().getString(R.string.frase_unknow_error, "cSQL003"), Toast.LENGTH_LONG).show();
                            return 0;
                        } else {
                            return tblFileClassification.getInt(colFCId);

                        }
                    }
                } finally {
                    tblFileClassification.close();
                }
            } else {
                tblFileClassification.close();
            }

        }

        return 0;

    }

    /**
     * Returns the category id linked to the first row with that file name, or 0 when there is no
     * such row or column.
     */
    public int getFolderClassificationDataCIDRel(String fcFileName) {

        if (isCreated()) {

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor tblFileClassification = db.rawQuery("SELECT * FROM " + TABLE_NAME_FILE_CLASSIFICATION +
                    " WHERE " + FCCOL_FCFileName + "=?", new String[]{fcFileName});
            if ((tblFileClassification != null) && (tblFileClassification.getCount() > 0)) {
                try {
                    if (tblFileClassification.moveToFirst()) {
                        int colCIdRel = tblFileClassification.getColumnIndex(FCCOL_CIdRel);

                        if (colCIdRel < 0) {
                            Toast.makeText(cntContext,
                                    cntContext.getResources().getString(R.string.frase_unknow_error,
                                            "cSQL004"), Toast.LENGTH_LONG).show();
                            return 0;
                        } else {
                            return tblFileClassification.getInt(colCIdRel);

                        }
                    }
                } finally {
                    tblFileClassification.close();
                }
            } else {
                tblFileClassification.close();
            }

        }

        return 0;

    }

    /**
     * Returns the stored choice for one character position of ppsText, using the same 2/3/4/other
     * column mapping as updatePhoneticPinYinSelectionData. It returns 1 when the file, row or
     * column is missing. For example, a row "ab" whose Char3 holds 2 gives 2 for ppsChar 3, while
     * an unknown text gives 1.
     */
    public int getPhoneticPinYinSelectionData(String ppsText, int ppsChar) {

        if (isCreated()) {

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor tblPPS = db.rawQuery("SELECT * FROM " + TABLE_NAME_PHONETIC_PINYIN_SELECTION +
                    " WHERE " + PPSCOL_PPSText + "=?", new String[]{ppsText});
            if ((tblPPS != null) && (tblPPS.getCount() > 0)) {
                try {
                    if (tblPPS.moveToFirst()) {
                        switch (ppsChar) {
                            case 2: {
                                int colPPSChar2 = tblPPS.getColumnIndex(PPSCOL_PPSChar2);

                                if (colPPSChar2 < 0) {
                                    Toast.makeText(cntContext,
                                            cntContext.getResources().getString(R.string.frase_unknow_error,
                                                    "cSQL005"), Toast.LENGTH_LONG).show();
                                    return 1;
                                } else {
                                    return tblPPS.getInt(colPPSChar2);

                                }
                            }
                            case 3: {
                                int colPPSChar3 = tblPPS.getColumnIndex(PPSCOL_PPSChar3);

                                if (colPPSChar3 < 0) {
                                    Toast.makeText(cntContext,
                                            cntContext.getResources().getString(R.string.frase_unknow_error,
                                                    "cSQL006"), Toast.LENGTH_LONG).show();
                                    return 1;
                                } else {
                                    return tblPPS.getInt(colPPSChar3);

                                }
                            }
                            case 4: {
                                int colPPSChar4 = tblPPS.getColumnIndex(PPSCOL_PPSChar4);

                                if (colPPSChar4 < 0) {
                                    Toast.makeText(cntContext,
                                            cntContext.getResources().getString(R.string.frase_unknow_error,
                                                    "cSQL007"), Toast.LENGTH_LONG).show();
                                    return 1;
                                } else {
                                    return tblPPS.getInt(colPPSChar4);

                                }
                            }
                            default: {
                                int colPPSChar1 = tblPPS.getColumnIndex(PPSCOL_PPSChar1);

                                if (colPPSChar1 < 0) {
                                    Toast.makeText(cntContext,
                                            cntContext.getResources().getString(R.string.frase_unknow_error,
                                                    "cSQL008"), Toast.LENGTH_LONG).show();
                                    return 1;
                                } else {
                                    return tblPPS.getInt(colPPSChar1);

                                }
                            }
                        }
                    }
                } finally {
                    tblPPS.close();
                }
            } else {
                tblPPS.close();
            }

        }

        return 1;   /* default is 1 */

    }

    /**
     * Returns the row id for ppsText; -1 is used when the file, row or column is missing, and
     * unlike 0 it cannot be a real AUTOINCREMENT id.
     */
    public int getPhoneticPinYinSelectionId(String ppsText) {

        if (isCreated()) {

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor tblPPS = db.rawQuery("SELECT * FROM " + TABLE_NAME_PHONETIC_PINYIN_SELECTION +
                    " WHERE " + PPSCOL_PPSText + "=?", new String[]{ppsText});
            if ((tblPPS != null) && (tblPPS.getCount() > 0)) {
                try {
                    if (tblPPS.moveToFirst()) {
                        int colPPSId = tblPPS.getColumnIndex(PPSCOL_PPSId);

                        if (colPPSId < 0) {
                            Toast.makeText(cntContext,
                                    cntContext.getResources().getString(R.string.frase_unknow_error,
                                            "cSQL009"), Toast.LENGTH_LONG).show();
                            return -1;
                        } else {
                            return tblPPS.getInt(colPPSId);

                        }
                    }
                } finally {
                    tblPPS.close();
                }
            } else {
                tblPPS.close();
            }

        }

        return -1;   /* default is -1 */

    }

    /**
     * Returns the selection rows whose text is exactly two characters long; SQLite's LENGTH counts
     * characters, not bytes, for text values. The caller closes the cursor.
     */
    public Cursor tstMovePhoneticPinYinSelection() {

        if (isCreated()) {

            SQLiteDatabase db = this.getWritableDatabase();

            return db.rawQuery("SELECT * FROM " + TABLE_NAME_PHONETIC_PINYIN_SELECTION +
                    " WHERE LENGTH(" + PPSCOL_PPSText + ")=2", null);

        }

        return null;

    }

    /**
     * Drops the named table and reruns onCreate, whose IF NOT EXISTS statements recreate only what
     * is missing. The table therefore comes back empty while the other tables keep their rows.
     * Nothing happens if the file or the table does not exist.
     */
    public void tblReset(String tblName) {

        if (isCreated()) {
            if (tblExist(tblName)) {
                SQLiteDatabase db = this.getWritableDatabase();

                db.execSQL("DROP TABLE IF EXISTS " + tblName);

                onCreate(db);
            }
        }

    }

    /**
     * Queries sqlite_master with the name bound as an argument; returns false before the database
     * file exists.
     */
    public boolean tblExist(String tblName) {

        if (isCreated()) {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor mCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' " +
                    "AND name=?", new String[]{tblName});

            if (mCursor == null) {
                return false;
            } else {
                try {
                    if (mCursor.getCount() >= 1) {
                        return true;
                    } else {
                        return false;
                    }
                } finally {
                    mCursor.close();
                }
            }

        }

        return false;

    }

    /**
     * Acts only when the file is missing. Opening the database runs onCreate, and tblReset then
     * drops and recreates tblName, so it ends up empty.
     */
    public void dbCreate(String tblName) {

        if (!isCreated()) {
            this.getWritableDatabase(); // creates the file, which tblReset needs
            tblReset(tblName);
        }

    }

}
