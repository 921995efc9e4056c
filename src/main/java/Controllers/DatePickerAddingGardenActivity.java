package Controllers;

import android.widget.DatePicker;

import com.bravinix.farmersdiary.R;

/**
 * Date picker of the activity form: the picked date goes into tvActivityDate as day/month/year,
 * month counted from 1.
 */
public class DatePickerAddingGardenActivity extends DatePickerAddingGarden {

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Same day/month/year text as the garden form; only the target view differs.
        showDate(R.id.tvActivityDate, day + "/" + (month + 1) + "/" + year);
    }
}
