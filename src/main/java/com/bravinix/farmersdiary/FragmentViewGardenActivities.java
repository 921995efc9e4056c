/*
 * Lists the recorded activities of one garden with their costs and a running cost total, and
 * offers a button to add a new activity. onCreateView takes the garden's type, added time and
 * SQLite id from the hosting ViewMyGarden. GetFarmerGardenActivities then reads that garden's
 * activity rows, builds parallel lists from them and hands them to nowToRecyclerView, which
 * attaches a ViewMyGardenActivitiesRecyclerView adapter. The static lists are replaced on each
 * load, so every instance shares the lists from the latest load.
 */
package com.bravinix.farmersdiary;

import Controllers.MyGardenActivitiesSqliteDatabase;
import Controllers.ViewMyGardenActivitiesRecyclerView;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentViewGardenActivities extends Fragment {
    private FirebaseAnalytics mFirebaseAnalytics;
    RecyclerView viewMyGardenRecyclerView;
    private RecyclerView.Adapter activitiesAdapter;
    private RecyclerView.LayoutManager layoutManager;
    boolean proceed = false;
    /**
     * Accumulates across the rows of one load and is reset to 0 at the start of each load that
     * finds rows.
     */
    double totalCost = 0;
    static ArrayList<Double> ALtotalCost;
    ArrayList<String> activityImages;
    TextView whenNoActivity;
    String specificType;
    String gardenAddedTime;
    String gardensqliteId;
    static ArrayList<String> ALgardenActivitySqliteId;
    static ArrayList<String> ALspecificType;
    static ArrayList<String> ALactivityAddedTime;
    static ArrayList<String> ALtheActivity;
    static ArrayList<String> ALtheCost;
    MyGardenActivitiesSqliteDatabase mygardenSqlite;
    ArrayList<String> gotData;


    public FragmentViewGardenActivities() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_garden_activities, container, false);

        mygardenSqlite = new MyGardenActivitiesSqliteDatabase(getActivity());
        whenNoActivity = (TextView) rootView.findViewById(R.id.whenNoActivity);
        whenNoActivity.setVisibility(View.GONE);
        viewMyGardenRecyclerView = (RecyclerView) rootView.findViewById(R.id.recylerViewMyGarden);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The host must be ViewMyGarden, and passData must return at least three entries in the
        // order type, added time, id.
        gotData = ((ViewMyGarden) getActivity()).passData();
        specificType = gotData.get(0);
        gardenAddedTime = gotData.get(1);
        gardensqliteId = gotData.get(2);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fabaddactivities);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add form in addActivity mode with the same three garden identifiers
                // that this screen received.
                Intent i = new Intent(getActivity(), FrameAddEditActivitySales.class);
                i.putExtra("callingActivity", "addActivity");
                i.putExtra("specificType", specificType);
                i.putExtra("gardenAddedTime", gardenAddedTime);
                i.putExtra("gardensqliteId", gardensqliteId);
                startActivity(i);
            }
        });

        // Runs after the id and views are set, since it reads gardensqliteId and may show
        // whenNoActivity.
        GetFarmerGardenActivities();
        return rootView;
    }


    public void GetFarmerGardenActivities() {

        ArrayList<HashMap<String, String>> myGarden = mygardenSqlite.getSpecificGardenActivities(gardensqliteId);
        activityImages = new ArrayList<String>();
        ALgardenActivitySqliteId = new ArrayList<String>();
        ALspecificType = new ArrayList<String>();
        ALactivityAddedTime = new ArrayList<String>();
        ALtheActivity = new ArrayList<String>();
        ALtheCost = new ArrayList<String>();
        ALtotalCost = new ArrayList<Double>();

        // With no rows, only the empty message is shown and no adapter is attached. If rows exist
        // but all are skipped below, an empty adapter is attached and the message stays hidden.
        if (myGarden.size() != 0) {
            totalCost = 0;
            for (int i = 0; i < myGarden.size(); i++) {

                HashMap<String, String> activityMap = myGarden.get(i);
                String sqliteIdAuto = activityMap.get("sqliteIdauto");
                String gardenId = activityMap.get("gardenId");
                String gardenCreatedDate = activityMap.get("gardenCreatedDate");
                String specific_type = activityMap.get("specificType");
                String addedTime = activityMap.get("addedTime");
                String theActivity = activityMap.get("activity");
                String cost = activityMap.get("cost");
                String image = activityMap.get("theImage");


                // Rows lacking activity text or added time are left out of every list, so list
                // positions need not match row positions in myGarden.
                if (!theActivity.isEmpty() && !addedTime.isEmpty()) {
                    ALgardenActivitySqliteId.add(sqliteIdAuto);
                    ALspecificType.add(specific_type);
                    ALtheActivity.add(theActivity);
                    try {
                        // ALtotalCost holds running sums. For example, costs 5, 3 and 2 give 5, 8
                        // and 10. A cost that cannot be parsed adds nothing, but its row still
                        // gets the sum so far, so this list stays as long as the others.
                        totalCost = totalCost + Double.parseDouble(cost);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ALtotalCost.add(totalCost);
                    // The cost is kept as the raw stored text, even when it failed to parse above.
                    ALtheCost.add(cost);
                    ALactivityAddedTime.add(addedTime);
                    activityImages.add(image);
                }
            }
            nowToRecyclerView(ALactivityAddedTime, ALgardenActivitySqliteId, ALtheActivity, ALtheCost, ALtotalCost);

        } else {
            whenNoActivity.setVisibility(View.VISIBLE);
        }
    }

    public void nowToRecyclerView(ArrayList<String> activityAddedTime, ArrayList<String> gardenActivitySqliteId, ArrayList<String> theActivity, ArrayList<String> theCost, ArrayList<Double> totalCost) {
        // activityImages comes from the field, not a parameter, so this depends on
        // GetFarmerGardenActivities having filled it first. All the lists must stay equal in
        // length and in the same row order.
        activitiesAdapter = new ViewMyGardenActivitiesRecyclerView(getActivity(), theActivity, theCost, gardenActivitySqliteId, totalCost, activityAddedTime, activityImages, specificType,
                gardenAddedTime, gardensqliteId);
        layoutManager = new LinearLayoutManager(getActivity());
        viewMyGardenRecyclerView.setLayoutManager(layoutManager);
        // Declares that the list's own size does not change with the adapter's contents, which
        // lets RecyclerView skip relayout of the list when items change.
        viewMyGardenRecyclerView.setHasFixedSize(true);
        viewMyGardenRecyclerView.setAdapter(activitiesAdapter);
    }


}
