/*
 * Shows a form for adding a new sale of a garden's produce or editing an existing one, and writes
 * it to the local SQLite store. onCreateView reads the mode and the garden identifiers from the
 * fragment arguments and prefills the form in edit mode. It then attaches watchers that keep the
 * total and balance labels current as the quantity, price, discount or paid amount change. The
 * save menu item runs saveSales, which validates the fields and checks that paid plus discount
 * does not exceed the total. It then updates or inserts the row and opens ViewMyGarden. The saved
 * total is read from the total label, so that label is both display and data.
 */
package com.bravinix.farmersdiary;

import Controllers.DatePickerSalesDate;
import Controllers.MyGardenActivitiesSqliteDatabase;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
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
import java.util.Calendar;

public class FragmentSalesPage extends Fragment {

    public final static String KEY_INDEX = "index_key";
    public static final String KEY_ITEM = "unique_key";
    private FirebaseAnalytics mFirebaseAnalytics;
    TextView tvSalesDate;
    TextView tvSalesTotal;
    EditText edtSalesQuantity;
    EditText edtSalesPricePer;
    EditText edtsoldto;
    EditText edtpaidamount;
    EditText edtsalecomment;
    EditText edtdiscount;
    TextView balanceAmount;
    ProgressDialog progressDialog;
    String userEmail;

    /**
     * These three identify the garden the sale belongs to and are read from the arguments in both
     * modes; specificType also becomes the screen title.
     */
    String specificType;
    String gardenAddedTime;
    String gardenSqliteId;
    /**
     * These four are filled by saveSales from the form, after blanks are replaced by their
     * defaults.
     */
    String soldto;
    String paidamount;
    String callingActivity;
    String discount;
    String salecomment;
    /**
     * The u-prefixed fields hold the sale being edited; they are set only when callingActivity is
     * editSale and stay null otherwise.
     */
    String ucostper;
    String upaidamt;
    String usaledate;
    String udiscount;
    String ucomment;
    String usoldto;
    String uquantity;
    String usalesqliteidauto;
    /**
     * Creation time in milliseconds as text, written to the saved state so that a recreated
     * fragment keeps its first value instead of taking a new one.
     */
    private String mTime;

    public FragmentSalesPage() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never called, and the save item does not
        // appear.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_salespage, container, false);
        // The key read here must match the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mTime = savedInstanceState.getString("time_key");
        } else {
            mTime = "" + Calendar.getInstance().getTimeInMillis();
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        tvSalesDate = (TextView) rootView.findViewById(R.id.tvShowSalesDate);
        tvSalesTotal = (TextView) rootView.findViewById(R.id.tvSalesTotal);
        edtSalesQuantity = (EditText) rootView.findViewById(R.id.edtQuantity);
        edtSalesPricePer = (EditText) rootView.findViewById(R.id.edtPricePer);
        edtsoldto = (EditText) rootView.findViewById(R.id.edtsellingto);
        edtpaidamount = (EditText) rootView.findViewById(R.id.edtpaidamount);
        edtdiscount = (EditText) rootView.findViewById(R.id.edtdiscount);
        edtsalecomment = (EditText) rootView.findViewById(R.id.edtsalecomment);
        balanceAmount = (TextView) rootView.findViewById(R.id.tvbalanceamount);
        Calendar c = Calendar.getInstance();
        // The form starts on today's date in dd-MM-yyyy form; in edit mode setToRespective
        // overwrites it with the stored sale date string as given.
        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy");
        String today = dateformat.format(c.getTime());
        tvSalesDate.setText(today);
        tvSalesDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseSalesDate();
            }
        });

        // The arguments must be set and must hold callingActivity, or the next lines throw; any
        // value other than editSale is treated as adding a new sale.
        Bundle bundle = this.getArguments();
        callingActivity = bundle.getString("callingActivity");

        if (callingActivity.equals("editSale")) {
            usalesqliteidauto = bundle.getString("salesqliteidauto");
            uquantity = bundle.getString("quantity");
            ucostper = bundle.getString("costper");
            usaledate = bundle.getString("saledate");
            usoldto = bundle.getString("soldto");
            udiscount = bundle.getString("discount");
            upaidamt = bundle.getString("paidamt");
            ucomment = bundle.getString("comment");
            specificType=bundle.getString("specificType");
            gardenAddedTime = bundle.getString("gardenAddedTime");
            gardenSqliteId = bundle.getString("gardensqliteId");
            // setToRespective runs before any watcher is attached below, so filling the fields
            // here triggers no recalculation.
            setToRespective();
            // The total is worked out here because the watchers have not run yet, in exact decimals
            // as they do. BigDecimal throws if quantity or costper is null or not numeric, and
            // crashes the screen.
            BigDecimal quantityd = new BigDecimal(uquantity);
            BigDecimal costperd = new BigDecimal(ucostper);
            BigDecimal totald = quantityd.multiply(costperd);
            tvSalesTotal.setText(String.valueOf(totald));
        } else {
            specificType = bundle.getString("specificType");
            gardenAddedTime = bundle.getString("gardenAddedTime");
            gardenSqliteId = bundle.getString("gardensqliteId");

        }

        getActivity().setTitle(specificType);

        // The four watchers below run one identical calculation, so an edit to any of the four
        // inputs refreshes both labels from all current values; a change to one copy has to be
        // made in all four to keep them in step.
        edtSalesPricePer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // All four fields are read afresh rather than just the edited one, since the total
                // and the balance depend on all of them.
                String quantity = edtSalesQuantity.getText().toString();
                String costper = edtSalesPricePer.getText().toString();
                String discount = edtdiscount.getText().toString();
                String paidamount = edtpaidamount.getText().toString();
                // Blank fields count as 0.0, so a half-filled form still shows figures. For
                // example, quantity 4, price 2.5, discount 1 and paid 6 give a total of 10.0 and
                // "Balance = 3.0".
                if (TextUtils.isEmpty(quantity)) {
                    quantity = "0.0";
                }
                if (TextUtils.isEmpty(costper)) {
                    costper = "0.0";
                }
                if (TextUtils.isEmpty(discount)) {
                    discount = "0.0";
                }
                if (TextUtils.isEmpty(paidamount)) {
                    paidamount = "0.0";
                }
                // Text that BigDecimal cannot parse, such as a lone "." or "-", throws here; the
                // catch leaves both labels with their previous text.
                try {
                    BigDecimal costperB = new BigDecimal(costper);
                    BigDecimal quantityB = new BigDecimal(quantity);
                    BigDecimal discountB = new BigDecimal(discount);
                    BigDecimal paidamtB = new BigDecimal(paidamount);
                    BigDecimal totald = costperB.multiply(quantityB);
                    BigDecimal balanceB = totald.subtract(discountB.add(paidamtB));
                    tvSalesTotal.setText(String.valueOf(totald));
                    balanceAmount.setText("Balance = " + balanceB);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same calculation as the price watcher, run when the quantity changes.
        edtSalesQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String quantity = edtSalesQuantity.getText().toString();
                String costper = edtSalesPricePer.getText().toString();
                String discount = edtdiscount.getText().toString();
                String paidamount = edtpaidamount.getText().toString();
                if (TextUtils.isEmpty(quantity)) {
                    quantity = "0.0";
                }
                if (TextUtils.isEmpty(costper)) {
                    costper = "0.0";
                }
                if (TextUtils.isEmpty(discount)) {
                    discount = "0.0";
                }
                if (TextUtils.isEmpty(paidamount)) {
                    paidamount = "0.0";
                }
                try {
                    BigDecimal costperB = new BigDecimal(costper);
                    BigDecimal quantityB = new BigDecimal(quantity);
                    BigDecimal discountB = new BigDecimal(discount);
                    BigDecimal paidamtB = new BigDecimal(paidamount);
                    BigDecimal totald = costperB.multiply(quantityB);
                    BigDecimal balanceB = totald.subtract(discountB.add(paidamtB));
                    tvSalesTotal.setText(String.valueOf(totald));
                    balanceAmount.setText("Balance = " + balanceB);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Same calculation again, run when the discount changes; the discount lowers only the
        // balance, never the total.
        edtdiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String quantity = edtSalesQuantity.getText().toString();
                String costper = edtSalesPricePer.getText().toString();
                String discount = edtdiscount.getText().toString();
                String paidamount = edtpaidamount.getText().toString();
                if (TextUtils.isEmpty(quantity)) {
                    quantity = "0.0";
                }
                if (TextUtils.isEmpty(costper)) {
                    costper = "0.0";
                }
                if (TextUtils.isEmpty(discount)) {
                    discount = "0.0";
                }
                if (TextUtils.isEmpty(paidamount)) {
                    paidamount = "0.0";
                }
                try {
                    BigDecimal costperB = new BigDecimal(costper);
                    BigDecimal quantityB = new BigDecimal(quantity);
                    BigDecimal discountB = new BigDecimal(discount);
                    BigDecimal paidamtB = new BigDecimal(paidamount);
                    BigDecimal totald = costperB.multiply(quantityB);
                    BigDecimal balanceB = totald.subtract(discountB.add(paidamtB));
                    tvSalesTotal.setText(String.valueOf(totald));
                    balanceAmount.setText("Balance = " + balanceB);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same calculation again, run when the paid amount changes.
        edtpaidamount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String quantity = edtSalesQuantity.getText().toString();
                String costper = edtSalesPricePer.getText().toString();
                String discount = edtdiscount.getText().toString();
                String paidamount = edtpaidamount.getText().toString();
                if (TextUtils.isEmpty(quantity)) {
                    quantity = "0.0";
                }
                if (TextUtils.isEmpty(costper)) {
                    costper = "0.0";
                }
                if (TextUtils.isEmpty(discount)) {
                    discount = "0.0";
                }
                if (TextUtils.isEmpty(paidamount)) {
                    paidamount = "0.0";
                }

                try {
                    BigDecimal costperB = new BigDecimal(costper);
                    BigDecimal quantityB = new BigDecimal(quantity);
                    BigDecimal discountB = new BigDecimal(discount);
                    BigDecimal paidamtB = new BigDecimal(paidamount);
                    BigDecimal totald = costperB.multiply(quantityB);
                    BigDecimal balanceB = totald.subtract(discountB.add(paidamtB));
                    tvSalesTotal.setText(String.valueOf(totald));
                    balanceAmount.setText("Balance = " + balanceB);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the first creation time across recreation; onCreateView reads it back under the
        // same key.
        outState.putString("time_key", mTime);
    }

    /**
     * Copies the stored sale into the form fields and date label. It runs before the watchers
     * exist, so the total is set separately by the caller.
     */
    private void setToRespective() {
        edtSalesQuantity.setText(uquantity);
        edtSalesPricePer.setText(ucostper);
        edtsoldto.setText(usoldto);
        edtdiscount.setText(udiscount);
        edtpaidamount.setText(upaidamt);
        edtsalecomment.setText(ucomment);
        tvSalesDate.setText(usaledate);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the save_sales menu; onOptionsItemSelected matches its save item by id.
        inflater.inflate(R.menu.save_sales, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item triggers saving, and the super result is returned whether or not a
        // save ran.
        if (item.getItemId() == R.id.optionsMenuSaveSalesL) {
            saveSales();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the form, then writes the sale. Each failed check sets an error on its field and
     * ends without saving; on success it starts ViewMyGarden.
     */
    public void saveSales() {
        String costper = edtSalesPricePer.getText().toString().trim();
        String quantity = edtSalesQuantity.getText().toString().trim();
        String total = tvSalesTotal.getText().toString().trim();
        String saledate = tvSalesDate.getText().toString().trim();
        paidamount = edtpaidamount.getText().toString().trim();
        discount = edtdiscount.getText().toString().trim();
        // Discount and paid amount are optional and default to 0.0, but a lone "." is rejected
        // here because it cannot be parsed as a number.
        if (TextUtils.isEmpty(discount)) {
            discount = "0.0";
        } else if (discount.equals(".")) {
            edtdiscount.setError("please input the correct figure");
            return;
        }
        if (TextUtils.isEmpty(paidamount)) {
            paidamount = "0.0";
        } else if (paidamount.equals(".")) {
            edtpaidamount.setError("please input the correct figure");
            return;
        }
        // A blank comment is stored as a single space rather than an empty string.
        salecomment = edtsalecomment.getText().toString();
        if (TextUtils.isEmpty(salecomment)) {
            salecomment = " ";
        }
        soldto = edtsoldto.getText().toString();
        // The else-if chain stops at the first problem: buyer, then quantity, then price. Only one
        // field shows an error at a time.
        if (TextUtils.isEmpty(soldto)) {
            edtsoldto.setError("Please input the buyer");
        } else if (TextUtils.isEmpty(quantity)) {
            edtSalesQuantity.setError("Please input the quantity sold");
        } else if (quantity.equals(".")) {
            edtSalesQuantity.setError("please input the correct figure");
        } else if (costper.isEmpty()) {
            edtSalesPricePer.setError("Please input price per item");
        } else if (costper.equals(".")) {
            edtSalesPricePer.setError("please input the correct figure");
        } else {

            // These parses expect numeric text. The total comes from the label set by the watchers
            // or by the edit-mode prefill, and is not worked out again from quantity and price.
            Double costperd = Double.parseDouble(costper);
            Double totald = Double.parseDouble(total);
            Double discountd = Double.parseDouble(discount);
            Double paidamountd = Double.parseDouble(paidamount);
            // A negative balance means paid plus discount is more than the total, and the sale is
            // rejected on the paid field. For example, total 10, paid 8 and discount 3 give -1.
            // It is worked out in exact decimals, so 0.3 - (0.1 + 0.2) is 0, not a hair below.
            BigDecimal balanced = new BigDecimal(total).subtract(new BigDecimal(paidamount).add(new BigDecimal(discount)));
            // The balance test runs before the discount test. With total 10, discount 12 and paid
            // 0 the balance is -2, so the error is shown on the paid field.
            if (balanced.signum() < 0) {
                edtpaidamount.setError("Please enter the correct value");

                return;
            } else if (discountd > totald) {
                edtdiscount.setError("Please enter the correct value");

                return;
            } else {

                soldto = edtsoldto.getText().toString();

                Calendar c = Calendar.getInstance();
                SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy");
                // today records the day the sale entry was made, which is separate from the
                // chosen sale date.
                String today = dateformat.format(c.getTime());
                if (!costper.isEmpty() && !quantity.isEmpty() && !soldto.isEmpty()) {

                    // In edit mode the row is found by usalesqliteidauto, and only the sale's own
                    // values are rewritten. In add mode the row is tied to gardenSqliteId and gets
                    // today's entry date. The paid amount is passed as a Double, while the other
                    // values are passed as text.
                    MyGardenActivitiesSqliteDatabase mygarden = new MyGardenActivitiesSqliteDatabase(getActivity());
                    if (callingActivity.equals("editSale")) {
                        mygarden.updateSale(usalesqliteidauto, quantity, costper, total, saledate, soldto, discount, paidamountd, salecomment);
                    } else {
                        mygarden.insertSale(gardenSqliteId, today, specificType, quantity, costper, total, gardenAddedTime, saledate, soldto, discount, paidamountd, salecomment);
                    }
                    // After saving, the user is sent to ViewMyGarden with setPager set to 1 and
                    // the garden identifiers it needs to load.
                    Intent intent = new Intent(getActivity(), ViewMyGarden.class);
                    intent.putExtra("setPager", "1");
                    intent.putExtra("specificType", specificType);
                    intent.putExtra("addedTimeGarden", gardenAddedTime);
                    intent.putExtra("gardenSqliteId", gardenSqliteId);
                    startActivity(intent);
                } else {
                    Snackbar.make(
                            getActivity().findViewById(android.R.id.content),
                            "Make sure that all fields are filled correctly", Snackbar.LENGTH_LONG).show();

                }
            }
        }
    }

    public void ChooseSalesDate() {
        // The picker is shown through the activity's framework fragment manager, not the support
        // manager this fragment belongs to; the chosen date is handled inside DatePickerSalesDate.
        new DatePickerSalesDate().show(getActivity().getFragmentManager(), "DatePicker");
    }
}
