/*
 * Robolectric tests of one garden's screen: its title, the three tabs kept in step with the pager,
 * the up button, and a start with no extras.
 */
package com.bravinix.farmersdiary;

import static com.bravinix.farmersdiary.UserActions.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a garden's screen with its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class GardenScreenTest {

    @Test
    public void openGardenAndMoveBetweenTabs() {
        saveGarden("Tomatoes");
        ViewMyGarden garden = openGarden(startApp(), 0);
        // The title is built from the garden type as "My <type> Garden".
        assertEquals("My Tomatoes Garden", garden.getSupportActionBar().getTitle().toString());
        TabLayout tabs = garden.findViewById(R.id.tabLayoutViewGarden);
        ViewPager pager = garden.findViewById(R.id.pagerViewGarden);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Activities", tabs.getTabAt(0).getText().toString());
        assertEquals("Sales", tabs.getTabAt(1).getText().toString());
        assertEquals("Summary", tabs.getTabAt(2).getText().toString());
        assertEquals(0, pager.getCurrentItem());

        // Tabs and pager follow each other both ways: tapping a tab moves the pager, and moving
        // the pager selects the tab; the Summary page holds tvTotalSales.
        openTab(garden, 2);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(garden.findViewById(R.id.tvTotalSales).isShown());
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, tabs.getSelectedTabPosition());
        openTab(garden, 0);
        assertEquals(0, pager.getCurrentItem());

        // The up button starts the main screen and finishes this one.
        shadowOf(garden).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(garden).getNextStartedActivity().getComponent().getClassName());
        assertTrue(garden.isFinishing());
    }

    @Test
    public void gardenScreenWithoutExtrasResumesWithNoPager() {
        // Started with no extras, the screen still reaches resumed and passData returns null.
        ViewMyGarden garden = Robolectric.buildActivity(ViewMyGarden.class).setup().get();
        assertNull(garden.passData());
    }
}
