package com.bravinix.farmersdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import Controllers.MyGardenActivitiesSqliteDatabase;
import Controllers.MyGardenSqliteDatabase;

/**
 * What a user does on the screens, and the saved data the tests start from, written with the
 * app's own database classes.
 */
final class UserActions {

    /**
     * The same added time is used for every saved record.
     */
    static final String ADDED_TIME = "2020/03/05 14:00:00";

    static MyGardenSqliteDatabase gardens() {
        return new MyGardenSqliteDatabase(RuntimeEnvironment.getApplication());
    }

    static MyGardenActivitiesSqliteDatabase records() {
        return new MyGardenActivitiesSqliteDatabase(RuntimeEnvironment.getApplication());
    }

    static String saveGarden(String type) {
        // The returned id is the key that activities and sales are stored under.
        return gardens().insertGardens(null, ADDED_TIME, type, "2", "hectares");
    }

    static void idle() {
        // Runs the tasks posted to the main looper, so the screen reflects the latest action.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startApp() {
        // setup() takes the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Starts the activity that the given one asked for, with its intent, as Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next started intent off the queue, so each intent is followed at most once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the same intent, so it sees the extras that were sent.
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    /** Taps the garden in this row of the list, and opens the garden screen that it starts. */
    static ViewMyGarden openGarden(MainActivity main, int row) {
        ListView list = main.findViewById(R.id.fragment_myGardenListView);
        // getChildAt only finds rows that are laid out on screen; position and id are both passed
        // as the row.
        list.performItemClick(list.getChildAt(row), row, row);
        return follow(main, ViewMyGarden.class);
    }

    static void openTab(ViewMyGarden garden, int tab) {
        ((TabLayout) garden.findViewById(R.id.tabLayoutViewGarden)).getTabAt(tab).select();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the item with this id where the screen shows it: its action bar, toolbar or action mode. */
    static void tapMenuItem(Activity activity, int itemId) {
        // Idles first so the menu is inflated and shown before it is searched.
        idle();
        View item = findMenuItem(activity.getWindow().getDecorView(), itemId);
        assertNotNull("menu item not shown", item);
        item.performClick();
        idle();
    }

    private static View findMenuItem(View view, int itemId) {
        // isShown skips items that are hidden, so an item only in the overflow menu is not found.
        if (view instanceof ActionMenuItemView && view.isShown()
                && ((ActionMenuItemView) view).getItemData().getItemId() == itemId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findMenuItem(group.getChildAt(i), itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the anchor that shows a popup menu, then the item with this title. */
    static void tapPopupItem(View anchor, String title) {
        anchor.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                // Calls the listener directly, because the popup is not shown as views that can be
                // clicked.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
                idle();
                return;
            }
        }
        fail("no popup item " + title);
    }

    /** Taps the date text, picks the date in the dialog it opens (month counted from 0) and confirms. */
    static void pickDate(Activity activity, int dateViewId, int year, int month, int day) {
        tap(activity, dateViewId);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month runs from 0, so 2 means March.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Idles so the adapter and the layout are in place before the list is used.
        idle();
        return list;
    }

    /** Scrolls the list to the row, as a user would, and gives the row's view. */
    static View row(Activity activity, int listId, int position) {
        // list() idles again after the scroll, so the row is laid out before its holder is looked
        // up; without that, the holder is null.
        list(activity, listId).scrollToPosition(position);
        RecyclerView.ViewHolder holder = list(activity, listId).findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        return holder.itemView;
    }

    private UserActions() {
    }
}
