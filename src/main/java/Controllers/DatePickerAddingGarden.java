package Controllers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bravinix.farmersdiary.R;

import java.util.Calendar;

/**
 * Date picker of the garden form. It opens on today and writes the picked date into the form's
 * tvdateAdded the way the form writes today's date.
 */
public class DatePickerAddingGarden extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * The dialog opens on today's date each time, not on the date last picked.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker counts months from 0, so 5 March 2024 arrives as month 2 and is written
        // 5/3/2024.
        showDate(R.id.tvdateAdded, day + "/" + (month + 1) + "/" + year);
    }

    /**
     * The form is in the same activity, so its date view is found there.
     */
    void showDate(int dateViewId, String date) {
        ((TextView) getActivity().findViewById(dateViewId)).setText(date);
    }
}
