package com.bravinix.farmersdiary;

import Controllers.GeneratePdf;
import Controllers.MyGardenActivitiesSqliteDatabase;
import Controllers.RecyclerReportActivities;
import Controllers.RecyclerReportSales;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Fragment that shows the cost report for one garden: a list of activities with a running total, a
 * list of sales, and the paid, discount, balance and profit or loss figures derived from them.
 */
public class FragmentViewReports extends Fragment{
    RecyclerView showActivitiesCost,showSales;
    TextView tvTotalActivities,tvTotalSales,tvThepaidamt,tvThediscount,tvTheBalance,
            tvprofitbasedonpaidamt,tvsetproforloss;
    String gardensqliteId,gardenAddedTime, specificType;
    /**
     * These lists are static, so they are shared by every instance of this fragment; each call to
     * getTheActivities replaces them with new lists, and the PDF thread reads whichever lists are
     * current when it runs.
     */
    static ArrayList<String> actiDa,actiCo,aTCost,theActivityAL;
    private RecyclerView.Adapter recyclerReportActivities,recyclerReportSales;
    private RecyclerView.LayoutManager layoutManager,layoutManagerSales;
    ArrayList<String> ALsaleDate,ALquantity,ALper,ALtotal,ALsoldto;
    MyGardenActivitiesSqliteDatabase myGardenSqliteDB;
    ArrayList<String> gotData;
    BigDecimal totalACost,totalSCost,totalPaidAmt,totaldiscount;

    //for firebase analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate and add to said container
        View view = inflater.inflate(R.layout.fragment_view_reports, container, false);
        myGardenSqliteDB=new MyGardenActivitiesSqliteDatabase(getActivity());
        showActivitiesCost=(RecyclerView)view.findViewById(R.id.showActivitiesCost);
        showSales=(RecyclerView)view.findViewById(R.id.showSales);
        tvTotalActivities=(TextView)view.findViewById(R.id.tvTotalSpendings);
        tvTotalSales=(TextView)view.findViewById(R.id.tvTotalSales);
        tvThepaidamt=(TextView)view.findViewById(R.id.tvThepaidamt);
        tvThediscount=(TextView)view.findViewById(R.id.tvThediscount);
        tvTheBalance=(TextView)view.findViewById(R.id.tvTheBalance);
        tvprofitbasedonpaidamt=(TextView)view.findViewById(R.id.tvprofitbasedonpaidamt);
        tvsetproforloss=(TextView)view.findViewById(R.id.tvsetproforloss);
        // Requires the host activity to be ViewMyGarden, or the cast throws; passData must give at
        // least three items in the order type, added time, sqlite id.
        gotData=((ViewMyGarden)getActivity()).passData();
        specificType= gotData.get(0);
        gardenAddedTime= gotData.get(1);
        //pass this to myGardenSqliteDB
        gardensqliteId=gotData.get(2);

        //firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Both loads run here and again in onResume, so the database is read twice when the
        // fragment first appears.
        getTheActivities();
        getTheSales();

        setHasOptionsMenu(true);
        return view;
    }
    //refresh
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A tab tapped straight from a far page is shown before its view exists; onCreateView
        // loads it then.
        if (isVisibleToUser && getView() != null) {
            // Only the sales are reloaded when the page becomes visible; the activities keep their
            // last loaded values until onResume.
            getTheSales();
        }
    }
    //refresh
    @Override
    public void onResume() {
        super.onResume();

        getTheActivities();
        getTheSales();

    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.create_pdf, menu);

        super.onCreateOptionsMenu(menu,inflater);

    }
    //**************   Generate pdf  *******************
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        if (item.getItemId()==R.id.generatePdf){
            //try to generate the pdf on a background thread
            final GeneratePdf gpdf=new GeneratePdf();
            // The runnable reads the fields when it runs, not when it is created, so a refresh
            // that happens before it runs changes what goes into the PDF.
            Runnable r=new Runnable() {
                @Override
                public void run() {
                    gpdf.generatePdf(actiDa,actiCo,aTCost,
                            specificType, totalACost, totalSCost,
                            ALsaleDate, ALquantity, ALper, ALtotal,
                            theActivityAL, ALsoldto);
                }
            };
            new Thread(r).start();
            // This toast shows as soon as the thread starts, before the file is written, and it
            // also shows if generation fails.
            Toast.makeText(getActivity(),"PDF saved to sdcard/Farmers Diary/Reports",Toast.LENGTH_LONG).show();
        }

        return super.onOptionsItemSelected(item);
    }



    private void getTheActivities() {
        // The total starts at scale 1, so BigDecimal addition keeps at least one decimal place;
        // for example 0.0 + 40 + 15.50 gives 55.50.
        totalACost=new BigDecimal("0.0"); //initial total cost of activities
        //then under loop i will be adding up and at the end displaying it in the total
        //get values from database and save them to array to be later presented to the list "showActivitiesCost"
        ArrayList<HashMap<String, String>> allActivities=myGardenSqliteDB.getAllActivities(gardensqliteId);
        actiDa=new ArrayList<>();
        actiCo=new ArrayList<>();
        aTCost=new ArrayList<>();
        theActivityAL=new ArrayList<>();

        //give headings
        actiDa.add("Date");
        actiCo.add("Cost");
        aTCost.add("Total");
        theActivityAL.add("Activity");

        // With no activities the lists keep only their headings and the total is 0.0, so a
        // refresh after the last one is deleted shows no old figures.
        if(allActivities.size()!=0){
            //at start if the user has no activities yet, do nothing
            //if the user has activities yet, then list them in the recycler onto screen and display them the total
            //if you find some empty stuff, just skip that value and move to the rest
            //note that here, the user might be putting in wrong data like putting letters on cost field yet he needs numbers,
            // here we just do nothing but go on
            int ctr=0;
            while(ctr<allActivities.size()){
                HashMap<String, String> activityMap = allActivities.get(ctr);
                String activityDate=activityMap.get("activityDate");
                String activityCost=activityMap.get("activityCost");
                String theactivity=activityMap.get("theactivity");
                //the first time we enter here, we will be adding the first the activity's cost and storing the total results into in the recycler
                //the second time step, we will add the second activity's cost and print in the same total recycler, so on

                try{
                    // A cost that does not parse is left out of the total, but the row can still
                    // be listed below if its cost and date are not empty.
                    BigDecimal activityCostB=new BigDecimal(activityCost);

                    totalACost=totalACost.add(activityCostB); //update total
                    //and add up to previous

                }catch (Exception e){
                    e.printStackTrace();
                    //you find letters "eg:40ke" here and yet you are expecting digits eg:40
                    //the conversion will throw an exception, just do nothing but go on
                }
                // A null date or cost from the map would throw here; an empty one only keeps the
                // row off the list while its cost still counts toward the total.
                if(!activityCost.isEmpty() && !activityDate.isEmpty()) {
                    //show the above values to list view iff they are not empty

                    //change date format to the actual date format.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Date dateTimeNow = null;
                    try {
                        // Dates are stored as yyyy/MM/dd HH:mm:ss and shown as dd/MM/yyyy, for
                        // example 2020/03/05 14:10:00 becomes 05/03/2020; if parsing fails, the
                        // stored text is shown as it is.
                        dateTimeNow = formatter.parse(activityDate);
                        formatter = new SimpleDateFormat("dd/MM/yyyy");
                        activityDate = formatter.format(dateTimeNow);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    actiDa.add(activityDate);
                    actiCo.add(activityCost);
                    theActivityAL.add(theactivity);
                    // This is the running total after this row, not the cost of the row alone; for
                    // costs 40 and 15 the column shows 40.0 and then 55.0.
                    aTCost.add(String.valueOf(totalACost));

                }
                ctr++;
            }
        }
        //finally add up the total Cost of activities and display it, using totalACost Variable.
        tvTotalActivities.setText(String.valueOf(totalACost));

        //and pass to recyclerview to list the values in the cardview
        nowToListViewActivities(actiDa, actiCo, aTCost, theActivityAL);

    }

    private void nowToListViewActivities(ArrayList<String>actiDa,ArrayList<String>actiCo,
                                         ArrayList<String>aTCost,ArrayList<String>theActivityAL) {

        //set up the adapter
        recyclerReportActivities =new RecyclerReportActivities(actiDa,actiCo,aTCost,theActivityAL);

        //using linear layout manager
        layoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        showActivitiesCost.setLayoutManager(layoutManager);
        showActivitiesCost.setHasFixedSize(true);
        showActivitiesCost.setAdapter(recyclerReportActivities);
    }


    private void getTheSales() {
        // These totals are reset on every reload, so repeated calls do not add onto earlier
        // results.
        totalSCost=new BigDecimal("0.0"); //initial total cost of sales
        totalPaidAmt=new BigDecimal("0.0");
        totaldiscount=new BigDecimal("0.0");
        //then under loop i will be adding up and at the end displaying it in the total
        //get values from database and save them to array to be later presented to the list "showSales"
        ArrayList<HashMap<String, String>> allSales=myGardenSqliteDB.getAllSales(gardensqliteId);
        ALsaleDate=new ArrayList<>();
        ALquantity=new ArrayList<>();
        ALper=new ArrayList<>();
        ALtotal=new ArrayList<>();
        ALsoldto=new ArrayList<>();
        //give headings
        ALsaleDate.add("Date");
        ALquantity.add("Quantity");
        ALper.add("Cost Per");
        ALtotal.add("Sale Total");

        if(allSales.size()!=0){
            //at start if the user has no sales yet, do nothing
            //if the user has sales yet, then list them in the recycler onto screen and display them the total
            //if you find some empty stuff, just skip that value and move to the rest
            //note that here, the user might be putting in wrong data like putting letters on cost field yet he needs numbers,
            // here we just do nothing but go on

            int ctr=0;
            while(ctr<allSales.size()){
                HashMap<String, String> salesMap = allSales.get(ctr);
                String sDate=salesMap.get("sDate");
                String cPer=salesMap.get("cPer");
                String quanti=salesMap.get("quanti");
                String soldto=salesMap.get("soldto");
                String discount=salesMap.get("discount");
                String paidamt=salesMap.get("paidamt");
                String comment=salesMap.get("comment");

                //the first time we enter here, we will be adding the first sale's cost and storing the total results into in the recycler
                //the second time step, we will add the second sale's cost and print in the same total recycler, so on

                // A listed sale whose values don't parse shows a blank total.
                String rowTotal="";
                try{
                    // All four values must parse; if any one fails, the whole sale is left out of
                    // every total.
                    BigDecimal quantityB=new BigDecimal(quanti);
                    BigDecimal costPerB=new BigDecimal(cPer);
                    BigDecimal paidamtB=new BigDecimal(paidamt);
                    BigDecimal discountB=new BigDecimal(discount);


                    // For example quantity 3 at 2.50 each gives 7.50 as this sale's total.
                    BigDecimal totalSaleCost=quantityB.multiply(costPerB);
                    rowTotal=String.valueOf(totalSaleCost); //the total cost for this current sale, shown in its row
                    totalSCost=totalSCost.add(totalSaleCost); //update total costs of the sales
                    totaldiscount=totaldiscount.add(discountB);
                    totalPaidAmt=totalPaidAmt.add(paidamtB);
                    //and add up to previous
                }catch (Exception e){
                    e.printStackTrace();
                    //you find letters "eg:40ke" here and yet you are expecting digits eg:40
                    //the conversion will throw an exception, just do nothing but go on
                }
                // Rows are listed when date, quantity and price are present, even if they failed
                // to parse above; ALtotal and ALsoldto get an entry for each listed row alike.
                if(!sDate.isEmpty() && !quanti.isEmpty() && !cPer.isEmpty()) {
                    //show the above values to list view iff they are not empty
                    ALsaleDate.add(sDate);
                    ALquantity.add(quanti);
                    ALper.add(cPer);
                    ALtotal.add(rowTotal);
                    ALsoldto.add(soldto);
                }
                ctr++;
            }
        }
        //finally add up the total Cost of sales and display it, using totalSCost Variable.
        //also get balance where: balance = total sales cost -(paid amount + discount)
        BigDecimal theBalance=totalSCost.subtract(totaldiscount.add(totalPaidAmt));
        tvTheBalance.setText(String.valueOf(theBalance));//balance display
        tvThepaidamt.setText(String.valueOf(totalPaidAmt)); //paid amount display
        tvThediscount.setText(String.valueOf(totaldiscount)); //discount display

        //profit /loss on paid amount ... paid amt - total spending on activities
        BigDecimal profitLossBasedOnPaid = (totalPaidAmt.subtract(totalACost));
        tvprofitbasedonpaidamt.setText(String.valueOf(profitLossBasedOnPaid));

        //lets set the profit or loss headline on the profit loss based on paid head
        if(profitLossBasedOnPaid.doubleValue()>0){
            tvsetproforloss.setText("Profit based on paid amount = ");
        }else{
            tvsetproforloss.setText("Loss based on paid amount = ");
        }

        //display it to screen
        tvTotalSales.setText(String.valueOf(totalSCost));
        //and pass to recyclerview to list the values in the cardview
        nowToListViewSales(ALsaleDate, ALquantity, ALper, ALtotal);

    }

    private void nowToListViewSales(ArrayList<String>ALsaleDate,ArrayList<String>ALquantity,
                                    ArrayList<String>ALper,ArrayList<String>ALtotal) {
        //set up the adapter
        recyclerReportSales =new RecyclerReportSales(ALsaleDate, ALquantity, ALper, ALtotal);

        //using linear layout manager
        layoutManagerSales =new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        showSales.setLayoutManager(layoutManagerSales);
        showSales.setHasFixedSize(true);
        showSales.setAdapter(recyclerReportSales);
    }
}
