/*
 * Robolectric tests of a garden's activities, driven through the statically imported UserActions
 * helpers. Each test seeds gardens and activity rows straight into the stores and opens the garden
 * screen or the add/edit form as a user would. It then checks both the views and the rows read
 * back through records(). Gardens are opened by list position, so the order they are saved in
 * decides which screen a test sees.
 */
package com.bravinix.farmersdiary;

import static com.bravinix.farmersdiary.UserActions.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

/** Jobs 6 to 9: a garden's activities. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    /**
     * Any non-null bytes count as a picture; only activities stored with one show their image
     * view, as the two rows of listActivities compare.
     */
    private static final byte[] PICTURE = {1, 2, 3};

    private static ArrayList<HashMap<String, String>> activitiesOf(String gardenId) {
        return records().getSpecificGardenActivities(gardenId);
    }

    @Test
    public void listActivities() {
        String id = saveGarden("Tomatoes");
        // Kale is saved second, so it sits at list position 1 and gets no activities; opening it
        // later shows that rows are kept per garden id and that an empty garden shows
        // whenNoActivity.
        saveGarden("Kale");
        records().insertGardenActivities(id, "Tomatoes", ADDED_TIME, "40", "Weeding", "2020/03/05 09:00:00", null);
        // Rows are expected in the order inserted; a stored time such as 2021/07/12 09:00:00 is
        // shown as "12 Jul 2021", the day without a leading zero and the month as a short name.
        records().insertGardenActivities(id, "Tomatoes", ADDED_TIME, "15.50", "Spraying", "2021/07/12 09:00:00", PICTURE);

        ViewMyGarden garden = openGarden(startApp(), 0);
        assertEquals(View.GONE, garden.findViewById(R.id.whenNoActivity).getVisibility());
        assertEquals(2, list(garden, R.id.recylerViewMyGarden).getAdapter().getItemCount());
        View first = row(garden, R.id.recylerViewMyGarden, 0);
        assertEquals("Weeding", text(first, R.id.theSpecificActivity));
        assertEquals("5 Mar 2020", text(first, R.id.activityDate));
        assertEquals("40", text(first, R.id.activityCost));
        assertEquals(View.GONE, first.findViewById(R.id.acivityImage).getVisibility());
        View second = row(garden, R.id.recylerViewMyGarden, 1);
        assertEquals("12 Jul 2021", text(second, R.id.activityDate));
        assertEquals(View.VISIBLE, second.findViewById(R.id.acivityImage).getVisibility());

        ViewMyGarden kale = openGarden(startApp(), 1);
        assertEquals(View.VISIBLE, kale.findViewById(R.id.whenNoActivity).getVisibility());
    }

    private static Activity openAddForm() {
        ViewMyGarden garden = openGarden(startApp(), 0);
        tap(garden, R.id.fabaddactivities);
        return follow(garden, FrameAddEditActivitySales.class);
    }

    @Test
    public void addActivityWithCameraPicture() {
        String id = saveGarden("Tomatoes");
        Activity form = openAddForm();
        assertEquals("Tomatoes", text(form, R.id.activityitem));
        // The form heads itself with the garden's type and added date; the leading space in "
        // Added on" is part of the expected text.
        assertEquals(" Added on 5 Mar 2020", text(form, R.id.gardenAddedDate));

        type(form, R.id.etTheActivity, "Weeding");
        type(form, R.id.etCost, "150");
        // Months are counted from 0 as in Calendar, so 2024, 2, 5 is 5 March 2024, written
        // day/month/year with the month counted from 1 and no zero padding.
        pickDate(form, R.id.tvActivityDate, 2024, 2, 5);
        assertEquals("5/3/2024", text(form, R.id.tvActivityDate));

        // Choosing a picture source first starts the permission library's activity, then a list
        // dialog whose item 1 asks for the camera, which is started for a result with
        // ACTION_IMAGE_CAPTURE.
        tap(form, R.id.imvchoosepicsource);
        Intent permissions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.karumi.dexter.DexterActivity", permissions.getComponent().getClassName());
        AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(choose).clickOnItem(1);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result carries an 8 by 8 bitmap under the "data" extra, where the capture intent
        // puts its small picture; idle runs what the result handler posted before the save.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, photo);
        idle();

        tapMenuItem(form, R.id.optionsMenuSaveGardenActivityL);
        HashMap<String, String> saved = activitiesOf(id).get(0);
        assertEquals("Weeding", saved.get("activity"));
        assertEquals("150", saved.get("cost"));
        // The stored time takes its day from the picked date, kept as yyyy/MM/dd plus a time part,
        // and the activity keeps the garden's own added time.
        assertTrue(saved.get("addedTime").startsWith("2024/03/05 "));
        assertEquals(ADDED_TIME, saved.get("gardenCreatedDate"));
        // With no picture the column holds the text "null", so a picture is marked by any other
        // value.
        assertTrue(!"null".equals(saved.get("theImage")));

        ViewMyGarden back = follow(form, ViewMyGarden.class);
        View row = row(back, R.id.recylerViewMyGarden, 0);
        assertEquals("Weeding", text(row, R.id.theSpecificActivity));
        assertEquals(View.VISIBLE, row.findViewById(R.id.acivityImage).getVisibility());
    }

    @Test
    public void activityFormMistakesGiveFieldErrors() {
        String id = saveGarden("Tomatoes");
        Activity form = openAddForm();
        type(form, R.id.etCost, "150");
        tapMenuItem(form, R.id.optionsMenuSaveGardenActivityL);
        // An empty activity is reported on its own field and the save goes no further.
        assertEquals("Please fill in the activity", error(form, R.id.etTheActivity).toString());

        type(form, R.id.etTheActivity, "Weeding");
        type(form, R.id.etCost, ".");
        tapMenuItem(form, R.id.optionsMenuSaveGardenActivityL);
        assertEquals("please input the correct figure", error(form, R.id.etCost).toString());
        assertTrue(activitiesOf(id).isEmpty());
        // Nothing is stored and no screen is started while any field is in error.
        assertNull(shadowOf(form).getNextStartedActivity());

        type(form, R.id.etCost, "");
        tapMenuItem(form, R.id.optionsMenuSaveGardenActivityL);
        // An empty cost is stored as 0.0 and a missing picture as the text "null".
        assertEquals("0.0", activitiesOf(id).get(0).get("cost"));
        assertEquals("null", activitiesOf(id).get(0).get("theImage"));
    }

    @Test
    public void editActivityKeepsTheGardenDate() {
        String id = saveGarden("Tomatoes");
        records().insertGardenActivities(id, "Tomatoes", ADDED_TIME, "40", "Weeding", "2021/07/12 09:00:00", null);
        ViewMyGarden garden = openGarden(startApp(), 0);
        // The row's overflow menu offers Edit, which opens the same form filled from the stored
        // row.
        tapPopupItem(row(garden, R.id.recylerViewMyGarden, 0).findViewById(R.id.imgUpdateDel), "Edit");

        Activity form = follow(garden, FrameAddEditActivitySales.class);
        assertEquals("Weeding", text(form, R.id.etTheActivity));
        assertEquals("40", text(form, R.id.etCost));
        type(form, R.id.etTheActivity, "Harvest");
        type(form, R.id.etCost, "60");
        tapMenuItem(form, R.id.optionsMenuSaveGardenActivityL);

        // Still index 0 of a single row: the edit updates the row in place rather than adding one.
        HashMap<String, String> saved = activitiesOf(id).get(0);
        assertEquals("Harvest", saved.get("activity"));
        assertEquals("60", saved.get("cost"));
        ViewMyGarden reopened = follow(form, ViewMyGarden.class);
        // After saving, the reopened screen gets the garden's added time at index 1 and its id at
        // index 2 of passData, unchanged by the edit.
        assertEquals(ADDED_TIME, reopened.passData().get(1));
        assertEquals(id, reopened.passData().get(2));
        assertEquals("Harvest", text(row(reopened, R.id.recylerViewMyGarden, 0), R.id.theSpecificActivity));
    }

    @Test
    public void deleteActivity() {
        String id = saveGarden("Tomatoes");
        String kaleId = saveGarden("Kale");
        records().insertGardenActivities(id, "Tomatoes", ADDED_TIME, "40", "Weeding", ADDED_TIME, null);
        records().insertGardenActivities(id, "Tomatoes", ADDED_TIME, "20", "Spraying", ADDED_TIME, null);
        records().insertGardenActivities(kaleId, "Kale", ADDED_TIME, "5", "Planting", ADDED_TIME, null);
        ViewMyGarden garden = openGarden(startApp(), 0);
        // Another garden's screen open at the same time keeps its rows to itself.
        openGarden(startApp(), 1);
        // Deleting row 0 removes that one activity from this garden only; the other garden's row
        // and this garden's second row stay, and the list drops the row at once.
        tapPopupItem(row(garden, R.id.recylerViewMyGarden, 0).findViewById(R.id.imgUpdateDel), "Delete");

        assertEquals(1, activitiesOf(kaleId).size());
        assertEquals(1, activitiesOf(id).size());
        assertEquals("Spraying", activitiesOf(id).get(0).get("activity"));
        assertEquals(1, list(garden, R.id.recylerViewMyGarden).getAdapter().getItemCount());
        assertEquals("Spraying", text(row(garden, R.id.recylerViewMyGarden, 0), R.id.theSpecificActivity));
    }
}
