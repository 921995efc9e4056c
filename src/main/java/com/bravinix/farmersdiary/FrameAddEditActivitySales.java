/*
 * Hosts one garden-record form in R.id.content_frame and picks it by the "callingActivity" extra.
 * "addActivity" and "editActivity" open FragmentAddGardenActivities, "addSale" and "editSale" open
 * FragmentSalesPage, and "gotobalance" opens FragmentBalancePayment. Each branch copies its extras
 * into a new argument Bundle; some branches rename keys or change the mode value on the way. Any
 * other value leaves the frame empty, and Back closes the whole activity.
 */
package com.bravinix.farmersdiary;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FrameAddEditActivitySales extends AppCompatActivity {
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_add_edit_activity_sales);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The starting intent must carry extras with a non-null "callingActivity", because both
        // are dereferenced without a check.
        Bundle bundle = getIntent().getExtras();

        String callingActivity = bundle.getString("callingActivity");
        if (callingActivity.equals("addActivity")){

            String specificType = bundle.getString("specificType");
            String gardenAddedTime = bundle.getString("gardenAddedTime");
            String gardensqliteId = bundle.getString("gardensqliteId");

            // Only on a fresh start: after recreation the fragment manager restores the form
            // already placed, and replacing it again would swap it for a new instance built from
            // the original extras.
            if (savedInstanceState == null) {

                FragmentAddGardenActivities fragment = new FragmentAddGardenActivities();
                Bundle bundle1 = new Bundle();
                // The add form gets the mode "addActivity" plus the garden's type, added time and
                // SQLite ID, under the same keys they arrived with.
                bundle1.putString("callingActivity","addActivity");
                bundle1.putString("specificType", specificType);
                bundle1.putString("gardenAddedTime", gardenAddedTime);
                bundle1.putString("gardensqliteId", gardensqliteId);

                fragment.setArguments(bundle1);
                // Every branch uses this same tag, so whichever form is shown can be looked up by
                // that one tag.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "your_fragment_tag").commit();
            }

        }else if (callingActivity.equals("editActivity")){
            String specificType = bundle.getString("specificType");
            String addedDate = bundle.getString("addedDate");
            String gardenSqliteId = bundle.getString("gardenSqliteId");
            String activityDate = bundle.getString("activityDate");
            String theActivity = bundle.getString("theActivity");
            String theCost = bundle.getString("theCost");
            byte[] thePicture = bundle.getByteArray("thePicture");
            String sqliteIdAuto = bundle.getString("SsqliteIdauto");

            if (savedInstanceState == null) {

                FragmentAddGardenActivities fragment = new FragmentAddGardenActivities();
                Bundle bundle1 = new Bundle();
                // This branch renames as it forwards: the mode becomes "update", "addedDate"
                // becomes "gardenAddedTime" and "SsqliteIdauto" becomes "SqliteIdautoActivity".
                // The garden ID keeps the key "gardenSqliteId" with a capital S, unlike the add
                // branches' "gardensqliteId".
                bundle1.putString("callingActivity","update");
                bundle1.putString("gardenAddedTime",addedDate);
                bundle1.putString("specificType", specificType);
                bundle1.putString("activityDate",activityDate);
                bundle1.putString("theActivity",theActivity);
                bundle1.putString("theCost",theCost);
                // The picture travels as raw bytes; if the entry is missing, getByteArray returns
                // null and null is forwarded.
                bundle1.putByteArray("thePicture",thePicture);
                bundle1.putString("gardenSqliteId",gardenSqliteId);
                bundle1.putString("SqliteIdautoActivity", sqliteIdAuto);

                fragment.setArguments(bundle1);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "your_fragment_tag").commit();
            }
        }else if (callingActivity.equals("addSale")){
            String specificType = bundle.getString("specificType");
            String gardenAddedTime = bundle.getString("gardenAddedTime");
            String gardensqliteId = bundle.getString("gardensqliteId");

            if (savedInstanceState == null) {

                FragmentSalesPage fragmentSalesPage = new FragmentSalesPage();
                Bundle bundle1 = new Bundle();
                bundle1.putString("callingActivity","addSale");
                bundle1.putString("specificType", specificType);
                bundle1.putString("gardenAddedTime", gardenAddedTime);
                bundle1.putString("gardensqliteId", gardensqliteId);

                fragmentSalesPage.setArguments(bundle1);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentSalesPage, "your_fragment_tag").commit();
            }
        }else if (callingActivity.equals("editSale")){
            String sqliteidauto = bundle.getString("salesqliteidauto");
            String quantitys = bundle.getString("quantity");
            String costpers = bundle.getString("costper");
            String saledates = bundle.getString("saledate");
            String soldtos = bundle.getString("soldto");
            String discounts = bundle.getString("discount");
            String paidamts = bundle.getString("paidamt");
            String comments = bundle.getString("comment");
            String gardenssqliteIds = bundle.getString("gardensqliteId");
            String gardenAddedTimes = bundle.getString("gardenAddedTime");
            String specificTypes = bundle.getString("specificType");

            if (savedInstanceState == null) {
                FragmentSalesPage fragmentSalesPage = new FragmentSalesPage();
                Bundle bundle01 = new Bundle();
                // The sale fields pass through under their incoming keys, with the sale's own
                // SQLite ID under "salesqliteidauto" next to the garden's ID.
                bundle01.putString("callingActivity","editSale");
                bundle01.putString("salesqliteidauto", sqliteidauto);
                bundle01.putString("quantity", quantitys);
                bundle01.putString("costper", costpers);
                bundle01.putString("saledate", saledates);
                bundle01.putString("soldto", soldtos);
                bundle01.putString("discount", discounts);
                bundle01.putString("paidamt", paidamts);
                bundle01.putString("comment", comments);
                bundle01.putString("gardensqliteId", gardenssqliteIds);
                bundle01.putString("gardenAddedTime", gardenAddedTimes);
                bundle01.putString("specificType", specificTypes);

                fragmentSalesPage.setArguments(bundle01);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentSalesPage, "your_fragment_tag").commit();
            }
        }else if (callingActivity.equals("gotobalance")){
            String whattodo = bundle.getString("gotobalance");
            String sqliteidauto = bundle.getString("salesqliteidauto");
            String quantitys = bundle.getString("quantity");
            String costpers = bundle.getString("costper");
            String saledates = bundle.getString("saledate");
            String soldtos = bundle.getString("soldto");
            String discounts = bundle.getString("discount");
            String paidamts = bundle.getString("paidamt");
            String comments = bundle.getString("comment");
            String gardenssqliteIds = bundle.getString("gardensqliteId");
            String gardenAddedTimes = bundle.getString("gardenAddedTime");
            String specificTypes = bundle.getString("specificType");

            if (savedInstanceState == null) {
                FragmentBalancePayment fragmentBalancePayment = new FragmentBalancePayment();
                Bundle bundle01 = new Bundle();
                // The balance form reads its mode from "whattodo", set here to the literal
                // "gotobalance"; otherwise it gets the same sale fields as the edit-sale branch.
                bundle01.putString("whattodo","gotobalance");
                bundle01.putString("salesqliteidauto", sqliteidauto);
                bundle01.putString("quantity", quantitys);
                bundle01.putString("costper", costpers);
                bundle01.putString("saledate", saledates);
                bundle01.putString("soldto", soldtos);
                bundle01.putString("discount", discounts);
                bundle01.putString("paidamt", paidamts);
                bundle01.putString("comment", comments);
                bundle01.putString("gardensqliteId", gardenssqliteIds);
                bundle01.putString("gardenAddedTime", gardenAddedTimes);
                bundle01.putString("specificType", specificTypes);

                fragmentBalancePayment.setArguments(bundle01);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentBalancePayment, "your_fragment_tag").commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends this activity outright; none of the transactions here were added to a back
        // stack, so there is no fragment to pop first.
        finish();

        super.onBackPressed();
    }
}
