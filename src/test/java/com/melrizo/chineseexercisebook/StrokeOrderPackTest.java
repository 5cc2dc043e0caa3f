/*
 * Serves generated stroke-order packs from a LocalDownloadServer rooted in a temporary folder and
 * drives DownloaderStrokeOrderActivity through download, extraction and deletion. Each test first
 * points the shared clsComun.strDownloadServerURL at the server's port and afterwards restores it,
 * so other tests see the default. Each pack replaces 中 with a strip of its own width, so the width
 * of the dictionary's stroke-order image shows which source the app read: 40, 60 or 80 for the
 * packs, 100 for the assets. Other cases check the toast for a non-zip file, a pack without the
 * checker and a stopped server, and the progress callbacks of clsCompress.
 */
package com.melrizo.chineseexercisebook;

import static com.melrizo.chineseexercisebook.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.LocalDownloadServer;

/** Stroke-order packs downloaded from the local server, extracted, used before the assets, deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrokeOrderPackTest {

    @Rule
    public TemporaryFolder tmpServed = new TemporaryFolder();
    private LocalDownloadServer ldsServer;
    /**
     * Read when JUnit builds the test instance, which happens before startServer overwrites the
     * shared URL, so this holds the default to restore.
     */
    private final String strDefaultURL = clsComun.strDownloadServerURL;

    @Before
    public void startServer() throws Exception {
        ldsServer = new LocalDownloadServer(tmpServed.getRoot());
        // start returns the port it bound, and that port becomes part of every URL the activity
        // requests.
        clsComun.strDownloadServerURL = "http://127.0.0.1:" + ldsServer.start();
    }

    @After
    public void stopServer() {
        // The failure test stops and nulls the server itself, so stopping is skipped then.
        if (ldsServer != null) ldsServer.stop();
        clsComun.strDownloadServerURL = strDefaultURL;
    }

    @Test
    public void eachPackDownloadsIsUsedBeforeTheAssetsAndDeletes() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        TestSupport.openDrawerItem(main, R.id.nav_chinese_dictionary);
        // Before any look-up the stroke-order image opens the downloader.
        click(main.findViewById(R.id.imvStrokeOrder));
        DownloaderStrokeOrderActivity dso = TestSupport.next(main, DownloaderStrokeOrderActivity.class);
        // Each pack's 中 (4 strokes) is its own width; the assets' is 100.
        pack(dso.strLowResolutionURL, dso.strBSEChecker, 40, true);
        pack(dso.strMediumResolutionURL, dso.strBSEChecker, 60, true);
        pack(dso.strHighResolutionURL, dso.strBSEChecker, 80, true);

        String[] arrTypes = {"low", "medium", "high"};
        int[][] arrButtons = {{R.id.btnLowResolutionDownload, R.id.btnLowResolutionDelete},
                {R.id.btnMediumResolutionDownload, R.id.btnMediumResolutionDelete},
                {R.id.btnHighResolutionDownload, R.id.btnHighResolutionDelete}};
        int[] arrWidths = {40, 60, 80};
        // Downloads low, then medium, then high, so after each step the newest pack is the highest
        // installed and its width must show.
        for (int i = 0; i < 3; i++) {
            // The previous pass closed the downloader with back, so it is opened again from the
            // drawer.
            if (i > 0) dso = reopen(main);
            assertEquals(main.getString(R.string.frase_download_success), run(dso, arrButtons[i][0]));
            assertEquals(View.VISIBLE, dso.findViewById(arrButtons[i][1]).getVisibility());
            assertEquals(View.GONE, dso.findViewById(arrButtons[i][0]).getVisibility());
            File filFolder = new File(main.getFilesDir(), "bse/" + arrTypes[i]);
            assertTrue(new File(filFolder, dso.strBSEChecker).exists());
            // The three inner zips together hold every asset strip once, plus the checker, hence
            // the asset count plus one.
            assertEquals(new File("src/main/assets/bse").list().length + 1, filFolder.list().length);
            // The downloaded archive in the cache must be removed once it is extracted.
            assertFalse(new File(main.getCacheDir(), "bse/" + arrTypes[i] + ".zip").exists());
            // The pack just downloaded is the highest there: its image shows.
            dso.onBackPressed();
            assertEquals(arrWidths[i], strokeOrderWidth(main, "中"));
        }

        // Deletes from high down to low, so the next-highest pack takes over each time: deleting
        // high leaves 60, deleting medium leaves 40, and deleting low falls back to the assets'
        // 100.
        for (int i = 2; i >= 0; i--) {
            dso = reopen(main);
            click(dso.findViewById(arrButtons[i][1]));
            // Confirms the deletion dialog.
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals(main.getString(R.string.frase_delete_success), ShadowToast.getTextOfLatestToast());
            assertFalse(new File(main.getFilesDir(), "bse/" + arrTypes[i]).exists());
            assertEquals(View.VISIBLE, dso.findViewById(arrButtons[i][0]).getVisibility());
            dso.onBackPressed();
            assertEquals(i > 0 ? arrWidths[i - 1] : 100, strokeOrderWidth(main, "中"));
        }
    }

    @Test
    public void brokenArchiveMissingCheckerAndServerDownEachTellTheUser() throws Exception {
        MainActivity main = TestSupport.startAppPastTutorial();
        TestSupport.openDrawerItem(main, R.id.nav_stroke_order_downloader);
        DownloaderStrokeOrderActivity dso = TestSupport.next(main, DownloaderStrokeOrderActivity.class);

        // Not a zip at all.
        File filBroken = served(dso.strHighResolutionURL);
        // An HTML body at the high pack's URL lets the download succeed while the extraction
        // fails.
        Files.write(filBroken.toPath(), "<html>Not found</html>".getBytes());
        assertEquals(main.getString(R.string.frase_extracting_failed), run(dso, R.id.btnHighResolutionDownload));
        assertEquals(View.VISIBLE, dso.findViewById(R.id.btnHighResolutionDownload).getVisibility());

        // A pack without the checker extracts, but is not installed: the user is told so and the buttons stay on Download.
        pack(dso.strMediumResolutionURL, dso.strBSEChecker, 60, false);
        assertEquals(main.getString(R.string.frase_extracting_failed), run(dso, R.id.btnMediumResolutionDownload));
        // The strip on disk shows the extraction ran, even though the missing checker makes the
        // toast report a failure.
        assertTrue(new File(main.getFilesDir(), "bse/medium/中.LAe").exists());
        assertEquals(View.VISIBLE, dso.findViewById(R.id.btnMediumResolutionDownload).getVisibility());

        // The server down.
        ldsServer.stop();
        // Nulled so stopServer does not stop it a second time.
        ldsServer = null;
        assertEquals(main.getString(R.string.frase_download_failed), run(dso, R.id.btnLowResolutionDownload));
        assertEquals(View.VISIBLE, dso.findViewById(R.id.btnLowResolutionDownload).getVisibility());
    }

    @Test
    public void unzipCountsEntriesExtracted() throws Exception {
        // The URL only yields the path "/pack.LAz" under the temporary folder; the server takes no
        // part in this test.
        File filPack = pack(clsComun.strDownloadServerURL + "/pack.LAz", "checker.LAe", 60, true);
        List<Integer> arlProgress = new ArrayList<>();
        clsCompress cmpPack = new clsCompress();
        cmpPack.setOnProgressChangeListener(arlProgress::add);
        cmpPack.unzip(filPack.getPath(), tmpServed.newFolder("out").getPath() + "/");
        // One callback per outer entry: the three inner zips give 1, 2, 3.
        assertEquals(List.of(1, 2, 3), arlProgress);

        // The no-progress variant adds no callback, so the list stays at three; the third inner
        // zip is the one holding the checker.
        cmpPack.unzipNoneProgress(new File(tmpServed.getRoot(), "out/strips-3.zip").getPath(), tmpServed.newFolder("strips").getPath() + "/");
        assertEquals(3, arlProgress.size());
        assertTrue(new File(tmpServed.getRoot(), "strips/checker.LAe").exists());
    }

    // Writes the pack served at this URL: an outer zip holding three inner zips of the sample strips
    // (src/main/assets/bse), the last with the checker file; its 中 is a strip intWidth wide (4 strokes).
    private File pack(String strURL, String strChecker, int intWidth, boolean blnChecker) throws Exception {
        // The listing order does not matter, since the loop below puts every strip into exactly
        // one inner zip.
        File[] arrStrips = new File("src/main/assets/bse").listFiles();
        File filPack = served(strURL);
        try (ZipOutputStream zosOuter = new ZipOutputStream(new FileOutputStream(filPack))) {
            for (int z = 0; z < 3; z++) {
                ByteArrayOutputStream bosInner = new ByteArrayOutputStream();
                try (ZipOutputStream zosInner = new ZipOutputStream(bosInner)) {
                    // Deals the strips round robin: with seven strips, the first inner zip gets 0,
                    // 3 and 6, the second 1 and 4, the third 2 and 5.
                    for (int i = z; i < arrStrips.length; i += 3)
                        entry(zosInner, arrStrips[i].getName(), arrStrips[i].getName().equals("中.LAe")
                                ? strip(intWidth) : Files.readAllBytes(arrStrips[i].toPath()));
                    // The checker's content is a copy of the first strip; only its presence in the
                    // third inner zip is tested.
                    if (z == 2 && blnChecker) entry(zosInner, strChecker, Files.readAllBytes(arrStrips[0].toPath()));
                }
                // Each inner zip is finished in memory first, then stored whole as one entry of
                // the outer archive.
                entry(zosOuter, "strips-" + (z + 1) + ".zip", bosInner.toByteArray());
            }
        }
        return filPack;
    }

    private File served(String strURL) {
        // The URL's path is mapped under the temporary root, which the server serves, so a nested
        // path needs its folders made.
        File filServed = new File(tmpServed.getRoot(), path(strURL));
        filServed.getParentFile().mkdirs();
        return filServed;
    }

    private static String path(String strURL) {
        try {
            return new URL(strURL).getPath();
        } catch (Exception e) {
            // A malformed URL fails the test instead of forcing callers to handle a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static void entry(ZipOutputStream zosZip, String strName, byte[] bytaData) throws Exception {
        zosZip.putNextEntry(new ZipEntry(strName));
        zosZip.write(bytaData);
        zosZip.closeEntry();
    }

    // One solid square per stroke, stacked.
    private static byte[] strip(int intWidth) {
        // Four squares of intWidth stacked top to bottom, for example 40 by 160, so the displayed
        // width equals intWidth.
        Bitmap bmpStrip = Bitmap.createBitmap(intWidth, intWidth * 4, Bitmap.Config.ARGB_8888);
        bmpStrip.eraseColor(Color.DKGRAY);
        ByteArrayOutputStream bosPng = new ByteArrayOutputStream();
        bmpStrip.compress(Bitmap.CompressFormat.PNG, 100, bosPng);
        return bosPng.toByteArray();
    }

    // Clicks a Download button, answers yes, waits for the task to end; returns its toast.
    private static String run(DownloaderStrokeOrderActivity dso, int intButton) {
        click(dso.findViewById(intButton));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // After the confirmation, the latest dialog is the download's progress dialog; its closing
        // marks the end of the background task.
        Dialog dlgProgress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !dlgProgress.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    private static DownloaderStrokeOrderActivity reopen(MainActivity main) {
        // Reached from the drawer, the downloader is started anew by MainActivity, so next finds
        // it there.
        TestSupport.openDrawerItem(main, R.id.nav_stroke_order_downloader);
        return TestSupport.next(main, DownloaderStrokeOrderActivity.class);
    }

    private static int strokeOrderWidth(MainActivity main, String strText) {
        // Flushes what the back press posted before searching, so the dictionary reads the packs
        // as they are now.
        TestSupport.idle();
        DictionaryTest.search(main, strText);
        return DictionaryTest.strokeOrder(main).getWidth();
    }

}
