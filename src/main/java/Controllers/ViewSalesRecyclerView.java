/*
 * Shows a list of sales as RecyclerView rows, with each row's quantity, price, discount, paid
 * amount, buyer, comment and sale date taken from the same index of eight parallel string lists.
 * onBindViewHolder formats the date, computes the total and balance with BigDecimal, and attaches
 * an overflow popup whose handlers capture that row's position. Edit and Balance start
 * FrameAddEditActivitySales with the row's values and the garden extras; Delete removes the row
 * from the database and from every list. The lists must stay the same length, index for index,
 * because the row count comes from ALsaleDate alone.
 */
package Controllers;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bravinix.farmersdiary.FrameAddEditActivitySales;
import com.bravinix.farmersdiary.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adapter whose item count and bindings read the lists given to the constructor at the same index,
 * so index i in every list describes one sale.
 */
public class ViewSalesRecyclerView extends RecyclerView.Adapter<ViewSalesRecyclerView.RecyclerViewHolder> {

    Activity contxt;
    /**
     * Each adapter instance keeps the lists it was given, for its rows and their menu handlers.
     */
    ArrayList<String>  ALsqliteidauto, ALquanti, ALcostPer, ALsaleDate, ALsoldto, ALdiscount, ALpaidamt,
                                 ALcomment;
    /**
     * Not used for display; these three values are passed unchanged as extras when Edit or Balance
     * opens FrameAddEditActivitySales.
     */
    String gardensqliteId, gardenAddedTime, specificType;

    /**
     * Assigns the caller's list objects directly, so the removals Delete makes act on those same
     * lists.
     */
    public ViewSalesRecyclerView(Activity contxt, ArrayList<String> ALsqliteidauto, ArrayList<String> ALquanti, ArrayList<String> ALcostPer, ArrayList<String> ALsaleDate, ArrayList<String> ALsoldto, ArrayList<String> ALdiscount, ArrayList<String> ALpaidamt, ArrayList<String> ALcomment, String specificType, String gardenAddedTime, String gardensqliteId){
        this.contxt = contxt;
        this.ALsqliteidauto = ALsqliteidauto;
        this.ALquanti = ALquanti;
        this.ALcostPer = ALcostPer;
        this.ALsaleDate = ALsaleDate;
        this.ALsoldto = ALsoldto;
        this.ALdiscount = ALdiscount;
        this.ALpaidamt = ALpaidamt;
        this.ALcomment = ALcomment;
        this.specificType = specificType;
        this.gardenAddedTime = gardenAddedTime;
        this.gardensqliteId = gardensqliteId;

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row layout params that fit the list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_sales_recyclerview, parent, false);
        final RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(view);
        // Tapping anywhere on the row only asks the adapter to rebind that one row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition can be NO_POSITION (-1) while the row is being removed or
                // laid out; such a row is not rebound.
                int pos = recyclerViewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    notifyItemChanged(pos);
                }
            }
        });

        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        //formating the date to day month year
        String saleDate = ALsaleDate.get(position);
        // If the sale date does not parse, day and year stay 0 while the month name comes from
        // cal, which still holds the current time.
        int saleYear = 0, saleDay = 0;
        // Stored sale dates are read as day-month-year joined by hyphens.
        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(dateformat.parse(saleDate));
            saleDay = cal.get(Calendar.DAY_OF_MONTH);
            saleYear = cal.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Gives the short month name in the default locale, so the shown date reads as day, month
        // abbreviation, year separated by spaces.
        SimpleDateFormat dformatMonth = new SimpleDateFormat("MMM");
        String monthName = dformatMonth.format(cal.getTime());

        String saleDateString = saleDay + " " + monthName + " " + saleYear;

        holder.tvsoldondate.setText(saleDateString);
        holder.tvquantity.setText(ALquanti.get(position));
        holder.tvpriceper.setText(ALcostPer.get(position));
        holder.tvdiscount.setText(ALdiscount.get(position));
        holder.paidamount.setText(ALpaidamt.get(position));
        holder.tvsoldTo.setText(ALsoldto.get(position));
        holder.tvsalescomment.setText(ALcomment.get(position));

        // Any text that BigDecimal cannot parse, including an empty string, jumps to the catch and
        // leaves total or balance blank rather than what this recycled view showed before.
        holder.tvtotal.setText("");
        holder.tvbalance.setText("");
        try{
            //calculating the total
            BigDecimal bquante = new BigDecimal(ALquanti.get(position));
            BigDecimal bcostPer = new BigDecimal(ALcostPer.get(position));
            BigDecimal btotal = bquante.multiply(bcostPer);
            holder.tvtotal.setText(String.valueOf(btotal));

            //calculating the balance
            BigDecimal bdiscount = new BigDecimal(ALdiscount.get(position));
            BigDecimal bpaid = new BigDecimal(ALpaidamt.get(position));
            // Balance is total minus discount plus paid; with total 150, discount 10 and paid 100
            // the balance is 40, and it is negative when more than the total was paid.
            BigDecimal bremainDiscPaid = bdiscount.add(bpaid);
            BigDecimal bbalance = btotal.subtract(bremainDiscPaid);
            holder.tvbalance.setText(String.valueOf(bbalance));

        }catch (Exception ex){
            ex.printStackTrace();
        }

        // A new listener is set on each bind and captures this bind's position, so the handlers
        // act on whatever index the row had when it was last bound.
        holder.imgOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the overflow image that was tapped.
                PopupMenu popup = new PopupMenu(view.getContext(), view);
                popup.getMenuInflater().inflate(R.menu.sales_update_delete_pay, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        // Branches are chosen by the item's title text, so an item whose title
                        // matches none of the three does nothing and is still consumed.
                        if (menuItem.getTitle().equals("Edit")){
                            Intent intenttostart = new Intent(view.getContext(), FrameAddEditActivitySales.class);
                            // Edit is marked with callingActivity "editSale" and theAction
                            // "update"; the Balance branch sends "gotobalance" and no theAction.
                            intenttostart.putExtra("callingActivity", "editSale");
                            intenttostart.putExtra("theAction", "update");
                            intenttostart.putExtra("salesqliteidauto", ALsqliteidauto.get(position));
                            intenttostart.putExtra("quantity", ALquanti.get(position));
                            intenttostart.putExtra("costper", ALcostPer.get(position));
                            intenttostart.putExtra("saledate", ALsaleDate.get(position));
                            intenttostart.putExtra("soldto", ALsoldto.get(position));
                            intenttostart.putExtra("discount", ALdiscount.get(position));
                            intenttostart.putExtra("paidamt", ALpaidamt.get(position));
                            intenttostart.putExtra("comment", ALcomment.get(position));
                            intenttostart.putExtra("gardensqliteId", gardensqliteId);
                            intenttostart.putExtra("gardenAddedTime", gardenAddedTime);
                            intenttostart.putExtra("specificType", specificType);
                            view.getContext().startActivity(intenttostart);

                        } else if (menuItem.getTitle().equals("Delete")){
                            // The same row id removes both the sale and its balance payments.
                            String idsalesauto = ALsqliteidauto.get(position);
                            MyGardenActivitiesSqliteDatabase myGardenActivitiesSqlite = new MyGardenActivitiesSqliteDatabase(view.getContext());
                            myGardenActivitiesSqlite.deleteSale(idsalesauto);
                            myGardenActivitiesSqlite.deletesaleBalpayment(idsalesauto);
                            // Each list loses the same index so the lists stay aligned.
                            ALsqliteidauto.remove(position);
                            ALquanti.remove(position);
                            ALcostPer.remove(position);
                            ALsaleDate.remove(position);
                            ALsoldto.remove(position);
                            ALdiscount.remove(position);
                            ALpaidamt.remove(position);
                            ALcomment.remove(position);

                            // notifyItemRemoved animates the removal; the range change then
                            // rebinds every row after it so their menu handlers capture their new
                            // positions. With 5 rows and index 1 deleted, size is 4 and rows 1 to
                            // 3 are rebound.
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, ALsaleDate.size() - position);

                        } else if (menuItem.getTitle().equals("Balance")){
                            Intent intenttostart = new Intent(view.getContext(), FrameAddEditActivitySales.class);
                            intenttostart.putExtra("callingActivity", "gotobalance");
                            intenttostart.putExtra("salesqliteidauto", ALsqliteidauto.get(position));
                            intenttostart.putExtra("quantity", ALquanti.get(position));
                            intenttostart.putExtra("costper", ALcostPer.get(position));
                            intenttostart.putExtra("saledate", ALsaleDate.get(position));
                            intenttostart.putExtra("soldto", ALsoldto.get(position));
                            intenttostart.putExtra("discount", ALdiscount.get(position));
                            intenttostart.putExtra("paidamt", ALpaidamt.get(position));
                            intenttostart.putExtra("comment", ALcomment.get(position));
                            intenttostart.putExtra("gardensqliteId", gardensqliteId);
                            intenttostart.putExtra("gardenAddedTime", gardenAddedTime);
                            intenttostart.putExtra("specificType", specificType);
                            view.getContext().startActivity(intenttostart);
                        }

                        // Returning true marks the click handled for every item, matched or not.
                        return true;
                    }
                });

                popup.show();
            }
        });



    }

    @Override
    public int getItemCount() {
        // ALsaleDate sets the row count, so each of the other lists must have at least as many
        // entries.
        return ALsaleDate.size();
    }

    /**
     * Holds the row's views, found once per inflated row so that binding does not have to search
     * the layout again.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imgOverflow;
        TextView tvquantity, tvpriceper, tvtotal, tvdiscount, paidamount, tvsalescomment, tvsoldTo, tvsoldondate, tvbalance;
        int pos;
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            // The overflow image is the row's imgsales view, which opens the popup menu in
            // onBindViewHolder.
            imgOverflow = (ImageView)itemView.findViewById(R.id.imgsales);
            tvquantity = (TextView)itemView.findViewById(R.id.tvquantity);
            tvpriceper = (TextView)itemView.findViewById(R.id.tvpriceper);
            tvtotal = (TextView)itemView.findViewById(R.id.tvtotal);
            tvdiscount = (TextView)itemView.findViewById(R.id.tvdiscount);
            paidamount = (TextView)itemView.findViewById(R.id.paidamount);
            tvsalescomment = (TextView)itemView.findViewById(R.id.tvsalescomment);
            tvsoldTo = (TextView)itemView.findViewById(R.id.tvsoldTo);
            tvsoldondate = (TextView)itemView.findViewById(R.id.tvsoldondate);
            tvbalance = (TextView)itemView.findViewById(R.id.tvbalance);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            pos = getAdapterPosition();
        }
    }
}
