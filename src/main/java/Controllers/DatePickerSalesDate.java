package Controllers;

import android.widget.DatePicker;

import com.bravinix.farmersdiary.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date picker of the sale form: the picked date goes into tvShowSalesDate as dd-MM-yyyy, the
 * format the sales list parses.
 */
public class DatePickerSalesDate extends DatePickerAddingGarden {

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Only the date is set, and only the date is formatted, so year 2024, month 2, day 5 gives
        // 05-03-2024.
        c.set(year, month, day);
        showDate(R.id.tvShowSalesDate, new SimpleDateFormat("dd-MM-yyyy").format(c.getTime()));
    }
}
