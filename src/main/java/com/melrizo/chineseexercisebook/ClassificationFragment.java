/*
 * Shows the classification screen: two fixed entries for all files and unclassified files, and a
 * three-column grid of classifications read from clsSQLite. The grid is rebuilt in onResume, so
 * onCreateView must already have bound the views and created clsnSQLite. The two fixed entries
 * open FolderClassificationActivity with a classification id. The options-menu widget item asks
 * clsFunctions to pin a home-screen shortcut to this screen.
 */
package com.melrizo.chineseexercisebook;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ClassificationFragment extends Fragment {

    View viwRoot;
    TextView txvnAllFiles;
    TextView txvnNotClassified;
    RecyclerView rcvnFolderClassification;
    rcvFolderClassificationAdapter rcvaFolderClassification;
    /**
     * Rebuilt from scratch by each fncGetClassification call and handed to a new adapter.
     */
    ArrayList<Object> arlItem = new ArrayList<>();
    /**
     * Created in onCreateView; fncGetClassification needs it before it can read the table.
     */
    clsSQLite clsnSQLite;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viwRoot = inflater.inflate(R.layout.fragment_classification, container, false);
        // Without this the fragment's onCreateOptionsMenu is never called, so the widget item
        // would not appear.
        setHasOptionsMenu(true);

        txvnAllFiles = viwRoot.findViewById(R.id.txvAllFiles);
        txvnNotClassified = viwRoot.findViewById(R.id.txvNotClassified);
        rcvnFolderClassification = viwRoot.findViewById(R.id.rcvFolderClassification);

        // Three cells per row.
        rcvnFolderClassification.setLayoutManager(new GridLayoutManager(getContext(), 3));

        txvnAllFiles.setOnClickListener(lvwnOnClick);
        txvnNotClassified.setOnClickListener(lvwnOnClick);

        clsnSQLite = new clsSQLite(getContext());

        return viwRoot;
    }

    @Override
    public void onResume() {

        //Classifications renamed or recoloured in FolderClassificationActivity show up on return
        fncGetClassification();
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
            // Only the widget item is handled here; every item, this one included, still goes on
            // to the super call.
            clsFunctions.fncCreateMainScreenAccess(getContext(), "MelriZo://ClassificationShortCut", clsComun.strClassificationShortcutCode, getResources().getString(R.string.nav_title_classification), R.drawable.ic_classification);
        }

        return super.onOptionsItemSelected(item);
    }

    View.OnClickListener lvwnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both fixed entries share one listener, told apart by view id; any other id does
            // nothing.
            switch (v.getId()) {
                case R.id.txvAllFiles:
                    fncOpenFolderClassification(0);
                    break;

                case R.id.txvNotClassified:
                    fncOpenFolderClassification(-1);
                    break;
            }
        }
    };

    //Item 0 is the "add" entry (negative id), then every classification in clsSQLite
    private void fncGetClassification() {

        // A new list on each call, so coming back to the screen never doubles the entries.
        arlItem = new ArrayList<>();
        arlItem.add(new objFolderClassification(-1, getResources().getColor(R.color.colorDimGray), getResources().getString(R.string.frase_create_new_classification)));

        Cursor crsClassification = clsnSQLite.getAllClassificationData();
        // A null cursor leaves only the add entry in the grid.
        if (crsClassification != null) {
            if (crsClassification.moveToFirst()) {
                // Column indexes are looked up once before the loop, not per row.
                int intCIDIndex = crsClassification.getColumnIndex("colCId");
                int intColorIndex = crsClassification.getColumnIndex("colCColor");
                int intNameIndex = crsClassification.getColumnIndex("colCName");
                while (!crsClassification.isAfterLast()) {
                    arlItem.add(new objFolderClassification(crsClassification.getInt(intCIDIndex), crsClassification.getInt(intColorIndex), crsClassification.getString(intNameIndex)));
                    crsClassification.moveToNext();
                }
            }
            // Each row has already been copied into an objFolderClassification, so the cursor can
            // be closed here.
            crsClassification.close();
        }

        // A fresh adapter rather than a change notice, so the grid shows the new list in full.
        rcvaFolderClassification = new rcvFolderClassificationAdapter(getContext(), arlItem);
        rcvnFolderClassification.setAdapter(rcvaFolderClassification);
    }

    //0 -> all files, -1 -> files in no classification
    private void fncOpenFolderClassification(int pintID) {

        Intent itnFolderClassification = new Intent(getContext(), FolderClassificationActivity.class);
        itnFolderClassification.putExtra("ClassificationID", pintID);
        startActivity(itnFolderClassification);
        // Called after startActivity so the custom open animation replaces the default transition.
        getActivity().overridePendingTransition(R.anim.anm_intent_open_enter, R.anim.anm_intent_open_exit);
    }
}
