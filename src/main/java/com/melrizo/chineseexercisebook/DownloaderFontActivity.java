/*
 * Lets the user download or delete four optional font files kept under the app's files directory.
 * The parallel arrays at the top share one index, so index i names a font, its display string and
 * its Download and Delete buttons. subFontChecker shows one of those two buttons per font,
 * depending on whether the file exists. A tap goes through subFontAsk's confirmation dialog. It
 * then either deletes the file on the UI thread or runs asyFontProcess, which streams the file
 * from the download server behind a progress dialog and rechecks the buttons when done.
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
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloaderFontActivity extends AppCompatActivity {

    // One entry per font: file name, display name, Download and Delete button ids
    String[] strFontNames = {clsComun.strFontKai, clsComun.strFontZhuan, clsComun.strFontLi, clsComun.strFontXing};
    /**
     * These three arrays must keep the length and order of strFontNames; a shorter one makes the
     * loops throw an index error.
     */
    int[] intFontNameIds = {R.string.ext_font_kai, R.string.ext_font_zhuan, R.string.ext_font_li, R.string.ext_font_xing};
    int[] intDownloadIds = {R.id.btnKaiDownload, R.id.btnZhuanDownload, R.id.btnLiDownload, R.id.btnXingDownload};
    int[] intDeleteIds = {R.id.btnKaiDelete, R.id.btnZhuanDelete, R.id.btnLiDelete, R.id.btnXingDelete};

    /**
     * Sized from strFontNames so each font has one slot; filled in onCreate.
     */
    Button[] btnnDownload = new Button[strFontNames.length];
    Button[] btnnDelete = new Button[strFontNames.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloader_font);

        //region Set ActionBar
        ActionBar ab = getSupportActionBar();
        ab.setLogo(R.mipmap.ic_launcher); // Set Icon
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayUseLogoEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(getString(R.string.frase_font_downloader));
        ab.setSubtitle(getString(R.string.creator_info));

        // Navigation bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(getResources().getColor(R.color.MelriZoShadow));
        }
        //endregion

        //region Bind View Controls
        for (int i = 0; i < strFontNames.length; i++) {
            // Each id must exist in the layout, since a listener is set on the result straight
            // after.
            btnnDownload[i] = (Button) findViewById(intDownloadIds[i]);
            btnnDelete[i] = (Button) findViewById(intDeleteIds[i]);
            btnnDownload[i].setOnClickListener(lvwnOnClick);
            btnnDelete[i].setOnClickListener(lvwnOnClick);
        }
        //endregion

        subFontChecker();

    }

    @Override
    public void onBackPressed() {
        // Back closes with the same fade as the home arrow.
        clsFunctions.fncFinishActivityFade(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                clsFunctions.fncFinishActivityFade(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    View.OnClickListener lvwnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //region Delete & Download Button
            for (int i = 0; i < strFontNames.length; i++) {
                // Scans all fonts for the tapped id: a Download id asks to download, a Delete id
                // asks to delete, and any other id does nothing.
                if (v.getId() == intDownloadIds[i]) subFontAsk(i, true);
                else if (v.getId() == intDeleteIds[i]) subFontAsk(i, false);
            }
            //endregion
        }
    };

    /// <summary>
    /// Font file path: <filesDir>/font/<name>.ttf
    /// </summary>
    private File fncFontFile(String strFontName)
    {
        // Shared by the checker, the delete step and the download, so all three agree on where a
        // font lives.
        return new File(getFilesDir() + "/font/" + strFontName + ".ttf");
    }

    /// <summary>
    /// Check font files, make delete / download control visible by status
    /// </summary>
    private void subFontChecker()
    {
        for (int i = 0; i < strFontNames.length; i++) {
            // Existence alone decides the state; a file of any size counts as installed.
            boolean blnExist = fncFontFile(strFontNames[i]).exists();
            btnnDelete[i].setVisibility(blnExist ? View.VISIBLE : View.GONE);
            btnnDownload[i].setVisibility(blnExist ? View.GONE : View.VISIBLE);
        }
    }

    /// <summary>
    /// Show download / delete font ask dialog
    /// </summary>
    /// <param name="intIndex"> Font index </param>
    /// <param name="blnDownload"> True download, false delete </param>
    private void subFontAsk(int intIndex, boolean blnDownload)
    {
        // Only the positive button acts; any other button just closes the dialog.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The download runs off the UI thread; delete is a single file call and
                        // stays on it.
                        if (blnDownload) new asyFontProcess(DownloaderFontActivity.this).execute(strFontNames[intIndex]);
                        else subDeleteFontProcess(strFontNames[intIndex]);
                        break;
                }
            }
        };

        // The display name fills the format argument of the question text.
        String strFont = getResources().getString(intFontNameIds[intIndex]);
        // Deleting uses the important variant of the ask dialog; downloading uses the plain one.
        if (blnDownload)
            clsFunctions.fncShowAskMessage(this, getResources().getString(R.string.char_ask),
                    String.format(getResources().getString(R.string.para_ask_download_font), strFont),
                    dialogClickListener);
        else
            clsFunctions.fncShowAskMessageImportant(this, getResources().getString(R.string.char_ask),
                    String.format(getResources().getString(R.string.para_ask_delete_font), strFont),
                    dialogClickListener);
    }

    /// <summary>
    /// Delete font file
    /// </summary>
    /// <param name="strFontName"> Delete font name </param>
    private void subDeleteFontProcess(String strFontName)
    {
        fncFontFile(strFontName).delete();

        // The file state is read again, so the buttons match whatever the delete did.
        subFontChecker();
        Toast.makeText(this, getResources().getString(R.string.frase_delete_success), Toast.LENGTH_SHORT).show();
    }

    //region Download Font Files
    class asyFontProcess extends AsyncTask<String, String, String> {
        /**
         * The activity, used as the progress dialog's context.
         */
        Context context;
        public asyFontProcess(Context context)
        {
            this.context = context;
        }

        /**
         * Created in onPreExecute and then used by the progress and post-execute steps, which all
         * run on the UI thread.
         */
        public AlertDialog alrdProgress;

        protected void onPreExecute(){
            // --- Set Progress Dialog --- //
            alrdProgress = new SpotsDialog.Builder()
                    .setMessage(getResources().getString(R.string.ext_downloading_size, "--", "--"))
                    .setContext(context)
                    .setCancelable(false)
                    .setTheme(R.style.LASpotDialog)
                    .build();
            // Both sizes show dashes until the first chunk arrives. The dialog cannot be
            // cancelled, so the user waits for the result.
            alrdProgress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the font name; the same name builds both the local path and the remote
            // path.
            File fFontFile = fncFontFile(strings[0]);
            // Creates the font folder on the first download.
            fFontFile.getParentFile().mkdirs();

            // Download beside the font, renamed only when complete, so a failed download leaves no font file
            File fTempFile = new File(fFontFile.getPath() + ".tmp");
            try {

                // The remote path mirrors the local one: <server>/font/<name>.ttf.
                URLConnection conn = new URL(clsComun.strDownloadServerURL + "/font/" + strings[0] + ".ttf").openConnection();
                conn.connect();
                // Whole megabytes by integer division: 5,500,000 bytes gives 5, and an unknown
                // length of -1 gives 0.
                String strSize = String.valueOf(conn.getContentLength() / 1024 / 1024);
                InputStream input = new BufferedInputStream(conn.getInputStream(), 8192);
                OutputStream output = new FileOutputStream(fTempFile);

                // 1 KB per read, and each read posts a progress message.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;

                    //---- Set Progress Bar --- //
                    String strLoadInfo = String.valueOf((int)(total / 1024 / 1024));
                    // Example: after 3,200,000 bytes the dialog shows 3 as the loaded size next to
                    // the total.
                    publishProgress(String.format(getResources().getString(R.string.ext_downloading_size), strLoadInfo, strSize));
                    output.write(data, 0, count);
                }

                // The streams are closed before the rename so the temp file is complete.
                output.flush();
                output.close();
                input.close();

                // Success is reported only if the rename works; otherwise control falls through to
                // the failure return.
                if (fTempFile.renameTo(fFontFile)) return getResources().getString(R.string.frase_download_success);

            } catch (Exception e) {
                // Any error, from the network or the file, lands here and drops to the failure
                // return.
                Log.e("Error: ", e.toString());
            }

            // Removes the partial temp file on every failure path.
            fTempFile.delete();
            return getResources().getString(R.string.frase_download_failed);
        }

        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread with the text built in doInBackground.
            alrdProgress.setMessage(values[0]);
        }

        @Override
        protected void onPostExecute(String strResult) {
            // Dismisses the dialog, rechecks the buttons so a downloaded font now shows Delete,
            // then toasts the success or failure text.
            alrdProgress.dismiss();
            subFontChecker();
            Toast.makeText(DownloaderFontActivity.this, strResult, Toast.LENGTH_LONG).show();
        }

    }
    //endregion

}
