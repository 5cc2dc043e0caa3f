/*
 * Lets the user install or remove stroke-order data in three resolutions, each kept in its own
 * folder under the app's files directory. On creation it binds six buttons to one click listener.
 * For each resolution it shows either a download or a delete button, depending on whether a marker
 * file exists in that folder. Each button opens a confirmation dialog. Confirming delete removes
 * the folder directly, while confirming download starts an AsyncTask that fetches an archive into
 * the cache, extracts it in two stages and then checks for the marker file; after either action
 * the button states are recomputed from disk.
 */
package com.melrizo.chineseexercisebook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloaderStrokeOrderActivity extends AppCompatActivity {

    /**
     * Remote archive for each resolution. doInBackground picks one by comparing the requested type
     * against the clsComun resolution constants, falling back to the low-resolution URL.
     */
    String strHighResolutionURL = clsComun.strDownloadServerURL + "/stroke-order/210622/HE6E7A56BEACDE33A40EF38850D335D1D.LAz";
    String strMediumResolutionURL = clsComun.strDownloadServerURL + "/stroke-order/210622/M936B79A17D239710407B244450FF5B62.LAz";
    String strLowResolutionURL = clsComun.strDownloadServerURL + "/stroke-order/210622/S4181E5516005FF7741B27EA0564EB5D3.LAz";

    /**
     * These are reassigned in onCreate under getFilesDir(); before that, the per-resolution paths
     * hold only the folder name followed by a slash.
     */
    String strBSEPath = "";
    String strHighResolutionBSEPath = strBSEPath + clsComun.strStrokeOrderHighResolution + "/";
    String strMediumResolutionBSEPath = strBSEPath + clsComun.strStrokeOrderMediumResolution + "/";
    String strLowResolutionBSEPath = strBSEPath + clsComun.strStrokeOrderLowResolution + "/";

    /**
     * Marker file whose presence inside a resolution folder is the only test for "installed": it
     * drives button visibility and decides whether a download succeeded.
     */
    String strBSEChecker = "6D2335F767DD3F3C69C07253B8A24185.LAe";

    Button btnnHighResolutionDelete;
    Button btnnHighResolutionDownload;

    Button btnnLowResolutionDelete;
    Button btnnLowResolutionDownload;

    Button btnnMediumResolutionDelete;
    Button btnnMediumResolutionDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloader_stroke_order);

        //region Set ActionBar
        ActionBar ab = getSupportActionBar();
        ab.setLogo(R.mipmap.ic_launcher); // Set Icon
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayUseLogoEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(getString(R.string.char_stroke_order));
        ab.setSubtitle(getString(R.string.creator_info));

        // Navigation bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setNavigationBarColor exists only from API 21, hence the version guard.
            this.getWindow().setNavigationBarColor(getResources().getColor(R.color.MelriZoShadow));
        }
        //endregion

        //region Set Stroke Order BSE Paths
        strBSEPath = getFilesDir() + "/bse/";
        // Each resolution folder sits under files/bse/, so strPath + strBSEChecker in the checker
        // resolves to files/bse/<resolution>/<marker>.
        strHighResolutionBSEPath = strBSEPath + clsComun.strStrokeOrderHighResolution + "/";
        strMediumResolutionBSEPath = strBSEPath + clsComun.strStrokeOrderMediumResolution + "/";
        strLowResolutionBSEPath = strBSEPath + clsComun.strStrokeOrderLowResolution + "/";
        //endregion

        //region Bind View Controls
        btnnHighResolutionDelete = (Button) findViewById(R.id.btnHighResolutionDelete);
        btnnHighResolutionDownload = (Button) findViewById(R.id.btnHighResolutionDownload);
        btnnLowResolutionDelete = (Button) findViewById(R.id.btnLowResolutionDelete);
        btnnLowResolutionDownload = (Button) findViewById(R.id.btnLowResolutionDownload);
        btnnMediumResolutionDelete = (Button) findViewById(R.id.btnMediumResolutionDelete);
        btnnMediumResolutionDownload = (Button) findViewById(R.id.btnMediumResolutionDownload);

        // One shared listener serves all six buttons and tells them apart by view id.
        btnnHighResolutionDelete.setOnClickListener(lvwnOnClick);
        btnnHighResolutionDownload.setOnClickListener(lvwnOnClick);
        btnnLowResolutionDelete.setOnClickListener(lvwnOnClick);
        btnnLowResolutionDownload.setOnClickListener(lvwnOnClick);
        btnnMediumResolutionDelete.setOnClickListener(lvwnOnClick);
        btnnMediumResolutionDownload.setOnClickListener(lvwnOnClick);
        //endregion

        subStrokeOrderChecker();

    }

    @Override
    public void onBackPressed() {
        ReturnActivityWithAnimation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                ReturnActivityWithAnimation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back key and the ActionBar home item both end here; overridePendingTransition is called
     * right after finish so the fade applies to this exit.
     */
    private void ReturnActivityWithAnimation()
    {
        finish();
        overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    /**
     * Each delete or download button forwards its resolution constant to the matching confirmation
     * method, so no file work starts without the user confirming.
     */
    View.OnClickListener lvwnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int viewId = v.getId();
            switch (viewId)
            {
                //region Delete & Download Button
                case R.id.btnHighResolutionDelete:
                    subDeleteStrokeOrderAsk(clsComun.strStrokeOrderHighResolution);
                    break;
                case R.id.btnHighResolutionDownload:
                    subDownloadStrokeOrderAsk(clsComun.strStrokeOrderHighResolution);
                    break;
                case R.id.btnLowResolutionDelete:
                    subDeleteStrokeOrderAsk(clsComun.strStrokeOrderLowResolution);
                    break;
                case R.id.btnLowResolutionDownload:
                    subDownloadStrokeOrderAsk(clsComun.strStrokeOrderLowResolution);
                    break;
                case R.id.btnMediumResolutionDelete:
                    subDeleteStrokeOrderAsk(clsComun.strStrokeOrderMediumResolution);
                    break;
                case R.id.btnMediumResolutionDownload:
                    subDownloadStrokeOrderAsk(clsComun.strStrokeOrderMediumResolution);
                    break;
                //endregion

            }
        }
    };

    /// <summary>
    /// Check stroke order status, make delete / download control visible by status
    /// </summary>
    private void subStrokeOrderChecker()
    {
        // Called after creation, after a delete and at the end of every download task, so the
        // buttons track what is on disk.
        subSetStrokeOrderButtonChecker(strHighResolutionBSEPath, btnnHighResolutionDownload, btnnHighResolutionDelete);
        subSetStrokeOrderButtonChecker(strMediumResolutionBSEPath, btnnMediumResolutionDownload, btnnMediumResolutionDelete);
        subSetStrokeOrderButtonChecker(strLowResolutionBSEPath, btnnLowResolutionDownload, btnnLowResolutionDelete);
    }

    /// <summary>
    /// According BSE checker file exists determine control is visible
    /// </summary>
    /// <param name="strPath"> BSE folder path </param>
    /// <param name="btnDownloadButton"> Download button </param>
    /// <param name="btnDeleteButton"> Delete button </param>
    private void subSetStrokeOrderButtonChecker(String strPath, Button btnDownloadButton, Button btnDeleteButton)
    {
        // Exactly one of the two buttons is visible: delete when the marker is present, download
        // otherwise. A folder that exists without the marker still counts as not installed.
        File fcheckFile = new File(strPath + strBSEChecker);
        if (fcheckFile.exists()) {
            btnDeleteButton.setVisibility(View.VISIBLE);
            btnDownloadButton.setVisibility(View.GONE);
        } else {
            btnDeleteButton.setVisibility(View.GONE);
            btnDownloadButton.setVisibility(View.VISIBLE);
        }
    }

    /// <summary>
    /// Show download stroke order BSE ask dialog
    /// </summary>
    /// <param name="strType"> Download BSE type </param>
    private void subDownloadStrokeOrderAsk(String strType)
    {
        // Only the positive button starts the download; any other button does nothing here.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        subDownloadStrokeOrderProcess(strType);
                        break;
                }
            }
        };

        // Resource resolution size
        String strResourceSize = getResources().getString(R.string.ext_low_resolution_size);
        // The size text defaults to the low-resolution string and is replaced only for the high
        // and medium types, matching the URL choice in doInBackground.
        if (strType.equals(clsComun.strStrokeOrderHighResolution)) strResourceSize = getResources().getString(R.string.ext_high_resolution_size);
        else if (strType.equals(clsComun.strStrokeOrderMediumResolution)) strResourceSize = getResources().getString(R.string.ext_medium_resolution_size);

        // The chosen size string is inserted into the localized question through String.format.
        clsFunctions.fncShowAskMessage(this, getResources().getString(R.string.char_ask),
                String.format(getResources().getString(R.string.para_ask_download_stroke_order), strResourceSize),
                dialogClickListener);
    }

    /// <summary>
    /// Async download BSE file process
    /// </summary>
    /// <param name="strType"> Download BSE type </param>
    private void subDownloadStrokeOrderProcess(String strType)
    {
        // A new task instance per request, since an AsyncTask can execute only once; the activity
        // is passed as the context for the progress dialog and for the directories.
        new asyStrokeOrderProcess(this).execute(strType);
    }

    /// <summary>
    /// Show delete stroke order BSE ask dialog
    /// </summary>
    /// <param name="strType"> Delete BSE type </param>
    private void subDeleteStrokeOrderAsk(String strType)
    {
        // As with download, only the positive button acts.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        subDeleteStrokeOrderProcess(strType);
                        break;
                }
            }
        };

        // Resource resolution size
        String strResourceSize = getResources().getString(R.string.ext_low_resolution_size);
        if (strType.equals(clsComun.strStrokeOrderHighResolution)) strResourceSize = getResources().getString(R.string.ext_high_resolution_size);
        else if (strType.equals(clsComun.strStrokeOrderMediumResolution)) strResourceSize = getResources().getString(R.string.ext_medium_resolution_size);

        // Uses the separate "important" ask variant for this destructive action, with the same
        // size lookup as the download question.
        clsFunctions.fncShowAskMessageImportant(this, getResources().getString(R.string.char_ask),
                String.format(getResources().getString(R.string.para_ask_delete_stroke_order), strResourceSize),
                dialogClickListener);
    }

    /// <summary>
    /// Delete stroke order BSE folder
    /// </summary>
    /// <param name="strType"> Delete BSE type </param>
    private void subDeleteStrokeOrderProcess(String strType)
    {
        // Rebuilt from getFilesDir() rather than from the stored fields, giving the same
        // files/bse/<type>/ folder the download fills.
        String strDeletePath = getFilesDir() + "/bse/" + strType + "/";
        clsFunctions.fncDeleteDirectory(new File(strDeletePath));

        // Re-checking afterwards shows the download button once the marker file no longer exists.
        subStrokeOrderChecker();
        Toast.makeText(this, getResources().getString(R.string.frase_delete_success), Toast.LENGTH_SHORT).show();
    }

    //region Download Stroke Order BSE Files
    class asyStrokeOrderProcess extends AsyncTask<String, String, String> {
        /**
         * Used for the dialog and for the cache and files directories.
         */
        Context context;
        public asyStrokeOrderProcess(Context context)
        {
            this.context = context;
        }

        /**
         * Created in onPreExecute on the UI thread, so it exists before any publishProgress
         * message reaches onProgressUpdate.
         */
        public AlertDialog alrdProgress;

        /**
         * The dialog is non-cancelable, keeping the user on this screen until onPostExecute
         * dismisses it; it starts with "--" placeholders for both sizes.
         */
        private void ReadProcess() {
            // --- Set Progress Dialog --- //
            alrdProgress = new SpotsDialog.Builder()
                    .setMessage(getResources().getString(R.string.ext_downloading_size, "--", "--"))
                    .setContext(context)
                    .setCancelable(false)
                    .setTheme(R.style.LASpotDialog)
                    .build();
            alrdProgress.show();
        }

        protected void onPreExecute(){
            ReadProcess();
        }

        @Override
        protected String doInBackground(String... strings) {
            String strResult = "";

            // strings[0] is one of the three resolution constants; an unrecognised value falls
            // back to the low-resolution URL.
            String strType = strings[0];
            String strDownloadURL = strLowResolutionURL;
            if (strType.equals(clsComun.strStrokeOrderHighResolution)) strDownloadURL = strHighResolutionURL;
            else if (strType.equals(clsComun.strStrokeOrderMediumResolution)) strDownloadURL = strMediumResolutionURL;

            // -- Prepare Output Local Path -- //
            String strCacheDir = context.getCacheDir() + "/bse/";
            File fCacheDir = new File(strCacheDir);
            if (!fCacheDir.exists()) fCacheDir.mkdirs();

            // The download goes to <type>.LAz and is renamed to <type>.zip only after the whole
            // stream has been copied, so a failed or interrupted download never leaves a .zip that
            // the extraction step would use.
            String strOutputFile = strCacheDir + strType + ".LAz";
            String strZipFile = strCacheDir + strType + ".zip";

            File fZipFile = new File(strZipFile);
            // If an earlier attempt left the zip in the cache, because extraction failed and
            // cleanup was skipped, the network step is skipped and only extraction is retried.
            if (!fZipFile.exists()) {
                InputStream input = null;
                OutputStream output = null;
                try {

                    URL url = new URL(strDownloadURL);
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    // Whole megabytes by integer division: a Content-Length of 5,767,168 bytes
                    // gives 5767168 / 1024 / 1024 = 5, since 5.5 MB truncates to 5.
                    String strSize = String.valueOf(conn.getContentLength() / 1024 / 1024);
                    // The stream is opened again from the URL; conn was used only to read the
                    // length.
                    input = new BufferedInputStream(url.openStream(), 8192);
                    output = new FileOutputStream(strOutputFile);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;

                        //---- Set Progress Bar --- //
                        String strLoadInfo = String.valueOf((int)(total / 1024 / 1024));
                        // Progress is reported for each chunk of up to 1024 bytes, in whole
                        // megabytes; for example, after 3,200,000 bytes it shows 3 against the
                        // total.
                        publishProgress(String.format(getResources().getString(R.string.ext_downloading_size), strLoadInfo, strSize));
                        output.write(data, 0, count);
                    }

                    // Streams are closed before the rename so the file is complete on disk; the
                    // finally block closes them again for the exception path.
                    output.flush();
                    output.close();
                    input.close();

                    File fileOutput = new File(strOutputFile);
                    fileOutput.renameTo(new File(strZipFile));

                } catch (Exception e) {
                    // Any network or file error is only logged. With no .zip produced, the check
                    // below reports the download-failed message.
                    Log.e("Error: ", e.toString());
                } finally {
                    try { if (output != null) output.close(); } catch (Exception ee) { }
                    try { if (input != null) input.close(); } catch (Exception ee) { }
                }
            }

            // Exists ZIP file extract
            if (fZipFile.exists())
            {
                try {

                    clsCompress mComp = new clsCompress();
                    // Progress from the first unzip is shown with the listener's value as the
                    // count and a fixed "22" as the total.
                    mComp.setOnProgressChangeListener(new clsCustomListener.OnProgressChangeListener() {
                        @Override
                        public void onProgressChanged(int progress) {
                            publishProgress(String.format(getOuterActivity().getResources().getString(R.string.ext_extracting_count), String.valueOf(progress), "22"));
                        } });

                    // ZIP extract to temp folder
                    String strExtractFolder = strCacheDir + strType + "/";
                    // Stage one unpacks the downloaded archive into a temporary cache/bse/<type>/
                    // folder.
                    File fExtractFolder = new File(strExtractFolder);
                    if (!fExtractFolder.exists()) fExtractFolder.mkdirs();

                    String strZipFilePath = strCacheDir + strType + ".zip";
                    mComp.unzip(strZipFilePath, strExtractFolder);

                    // Second extract to files folder
                    File arrFileList[] = new File(strExtractFolder).listFiles(new FileFilter() {

                        @Override
                        public boolean accept(File file) {
                            // Only nested .zip files from stage one pass the filter; each is
                            // extracted in stage two.
                            if (file.getPath().endsWith(".zip")) {
                                return true; } return false; }});

                    // Stage two writes into the same files/bse/<type>/ folder that the checker and
                    // the delete use.
                    String strFinalFolder = context.getFilesDir() + "/bse/" + strType + "/";
                    File fFinalFolder = new File(strFinalFolder);
                    if (!fFinalFolder.exists()) fFinalFolder.mkdirs();
                    // x counts the nested archives extracted so far. The message shows 11 + x, so
                    // the first inner archive reports 12.
                    int x = 0;
                    for (File f:arrFileList) {
                        mComp.unzipNoneProgress(f.getPath(), strFinalFolder);
                        x = x + 1;
                        //---- Set Progress Bar --- //
                        publishProgress(String.format(getResources().getString(R.string.ext_extracting_count), String.valueOf(11 + x), "22"));;
                    }

                    // Same type-to-path choice as the URL selection, falling back to low
                    // resolution.
                    String strTypePath = strLowResolutionBSEPath;
                    if (strType.equals(clsComun.strStrokeOrderHighResolution)) strTypePath = strHighResolutionBSEPath;
                    else if (strType.equals(clsComun.strStrokeOrderMediumResolution)) strTypePath = strMediumResolutionBSEPath;

                    // Success is judged only by the marker file now existing in the final folder,
                    // not by the unzip calls returning.
                    File fTypePath = new File(strTypePath + strBSEChecker);
                    strResult = getResources().getString(fTypePath.exists() ? R.string.frase_download_success : R.string.frase_extracting_failed);

                    // Process all complete, delete ZIP file and folder
                    if (fTypePath.exists())
                    {
                        // The cached zip and the temp folder are removed only on success. After a
                        // failure they remain, so the next attempt skips the download and
                        // re-extracts.
                        File fZip = new File(strZipFilePath);
                        try { fZip.delete(); } catch (Exception ee) { }
                        clsFunctions.fncDeleteDirectory(new File(strExtractFolder));
                    }

                } catch (Exception e) {
                    // Any extraction exception, for example from the unzip calls, gives the
                    // extracting-failed message and leaves the cache as it is.
                    strResult = getResources().getString(R.string.frase_extracting_failed);
                }

            } else strResult = getResources().getString(R.string.frase_download_failed);

            // One of the three branches always sets this text, and it becomes the toast in
            // onPostExecute.
            return strResult;
        }

        /**
         * Runs on the UI thread, replacing the dialog text with the latest formatted message.
         */
        protected void onProgressUpdate(String... values) {
            alrdProgress.setMessage(values[0]);
        }

        @Override
        protected void onPostExecute(String strResult) {
            // Dismisses the dialog, refreshes the buttons from disk so a new marker file switches
            // that resolution to its delete button, then shows the result.
            alrdProgress.dismiss();
            subStrokeOrderChecker();
            Toast.makeText(DownloaderStrokeOrderActivity.this, strResult, Toast.LENGTH_LONG).show();
        }

        /**
         * Gives the anonymous progress listener an explicit handle on the enclosing activity for
         * its resources.
         */
        final DownloaderStrokeOrderActivity getOuterActivity() {
            return DownloaderStrokeOrderActivity.this;
        }

    }
    //endregion

}
