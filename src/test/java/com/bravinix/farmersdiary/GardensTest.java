/*
 * Robolectric tests of the garden list on the main screen and of the form that adds or updates a
 * garden. Tests seed gardens through the helpers, start the app, and drive the list's checked
 * items and the options menu. They then read back both the list rows and
 * gardens().getAllGardens().
 */
package com.bravinix.farmersdiary;

import static com.bravinix.farmersdiary.UserActions.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/** Jobs 1 to 4: the start, and adding, updating and deleting gardens. */
@RunWith(RobolectricTestRunner.class)
public class GardensTest {

    private static ListView gardenList(MainActivity main) {
        return main.findViewById(R.id.fragment_myGardenListView);
    }

    @Test
    public void startOpensTheFormOnceWithNoGardensAndListsSavedOnes() {
        MainActivity main = startApp();
        // With no gardens stored, the first start shows the add form in mainactfrag instead of the
        // list.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainactfrag) instanceof FragmentAddingAGarden);

        // Back returns to the list, which shows whenNoGardens while it is empty.
        main.onBackPressed();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainactfrag) instanceof Fragment_My_Garden);
        assertEquals(View.VISIBLE, main.findViewById(R.id.whenNoGardens).getVisibility());

        saveGarden("Maize");
        // Once a garden exists, a fresh start goes straight to the list, whose row shows the
        // stored time as "5 Mar 2020".
        main = startApp();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainactfrag) instanceof Fragment_My_Garden);
        assertEquals(View.GONE, main.findViewById(R.id.whenNoGardens).getVisibility());
        assertEquals("Maize", text(gardenList(main).getChildAt(0), R.id.tvGardenSpecificType));
        assertEquals("5 Mar 2020", text(gardenList(main).getChildAt(0), R.id.tvGardenAddedDate));
    }

    @Test
    public void addGarden() {
        MainActivity main = startApp();
        main.onBackPressed();
        idle();
        tap(main, R.id.fabAddMyGarden);

        type(main, R.id.farmingSpecificType, "Tomatoes");
        type(main, R.id.edtFarmSize, "2");
        // Month 2 counted from 0 is March; the garden form writes day/month/year with the month
        // counted from 1.
        pickDate(main, R.id.tvdateAdded, 2024, 2, 5);
        assertEquals("5/3/2024", text(main, R.id.tvdateAdded));
        tapMenuItem(main, R.id.optionsMenuSaveGardenL);

        ArrayList<HashMap<String, String>> saved = gardens().getAllGardens();
        assertEquals(1, saved.size());
        assertEquals("Tomatoes", saved.get(0).get("specificType"));
        assertEquals("2", saved.get(0).get("size"));
        // No unit was chosen, and the stored unit is hectares.
        assertEquals("hectares", saved.get(0).get("sizeUnits"));
        assertEquals(View.GONE, main.findViewById(R.id.whenNoGardens).getVisibility());
        View row = gardenList(main).getChildAt(0);
        assertEquals("Tomatoes", text(row, R.id.tvGardenSpecificType));
        // The row shows the time of saving, today, as d MMM yyyy, not the picked date.
        String today = new SimpleDateFormat("d MMM yyyy").format(new Date());
        assertEquals(today, text(row, R.id.tvGardenAddedDate));
    }

    @Test
    public void formMistakesGiveFieldErrorsAndSaveNothing() {
        MainActivity main = startApp();
        tapMenuItem(main, R.id.optionsMenuSaveGardenL);
        // An empty type is reported on its field and nothing is saved.
        assertEquals("Please fill in your garden type", error(main, R.id.farmingSpecificType).toString());

        type(main, R.id.farmingSpecificType, "Beans");
        type(main, R.id.edtFarmSize, ".");
        tapMenuItem(main, R.id.optionsMenuSaveGardenL);
        assertEquals("please input the correct figure", error(main, R.id.edtFarmSize).toString());
        // A lone "." is not a figure, so the size is refused and the store stays empty.
        assertTrue(gardens().getAllGardens().isEmpty());

        type(main, R.id.edtFarmSize, "");
        tapMenuItem(main, R.id.optionsMenuSaveGardenL);
        // An empty size is accepted and stored as "0".
        assertEquals("0", gardens().getAllGardens().get(0).get("size"));
    }

    @Test
    public void updateGarden() {
        // Argument order as the checks below read it: category, added time, type, size, unit; this
        // garden is list row 0.
        gardens().insertGardens("Vegetables", ADDED_TIME, "Tomatoes", "2", "acres");
        saveGarden("Kale");
        MainActivity main = startApp();
        // Two checked and one unchecked again: the update is of the one still checked.
        gardenList(main).setItemChecked(0, true);
        gardenList(main).setItemChecked(1, true);
        gardenList(main).setItemChecked(1, false);
        tapMenuItem(main, R.id.updateGarden);

        // The form opens filled with that garden's type and size.
        assertEquals("Tomatoes", text(main, R.id.farmingSpecificType));
        assertEquals("2", text(main, R.id.edtFarmSize));
        type(main, R.id.farmingSpecificType, "Onions");
        tapMenuItem(main, R.id.optionsMenuSaveGardenL);

        ArrayList<HashMap<String, String>> saved = gardens().getAllGardens();
        assertEquals(2, saved.size());
        // Only the type changes: the update keeps the row count, the category and the unit.
        assertEquals("Onions", saved.get(0).get("specificType"));
        assertEquals("Vegetables", saved.get(0).get("category"));
        assertEquals("acres", saved.get(0).get("sizeUnits"));
        main.onBackPressed();
        idle();
        // Back on the list, the row reads the new type.
        assertEquals("Onions", text(gardenList(main).getChildAt(0), R.id.tvGardenSpecificType));
    }

    @Test
    public void deleteGardensWithTheirRecords() {
        String[] ids = {saveGarden("Tomatoes"), saveGarden("Onions"), saveGarden("Kale")};
        for (String id : ids) {
            // Each garden gets one activity, one sale and one balance payment, so the test can
            // tell which gardens' records go.
            records().insertGardenActivities(id, "t", ADDED_TIME, "10", "Weeding", ADDED_TIME, null);
            records().insertSale(id, "05-03-2020", "t", "2", "3", "6", ADDED_TIME, "05-03-2020", "Ann", "0", 1, " ");
            records().insertBalancePayment("1", 2, id, 1, ADDED_TIME);
        }
        MainActivity main = startApp();
        ListView list = gardenList(main);
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        idle();
        View update = main.getWindow().getDecorView().findViewById(R.id.updateGarden);
        // With two gardens checked the update item is not offered; it may be absent or hidden.
        assertTrue(update == null || !update.isShown());
        tapMenuItem(main, R.id.deleteGarden);

        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirmation counts the checked gardens.
        assertEquals("Delete the selected 2 gardens ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, gardens().getAllGardens().size());
        assertEquals("Onions", gardens().getAllGardens().get(0).get("specificType"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Onions", list.getAdapter().getItem(0));
        // The deleted gardens' activities and sales go with them; the kept garden's stay.
        assertTrue(records().getAllActivities(ids[0]).isEmpty());
        assertTrue(records().getAllSales(ids[2]).isEmpty());
        assertEquals(1, records().getAllActivities(ids[1]).size());
        assertEquals(1, records().getAllSales(ids[1]).size());
        // The list clears its checks after a delete, so position 0 now starts unchecked.
        assertFalse(list.isItemChecked(0));

        // The garden left in the list is the one that an update then opens.
        list.setItemChecked(0, true);
        tapMenuItem(main, R.id.updateGarden);
        assertEquals("Onions", text(main, R.id.farmingSpecificType));
    }
}
