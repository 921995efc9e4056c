/*
 * Robolectric tests that seed a garden's activities and sales through the app's own database
 * classes, open the garden screen, switch to its third tab and check the costs list, the sales
 * list, the totals and the profit or loss line. One shared helper seeds a known data set, and the
 * assertions trace its figures. Each test starts its own app through the UserActions helpers.
 * Other tests check that a reused view holder loses the heading and stripe styling, that deleting
 * a sale on the second tab empties the summary, and that the PDF menu item writes a report whose
 * first page holds the figures.
 */
package com.bravinix.farmersdiary;

import static com.bravinix.farmersdiary.UserActions.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** Jobs 17 and 18: a garden's summary and its PDF report. */
@RunWith(RobolectricTestRunner.class)
public class SummaryTest {

    /** Activities costing 40 and 15.50; sales of 10.0 (1 off, 4 paid) and 6 (all paid). */
    private static ViewMyGarden openSummary() {
        String id = saveGarden("Tomatoes");
        records().insertGardenActivities(id, "Tomatoes", ADDED_TIME, "40", "Weeding", "2020/03/05 09:00:00", null);
        records().insertGardenActivities(id, "Tomatoes", ADDED_TIME, "15.50", "Spraying", "2020/04/01 09:00:00", null);
        // The figures asserted below follow from these two rows: paid 4 + 6 = 10, discount 1 + 0 =
        // 1, so the balance is 16 - 10 - 1 = 5.
        records().insertSale(id, "05-03-2020", "Tomatoes", "4", "2.5", "10.0", ADDED_TIME, "05-03-2020", "Ann", "1", 4, " ");
        records().insertSale(id, "06-03-2020", "Tomatoes", "3", "2", "6", ADDED_TIME, "06-03-2020", "Ben", "0", 6, " ");
        ViewMyGarden garden = openGarden(startApp(), 0);
        openTab(garden, 2);
        return garden;
    }

    @Test
    public void summaryTotalsAndProfitOrLoss() {
        ViewMyGarden garden = openSummary();
        // Each list carries a heading row at position 0, so two activities give a count of 3.
        assertEquals(3, list(garden, R.id.showActivitiesCost).getAdapter().getItemCount());
        View heading = row(garden, R.id.showActivitiesCost, 0);
        assertEquals("Activity", text(heading, R.id.tvActivity));
        View first = row(garden, R.id.showActivitiesCost, 1);
        // The date is stored as 2020/03/05 09:00:00 but shown day first with slashes.
        assertEquals("05/03/2020", text(first, R.id.ativityRDate));
        assertEquals("Weeding", text(first, R.id.tvActivity));
        assertEquals("40", text(first, R.id.activityRCost));
        // This column is a running total: 40.0 after the first row, then 40 + 15.50 = 55.50 after
        // the second.
        assertEquals("40.0", text(first, R.id.activityRTotal));
        assertEquals("Spraying", text(row(garden, R.id.showActivitiesCost, 2), R.id.tvActivity));
        assertEquals("55.50", text(row(garden, R.id.showActivitiesCost, 2), R.id.activityRTotal));
        assertEquals("55.50", text(garden, R.id.tvTotalSpendings));

        assertEquals(3, list(garden, R.id.showSales).getAdapter().getItemCount());
        View sale = row(garden, R.id.showSales, 1);
        assertEquals("05-03-2020", text(sale, R.id.saleDate));
        assertEquals("4", text(sale, R.id.saleQuantity));
        assertEquals("2.5", text(sale, R.id.salePer));
        assertEquals("10.0", text(sale, R.id.saleTotal));
        assertEquals("16.0", text(garden, R.id.tvTotalSales));
        assertEquals("10.0", text(garden, R.id.tvThepaidamt));
        assertEquals("1.0", text(garden, R.id.tvThediscount));
        assertEquals("5.0", text(garden, R.id.tvTheBalance));
        assertEquals("Loss based on paid amount = ", text(garden, R.id.tvsetproforloss));
        // Profit is taken from the paid amount rather than total sales: 10.0 - 55.50 = -45.50, so
        // the label reads loss.
        assertEquals("-45.50", text(garden, R.id.tvprofitbasedonpaidamt));

        // A second garden with one fully paid sale and no activities sits in row 1 of the list,
        // and 10 - 0 gives a profit.
        String other = saveGarden("Kale");
        records().insertSale(other, "05-03-2020", "Kale", "2", "5", "10", ADDED_TIME, "05-03-2020", "Cy", "0", 10, " ");
        ViewMyGarden kale = openGarden(startApp(), 1);
        openTab(kale, 2);
        assertEquals("Profit based on paid amount = ", text(kale, R.id.tvsetproforloss));
        assertEquals("10.0", text(kale, R.id.tvprofitbasedonpaidamt));
    }

    @Test
    public void recycledReportRowLosesTheHeadingAndStripeStyle() {
        RecyclerView list = list(openSummary(), R.id.showActivitiesCost);
        RecyclerView.Adapter adapter = list.getAdapter();
        // An unbound holder of the same view type is the reference for the default text size,
        // colour and background.
        TextView plain = adapter.createViewHolder(list, 0).itemView.findViewById(R.id.ativityRDate);
        // One holder bound to the heading, a grey row and then a plain row, as scrolling does.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        for (int position = 0; position < 3; position++) {
            adapter.bindViewHolder(holder, position);
        }
        TextView recycled = holder.itemView.findViewById(R.id.ativityRDate);
        // Zero tolerance, so the size set for the heading must be reset exactly.
        assertEquals(plain.getTextSize(), recycled.getTextSize(), 0);
        assertEquals(plain.getCurrentTextColor(), recycled.getCurrentTextColor());
        // A background counts as a leftover stripe only when it is a solid colour other than
        // transparent.
        assertFalse(recycled.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) recycled.getBackground()).getColor() != Color.TRANSPARENT);
    }

    @Test
    public void summaryDropsTheLastSaleDeleted() {
        String id = saveGarden("Tomatoes");
        records().insertSale(id, "05-03-2020", "Tomatoes", "4", "2.5", "10.0", ADDED_TIME, "05-03-2020", "Ann", "1", 4, " ");
        ViewMyGarden garden = openGarden(startApp(), 0);
        // Tab 1 holds the sales list with a popup menu on each row, and the summary tab is read
        // only after the delete.
        openTab(garden, 1);
        assertEquals("10.0", text(garden, R.id.tvTotalSales));
        tapPopupItem(row(garden, R.id.RsalesRecyclerView, 0).findViewById(R.id.imgsales), "Delete");

        openTab(garden, 2);
        assertEquals("0.0", text(garden, R.id.tvTotalSales));
        assertEquals("0.0", text(garden, R.id.tvThepaidamt));
        // Only the heading row remains.
        assertEquals(1, list(garden, R.id.showSales).getAdapter().getItemCount());
    }

    @Test
    public void pdfReport() throws Exception {
        ViewMyGarden garden = openSummary();
        tapMenuItem(garden, R.id.generatePdf);
        // The toast appears before the file is complete, so the file is checked separately below.
        assertEquals("PDF saved to sdcard/Farmers Diary/Reports", ShadowToast.getTextOfLatestToast());

        // The report is written on a thread of its own.
        File folder = new File(Environment.getExternalStorageDirectory(), "Farmers Diary/Reports");
        String report = null;
        // This loop polls every 100 ms for about 10 seconds until exactly one PDF exists and
        // parses. A file still being written throws IOException, and the loop tries again.
        for (int wait = 0; wait < 100 && report == null; wait++) {
            Thread.sleep(100);
            File[] pdfs = folder.listFiles();
            if (pdfs != null && pdfs.length == 1) {
                try {
                    report = new PdfTextExtractor(new PdfReader(pdfs[0].getPath())).getTextFromPage(1);
                } catch (IOException stillBeingWritten) {
                    report = null;
                }
            }
        }
        assertNotNull("no PDF written", report);
        // These checks take text from each part of the report: the crop, both activities, the
        // spending total, both buyers and total sales.
        for (String expected : new String[]{"Tomatoes", "Weeding", "Spraying", "55.50", "Ann", "Ben", "16.0"}) {
            assertTrue(expected + " missing from the report", report.contains(expected));
        }
    }
}
