/*
 * Shows what is still owed on a sale and records further payments against it. When opened with
 * "whattodo" set to "gotobalance", onCreateView works out total = quantity × cost per unit and
 * balance = total − (discount + paid). It shows both amounts, previews them as the user types, and
 * loads earlier payments through GetBalPayment. The save menu item calls savebalPayment, which
 * inserts a payment row, sets the sale's paid total, appends to five parallel lists and refreshes
 * the list. The adapter receives this fragment; the public editBalancepayment and paymentChanged
 * keep the shown totals in step with changed payments.
 */
package com.bravinix.farmersdiary;

import Controllers.MyGardenActivitiesSqliteDatabase;
import Controllers.RecyclerBalancePayment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class FragmentBalancePayment extends Fragment {

    TextView tvpaidamt,tvbalbefore;
    EditText edtbaltopay;
    String quantity,costper;

    String payingAmt,balancepayingamt;

    public static final String KEY_INDEX = "index_key";
    public static final String KEY_ITEM = "unique_key";

    /**
     * Five parallel lists, one entry per payment at the same index, feed the adapter. Being final,
     * they stay the same objects the adapter holds through every add and clear.
     */
    final ArrayList<String> ALbalance_payment_idAuto=new ArrayList<>();
    final ArrayList<String> ALbalance_payment_date=new ArrayList<>();
    final ArrayList<String> ALsales_total_paidamount=new ArrayList<>();
    final ArrayList<String> ALbalance_paidamount =new ArrayList<>();
    final ArrayList<String> ALbalance_newBalafter =new ArrayList<>();



    /**
     * dpaidamt is the amount paid so far, dbalance what is still owed, ddiscount the discount and
     * dtotalsaleamt quantity times cost. Every update here keeps dbalance equal to dtotalsaleamt −
     * (ddiscount + dpaidamt).
     */
    BigDecimal dpaidamt,dbalance,ddiscount,dtotalsaleamt;

    RecyclerView recviewbalPaid;
    private RecyclerView.Adapter balPaymentAdapter;
    private RecyclerView.LayoutManager layoutManager;
    String salesqliteidauto,saledate,soldto,specificType;
    String discount,paidamt,gardensqliteId;
    String whattodo,paymentsqliteidauto;


    private FirebaseAnalytics mFirebaseAnalytics;
    private String mTime;






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_balance_payment, container, false);

        if (savedInstanceState != null) {
            // Restore value of members from saved state
            mTime = savedInstanceState.getString("time_key");
        } else {
            // Initialize members with default values for a new instance
            mTime =""+ Calendar.getInstance().getTimeInMillis();

        }


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());





        tvpaidamt= (TextView) view.findViewById(R.id.edtpaidamountinbalpage);
        tvbalbefore= (TextView) view.findViewById(R.id.edtbalancebefore);
        edtbaltopay= (EditText) view.findViewById(R.id.edtbaltopay);
        recviewbalPaid= (RecyclerView) view.findViewById(R.id.balPaymentrecycler);



        Bundle arguments = getArguments();

        // The arguments and "whattodo" are read without null checks; only "gotobalance" fills the
        // screen, while "update" or any other value leaves it empty.
        whattodo =arguments.getString("whattodo");

        if(!whattodo.equals("update")){
            if(whattodo.equals("gotobalance")) {

                salesqliteidauto = arguments.getString("salesqliteidauto");

                saledate = arguments.getString("saledate");
                soldto = arguments.getString("soldto");
                discount = arguments.getString("discount");

                paidamt = arguments.getString("paidamt");

                gardensqliteId = arguments.getString("gardensqliteId");
                specificType = arguments.getString("specificType");
                quantity = arguments.getString("quantity");
                costper = arguments.getString("costper");




                // The amounts arrive as text and BigDecimal parses them, so text that is not a
                // number throws NumberFormatException here.
                dpaidamt = new BigDecimal(paidamt);
                BigDecimal bigdecimalquantity = new BigDecimal(quantity);
                BigDecimal bigdecimalcostper = new BigDecimal(costper);
                dtotalsaleamt = bigdecimalquantity.multiply(bigdecimalcostper);
                ddiscount = new BigDecimal(discount);
                // Quantity 10 at cost 50 gives 500; with discount 20 and paid 300 the balance is
                // 500 − (20 + 300) = 180.
                dbalance = dtotalsaleamt.subtract(ddiscount.add(dpaidamt));
                tvpaidamt.setText(paidamt);
                tvbalbefore.setText(String.valueOf(dbalance));

                try {
                    // doubleValue is compared so that 0 and 0.00 both count as no balance, whereas
                    // BigDecimal.equals would treat them as different because their scales differ.
                    if (dbalance.doubleValue() == 0) {
                        edtbaltopay.setText("No balance");
                        edtbaltopay.setEnabled(false);
                    } else {

                        edtbaltopay.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                                // The preview only changes the two text views; dbalance and
                                // dpaidamt stay untouched until the payment is saved. With 180
                                // owed and 300 paid, typing 50 shows 130 owed and 350 paid.
                                String typedAmount = edtbaltopay.getText().toString();
                                if (!TextUtils.isEmpty(typedAmount)) {
                                    // A lone "." is skipped because BigDecimal cannot parse it.
                                    if (!typedAmount.equals(".")) {

                                        BigDecimal payingAmount = new BigDecimal(typedAmount);
                                        //payingAmount contains the balance the user intends paying

                                        BigDecimal tempDbalance =dbalance.subtract(payingAmount);
                                        tvbalbefore.setText(String.valueOf(tempDbalance));
                                        BigDecimal tempDPaidamt= dpaidamt.add(payingAmount);
                                        tvpaidamt.setText(String.valueOf(tempDPaidamt));



                                    }
                                }
                            }
                        });
                    }
                } catch (Exception exx) {
                    exx.printStackTrace();
                }

                // Earlier payments are loaded only after dtotalsaleamt and ddiscount are set,
                // because GetBalPayment uses them to work out each row's balance.
                GetBalPayment();


            }

        }






        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("time_key", mTime);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.save_balance_payment, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.optionssavebalpayment) {

            savebalPayment();

        }
        return super.onOptionsItemSelected(item);
    }

    private void savebalPayment() {


        payingAmt=edtbaltopay.getText().toString();
        BigDecimal payingAmount;
        // Empty or non-numeric text fails to parse and only sets an error on the field.
        try {
            payingAmount = new BigDecimal(payingAmt);
        } catch (NumberFormatException e) {
            edtbaltopay.setError("Please enter the correct figure");
            return;
        }

        BigDecimal dbalanceINdec=dbalance.subtract(payingAmount);

        // A payment larger than the balance is refused. With 180 owed, 200 gives −20 and sets an
        // error, while exactly 180 gives 0 and is accepted.
        if(dbalanceINdec.doubleValue()<0){
            edtbaltopay.setError("Please enter the correct figure");
        }else{
            dpaidamt=dpaidamt.add(payingAmount);
            double paidTotal=dpaidamt.doubleValue();
            double payingValue=payingAmount.doubleValue();

            String currentDateandTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());


            MyGardenActivitiesSqliteDatabase mygardenSqliteDatabase=new MyGardenActivitiesSqliteDatabase(getActivity());
            // The new row stores the running paid total as well as this payment, and its returned
            // id becomes this entry's id in the lists.
            int addedPayment=mygardenSqliteDatabase.insertBalancePayment(salesqliteidauto,paidTotal,gardensqliteId,payingValue,currentDateandTime);
            // The sale row's paid total is set to the same running total.
            mygardenSqliteDatabase.updateTotalsalePaidAdded(salesqliteidauto,paidTotal);
            // The balance is recomputed from the totals rather than by subtracting the payment,
            // which holds dbalance to its relation with the other three amounts.
            BigDecimal tempdbalance =dtotalsaleamt.subtract(ddiscount.add(dpaidamt));
            ALbalance_payment_idAuto.add(String.valueOf(addedPayment));
            ALbalance_payment_date.add(currentDateandTime);
            dbalance=tempdbalance;
            ALsales_total_paidamount.add(String.valueOf(dpaidamt));
            ALbalance_paidamount.add(String.valueOf(payingAmount));
            ALbalance_newBalafter.add(String.valueOf(tempdbalance));

            tvbalbefore.setText(String.valueOf(tempdbalance));
            tvpaidamt.setText(String.valueOf(dpaidamt));


            // With more than one entry, an adapter over these same lists was already built, either
            // by GetBalPayment or by the first save, so notifying it is enough. The first entry
            // builds it.
            if( (ALbalance_payment_idAuto.size())>1 ){

                balPaymentAdapter.notifyDataSetChanged();

            }else{
                nowToRecyclerView(ALbalance_payment_idAuto,ALbalance_payment_date,ALsales_total_paidamount,ALbalance_paidamount,ALbalance_newBalafter);

            }


        }







    }

    /**
     * Rebuilds the five lists from this sale's stored payments and builds the adapter only when
     * rows came back; with none, no adapter is created here.
     */
    public void GetBalPayment(){
        // A view made again for the same fragment loads the payments afresh, not on top of the old.
        ALbalance_payment_idAuto.clear();
        ALbalance_payment_date.clear();
        ALsales_total_paidamount.clear();
        ALbalance_paidamount.clear();
        ALbalance_newBalafter.clear();
        ArrayList<HashMap<String, String >> payments;
        MyGardenActivitiesSqliteDatabase myGardenActivitiesSqliteDatabase=new MyGardenActivitiesSqliteDatabase(getActivity());
        payments =myGardenActivitiesSqliteDatabase.getAllBalpayments(salesqliteidauto);
        if (payments.size() != 0){

            for(int i=0; i<payments.size(); i++){

                HashMap<String, String > payment=payments.get(i);


                String balance_payment_idAuto=payment.get("balance_payment_idAuto");
                String balance_payment_date=payment.get("balance_payment_date");
                String sales_total_paidamount=payment.get("sales_total_paidamount");
                String balance_paidamount=payment.get("balance_paidamount");



                // A row with an empty id is left out of all five lists together, so their indexes
                // stay matched.
                if(!balance_payment_idAuto.isEmpty()) {
                    ALbalance_payment_idAuto.add(balance_payment_idAuto);
                    ALbalance_payment_date.add(balance_payment_date);
                    ALsales_total_paidamount.add(sales_total_paidamount);
                    ALbalance_paidamount.add(balance_paidamount);

                    // Each stored row keeps the sale's paid total as it was after that payment.
                    // With a total of 500, discount 20 and a stored paid total of 320, the balance
                    // after that payment is 500 − (20 + 320) = 160.
                    BigDecimal dTempsales_total_paidamount = new BigDecimal(sales_total_paidamount);
                    BigDecimal dbalanceINdec=dtotalsaleamt.subtract(ddiscount.add(dTempsales_total_paidamount));
                    ALbalance_newBalafter.add(String.valueOf(dbalanceINdec));

                }


            }
            nowToRecyclerView(ALbalance_payment_idAuto,ALbalance_payment_date,ALsales_total_paidamount,ALbalance_paidamount,ALbalance_newBalafter);

        }




    }

    public void nowToRecyclerView(ArrayList<String> ALbalance_payment_idAuto,ArrayList<String> ALbalance_payment_date,
                                  ArrayList<String> ALsales_total_paidamount,ArrayList<String> ALbalance_paidamount,
                                  ArrayList<String> ALbalance_newBalafter){



        // The adapter gets the lists themselves and this fragment, so entries added later by
        // savebalPayment appear after notifyDataSetChanged.
        balPaymentAdapter =new RecyclerBalancePayment(getActivity(),ALbalance_payment_idAuto,ALbalance_payment_date,
                ALsales_total_paidamount,ALbalance_paidamount,ALbalance_newBalafter,salesqliteidauto,this);
        layoutManager=new LinearLayoutManager(getActivity());
        recviewbalPaid.setLayoutManager(layoutManager);
        recviewbalPaid.setHasFixedSize(true);
        recviewbalPaid.setAdapter(balPaymentAdapter);





    }


    /**
     * Adds the same change to the sale's paid total and to the single payment's amount. The
     * payment lists here are left as they are.
     */
    public void editBalancepayment(String ppaymentidAuto,String ppaymentsaleid,double pPaymentAmount){
//UPDATE the payment
        MyGardenActivitiesSqliteDatabase myGardenActivitiesSqliteDatabase=new MyGardenActivitiesSqliteDatabase(getActivity());
        myGardenActivitiesSqliteDatabase.updateTotalsalePaid(ppaymentsaleid,pPaymentAmount);
        myGardenActivitiesSqliteDatabase.updateBalancePaid(ppaymentidAuto,pPaymentAmount);
        // The in-memory totals must change too, because the next savebalPayment adds onto dpaidamt
        // rather than reading it back from the database.
        paymentChanged(pPaymentAmount);

    }

    /**
     * Keeps the paid total and balance that are shown, and that the next payment builds on, in
     * step with a payment that was changed by this amount or deleted (its amount negated).
     */
    public void paymentChanged(double pPaymentAmount){
        // Adding to paid and subtracting the same amount from balance keeps balance = total −
        // (discount + paid). Deleting a payment of 50 passes −50, moving paid from 350 to 300 and
        // the balance from 130 to 180.
        dpaidamt=dpaidamt.add(BigDecimal.valueOf(pPaymentAmount));
        dbalance=dbalance.subtract(BigDecimal.valueOf(pPaymentAmount));
        tvpaidamt.setText(String.valueOf(dpaidamt));
        tvbalbefore.setText(String.valueOf(dbalance));
    }




}
