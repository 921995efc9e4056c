/*
 * Robolectric tests of a garden's sales tab, the sale form and the balance page. Sales and
 * payments are seeded straight into records(), and the screens are opened from the garden screen's
 * Sales tab. Each test then checks the views and the rows read back from the store. A sale's
 * balance is its total less discount and amount paid. Payments on a sale keep a running total that
 * is written to the sale, and editing or deleting a payment brings both back in line.
 */
package com.bravinix.farmersdiary;

import static com.bravinix.farmersdiary.UserActions.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/** Jobs 10 to 16: a garden's sales and the balance payments made on them. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    /** A sale of 4 at 2.5 with a discount of 1, so 10.0 in all; the date is 5 March 2020. */
    private static void saveSale(String gardenId, String buyer, double paid) {
        // Arguments as the checks read them: garden id, sale date as dd-MM-yyyy, type, quantity,
        // price, total, added time, a second date, buyer, discount, amount paid, comment. The
        // balance is 10.0 less 1 less paid, so 5.0 when 4 is paid.
        records().insertSale(gardenId, "05-03-2020", "Tomatoes", "4", "2.5", "10.0", ADDED_TIME, "05-03-2020", buyer, "1", paid, "cash");
    }

    /**
     * Reads sale rows straight from the store, by their index in getAllSales.
     */
    private static HashMap<String, String> sale(String gardenId, int index) {
        return records().getAllSales(gardenId).get(index);
    }

    private static ViewMyGarden openSales() {
        ViewMyGarden garden = openGarden(startApp(), 0);
        // Sales is the second tab, position 1.
        openTab(garden, 1);
        return garden;
    }

    private static View saleRow(Activity garden, int position) {
        return row(garden, R.id.RsalesRecyclerView, position);
    }

    @Test
    public void listSales() {
        String id = saveGarden("Tomatoes");
        saveGarden("Kale");
        saveSale(id, "Ann", 4);
        // This sale is 3 times 2 = 6 with no discount and fully paid, so its balance shows as "0".
        records().insertSale(id, "12-07-2021", "Tomatoes", "3", "2", "6", ADDED_TIME, "12-07-2021", "Ben", "0", 6, " ");

        ViewMyGarden garden = openSales();
        assertEquals(View.GONE, garden.findViewById(R.id.whenNoSales).getVisibility());
        View first = saleRow(garden, 0);
        // The stored dd-MM-yyyy date is shown as d MMM yyyy, so 05-03-2020 reads "5 Mar 2020".
        assertEquals("5 Mar 2020", text(first, R.id.tvsoldondate));
        assertEquals("4", text(first, R.id.tvquantity));
        assertEquals("2.5", text(first, R.id.tvpriceper));
        assertEquals("10.0", text(first, R.id.tvtotal));
        assertEquals("1", text(first, R.id.tvdiscount));
        assertEquals("4", text(first, R.id.paidamount));
        // Balance 10.0 - 1 - 4 = 5.0.
        assertEquals("5.0", text(first, R.id.tvbalance));
        assertEquals("Ann", text(first, R.id.tvsoldTo));
        assertEquals("cash", text(first, R.id.tvsalescomment));
        View second = saleRow(garden, 1);
        assertEquals("12 Jul 2021", text(second, R.id.tvsoldondate));
        assertEquals("0", text(second, R.id.tvbalance));

        ViewMyGarden kale = openGarden(startApp(), 1);
        openTab(kale, 1);
        // The second garden's tab shows whenNoSales, so sales are listed per garden.
        assertEquals(View.VISIBLE, kale.findViewById(R.id.whenNoSales).getVisibility());
    }

    private static Activity openAddSaleForm() {
        ViewMyGarden garden = openSales();
        tap(garden, R.id.fabaddsales);
        return follow(garden, FrameAddEditActivitySales.class);
    }

    @Test
    public void addSale() {
        String id = saveGarden("Tomatoes");
        Activity form = openAddSaleForm();
        type(form, R.id.edtQuantity, "4");
        type(form, R.id.edtPricePer, "2.5");
        // The total updates as the fields are typed: 4 times 2.5 = 10.0, and with no discount or
        // payment the balance equals it.
        assertEquals("10.0", text(form, R.id.tvSalesTotal));
        assertEquals("Balance = 10.0", text(form, R.id.tvbalanceamount));
        type(form, R.id.edtdiscount, "1");
        type(form, R.id.edtpaidamount, "4");
        // 10.0 less 1 discount less 4 paid = 5.0.
        assertEquals("Balance = 5.0", text(form, R.id.tvbalanceamount));
        type(form, R.id.edtsellingto, "Ann");
        pickDate(form, R.id.tvShowSalesDate, 2024, 2, 5);
        // The sales picker writes dd-MM-yyyy with zero padding; month 2, counted from 0, gives 03.
        assertEquals("05-03-2024", text(form, R.id.tvShowSalesDate));
        tapMenuItem(form, R.id.optionsMenuSaveSalesL);

        HashMap<String, String> saved = sale(id, 0);
        assertEquals("05-03-2024", saved.get("sDate"));
        assertEquals("4", saved.get("quanti"));
        assertEquals("4", saved.get("paidamt"));
        // A comment left empty is stored as a single space.
        assertEquals(" ", saved.get("comment"));
        ViewMyGarden garden = follow(form, ViewMyGarden.class);
        // Saving returns to the garden screen on the Sales tab.
        assertEquals(1, ((ViewPager) garden.findViewById(R.id.pagerViewGarden)).getCurrentItem());
        assertEquals("5 Mar 2024", text(saleRow(garden, 0), R.id.tvsoldondate));
    }

    @Test
    public void saleFormMistakesGiveFieldErrors() {
        String id = saveGarden("Tomatoes");
        Activity form = openAddSaleForm();
        type(form, R.id.edtQuantity, "4");
        type(form, R.id.edtPricePer, "2.5");
        tapMenuItem(form, R.id.optionsMenuSaveSalesL);
        // Fields are checked one at a time: the missing buyer is reported while quantity and price
        // are filled.
        assertEquals("Please input the buyer", error(form, R.id.edtsellingto).toString());

        type(form, R.id.edtsellingto, "Ann");
        type(form, R.id.edtQuantity, "");
        tapMenuItem(form, R.id.optionsMenuSaveSalesL);
        assertEquals("Please input the quantity sold", error(form, R.id.edtQuantity).toString());

        type(form, R.id.edtQuantity, "4");
        type(form, R.id.edtPricePer, "");
        tapMenuItem(form, R.id.optionsMenuSaveSalesL);
        assertEquals("Please input price per item", error(form, R.id.edtPricePer).toString());

        type(form, R.id.edtPricePer, "2.5");
        type(form, R.id.edtdiscount, "1");
        type(form, R.id.edtpaidamount, "9.5");
        tapMenuItem(form, R.id.optionsMenuSaveSalesL);
        // Paid may not exceed the total less discount: 10.0 - 1 = 9, so 9.5 is refused.
        assertEquals("Please enter the correct value", error(form, R.id.edtpaidamount).toString());
        assertTrue(records().getAllSales(id).isEmpty());
        // Nothing is stored and no screen is started while a field is in error.
        assertNull(shadowOf(form).getNextStartedActivity());

        // Paid and discount that make up the total exactly, in decimals that doubles can't hold.
        type(form, R.id.edtQuantity, "3");
        type(form, R.id.edtPricePer, "0.1");
        type(form, R.id.edtdiscount, "0.2");
        type(form, R.id.edtpaidamount, "0.1");
        tapMenuItem(form, R.id.optionsMenuSaveSalesL);
        // 3 times 0.1 = 0.3 matches 0.2 + 0.1, so the sale is accepted and stored.
        assertEquals(1, records().getAllSales(id).size());
    }

    @Test
    public void editSale() {
        String id = saveGarden("Tomatoes");
        saveSale(id, "Ann", 4);
        ViewMyGarden garden = openSales();
        // The sale row's overflow menu holds Edit, Delete and Balance.
        tapPopupItem(saleRow(garden, 0).findViewById(R.id.imgsales), "Edit");

        Activity form = follow(garden, FrameAddEditActivitySales.class);
        assertEquals("4", text(form, R.id.edtQuantity));
        // The form comes filled from the stored sale, its total worked out again from quantity and
        // price.
        assertEquals("10.0", text(form, R.id.tvSalesTotal));
        assertEquals("05-03-2020", text(form, R.id.tvShowSalesDate));
        assertEquals("Ann", text(form, R.id.edtsellingto));
        type(form, R.id.edtQuantity, "6");
        // Changing the quantity recomputes the total: 6 times 2.5 = 15.0.
        assertEquals("15.0", text(form, R.id.tvSalesTotal));
        // Month 6 counted from 0 is July.
        pickDate(form, R.id.tvShowSalesDate, 2021, 6, 12);
        tapMenuItem(form, R.id.optionsMenuSaveSalesL);

        // The edit replaces the sale: still one row, now dated 12-07-2021.
        assertEquals(1, records().getAllSales(id).size());
        assertEquals("12-07-2021", sale(id, 0).get("sDate"));
        View row = saleRow(follow(form, ViewMyGarden.class), 0);
        assertEquals("6", text(row, R.id.tvquantity));
        assertEquals("15.0", text(row, R.id.tvtotal));
        assertEquals("12 Jul 2021", text(row, R.id.tvsoldondate));
    }

    @Test
    public void deleteSaleWithItsPayments() {
        String id = saveGarden("Tomatoes");
        String kaleId = saveGarden("Kale");
        saveSale(id, "Ann", 4);
        saveSale(id, "Ben", 2);
        saveSale(kaleId, "Cy", 1);
        // Arguments as the deletePayment checks read them: sale key, the sale's paid total after
        // the payment, garden id, this payment's amount, time. Key "1" is the first sale saved and
        // "2" the second.
        records().insertBalancePayment("1", 4, id, 4, ADDED_TIME);
        records().insertBalancePayment("2", 2, id, 2, ADDED_TIME);
        ViewMyGarden garden = openSales();
        // Another garden's sales open at the same time keep their rows to themselves.
        openTab(openGarden(startApp(), 1), 1);
        tapPopupItem(saleRow(garden, 0).findViewById(R.id.imgsales), "Delete");

        assertEquals(1, records().getAllSales(kaleId).size());
        assertEquals(1, records().getAllSales(id).size());
        assertEquals("Ben", sale(id, 0).get("soldto"));
        // Deleting the first sale removes its payments under key "1"; the second sale's payments
        // and the other garden's sale stay.
        assertTrue(records().getAllBalpayments("1").isEmpty());
        assertEquals(1, records().getAllBalpayments("2").size());
        // The list drops the deleted row at once.
        assertEquals(1, list(garden, R.id.RsalesRecyclerView).getAdapter().getItemCount());
        assertEquals("Ben", text(saleRow(garden, 0), R.id.tvsoldTo));
    }

    private static Activity openBalance(int saleRow) {
        ViewMyGarden garden = openSales();
        // Balance in the sale row's menu opens the form on that sale's payments.
        tapPopupItem(saleRow(garden, saleRow).findViewById(R.id.imgsales), "Balance");
        return follow(garden, FrameAddEditActivitySales.class);
    }

    @Test
    public void payBalance() {
        String id = saveGarden("Tomatoes");
        saveSale(id, "Ann", 4);
        saveSale(id, "Ben", 9);
        records().insertBalancePayment("1", 4, id, 4, "2020/03/06 10:00:00");
        Activity form = openBalance(0);
        assertEquals("4", text(form, R.id.edtpaidamountinbalpage));
        // Paid 4 of 10.0 less 1 discount leaves 5.0.
        assertEquals("5.0", text(form, R.id.edtbalancebefore));
        View earlier = row(form, R.id.balPaymentrecycler, 0);
        // Payment dates are shown as MMM d yyyy, so 2020/03/06 10:00:00 reads "Mar 6 2020".
        assertEquals("Mar 6 2020", text(earlier, R.id.tvpaymentdate));
        assertEquals("4", text(earlier, R.id.tvbalpympaidamount));
        assertEquals("5.0", text(earlier, R.id.tvbalpymnewbalance));

        type(form, R.id.edtbaltopay, ".");
        tapMenuItem(form, R.id.optionssavebalpayment);
        assertEquals("Please enter the correct figure", error(form, R.id.edtbaltopay).toString());
        type(form, R.id.edtbaltopay, "9");
        // The balance field follows what is typed: 5.0 - 9 = -4.0, and an amount above the balance
        // is refused like a non-number.
        assertEquals("-4.0", text(form, R.id.edtbalancebefore));
        tapMenuItem(form, R.id.optionssavebalpayment);
        assertEquals("Please enter the correct figure", error(form, R.id.edtbaltopay).toString());
        // Neither refused amount was stored.
        assertEquals(1, records().getAllBalpayments("1").size());

        type(form, R.id.edtbaltopay, "2");
        tapMenuItem(form, R.id.optionssavebalpayment);
        ArrayList<HashMap<String, String>> payments = records().getAllBalpayments("1");
        assertEquals(2, payments.size());
        assertEquals("2", payments.get(1).get("balance_paidamount"));
        // The new payment of 2 records the running total 4 + 2 = 6, which is also written to the
        // sale.
        assertEquals("6", payments.get(1).get("sales_total_paidamount"));
        assertEquals("6", sale(id, 0).get("paidamt"));
        assertEquals("6", text(form, R.id.edtpaidamountinbalpage));
        // The new balance is 10.0 - 1 - 6 = 3.0, shown both on the page and on the new payment
        // row.
        assertEquals("3.0", text(form, R.id.edtbalancebefore));
        assertEquals(2, list(form, R.id.balPaymentrecycler).getAdapter().getItemCount());
        assertEquals("3.0", text(row(form, R.id.balPaymentrecycler, 1), R.id.tvbalpymnewbalance));

        Activity paidUp = openBalance(1);
        // The second sale paid 9 of 10.0 less 1, so nothing is left to pay and the field is
        // disabled.
        assertEquals("No balance", text(paidUp, R.id.edtbaltopay));
        assertFalse(paidUp.findViewById(R.id.edtbaltopay).isEnabled());
    }

    @Test
    public void editPayment() {
        String id = saveGarden("Tomatoes");
        saveSale(id, "Ann", 4);
        saveSale(id, "Ben", 2);
        records().insertBalancePayment("1", 4, id, 4, ADDED_TIME);
        records().insertBalancePayment("2", 2, id, 2, ADDED_TIME);
        Activity form = openBalance(0);
        View payment = row(form, R.id.balPaymentrecycler, 0);
        tapPopupItem(payment.findViewById(R.id.imgOverflowbalpayment), "Edit");
        // Edit in a payment's menu reveals an inline row with its own field and save button.
        assertEquals(View.VISIBLE, payment.findViewById(R.id.tblroweditbalpayment).getVisibility());
        type(form, R.id.edtsaveupdatebalpayment, "");
        payment.findViewById(R.id.imgbtnsaveeditbalpayment).performClick();
        // An empty amount is refused on the inline field.
        assertEquals("Please enter the correct figure", error(form, R.id.edtsaveupdatebalpayment).toString());
        type(form, R.id.edtsaveupdatebalpayment, "6");
        payment.findViewById(R.id.imgbtnsaveeditbalpayment).performClick();
        idle();

        assertEquals(View.GONE, payment.findViewById(R.id.tblroweditbalpayment).getVisibility());
        assertEquals("6", records().getAllBalpayments("1").get(0).get("balance_paidamount"));
        assertEquals("6", records().getAllBalpayments("1").get(0).get("sales_total_paidamount"));
        // The payment of 4 becomes 6, so its running total and the sale's paid amount become 6;
        // the other sale's payment is untouched.
        assertEquals("6", sale(id, 0).get("paidamt"));
        assertEquals("2", records().getAllBalpayments("2").get(0).get("sales_total_paidamount"));
        // The paid field on the page shows the new amount, 6.0.
        assertEquals("6.0", text(form, R.id.edtpaidamountinbalpage));

        // A second edit starts from the amount now stored.
        payment = row(form, R.id.balPaymentrecycler, 0);
        tapPopupItem(payment.findViewById(R.id.imgOverflowbalpayment), "Edit");
        ((EditText) payment.findViewById(R.id.edtsaveupdatebalpayment)).setText("6");
        payment.findViewById(R.id.imgbtnsaveeditbalpayment).performClick();
        // Replacing 6 with 6 leaves the paid amount at 6, not 6 + (6 - 4) = 8.
        assertEquals("6", sale(id, 0).get("paidamt"));
    }

    @Test
    public void deletePayment() throws InterruptedException {
        String id = saveGarden("Tomatoes");
        saveSale(id, "Ann", 7);
        saveSale(id, "Ben", 2);
        records().insertBalancePayment("1", 4, id, 4, ADDED_TIME);
        records().insertBalancePayment("2", 2, id, 2, ADDED_TIME);
        records().insertBalancePayment("1", 7, id, 3, ADDED_TIME);
        Activity form = openBalance(0);
        // The sale was paid 7 through payments of 4 and 3; the first of these is deleted.
        tapPopupItem(row(form, R.id.balPaymentrecycler, 0).findViewById(R.id.imgOverflowbalpayment), "Delete");
        // The row goes at once, so the same payment can't be deleted twice.
        assertEquals(1, list(form, R.id.balPaymentrecycler).getAdapter().getItemCount());
        assertEquals("3", text(row(form, R.id.balPaymentrecycler, 0), R.id.tvbalpympaidamount));

        // The delete runs on a thread of its own.
        for (int wait = 0; wait < 50 && !"3".equals(sale(id, 0).get("paidamt")); wait++) {
            // Polls every 100 ms, up to 50 times, for the sale's paid amount to reach 3.
            Thread.sleep(100);
        }
        assertEquals("3", sale(id, 0).get("paidamt"));
        ArrayList<HashMap<String, String>> payments = records().getAllBalpayments("1");
        assertEquals(1, payments.size());
        // Removing the 4 brings the running total on the remaining payment from 7 to 3, and the
        // sale's paid amount with it; the other sale's payment keeps 2.
        assertEquals("3", payments.get(0).get("balance_paidamount"));
        assertEquals("3", payments.get(0).get("sales_total_paidamount"));
        assertEquals("2", records().getAllBalpayments("2").get(0).get("sales_total_paidamount"));

        // The next payment builds on what is left paid.
        assertEquals("3.0", text(form, R.id.edtpaidamountinbalpage));
        type(form, R.id.edtbaltopay, "1");
        tapMenuItem(form, R.id.optionssavebalpayment);
        // 3 already paid plus 1 gives 4.
        assertEquals("4", sale(id, 0).get("paidamt"));
    }
}
