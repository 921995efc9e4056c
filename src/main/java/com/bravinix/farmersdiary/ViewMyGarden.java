package com.bravinix.farmersdiary;

import Controllers.ViewPagerAdapterViewMyGarden;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/*
* dataToPass carries the viewed garden's details and is returned by passData()
* */
public class ViewMyGarden extends AppCompatActivity {
    String specificType, gardenAddedTime, gardensqliteId,specificPager;
    ArrayList<String> dataToPass;
    ViewPagerAdapterViewMyGarden viewPagerAdapter;
    TabLayout tabLayout;
    ViewPager pager;
    Toolbar toolbar;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_garden);

        toolbar = (Toolbar) findViewById(R.id.toolbarVG);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle extras = getIntent().getExtras();

        // Without extras the activity keeps its toolbar but never builds the pager, and onResume
        // then leaves the pager alone.
        if (extras == null) {
            return;
        }

        //take the specific type of the plant
        specificType = extras.getString("specificType");
        getSupportActionBar().setTitle("My " + specificType + " Garden");
        gardenAddedTime = extras.getString("addedTimeGarden");
        gardensqliteId = extras.getString("gardenSqliteId");
        specificPager = extras.getString("setPager");

        // The order is fixed as type, added time, SQLite id. Fragments reading passData() depend
        // on those positions.
        dataToPass = new ArrayList<String>();
        dataToPass.add(specificType);
        dataToPass.add(gardenAddedTime);
        dataToPass.add(gardensqliteId);

        setUpViewPager();
    }


    public void setUpViewPager() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayoutViewGarden);
        pager = (ViewPager) findViewById(R.id.pagerViewGarden);

        viewPagerAdapter = new ViewPagerAdapterViewMyGarden(getSupportFragmentManager());
        viewPagerAdapter.addFragments(new FragmentViewGardenActivities(), "Activities");
        viewPagerAdapter.addFragments(new FragmentViewSales(), "Sales");
        viewPagerAdapter.addFragments(new FragmentViewReports(), "Summary");

        // "setPager" must be a numeric string. The current item is set before any adapter is
        // attached, and onResume sets the tab once the adapter is in place.
        pager.setCurrentItem(Integer.parseInt(specificPager));

        tabLayout.setupWithViewPager(pager);
        if (viewPagerAdapter != null) {
            viewPagerAdapter.notifyDataSetChanged();
        }
    }

    public ArrayList<String> passData() {
        return dataToPass;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up starts MainActivity with CLEAR_TOP, so activities above an existing MainActivity are
        // closed, and then this one finishes.
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent intent = new Intent(ViewMyGarden.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only "1" opens on the Sales tab. Any other value opens Activities. The adapter is
        // reattached on every resume, which resets the tab to that choice. Without extras there
        // is no pager to set.
        if (pager == null) {
            return;
        }
        if (specificPager.equals("1")){
            pager.setAdapter(viewPagerAdapter);
            pager.setCurrentItem(1);
        }else {
            pager.setAdapter(viewPagerAdapter);
            pager.setCurrentItem(0);
        }
    }
}
