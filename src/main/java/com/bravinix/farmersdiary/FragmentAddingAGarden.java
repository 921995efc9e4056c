/*
 * Lets the user create a garden record or, when the arguments carry a "whatToDo" of "update", edit
 * an existing one. onCreateView wires the form and fills the date field with today's date. In
 * update mode it copies the passed values into the fields, and into the category and units that
 * are saved back. The save menu item calls AddGardenToDB, which checks the type and size text and
 * then either updates the row named by sqliteId or inserts a new one. Tapping the date field opens
 * a separate date picker dialog.
 */
package com.bravinix.farmersdiary;

import Controllers.DatePickerAddingGarden;
import Controllers.MyGardenSqliteDatabase;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FragmentAddingAGarden extends Fragment {

    MyGardenSqliteDatabase mygardenSqlite;
    String chosenCategory,farmSize,sqliteId;
    /**
     * Default unit for a new garden; update mode replaces it with the units passed in the
     * arguments.
     */
    String sizeUnits="hectares";
    String  addedDate;
    EditText farmingSpecificType,edtFarmSize;
    String uSpecificType,uCategory,uAddedDate,usize,usizeUnits,specificType,whatToDo;
    String whereFrom;
    TextView tvdateAdded;
    ArrayList<String> landUnits;
    ArrayAdapter<String> adapterUnits;




    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Creation time in milliseconds as text, carried across recreation through the "time_key"
     * entry in the saved state.
     */
    private String mTime;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_adding_agarden, container, false);

        if (savedInstanceState != null) {
            // Restore value of members from saved state
            mTime = savedInstanceState.getString("time_key");
        } else {
            // Initialize members with default values for a new instance
            mTime =""+ Calendar.getInstance().getTimeInMillis();

        }








        getActivity().setTitle("Create a Garden");




        mygardenSqlite= new MyGardenSqliteDatabase(getActivity());
        farmingSpecificType= (EditText) view.findViewById(R.id.farmingSpecificType);
        edtFarmSize= (EditText) view.findViewById(R.id.edtFarmSize);
        tvdateAdded= (TextView) view.findViewById(R.id.tvdateAdded);





        tvdateAdded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from zero, so one is added before display: month index 2 is shown
        // as 3.
        tvdateAdded.setText(day + "/" + (month+1) + "/" + year);

        Bundle arguments = getArguments();

        if(arguments !=null) {
            whatToDo = arguments.getString("whatToDo");
            // whatToDo is read without a null check, so any arguments bundle given to this
            // fragment needs that key; any value other than "update" leaves the form blank.
            if (whatToDo.equals("update")) {
                uSpecificType = arguments.getString("specificType");
                uCategory = arguments.getString("theCategory");
                // The "readyBy" entry is what gets shown in the date field.
                uAddedDate = arguments.getString("readyBy");
                usize = arguments.getString("theSize");
                usizeUnits = arguments.getString("sizeUnits");
                sqliteId = arguments.getString("sqliteId");

                // Category and units are not shown, but the update saves them back as they were.
                chosenCategory = uCategory;
                sizeUnits = usizeUnits;
                putToWhereItBelongs(uSpecificType, uCategory, uAddedDate, usize, usizeUnits);

            }
        }



        return view;
    }




    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("time_key", mTime);
    }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.save_garden, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.optionsMenuSaveGardenL) {
            AddGardenToDB();
        }
        return super.onOptionsItemSelected(item);
    }







    /**
     * Only the type, size and date are written to the form; the category and units parameters are
     * not used here.
     */
    private void putToWhereItBelongs(String uSpecificType,String uCategory,String uAddedDate,String usize,String usizeUnits){

        farmingSpecificType.setText(uSpecificType);
        edtFarmSize.setText(usize);
        tvdateAdded.setText(uAddedDate);


    }


    /**
     * The garden type must not be empty, and it sets an error on the field and stops. The size is
     * trimmed, and only the type is required.
     */
    public void AddGardenToDB() {

        specificType=farmingSpecificType.getText().toString();
        farmSize=edtFarmSize.getText().toString().trim();

        if(TextUtils.isEmpty(specificType)){
            farmingSpecificType.setError("Please fill in your garden type");
        } else {


            // A blank size is stored as "0" and a size of only "." is refused with an error; any
            // other text goes to the database as typed.
            if (TextUtils.isEmpty(farmSize)) {
                farmSize = "0";
            }else{
                if(farmSize.equals(".")){
                    edtFarmSize.setError("please input the correct figure");
                    return;
                }
            }
            addedDate = tvdateAdded.getText().toString();
            if(TextUtils.isEmpty(addedDate)){
                // The shown date text is read but never passed to the database. This placeholder
                // only matters if addedDate is read elsewhere.
                addedDate="00/00/0000";
            }


        // the record is stamped with the current time, not the picked date
        if("update".equals(whatToDo)){
            String currentDateandTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
            // Update mode writes back to the row named by sqliteId, using the category and units
            // taken from the arguments.
            mygardenSqlite.UpdateGardens(sqliteId,chosenCategory,currentDateandTime,specificType,farmSize,sizeUnits);
        }else {
            String currentDateandTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
            mygardenSqlite.insertGardens(chosenCategory,currentDateandTime,specificType,farmSize,sizeUnits);
            // After an insert the fragment returns to the previous screen on the back stack.
            getFragmentManager().popBackStack();
        }
        }
    }


    public void showDatePicker() {


        DialogFragment newFragment = new DatePickerAddingGarden();
        // The picker is an android.app.DialogFragment, so it is shown with the activity's
        // framework fragment manager rather than the support one.
        newFragment.show(getActivity().getFragmentManager(), "DatePicker");
    }


}
