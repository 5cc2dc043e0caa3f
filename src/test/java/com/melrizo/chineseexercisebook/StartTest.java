/*
 * Checks under Robolectric that a launcher start passes from the splash screen into MainActivity
 * on the home fragment, that a database file left at schema version 1 or 3 is brought to version 5
 * by the start, and that the table-level create and reset helpers work. The upgrade cases write
 * the old file straight to the app's database path before launching. The upgrade therefore runs
 * during the start, and the test then writes and reads the tables the old schemas lacked.
 */
package com.melrizo.chineseexercisebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherHandsOverToMainWithHome() {
        MainActivity main = TestSupport.startApp(null);
        assertEquals(main.getString(R.string.nav_title_home), TestSupport.toolbarTitle(main).toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
    }

    /**
     * Shared by both upgrade cases, because a version 3 database still holds this version 1 table
     * alongside its own.
     */
    private static final String V1_PERSONALITY = "CREATE TABLE tblPersonality (colPId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, colPChar TEXT, colPPhonetic TEXT, colPPinYin TEXT, colPTranslation1 TEXT)";

    /** A database left by version 1 (phonetic table only) is upgraded at the start. */
    @Test
    public void startUpgradesVersion1Database() {
        assertStartUpgrades(1, V1_PERSONALITY);
    }

    /** A database left by version 3 (no reading-choice table yet) is upgraded at the start. */
    @Test
    public void startUpgradesVersion3Database() {
        assertStartUpgrades(3, V1_PERSONALITY, "CREATE TABLE tblClassification (colCId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, colCName TEXT, colCColor INTEGER)",
                "CREATE TABLE tblFileClassification (colFCId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, colFCPath TEXT, colFCFileName TEXT, colCIdRel INTEGER)");
    }

    /** Writes the old version's database file, starts the app and uses the upgraded tables. */
    private static void assertStartUpgrades(int intVersion, String... arrTables) {
        // The file goes where the app itself will look for it, so the start opens this one instead
        // of creating a new database.
        File filDB = RuntimeEnvironment.getApplication().getDatabasePath(clsSQLite.DATABASE_NAME);
        // The databases directory may not exist yet in a fresh test application, and
        // openOrCreateDatabase needs its parent.
        filDB.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(filDB, null);
        for (String strTable : arrTables) db.execSQL(strTable);
        // Stores the old schema number in the file, so the app sees that version and runs its
        // upgrade from there.
        db.setVersion(intVersion);
        // Closed before the start so the app opens the file itself.
        db.close();

        MainActivity main = TestSupport.startApp(null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
        clsSQLite objSQLite = new clsSQLite(main);
        // The start must have raised the schema from 1 or 3 to 5.
        assertEquals(5, objSQLite.getReadableDatabase().getVersion());
        objSQLite.insertPhoneticPinYinSelectionData("好", 1);
        objSQLite.updatePhoneticPinYinSelectionData("好", 4, 2);
        // Reading back 2 after the update shows the upgrade left a reading-choice table that
        // accepts both inserts and updates.
        assertEquals(2, objSQLite.getPhoneticPinYinSelectionData("好", 4));
        // The id returned for the new classification becomes the relation of the file row.
        objSQLite.insertFileClassificationData("Vocabulary", "a.pdf", objSQLite.insertClassificationData("A", 0));
        assertTrue(objSQLite.getFolderClassificationDataFCID("a.pdf") > 0);
    }

    /** dbCreate makes the missing database; resetting one table empties it and keeps the others. */
    @Test
    public void dbCreateThenTableReset() {
        // Built on the bare application with no activity started, so dbCreate is what makes the
        // database here.
        clsSQLite objSQLite = new clsSQLite(RuntimeEnvironment.getApplication());
        objSQLite.dbCreate(clsSQLite.TABLE_NAME_CLASSIFICATION);
        assertTrue(objSQLite.tblExist(clsSQLite.TABLE_NAME_CLASSIFICATION));
        objSQLite.insertClassificationData("A", 0);
        objSQLite.tblReset(clsSQLite.TABLE_NAME_CLASSIFICATION);
        assertEquals(0, objSQLite.getClassificationCount());
        // The personality table surviving the reset shows tblReset touches only the named table.
        assertTrue(objSQLite.tblExist(clsSQLite.TABLE_NAME_PERSONALITY));
    }
}
