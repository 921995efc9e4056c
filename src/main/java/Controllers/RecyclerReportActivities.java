/*
 * Fills a report table of garden activities, one row per index of four parallel lists: date, cost,
 * total and activity text. Index 0 is drawn as a header in larger black text, odd indexes get a
 * grey background, and other indexes keep the layout's look. The activity column shows at most
 * eight characters plus an ellipsis, and tapping it opens a dialog with the full text. Each bind
 * first restores the holder's layout defaults and then applies that row's own style.
 */
package Controllers;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravinix.farmersdiary.R;

import java.util.ArrayList;

/**
 * Keeps no per-row state beyond the four lists, so the same index must address the same entry in
 * each.
 */
public class RecyclerReportActivities extends RecyclerView.Adapter<RecyclerReportActivities.RecyclerViewHolder>{

    ArrayList<String> activityDate, activityCost, activityTotal, theActivityAL;

    /**
     * The lists are kept as given, and index 0 of each is drawn as the header row.
     */
    public RecyclerReportActivities(ArrayList<String> activityDate_AL,
                                    ArrayList<String> activityCost_AL,
                                    ArrayList<String> activityTotal_AL, ArrayList<String> theActivity_AL) {
        activityDate = activityDate_AL;
        activityCost = activityCost_AL;
        activityTotal = activityTotal_AL;
        theActivityAL = theActivity_AL;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.report_recycler_activities,
                viewGroup, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int i) {
        // The full text is kept for the dialog, while the row shows only the shortened label.
        final String theactivity = theActivityAL.get(i);

        String activityLabel = "";

        // Text longer than eight characters is cut to its first eight plus " ...": "Irrigation"
        // (10 characters) shows as "Irrigati ...", while "Spraying" (8) shows whole.
        if(theactivity.length() > 8){
            activityLabel = theactivity.substring(0, 8) + " ...";
        }else{
            activityLabel = theactivity;
        }

        // A recycled holder may have shown the header or a grey row, so every row starts from the
        // layout's own size, colour and background.
        for (TextView textView : new TextView[]{holder.textRDate, holder.textRCost, holder.textRTotal, holder.tvActivity}) {
            // The saved size is in pixels, so it is set back with COMPLEX_UNIT_PX; setting it in
            // sp would scale it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.textSize);
            textView.setTextColor(holder.textColors);
            // Clearing to transparent undoes the grey left by an odd row.
            textView.setBackgroundColor(Color.TRANSPARENT);
        }

        // The header row is 17sp and black.
        if(i == 0) {
            // The header size is in sp, so it follows the user's font scale.
            holder.textRDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            holder.textRCost.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            holder.textRTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            holder.tvActivity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

            holder.textRDate.setTextColor(Color.BLACK);
            holder.textRCost.setTextColor(Color.BLACK);
            holder.textRTotal.setTextColor(Color.BLACK);
            holder.tvActivity.setTextColor(Color.BLACK);

            holder.textRDate.setText(activityDate.get(i));
            holder.textRCost.setText(activityCost.get(i));
            holder.textRTotal.setText(activityTotal.get(i));
            holder.tvActivity.setText(activityLabel);

            // Each bind sets a new listener on the label, so a recycled holder opens the text of
            // the row it now shows.
            holder.tvActivity.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    // Not cancelable, so the dialog closes only through OK.
                    builder.setMessage(theactivity).setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = builder.create();
                    // show it
                    alertDialog.show();
                }
            });
        } else if(i % 2 != 0) {
            // Odd indexes are grey: 1, 3 and 5 get the shade, while 2, 4 and 6 keep the
            // transparent background set above. Index 0 never reaches here because the header
            // branch comes first.
            holder.textRDate.setBackgroundColor(Color.rgb(187, 194, 198));
            holder.textRCost.setBackgroundColor(Color.rgb(187, 194, 198));
            holder.textRTotal.setBackgroundColor(Color.rgb(187, 194, 198));
            holder.tvActivity.setBackgroundColor(Color.rgb(187, 194, 198));
            holder.textRDate.setText(activityDate.get(i));
            holder.textRCost.setText(activityCost.get(i));
            holder.textRTotal.setText(activityTotal.get(i));
            holder.tvActivity.setText(activityLabel);

            holder.tvActivity.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setMessage(theactivity).setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = builder.create();
                    // show it
                    alertDialog.show();
                }
            });
        }else {
            // Even data rows get only their text and listener; their style is the default restored
            // at the top.
            holder.textRDate.setText(activityDate.get(i));
            holder.textRCost.setText(activityCost.get(i));
            holder.textRTotal.setText(activityTotal.get(i));
            holder.tvActivity.setText(activityLabel);

            holder.tvActivity.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setMessage(theactivity).setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = builder.create();
                    // show it
                    alertDialog.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Row count comes from activityCost, so the date, total and activity lists must be at
        // least as long.
        return activityCost.size();
    }

    /**
     * Holds one row's four text views and the style they had when inflated.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder{

        TextView textRDate, textRCost, textRTotal, tvActivity;
        float textSize;
        ColorStateList textColors;

        public RecyclerViewHolder(View view){
            super(view);
            tvActivity = (TextView)view.findViewById(R.id.tvActivity);

            textRDate = (TextView)view.findViewById(R.id.ativityRDate);
            textRCost = (TextView)view.findViewById(R.id.activityRCost);
            textRTotal = (TextView)view.findViewById(R.id.activityRTotal);
            // Read from textRDate right after inflation, before any bind changes it, and used as
            // the default for all four columns.
            textSize = textRDate.getTextSize();
            textColors = textRDate.getTextColors();
        }
    }
}
