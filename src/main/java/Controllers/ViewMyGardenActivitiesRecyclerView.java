/*
 * Lists the activities recorded for one garden, each row showing the activity text, its date, its
 * cost and, when present, a picture stored as Base64 text. A row's overflow menu can open
 * FrameAddEditActivitySales with the row's values for editing. It can also delete the activity
 * from the database at once and remove its entry from the five parallel lists. Listeners capture
 * the bound index, so after a delete the rows that follow are rebound to pick up their new index.
 */
package Controllers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bravinix.farmersdiary.FrameAddEditActivitySales;
import com.bravinix.farmersdiary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adapter for the activities of one garden. Each instance keeps its own lists and strings. The
 * gardensize argument is not stored.
 */
public class ViewMyGardenActivitiesRecyclerView extends RecyclerView.Adapter<ViewMyGardenActivitiesRecyclerView.RecyclerViewHolder>{

    Activity contxt;
    /**
     * AgardenActivityOnlineId is never assigned here, so it stays null.
     */
    ArrayList<String> AtheActivity, AtheCost, AActivitycreatedAt, AgardenActivityOnlineId, AgardenActivitySqliteId,
            ActivityPictures;
    /**
     * Garden-level values passed on unchanged to the edit screen.
     */
    String specificType, gardenAddedDate, gardenSqliteId;

    /**
     * The lists are kept by reference, so a delete here also shrinks the caller's lists.
     */
    public ViewMyGardenActivitiesRecyclerView(Activity c, ArrayList<String> theActivity, ArrayList<String> theCost,
                                              ArrayList<String> gardenActivitySqliteIdAuto, ArrayList<Double> gardensize,
                                              ArrayList<String> createdAt, ArrayList<String> picture,
                                              String gardenType, String gardenAddedDate, String gardenSqliteId ){
        contxt = c;
        AtheActivity = theActivity;
        AtheCost = theCost;
        AActivitycreatedAt = createdAt;
        AgardenActivitySqliteId = gardenActivitySqliteIdAuto;
        ActivityPictures = picture;
        specificType = gardenType;
        this.gardenAddedDate = gardenAddedDate;
        this.gardenSqliteId = gardenSqliteId;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_my_garden_activities_recyclerview,
                viewGroup, false);
        final RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(itemView);


        // A tap on the row rebinds it from the current lists.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        recyclerViewHolder.tvActivity.setText(AtheActivity.get(i));

        //format date

        String activityCreatedAt = AActivitycreatedAt.get(i);

        //convert the string to date
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Day and year stay 0 if the date text does not parse.
        int activityDate = 0, activityYear = 0;
        // The calendar starts at the current time, so a parse failure shows the current month
        // beside a day and year of 0.
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(dateFormat.parse(activityCreatedAt));
            activityDate = cal.get(Calendar.DATE);
            activityYear = cal.get(Calendar.YEAR);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Short month name in the device's default locale.
        SimpleDateFormat dateFormatMonth = new SimpleDateFormat("MMM");
        String activityMonth = dateFormatMonth.format(cal.getTime());

        // Shown day first, then month, then year, so a stored day of 05 shows as 5.
        String createdAt = activityDate + " " + activityMonth
                + " " +activityYear;
        recyclerViewHolder.tvActivityDate.setText(createdAt);
        recyclerViewHolder.tvActivityCost.setText(AtheCost.get(i));
        String thepicture = ActivityPictures.get(i);

        //if theactivity hav a picture shw else hide it
        if(thepicture.equals("null")){
            recyclerViewHolder.activityImage.setVisibility(View.GONE);
        }else {
            // Made visible again because a recycled holder may have hidden it for an earlier row.
            recyclerViewHolder.activityImage.setVisibility(View.VISIBLE);
            //set the image
            byte[] picInByte = Base64.decode(thepicture, Base64.DEFAULT);


            //to view thepictuire in imageview
            Bitmap bitmap = BitmapFactory.decodeByteArray(picInByte, 0, picInByte.length);
            recyclerViewHolder.activityImage.setImageBitmap(bitmap);
        }

        // The listener is set on every bind, so it refers to the index this holder was last bound
        // to.
        recyclerViewHolder.imgOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                popupMenu.getMenuInflater().inflate(R.menu.update_delete, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Matched by title text, so the update_delete menu items must be titled
                        // exactly Edit and Delete.
                        if(item.getTitle().equals("Edit")){
                            String picture = ActivityPictures.get(i);
                            // The edit screen gets the picture as decoded bytes, not as the stored
                            // Base64 text.
                            byte[] picInByte = Base64.decode(picture, Base64.DEFAULT);
                            Intent intent = new Intent(v.getContext(), FrameAddEditActivitySales.class);
                            // Each value goes under a fixed string key, and the receiving screen
                            // must read the same keys.
                            intent.putExtra("callingActivity", "editActivity");
                            intent.putExtra("addedDate", gardenAddedDate);
                            intent.putExtra("specificType", specificType);
                            intent.putExtra("activityDate", AActivitycreatedAt.get(i));
                            intent.putExtra("theActivity", AtheActivity.get(i));
                            intent.putExtra("theCost", AtheCost.get(i));
                            intent.putExtra("thePicture", picInByte);
                            intent.putExtra("gardenSqliteId", gardenSqliteId);
                            // The row's database id goes under SsqliteIdauto alongside the
                            // garden's own id.
                            intent.putExtra("SsqliteIdauto", AgardenActivitySqliteId.get(i));
                            v.getContext().startActivity(intent);
                        }else if(item.getTitle().equals("Delete")){
                            String sqliteIdauto = AgardenActivitySqliteId.get(i);
                            MyGardenActivitiesSqliteDatabase mysqliteMyGardenActivities =
                                    new MyGardenActivitiesSqliteDatabase(v.getContext());
                            // The delete runs on the calling thread, and the row leaves the lists
                            // only after this call returns.
                            mysqliteMyGardenActivities.deleteActivity(sqliteIdauto);
                            // All five lists drop the same index so they stay aligned;
                            // getItemCount reads AtheActivity.
                            AtheActivity.remove(i);
                            AtheCost.remove(i);
                            AActivitycreatedAt.remove(i);
                            ActivityPictures.remove(i);
                            AgardenActivitySqliteId.remove(i);

                            notifyItemRemoved(i);
                            // Rows from i onward are rebound so their listeners capture their
                            // shifted index; with four rows, deleting index 0 leaves three and
                            // rebinds 3 rows.
                            notifyItemRangeChanged(i, ActivityPictures.size() - i);
                        }
                        // Returning true marks the menu click as handled for any title.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

    }
    @Override
    public int getItemCount() {
        // Row count comes from AtheActivity, so the other lists read in onBindViewHolder must be
        // at least as long.
        return AtheActivity.size();
    }

    /**
     * Holds one row's views, found once when the row is inflated.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        TextView tvActivity, tvActivityDate,  tvActivityCost;
        ImageView imgOverflow, activityImage;
        int pos;
        public RecyclerViewHolder(View view){
            super(view);
            imgOverflow = (ImageView) view.findViewById(R.id.imgUpdateDel);
            tvActivity = (TextView) view.findViewById(R.id.theSpecificActivity);
            tvActivityDate = (TextView)view.findViewById(R.id.activityDate);

            tvActivityCost = (TextView)view.findViewById(R.id.activityCost);
            activityImage = (ImageView) view.findViewById(R.id.acivityImage);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            pos =getAdapterPosition();
        }
    }

}
