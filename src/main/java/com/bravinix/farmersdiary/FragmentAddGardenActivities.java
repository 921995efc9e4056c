/*
 * Lets the user add a garden activity, or edit an existing one, with its text, cost, date and
 * optional photo, and saves it to the local SQLite store. onCreateView reads the fragment
 * arguments; a callingActivity of "update" loads the stored activity into the form, and any other
 * value sets up an add for the given garden. Photos come back through onActivityResult from the
 * gallery or camera and are only kept in the ImageView; saveActivityToDB later reads the bitmap
 * from that view and compresses it to JPEG. Saving from the options menu inserts or updates
 * according to callingActivity, then opens ViewMyGarden with the garden's id, type and added time.
 */
package com.bravinix.farmersdiary;

import Controllers.DatePickerAddingGardenActivity;
import Controllers.MyGardenActivitiesSqliteDatabase;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentAddGardenActivities extends Fragment {


    public static final String KEY_ITEM = "unique_key";
    public static final String KEY_INDEX = "index_key";

    TableRow tblRowCamera, tblRowGallery;
    AlertDialog alertDialogNotGran, alertDiag;
    private Uri fileuri;
    /**
     * Request codes that onActivityResult compares against to tell which picker returned.
     */
    private int GALLERY = 1, CAMERA = 2;
    private static final String IMAGE_DIRECTORY = "/farmersdiary";
    ProgressDialog progressDialog;
    ImageView imvgardenpic;
    ImageButton imvchoosepicsource;
    String callingActivity;
    EditText edtTheActivity, edtCost;

    MyGardenActivitiesSqliteDatabase myGardenActivitiesSqlite;

    /**
     * The S-prefixed values are filled from the arguments in update mode and shown by
     * setToRespective.
     */
    String specificType, gardenSqliteId, SgardenAddedDate, SactivityDate, gardenAddedTime,
            SqliteIdautoActivity, StheActivity, StheCost, SthegardenSqliteId, SspecificType, SmyEmail;
    TextView tvspecifictype, gardenAddedDate, tvActivityDate;
    byte[] SthePicture;
    String timeStamp;
    String savedPath;

    PopupWindow popupWindow;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Creation time in milliseconds; it is saved under "time_key" so a recreated fragment keeps
     * the first value instead of taking a new one.
     */
    private String mTime;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_add_garden_activities, container, false);
        getActivity().setTitle("Add Activity");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (savedInstanceState != null) {
            // Restore last state
            mTime = savedInstanceState.getString("time_key");
        } else {
            mTime = "" + Calendar.getInstance().getTimeInMillis();
        }

        myGardenActivitiesSqlite = new MyGardenActivitiesSqliteDatabase(getActivity());
        imvgardenpic = (ImageView) rootView.findViewById(R.id.imvgardenpic);
        imvchoosepicsource = (ImageButton) rootView.findViewById(R.id.imvchoosepicsource);
        imvchoosepicsource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture dialog is shown straight after the permission check starts, without
                // waiting for its outcome.
                requestMultiplePermissions();
                showPictureDialog();
            }
        });

        tvActivityDate = (TextView) rootView.findViewById(R.id.tvActivityDate);
        gardenAddedDate = (TextView) rootView.findViewById(R.id.gardenAddedDate);
        tvspecifictype = (TextView) rootView.findViewById(R.id.activityitem);
        //showing today's date as day/month/year
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence the +1; saveActivityToDB parses this day/month/year
        // text back with the pattern d/M/yyyy.
        tvActivityDate.setText(day + "/" + (month + 1) + "/" + year);
        tvActivityDate.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        edtTheActivity = (EditText) rootView.findViewById(R.id.etTheActivity);
        edtCost = (EditText) rootView.findViewById(R.id.etCost);

        //check if the activity has just been called so that the data in the intent can be displayed to the edittext
        Bundle args = getArguments();
        if (args != null) {
            //get the value in calling activity
            callingActivity = args.getString("callingActivity");
            // Update mode fills the form from the stored activity; any other value is the add mode
            // for the garden named in the arguments.
            if (callingActivity.equals("update")) {

                // The garden's own added time is sent on as "addedTimeGarden" after the save.
                gardenAddedTime = args.getString("gardenAddedTime");
                specificType = args.getString("specificType");
                SactivityDate = args.getString("activityDate");
                StheActivity = args.getString("theActivity");
                StheCost = args.getString("theCost");
                // Update mode reads the garden id under "gardenSqliteId", while add mode reads it
                // under "gardensqliteId".
                gardenSqliteId = args.getString("gardenSqliteId");
                SqliteIdautoActivity = args.getString("SqliteIdautoActivity");
                SthePicture = args.getByteArray("thePicture");
                setToRespective();


            } else {

                specificType = args.getString("specificType");
                gardenAddedTime = args.getString("gardenAddedTime");
                gardenSqliteId = args.getString("gardensqliteId");

                //formating the date to day month year
                int gardenAddedY = 0, gardenAddedD = 0;
                // The garden's added time is expected in the same year/month/day
                // hour:minute:second pattern that saveActivityToDB uses for activity dates; if
                // parsing fails, day and year show as 0 with the current month.
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                try {
                    cal.setTime(dateformat.parse(gardenAddedTime));
                    gardenAddedD = cal.get(Calendar.DAY_OF_MONTH);
                    gardenAddedY = cal.get(Calendar.YEAR);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat dformatMonth = new SimpleDateFormat("MMM");
                String monthName = dformatMonth.format(cal.getTime());

                gardenAddedDate.setText(" Added on " + gardenAddedD + " " + monthName + " " + gardenAddedY);
                tvspecifictype.setText(specificType);
            }

        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps mTime so that the savedInstanceState branch of onCreateView can restore it.
        outState.putString("time_key", mTime);

    }

    public void setToRespective() {
        edtTheActivity.setText(StheActivity);
        edtCost.setText(StheCost);
        // SthePicture must be non-null here because its length is read before decoding.
        Bitmap bimagecat = BitmapFactory.decodeByteArray(SthePicture, 0, SthePicture.length);
        imvgardenpic.setImageBitmap(bimagecat);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.save_garden_activity, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item triggers saving; every item is then passed on to the default
        // handling.
        if (item.getItemId() == R.id.optionsMenuSaveGardenActivityL) {
            saveActivityToDB();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getActivity());
        // The order of these labels must match the switch below: index 0 opens the gallery and
        // index 1 the camera.
        String[] pictureDialogItems = {"Gallery", "Camera"};
        pictureDialog.setItems(pictureDialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        choosePhotoFromGallery();
                        break;
                    case 1:
                        takePhotoFromCamera();
                        break;
                }
            }
        });
        pictureDialog.show();
    }

    public void choosePhotoFromGallery() {
        // ACTION_PICK on the external images store returns the picked image as a content Uri in
        // the result data.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        // Without an output Uri the camera app returns only a small bitmap, under the "data" extra
        // that onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // start the image capture Intent
        startActivityForResult(intent, CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current picture unchanged.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                final Uri contentURI = data.getData();
                try {
                    // Loads the full image behind the Uri; if it cannot be read, a short "Failed!"
                    // toast is shown and the view keeps its old picture.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), contentURI);
                    imvgardenpic.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == CAMERA) {
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

            imvgardenpic.setImageBitmap(thumbnail);
        }
    }

    private void requestMultiplePermissions() {
        // Asks for camera and external storage access through Dexter; the results are not acted on
        // here.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {

                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {

                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the request lets the system permission dialog appear again
                        // instead of showing an explanation first.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {

                    }
                })
                .onSameThread()
                .check();

    }

    public void saveActivityToDB() {

        // The activity text is not trimmed, so text made only of spaces passes the empty check,
        // while the cost is trimmed first.
        String StheActivity = edtTheActivity.getText().toString();
        String StheCost = edtCost.getText().toString().trim();

        if (TextUtils.isEmpty(StheActivity)) {
            edtTheActivity.setError("Please fill in the activity");
            return;
        }

        //an empty cost becomes 0.0, a lone dot is rejected
        if (TextUtils.isEmpty(StheCost)) {
            StheCost = "0.0";

        } else if (StheCost.equals(".")){
            edtCost.setError("please input the correct figure");
            return;
        }


        //converting image to byte array
        byte[] imageInBytes = null;
        try {
            // The picture is taken back from the ImageView; a view with no drawable, or one that
            // is not a BitmapDrawable, lands in the catch and the activity is saved without a
            // picture. In update mode the view holds the stored picture, so that picture is
            // re-encoded and saved again.
            Bitmap bitmap = ((BitmapDrawable) imvgardenpic.getDrawable()).getBitmap();

            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                imageInBytes = stream.toByteArray();
            }
            else
            {
                imageInBytes = null;
            }
        } catch (Exception e) {
            imageInBytes = null;
        }

        //check if it is from an update or it is from an insert
        if (callingActivity.equals("update")) {
            if (imageInBytes == null) {
                myGardenActivitiesSqlite.updateGardenActivities(SqliteIdautoActivity, specificType, StheCost, StheActivity, null);
                Intent i = new Intent(getActivity(), ViewMyGarden.class);
                i.putExtra("setPager", "0");
                i.putExtra("specificType", specificType);
                i.putExtra("addedTimeGarden", gardenAddedTime);
                i.putExtra("gardenSqliteId", gardenSqliteId);
                startActivity(i);
            } else {
                myGardenActivitiesSqlite.updateGardenActivities(SqliteIdautoActivity, specificType, StheCost, StheActivity, imageInBytes);
                Intent i = new Intent(getActivity(), ViewMyGarden.class);
                i.putExtra("setPager", "0");
                i.putExtra("specificType", specificType);
                i.putExtra("addedTimeGarden", gardenAddedTime);
                i.putExtra("gardenSqliteId", gardenSqliteId);
                startActivity(i);
            }


        } else {

            //formating activity date to yyyy/MM/dd HH:mm:ss
            String pattern = "yyyy/MM/dd HH:mm:ss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            Date date = new Date();
            // Defaults to the current date and time, which is kept whenever the shown date cannot
            // be parsed.
            String gardenActivitiesDate = simpleDateFormat.format(date);
            String pickedDate = tvActivityDate.getText().toString();
            try {
                // The day shown, which the date picker may have changed, is stored with the time
                // of saving.
                gardenActivitiesDate = new SimpleDateFormat("yyyy/MM/dd").format(new SimpleDateFormat("d/M/yyyy").parse(pickedDate))
                        + new SimpleDateFormat(" HH:mm:ss").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //the image is not filled in or the user just decided not to fill it
            if (imageInBytes == null) {

                // A new activity carries the garden's id, type and added time so that it is linked
                // to that garden.
                myGardenActivitiesSqlite.insertGardenActivities(gardenSqliteId, specificType, gardenAddedTime, StheCost, StheActivity, gardenActivitiesDate, null);
                Intent i = new Intent(getActivity(), ViewMyGarden.class);
                i.putExtra("setPager", "0");
                i.putExtra("specificType", specificType);
                i.putExtra("addedTimeGarden", gardenAddedTime);
                i.putExtra("gardenSqliteId", gardenSqliteId);
                startActivity(i);
            } else {
                myGardenActivitiesSqlite.insertGardenActivities(gardenSqliteId, specificType, gardenAddedTime, StheCost, StheActivity, gardenActivitiesDate, imageInBytes);
                Intent i = new Intent(getActivity(), ViewMyGarden.class);
                i.putExtra("setPager", "0");
                i.putExtra("specificType", specificType);
                i.putExtra("addedTimeGarden", gardenAddedTime);
                i.putExtra("gardenSqliteId", gardenSqliteId);
                startActivity(i);
            }

        }
    }


    public void showDatePicker(){
        // DatePickerAddingGardenActivity is a platform android.app.DialogFragment, so it is shown
        // through the activity's platform fragment manager rather than the support manager this
        // fragment belongs to.
        DialogFragment newFragment = new DatePickerAddingGardenActivity();
        newFragment.show(getActivity().getFragmentManager(), "DatePicker");
    }
}
