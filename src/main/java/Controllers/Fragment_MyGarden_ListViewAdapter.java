package Controllers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravinix.farmersdiary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Adapter of the garden list. The arrays are parallel: index i of each is the same garden, and
 * rows are shown in array order.
 */
public class Fragment_MyGarden_ListViewAdapter extends BaseAdapter {

    Activity contxt;
    String[] specificType, addedDate, sqliteId;

    /**
     * The three arrays must be the same length: the count comes from specificType alone, and
     * getView reads the same index from each.
     */
    public Fragment_MyGarden_ListViewAdapter(Activity c, String[] specificType, String[] addedDate, String[] sqliteId) {
        contxt = c;
        this.specificType = specificType;
        this.addedDate = addedDate;
        this.sqliteId = sqliteId;
    }

    @Override
    public int getCount() {
        return specificType.length;
    }

    @Override
    public Object getItem(int position) {
        return specificType[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the value in sqliteId.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a row is inflated only when new, and both texts are set on every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(contxt).inflate(R.layout.fragment_my_garden_list_item, parent, false);
        }
        TextView tvType = (TextView) convertView.findViewById(R.id.tvGardenSpecificType);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tvGardenAddedDate);
        tvType.setText(specificType[position]);

        // Added times are stored as yyyy/MM/dd HH:mm:ss and shown like the other screens, e.g.
        // "5 Mar 2020"; a time that does not parse is shown as it is.
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(addedDate[position]));
            // The day has no leading zero and MMM follows the default locale, so 2020/03/05
            // 09:00:00 gives 5 Mar 2020.
            tvDate.setText(cal.get(Calendar.DAY_OF_MONTH) + " " + new SimpleDateFormat("MMM").format(cal.getTime()) + " " + cal.get(Calendar.YEAR));
        } catch (ParseException e) {
            tvDate.setText(addedDate[position]);
        }
        return convertView;
    }
}
