/*
 * Lists the sales recorded for one garden and lets the user start adding a new one. onCreateView
 * reads the garden's type, added time and database id from the hosting ViewMyGarden activity,
 * wires the floating button to open FrameAddEditActivitySales with those values, then calls
 * GetGardenSales. GetGardenSales loads that garden's sale rows from
 * MyGardenActivitiesSqliteDatabase, copies their fields into eight parallel lists and hands them
 * to nowToRecyclerView, which builds a fresh ViewSalesRecyclerView adapter. The lists are rebuilt
 * from scratch on every GetGardenSales call, so nothing from an earlier load carries over.
 */
package com.bravinix.farmersdiary;

import Controllers.MyGardenActivitiesSqliteDatabase;
import Controllers.ViewSalesRecyclerView;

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

public class FragmentViewSales extends Fragment{
    RecyclerView salesRecyclerView;
    TextView whenNoSales;
    String gardensqliteId,gardenAddedTime, specificType;
    ArrayList<String> ALquanti,ALcostPer,ALsaleDate,ALsoldto,ALdiscount,ALpaidamt,
            ALcomment,ALsqliteidauto;
    private RecyclerView.Adapter salesAdapter;
    private RecyclerView.LayoutManager layoutManager;
    MyGardenActivitiesSqliteDatabase mygardenSqlite;
    ArrayList<String> gotData;
    //for firebase analytics
    private FirebaseAnalytics mFirebaseAnalytics;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate and add to said container
        View view = inflater.inflate(R.layout.fragment_view_sales, container, false);
        salesRecyclerView=(RecyclerView)view.findViewById(R.id.RsalesRecyclerView);
        whenNoSales=(TextView)view.findViewById(R.id.whenNoSales);

        // Hidden by default; GetGardenSales makes it visible only when the database returns no
        // sale rows at all.
        whenNoSales.setVisibility(View.GONE);

        mygardenSqlite=new MyGardenActivitiesSqliteDatabase(getActivity());

        //firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // The cast requires the host to be ViewMyGarden, and the order of passData's list matters:
        // index 0 is the type, 1 the added time and 2 the id used for every database query here.
        gotData=((ViewMyGarden)getActivity()).passData();
        specificType= gotData.get(0);
        gardenAddedTime= gotData.get(1);
        //pass this to gardenACtiviesSqliteBase
        gardensqliteId=gotData.get(2);

        FloatingActionButton fabaddsales=(FloatingActionButton)view.findViewById(R.id.fabaddsales);
        fabaddsales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addSale=new Intent(getActivity(),FrameAddEditActivitySales.class);
                // The "addSale" marker and the three garden values travel as extras, so the add
                // screen knows which garden the new sale belongs to.
                addSale.putExtra("callingActivity","addSale");
                addSale.putExtra("specificType",specificType);
                addSale.putExtra("gardenAddedTime",gardenAddedTime);
                addSale.putExtra("gardensqliteId",gardensqliteId);
                startActivity(addSale);
            }
        });

        GetGardenSales();
        return view;
    }

    public void GetGardenSales() {
        ArrayList<HashMap<String, String>> allGardenSales=mygardenSqlite.getAllSales(gardensqliteId);
        ALsqliteidauto=new ArrayList<>();
        ALquanti=new ArrayList<>();
        ALcostPer=new ArrayList<>();
        ALsaleDate=new ArrayList<>();
        ALsoldto=new ArrayList<>();
        ALdiscount=new ArrayList<>();
        ALpaidamt=new ArrayList<>();
        ALcomment=new ArrayList<>();

        if(allGardenSales.size()!=0) {

            int ctr=0;
            while (ctr<allGardenSales.size()) {
                HashMap<String, String> saleMap=allGardenSales.get(ctr);
                String sqlitesaleidauto=saleMap.get("sqlitesaleidauto");
                String quanti=saleMap.get("quanti");
                String cPer=saleMap.get("cPer");
                String sDate=saleMap.get("sDate");
                String soldto=saleMap.get("soldto");
                String discount=saleMap.get("discount");
                String paidamt=saleMap.get("paidamt");
                String comment=saleMap.get("comment");

                // Only the auto id and the date must be non-empty; the other six fields may be
                // blank and are kept as they are. All eight lists grow together, so index i in
                // each one describes the same sale.
                if(!sqlitesaleidauto.isEmpty() && !sDate.isEmpty()) {
                    ALsqliteidauto.add(sqlitesaleidauto);
                    ALquanti.add(quanti);
                    ALcostPer.add(cPer);
                    ALsaleDate.add(sDate);
                    ALsoldto.add(soldto);
                    ALdiscount.add(discount);
                    ALpaidamt.add(paidamt);
                    ALcomment.add(comment);

                }
                ctr++;
            }

            // Receives only the rows that passed the filter; for example, three rows where one has
            // an empty date give lists of two entries each. If every row is filtered out, an empty
            // list is shown and the no-sales text stays hidden.
            nowToRecyclerView(ALsqliteidauto,ALquanti,ALcostPer, ALsaleDate,ALsoldto,ALdiscount,ALpaidamt,ALcomment);

        }else{
            whenNoSales.setVisibility(View.VISIBLE);//just showing a textview that'll say no sales yet
        }
    }

    /**
     * The lists and garden values are passed by position, so their order here must match the
     * ViewSalesRecyclerView constructor; a new adapter and layout manager replace the old ones on
     * each call.
     */
    public void nowToRecyclerView(ArrayList<String>ALsqliteidauto, ArrayList<String> ALquanti, ArrayList<String> ALcostPer,
            ArrayList<String> ALsaleDate,ArrayList<String> ALsoldto,ArrayList<String> ALdiscount,
           ArrayList<String> ALpaidamt, ArrayList<String> ALcomment) {

        //set up the adapter
        salesAdapter=new ViewSalesRecyclerView(getActivity(),ALsqliteidauto,ALquanti,ALcostPer,ALsaleDate,
                ALsoldto,ALdiscount,ALpaidamt,ALcomment,specificType, gardenAddedTime,gardensqliteId);

        //using linear layout manager
        layoutManager=new LinearLayoutManager(getActivity());
        salesRecyclerView.setLayoutManager(layoutManager);
        salesRecyclerView.setHasFixedSize(true);
        salesRecyclerView.setAdapter(salesAdapter);
    }
}
