/*
 * Lists the farmer's gardens from the local SQLite garden store and lets the user open, add,
 * update or delete them. GetFarmerGardens runs when the view is created and on every onStart. It
 * turns the store's row maps into eight index-aligned string lists and hands them to
 * nowToListView, which builds the three display arrays and wires the row click and multi-select
 * handlers. While the contextual action mode is open, the checked rows are tracked in
 * gardensToDeleteSqliteId and positionCab, both indexed against the current arrays. Delete removes
 * those rows from the stores, the display arrays and the lists the update action reads, while
 * update opens the add-garden form pre-filled. Add and update both swap FragmentAddingAGarden into
 * R.id.mainactfrag on the back stack, so Back returns here and onStart reloads the list.
 */
package com.bravinix.farmersdiary;

import Controllers.Fragment_MyGarden_ListViewAdapter;
import Controllers.MyGardenActivitiesSqliteDatabase;
import Controllers.MyGardenSqliteDatabase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

public class Fragment_My_Garden extends Fragment {
    public static final String KEY_ITEM = "unique_key";
    public static final String KEY_INDEX = "index_key";

    /**
     * Saved under "time_key" in onSaveInstanceState and restored in onCreateView; a fresh view
     * gets the current epoch milliseconds as a decimal string.
     */
    private String mTime;
    ListView fragment_myGardenListView;
    Fragment_MyGarden_ListViewAdapter listAdapter;
    /**
     * Parallel display arrays: index i of each describes the same row, and ListView positions
     * index into them directly. After a delete they are rebuilt, not resized.
     */
    String[] ASpecificType, AAddedDateGarden, ASqliteId;
    ProgressDialog progressDialog;
    MyGardenSqliteDatabase myGardenSqliteDatabase;

    /**
     * gardensToDeleteSqliteId holds the SQLite IDs of the rows checked right now; newSqliteToDel
     * gets those IDs appended each time an action mode ends, and this class never clears it.
     */
    ArrayList<String> gardensToDeleteOnlineId, gardensToDeleteSqliteId, newSqliteToDel;
    /**
     * totalChecked counts the checked rows in the current action mode and moves in step with
     * positionCab; theUpdate holds the row index chosen for the update action.
     */
    int totalChecked = 0,theUpdate;
    boolean proceed = false;
    /**
     * Positions of the checked rows as decimal strings, so remove(String.valueOf(i)) drops an
     * entry by value rather than by index.
     */
    ArrayList<String> positionCab = new ArrayList<>();

    TextView noAddedG;

    int emptyLoad = 1;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__my__garden, container, false);

        if (savedInstanceState != null) {
            mTime = savedInstanceState.getString("time_key");
        } else {
            mTime = "" + Calendar.getInstance().getTimeInMillis();
        }

        getActivity().setTitle("My Gardens");

        // The store and the three selection lists are created before GetFarmerGardens and any
        // selection callback can use them.
        myGardenSqliteDatabase = new MyGardenSqliteDatabase(getActivity());
        gardensToDeleteOnlineId = new ArrayList<>();
        gardensToDeleteSqliteId = new ArrayList<>();
        newSqliteToDel = new ArrayList<>();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        noAddedG = (TextView) view.findViewById(R.id.whenNoGardens);
        noAddedG.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(getActivity());
        fragment_myGardenListView = (ListView) view.findViewById(R.id.fragment_myGardenListView);
        FloatingActionButton floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fabAddMyGarden);
        // Opens the add form in insert mode in place of this fragment; addToBackStack lets Back
        // return to this list, where onStart reloads it.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frg = new FragmentAddingAGarden();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("whatToDo", "insert");
                frg.setArguments(bundle);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.mainactfrag, frg);
                fragmentTransaction.commit();

                noAddedG.setVisibility(View.GONE);

            }
        });

        // The list loads here and again in onStart, so a first display reads the store twice.
        GetFarmerGardens();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("time_key", mTime);
    }

    /**
     * Precondition: all eight lists have the same length and are index-aligned, as
     * GetFarmerGardens builds them. The action-mode callbacks capture these lists, so they outlive
     * this call, and a delete edits them in place.
     */
    private void nowToListView(final ArrayList<String> ALSqliteId,ArrayList<String> ALspecificType, ArrayList<String> ALgardenAddedTime,
                               ArrayList<String> ALonlineIds, final ArrayList<String> ALcategory, final ArrayList<String> ALreadyBy, final ArrayList<String> ALtheSize, final ArrayList<String> ALsizeUnits) {
        ASpecificType = ALspecificType.toArray(new String[ALspecificType.size()]);
        AAddedDateGarden = ALgardenAddedTime.toArray(new String[ALgardenAddedTime.size()]);
        ASqliteId = ALSqliteId.toArray(new String[ALSqliteId.size()]);

        // The click handler reads the field arrays at click time, so once a delete replaces them,
        // clicks map to the trimmed rows.
        listAdapter = new Fragment_MyGarden_ListViewAdapter(getActivity(), ASpecificType, AAddedDateGarden, ASqliteId);
        fragment_myGardenListView.setAdapter(listAdapter);
        fragment_myGardenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Opens ViewMyGarden for row i with "setPager" set to "0", so it opens on the
                // Activities tab.
                Intent intent = new Intent(getActivity(), ViewMyGarden.class);

                intent.putExtra("specificType", ASpecificType[i]);
                intent.putExtra("addedTimeGarden", AAddedDateGarden[i]);
                intent.putExtra("gardenSqliteId", ASqliteId[i]);
                intent.putExtra("setPager", "0");

                startActivity(intent);


            }
        });

        // A long press starts a contextual action mode in which rows toggle checked, and each
        // toggle calls onItemCheckedStateChanged.
        fragment_myGardenListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        fragment_myGardenListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode actionMode, int i, long l, boolean b) {

                // Checking adds the row's ID and position; unchecking removes them by value.
                // Example: checking rows 1 and 3 and then unchecking 1 leaves totalChecked at 1,
                // positionCab as ["3"] and only row 3's ID.
                if (b){
                    totalChecked = totalChecked + 1;
                    gardensToDeleteSqliteId.add(ASqliteId[i]);
                    positionCab.add(String.valueOf(i));
                }else {
                    totalChecked = totalChecked - 1;
                    gardensToDeleteSqliteId.remove(ASqliteId[i]);
                    positionCab.remove(String.valueOf(i));
                }
                actionMode.setTitle(totalChecked+ " Selected");
                // invalidate() makes onPrepareActionMode run again, so the update item's
                // visibility follows the new count.
                actionMode.invalidate();
            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                MenuInflater inflater = actionMode.getMenuInflater();
                inflater.inflate(R.menu.mygardens_update_delete, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Update needs exactly one checked row because it reads positionCab.get(0); with
                // zero rows or two or more, the item is hidden.
                if (totalChecked == 1) {
                    menu.findItem(R.id.updateGarden).setVisible(true);
                }else {
                    menu.findItem(R.id.updateGarden).setVisible(false);
                }
                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case R.id.deleteGarden:

                        String words = "";

                        if (totalChecked == 1){
                            words = "garden";
                        }else {
                            words = "gardens";
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // setCancelable(false) means only Yes or No can close the dialog, and both
                        // end the action mode.
                        builder.setMessage("Delete the selected " + totalChecked + " " + words + " ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The garden rows are deleted first, then their
                                        // activities, sales and balance payments, all keyed by the
                                        // same garden SQLite IDs. The list is then trimmed in
                                        // memory instead of being read again from the store.
                                        myGardenSqliteDatabase.deleteGardens(gardensToDeleteSqliteId);

                                        MyGardenActivitiesSqliteDatabase myGardenActivitiesSqliteDatabase = new MyGardenActivitiesSqliteDatabase(getActivity());
                                        myGardenActivitiesSqliteDatabase.deleteActivities(gardensToDeleteSqliteId);
                                        myGardenActivitiesSqliteDatabase.deleteSales(gardensToDeleteSqliteId);
                                        myGardenActivitiesSqliteDatabase.deleteBalpaymentsGardens(gardensToDeleteSqliteId);

                                        // Arrays.asList gives a fixed-size view, so each array is
                                        // copied into an ArrayList before remove can be used.
                                        ArrayList<String> listASpecificType = new ArrayList<>(Arrays.asList(ASpecificType));
                                        ArrayList<String> listAAddedDateGarden = new ArrayList<>(Arrays.asList(AAddedDateGarden));
                                        ArrayList<String> listASqliteId = new ArrayList<>(Arrays.asList(ASqliteId));

                                        ArrayList<Integer> positions = new ArrayList<>();
                                        for (String position : positionCab) {
                                            positions.add(Integer.parseInt(position));
                                        }
                                        // remove from the highest position down so earlier removals don't shift later indices
                                        Collections.sort(positions, Collections.reverseOrder());
                                        for (int i = 0;i <positions.size();i++){
                                            // pos is an int, so remove(int) drops by index, not by
                                            // value. Example: with five rows and rows 1 and 3
                                            // checked, positions is [3, 1]; removing 3 and then 1
                                            // leaves old rows 0, 2 and 4 as new rows 0, 1 and 2.
                                            int pos = positions.get(i);
                                            listASpecificType.remove(pos);
                                            listAAddedDateGarden.remove(pos);
                                            listASqliteId.remove(pos);
                                            // The lists that the update action reads lose the
                                            // same rows.
                                            ALSqliteId.remove(pos);
                                            ALspecificType.remove(pos);
                                            ALcategory.remove(pos);
                                            ALreadyBy.remove(pos);
                                            ALtheSize.remove(pos);
                                            ALsizeUnits.remove(pos);
                                        }

                                        ASpecificType = listASpecificType.toArray(new String[listASpecificType.size()]);
                                        AAddedDateGarden = listAAddedDateGarden.toArray(new String[listAAddedDateGarden.size()]);
                                        ASqliteId = listASqliteId.toArray(new String[listASqliteId.size()]);

                                        // The field arrays now hold the same rows, in the same
                                        // order, as the trimmed update lists, so one list position
                                        // stays valid for both.
                                        listAdapter = new Fragment_MyGarden_ListViewAdapter(getActivity(), ASpecificType, AAddedDateGarden, ASqliteId);
                                        fragment_myGardenListView.setAdapter(listAdapter);

                                        // finish() triggers onDestroyActionMode, which clears the
                                        // selection, so it has to come after positionCab and the
                                        // IDs are used above.
                                        actionMode.finish();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();

                                        actionMode.finish();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();

                        return true;
                    case R.id.updateGarden:
                        Fragment frg = new FragmentAddingAGarden();
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putString("whatToDo", "update");
                        // These values come from the lists passed into nowToListView, not from the
                        // field arrays; a delete trims both alike. The one checked row is the
                        // one left in positionCab.
                        theUpdate = Integer.parseInt(positionCab.get(0));
                        bundle.putString("specificType",ALspecificType.get(theUpdate));
                        bundle.putString("theCategory",ALcategory.get(theUpdate));
                        bundle.putString("readyBy",ALreadyBy.get(theUpdate));
                        bundle.putString("theSize", ALtheSize.get(theUpdate));
                        bundle.putString("sizeUnits", ALsizeUnits.get(theUpdate));
                        bundle.putString("sqliteId", ALSqliteId.get(theUpdate));
                        bundle.putString("fromWhere", "fragMyGarden");
                        frg.setArguments(bundle);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.mainactfrag, frg);
                        fragmentTransaction.commit();

                        // theUpdate is read before finish(), because finish() empties positionCab
                        // through onDestroyActionMode.
                        actionMode.finish();

                        return true;
                    default:

                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // Runs whenever the action mode ends: after Yes, No, update, or when the user
                // closes it. It resets the selection so the next mode starts from zero.
                for (String id : gardensToDeleteSqliteId){
                    newSqliteToDel.add(id);
                }
                totalChecked = 0;
                gardensToDeleteOnlineId.clear();
                gardensToDeleteSqliteId.clear();
                positionCab.clear();
            }
        });

    }

    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Reads every stored garden as a map from column name to value and copies each usable row's
     * fields into eight parallel lists, one per field, in store order.
     */
    public void GetFarmerGardens() {
        ArrayList<HashMap<String,String>> myGardenSqliteGardens = myGardenSqliteDatabase.getAllGardens();

        ArrayList<String> AL_sqliteId = new ArrayList<>();
        ArrayList<String> ALspecificType = new ArrayList<>();
        ArrayList<String> ALgardenAddedTime = new ArrayList<>();
        ArrayList<String> ALonlineIds = new ArrayList<>();
        ArrayList<String> ALcategory = new ArrayList<>();
        ArrayList<String> ALtheSize = new ArrayList<>();
        ArrayList<String> ALsizeUnits = new ArrayList<>();
        ArrayList<String> ALreadyBy = new ArrayList<>();

        if (myGardenSqliteGardens.size() != 0) {
            for (int i = 0; i < myGardenSqliteGardens.size(); i++) {
                HashMap<String,String> gardenMap = myGardenSqliteGardens.get(i);
                String sqliteId = gardenMap.get("localidnumber");
                String specificType = gardenMap.get("specificType");
                String gardenAddedTime = gardenMap.get("gardenAddedTime");
                String onlineId = gardenMap.get("onlineId");
                String category = gardenMap.get("category");
                String theSize = gardenMap.get("size");
                String sizeUnits = gardenMap.get("sizeUnits");
                String readyBy = gardenMap.get("readyBy");

                // A row is kept only if its ID, type and added time are all non-empty. The other
                // five fields are copied even when empty, and all eight lists get their entries
                // together, so their indices stay aligned.
                if (!sqliteId.isEmpty() && !specificType.isEmpty() && !gardenAddedTime.isEmpty()){
                    AL_sqliteId.add(sqliteId);
                    ALspecificType.add(specificType);
                    ALgardenAddedTime.add(gardenAddedTime);
                    ALonlineIds.add(onlineId);
                    ALcategory.add(category);
                    ALreadyBy.add(readyBy);
                    ALtheSize.add(theSize);
                    ALsizeUnits.add(sizeUnits);
                }
            }
            // This runs even when every row was filtered out; the list then gets an empty adapter.
            nowToListView(AL_sqliteId,ALspecificType, ALgardenAddedTime, ALonlineIds, ALcategory, ALreadyBy, ALtheSize, ALsizeUnits);

        }else {
            // emptyLoad starts at 1, so the first empty load navigates to the add form and sets it
            // to 2.
            // Any later empty load only shows the "no gardens" text.
            if (emptyLoad == 1){
                Fragment frg = new FragmentAddingAGarden();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("whatToDo", "insert");
                frg.setArguments(bundle);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.mainactfrag, frg);
                fragmentTransaction.commit();
                emptyLoad = 2;

                noAddedG.setVisibility(View.VISIBLE);
            }else if (emptyLoad == 2){
                noAddedG.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs on first display and each time this fragment becomes visible again, such as
        // after Back from the add or update form, so changes made there show up.
        GetFarmerGardens();
    }
}
