/*
 * Fills the sales report table with one row per index: date, quantity, per-unit cost and total.
 * Index 0 is the header in 18sp black, and odd indexes get a grey background. Each bind first
 * restores the holder's saved size and colours so a recycled row loses any earlier style.
 */
package Controllers;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bravinix.farmersdiary.R;

import java.util.ArrayList;

/**
 * Adapter for the sales report. The four lists are read by the same index, and the row count comes
 * from ALsaleDate.
 */
public class RecyclerReportSales extends RecyclerView.Adapter<RecyclerReportSales.RecyclerViewHolder>{

    /**
     * Held as given; ALquantity, ALper and ALtotal must be at least as long as ALsaleDate.
     */
    ArrayList<String> ALsaleDate, ALquantity, ALper, ALtotal;

    public RecyclerReportSales(ArrayList<String> saleDate, ArrayList<String> salesQuantity,
                               ArrayList<String> costPer, ArrayList<String> salesTotal) {
        ALsaleDate = saleDate;
        ALquantity = salesQuantity;
        ALper = costPer;
        ALtotal = salesTotal;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.report_recycler_sales,
                viewGroup, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int i) {
        // A recycled holder may have shown the header or a grey row, so every row starts from the
        // layout's own size, colour and background.
        for (TextView textView : new TextView[]{holder.textDate, holder.textQuantity, holder.textsalePer, holder.textSaleTotal}) {
            // The saved size is in pixels, hence COMPLEX_UNIT_PX rather than sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.textSize);
            textView.setTextColor(holder.textColors);
            textView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Header row: 18sp and black text.
        if(i == 0) {
            // The header size is in sp, so it scales with the user's font setting.
            holder.textDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.textQuantity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.textsalePer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.textSaleTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            holder.textDate.setTextColor(Color.BLACK);
            holder.textQuantity.setTextColor(Color.BLACK);
            holder.textsalePer.setTextColor(Color.BLACK);
            holder.textSaleTotal.setTextColor(Color.BLACK);

            // Header text comes from index 0 of each list, like any other row.
            holder.textDate.setText(ALsaleDate.get(i));
            holder.textQuantity.setText(ALquantity.get(i));
            holder.textsalePer.setText(ALper.get(i));
            holder.textSaleTotal.setText(ALtotal.get(i));
        } else if(i % 2 != 0) {
            // Odd indexes get the grey shade, so with the header at 0 the data rows alternate grey
            // at 1, 3, 5 and plain at 2, 4.
            holder.textDate.setBackgroundColor(Color.rgb(187, 194, 198));
            holder.textQuantity.setBackgroundColor(Color.rgb(187, 194, 198));
            holder.textsalePer.setBackgroundColor(Color.rgb(187, 194, 198));
            holder.textSaleTotal.setBackgroundColor(Color.rgb(187, 194, 198));
            holder.textDate.setText(ALsaleDate.get(i));
            holder.textQuantity.setText(ALquantity.get(i));
            holder.textsalePer.setText(ALper.get(i));
            holder.textSaleTotal.setText(ALtotal.get(i));
        }else {
            // Even data rows rely on the defaults restored at the top of the method.
            holder.textDate.setText(ALsaleDate.get(i));
            holder.textQuantity.setText(ALquantity.get(i));
            holder.textsalePer.setText(ALper.get(i));
            holder.textSaleTotal.setText(ALtotal.get(i));
        }

        // The listener returns true, so a long press on the table is consumed here and goes no
        // further.
        holder.salesLinear.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return ALsaleDate.size();
    }

    /**
     * Finds the four text views and the table once per inflated row and keeps textDate's starting
     * size and colours.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView textDate, textQuantity, textsalePer, textSaleTotal;
        TableLayout salesLinear;
        float textSize;
        ColorStateList textColors;
        public RecyclerViewHolder(View view){
            super(view);
            textDate = (TextView)view.findViewById(R.id.saleDate);

            textQuantity = (TextView)view.findViewById(R.id.saleQuantity);
            textsalePer = (TextView)view.findViewById(R.id.salePer);
            textSaleTotal = (TextView)view.findViewById(R.id.saleTotal);

            salesLinear =(TableLayout) view.findViewById(R.id.salesLinear);
            // Captured before any bind changes the view, so these are the layout's own values,
            // used for all four columns.
            textSize = textDate.getTextSize();
            textColors = textDate.getTextColors();
        }

    }
}
