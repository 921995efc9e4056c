/*
 * Shows the balance payments recorded against one sale, one row per index of five parallel lists,
 * with the payment date, the paid amount and the new-balance value. A row's overflow menu offers
 * Edit and Delete. Edit opens an inline field and passes the difference between the typed and
 * stored amounts to FragmentBalancePayment. Delete removes the payment and adjusts the sale's paid
 * total in the database on a new thread. Both actions then update the adapter's lists and notify
 * the affected rows. Listeners capture the bound index, so rows after a deleted one are rebound to
 * pick up their new index.
 */
package Controllers;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TableRow;
import android.widget.TextView;

import com.bravinix.farmersdiary.FragmentBalancePayment;
import com.bravinix.farmersdiary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One instance serves one sale, and every delete it makes carries salesqliteidauto along with the
 * row's own id.
 */
public class RecyclerBalancePayment extends RecyclerView.Adapter<RecyclerBalancePayment.RecyclerViewHolder>{

    Activity contxt;
    /**
     * Each adapter reads the lists it was given, which are the fragment's own lists.
     */
    ArrayList<String> ALbalance_payment_idAuto, ALbalance_payment_date,
            ALsales_total_paidamount,  ALbalance_paidamount, ALbalance_newBalafter;
    /**
     * Id of the sale the payments belong to; it goes with each edit to the fragment and with each
     * delete to the database.
     */
    String salesqliteidauto;

    /**
     * Told of each edit through editBalancepayment and of each delete through paymentChanged.
     */
    FragmentBalancePayment fragbalPay;

    /**
     * Java keeps the list references as given, so the removals done on delete shrink the caller's
     * lists as well.
     */
    public RecyclerBalancePayment(Activity c, ArrayList<String> balance_payment_idAuto,
                                  ArrayList<String> balance_payment_date, ArrayList<String> sales_total_paidamount,
                                  ArrayList<String> balance_paidamount, ArrayList<String> balance_newBalafter,
                                  String salesqliteidauto, FragmentBalancePayment fb) {
        contxt = c;
        ALbalance_payment_idAuto = balance_payment_idAuto;
        ALbalance_payment_date = balance_payment_date;
        ALsales_total_paidamount = sales_total_paidamount;
        ALbalance_paidamount = balance_paidamount;
        ALbalance_newBalafter = balance_newBalafter;

        this.salesqliteidauto = salesqliteidauto;
        fragbalPay = fb;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_balance_payment,
                viewGroup, false);
        final RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(itemView);

        // A tap on the row only rebinds it from the current list values.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition can be NO_POSITION while a layout is pending; that row has
                // nothing to rebind.
                int pos = recyclerViewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    notifyItemChanged(pos);
                }
            }
        });

        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder recyclerViewHolder, final int i) {
        String paymentDate = ALbalance_payment_date.get(i);

        //convert the string to date
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Day and year stay 0 if the stored text fails to parse.
        int paymentDay = 0, paymentYear = 0;
        // The calendar starts at the current time, so on a parse failure the month shown is the
        // current month.
        Calendar cal = Calendar.getInstance();
        try {
            // The stored text must match yyyy/MM/dd HH:mm:ss; the time part is parsed but not
            // shown.
            cal.setTime(dateFormat.parse(paymentDate));
            paymentDay = cal.get(Calendar.DATE);
            paymentYear = cal.get(Calendar.YEAR);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The month is written as a short name in the device's default locale.
        SimpleDateFormat dateFormatMonth = new SimpleDateFormat("MMM");
        String paymentMonth = dateFormatMonth.format(cal.getTime());

        // Shown as month, day, year, with the day not zero-padded, so a stored day of 05 shows as
        // 5.
        final String createdAt = paymentMonth + " " + paymentDay
                + " " +paymentYear;
        recyclerViewHolder.tvpaymentdate.setText(createdAt);
        recyclerViewHolder.tvbalpympaidamount.setText(ALbalance_paidamount.get(i));
        recyclerViewHolder.tvbalpymnewbalance.setText(ALbalance_newBalafter.get(i));

        // Fixed copy of the bound index for the listeners below; it stays right only until a row
        // before it is removed, which is why deletes rebind the rows after the removed one.
        final int position = i;

        recyclerViewHolder.imgOverflowbalpayment.setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                popupMenu.getMenuInflater().inflate(R.menu.update_del_balancepayment, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The choice is matched by the item's title text, so the titles in
                        // update_del_balancepayment must read exactly Edit and Delete.
                        if(item.getTitle().equals("Edit")){
                            recyclerViewHolder.tblroweditbalpayment.setVisibility(View.VISIBLE);

                            // The save listener is set anew on each Edit, replacing the one left
                            // by any earlier Edit on this holder.
                            recyclerViewHolder.imgbtnsaveeditbalpayment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String paidAmountToUpdate = recyclerViewHolder.edtsaveupdatebalpayment.getText().toString();
                                    String balpayamountdb = ALbalance_paidamount.get(position);
                                    double doubleDBbalpayamount = Double.parseDouble(balpayamountdb);
                                    // The change is passed as new minus stored. Example: stored
                                    // "300" and typed "450" pass 150. Typed text that is not a
                                    // number is refused on the field.
                                    double amountToUpdate;
                                    try {
                                        amountToUpdate = Double.parseDouble(paidAmountToUpdate) - doubleDBbalpayamount;
                                    } catch (NumberFormatException e) {
                                        recyclerViewHolder.edtsaveupdatebalpayment.setError("Please enter the correct figure");
                                        return;
                                    }
                                    // The payment's own database id, read at the same index as the
                                    // amount.
                                    String sqliteBalpyId = ALbalance_payment_idAuto.get(position);
                                    // The fragment receives the payment id, the sale id and the
                                    // signed change, so lowering a stored 450 to 300 passes -150.
                                    fragbalPay.editBalancepayment(sqliteBalpyId, salesqliteidauto, amountToUpdate);
                                    // The row shows the new amount, and a second edit starts from it.
                                    ALbalance_paidamount.set(position, paidAmountToUpdate);
                                    notifyItemChanged(position);
                                    // The inline row is hidden once the save is passed on; it
                                    // stays open when the typed value is refused.
                                    recyclerViewHolder.tblroweditbalpayment.setVisibility(View.GONE);

                                }
                            });
                        }else if(item.getTitle().equals("Delete")){
                            // The delete runs on a new thread. The row leaves the lists here at
                            // once, so the same payment can't be deleted twice.
                            final String sqliteBalpyId = ALbalance_payment_idAuto.get(position);
                            // Read before the lists shrink, since the runnable and the fragment
                            // both need the removed payment's id and amount.
                            final String balpayamountdb = ALbalance_paidamount.get(position);
                            final double doubleDBbalpayamount = Double.parseDouble(balpayamountdb);
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // The database helper is built inside the thread from the
                                    // anchor view's context.
                                    MyGardenActivitiesSqliteDatabase myGardenActivitiesSqlite =
                                            new MyGardenActivitiesSqliteDatabase(v.getContext());
                                    // Both database calls get the negated amount, so deleting a
                                    // payment of 200 passes -200 to each.
                                    myGardenActivitiesSqlite.deleteBalpayment(sqliteBalpyId, (-doubleDBbalpayamount));
                                    myGardenActivitiesSqlite.updateTotalsalePaid(salesqliteidauto, (-doubleDBbalpayamount));
                                }
                            };
                            new Thread(runnable).start();
                            // All five lists drop the same index so they stay aligned;
                            // getItemCount reads ALbalance_paidamount.
                            ALbalance_payment_idAuto.remove(position);
                            ALbalance_payment_date.remove(position);
                            ALsales_total_paidamount.remove(position);
                            ALbalance_paidamount.remove(position);
                            ALbalance_newBalafter.remove(position);
                            notifyItemRemoved(position);
                            // Rows from the removed index onward are rebound so their listeners
                            // capture their shifted index; with five rows, deleting index 1 leaves
                            // four and rebinds 3 rows starting at 1.
                            notifyItemRangeChanged(position, ALbalance_paidamount.size() - position);
                            // The fragment is told the negated amount of the removed payment.
                            fragbalPay.paymentChanged(-doubleDBbalpayamount);
                        }
                        // Returning true marks the menu click as handled for both choices and for
                        // any other title.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

    }
    @Override
    public int getItemCount() {
        // Row count comes from ALbalance_paidamount, so the other four lists must hold at least as
        // many entries.
        return ALbalance_paidamount.size();
    }

    /**
     * Holds one row's views, found once per inflated layout; the edit row, its field and its save
     * button belong to this row alone, so Edit acts only on the tapped row.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        TextView tvpaymentdate, tvbalpympaidamount, tvbalpymnewbalance;
        ImageView imgOverflowbalpayment;
        TableRow tblroweditbalpayment;
        ImageButton imgbtnsaveeditbalpayment;
        EditText edtsaveupdatebalpayment;

        int pos;
        public RecyclerViewHolder(View view){
            super(view);
            imgbtnsaveeditbalpayment = (ImageButton) view.findViewById(R.id.imgbtnsaveeditbalpayment);
            edtsaveupdatebalpayment = (EditText) view.findViewById(R.id.edtsaveupdatebalpayment);
            tblroweditbalpayment = (TableRow) view.findViewById(R.id.tblroweditbalpayment);
            tvpaymentdate = (TextView)view.findViewById(R.id.tvpaymentdate);
            tvbalpympaidamount = (TextView)view.findViewById(R.id.tvbalpympaidamount);
            tvbalpymnewbalance = (TextView)view.findViewById(R.id.tvbalpymnewbalance);
            imgOverflowbalpayment = (ImageView) view.findViewById(R.id.imgOverflowbalpayment);
            view.setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {
            pos =getAdapterPosition();
        }
    }

}
