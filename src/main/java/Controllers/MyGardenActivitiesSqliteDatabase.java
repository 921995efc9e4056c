/*
 * Stores garden activities, sales and the balance payments made against sales in one SQLite
 * database with three tables, all created in onCreate and dropped and rebuilt together in
 * onUpgrade. Rows in every table carry a text garden id, and payment rows also carry the auto id
 * of their sale, so deleteActivities, deleteSales and deleteBalpaymentsGardens each clear one
 * table by garden id. Read methods turn cursor rows into lists of string maps, each with its own
 * fixed keys. Every payment row keeps both its own amount and a running total paid for its sale.
 * updateBalancePaid and deleteBalpayment shift the running totals of the later payments of the
 * same sale so that these totals stay consistent.
 */
package Controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each public method gets its own database handle from the helper, and most of them close it
 * before returning.
 */
public class MyGardenActivitiesSqliteDatabase extends SQLiteOpenHelper {

    /**
     * File name of the database in the app's private storage; the garden list lives in a separate
     * file that is opened by its own helper.
     */
    public static final String DATABASE_NAME = "myGardenActivities.db";
    /**
     * Raising this makes onUpgrade run on existing installs, which drops all three tables and
     * every row in them.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Activity table: dates and the cost are stored as TEXT, and the picture is stored as a BLOB
     * that may be NULL.
     */
    private static final String TABLE_MY_GARDENACTIVITIES = "tableMyGardenActivities";
    private static final String KEY_ID = "id";
    private static final String KEY_ACTIVITY_DATE = "activityDate";
    private static final String KEY_GARDEN_ID = "gardenId";
    private static final String KEY_SPECIFIC_TYPE = "gardenSpecificType";
    private static final String KEY_ACTIVITY = "activity";
    private static final String KEY_ACTIVITY_COST = "activityCost";
    private static final String KEY_GARDEN_CREATED_DATE = "gardenCreatedAt";
    private static final String KEY_ACTIVITY_PIC = "activityPic";

    /**
     * Sales table: only the paid amount is REAL, which lets updateTotalsalePaid add to it in SQL;
     * every other amount is kept as TEXT.
     */
    private static final String TABLE_SALES = "sales_table";
    private static final String SALES_KEY_ID = "sales_idAuto";
    private static final String SALES_KEY_GARDEN_ID = "sales_gardenId";
    private static final String SALES_KEY_SALES_DATE = "sales_date";
    private static final String SALES_KEY_SPECIFIC_TYPE = "sales_gardenSpecificType";
    private static final String SALES_KEY_QUANTITY = "sales_quantity";
    private static final String SALES_KEY_COST_PER_ITEM = "sales_CostperItem";
    private static final String SALES_KEY_TOTAL_SALES_AMOUNT = "sales_totalAmount";
    private static final String SALES_KEY_GARDEN_CREATED_DATE = "sales_gardenCreatedAt";
    private static final String SALES_KEY_SALES_FARMER_INPUT_DATE = "sales_farmerInputDate";
    private static final String SALES_KEY_SOLDTO = "sales_soldto";
    private static final String SALES_KEY_DISCOUNT = "sales_discount";
    private static final String SALES_KEY_PAID_AMOUNT = "sales_paidamount";
    private static final String SALES_KEY_SALES_COMMENT = "sales_comment";

    /**
     * Payment table: the sale id is a TEXT copy of a sale's auto id, and both amounts are REAL so
     * that the UPDATE statements can do arithmetic on them.
     */
    private static final String TABLE_BALANCE_PAYMENT = "balance_payment_table";
    private static final String BALANCE_PAYMENT_KEY_ID = "balance_payment_idAuto";
    private static final String BALANCE_PAYMENT_KEY_SALE_SQLITE_ID = "balance_payment_sale_sqlite_id";
    private static final String BALANCE_PAYMENT_KEY_SPECIFIC_TYPE = "balance_payment_gardenSpecificType";
    private static final String BALANCE_PAYMENT_KEY_GARDEN_ID = "balance_payment_gardenId";
    private static final String BALANCE_PAYMENT_KEY_BALANCE_PAYMENT_DATE = "balance_payment_date";
    private static final String BALANCE_PAYMENT_KEY_TOTAL_PAID_AMOUNT = "sales_total_paidamount";
    private static final String BALANCE_PAYMENT_KEY_BALANCE_PAID_AMOUNT = "balance_paidamount";
    /**
     * Narrows a payment update to the payments of the same sale as the payment whose id is bound.
     */
    private static final String SAME_SALE_AS_PAYMENT = " AND " + BALANCE_PAYMENT_KEY_SALE_SQLITE_ID + " = (SELECT "
            + BALANCE_PAYMENT_KEY_SALE_SQLITE_ID + " FROM " + TABLE_BALANCE_PAYMENT + " WHERE " + BALANCE_PAYMENT_KEY_ID + " = ?)";

    /**
     * Overwritten with each row's blob while getSpecificGardenActivities reads; the insert and
     * update methods use their parameter of the same name instead.
     */
    byte[] activityImage;
    Context mContext;
    ArrayList<String> ALactivityImages;

    /**
     * Only stores the context; the database file is opened or created on the first
     * getWritableDatabase or getReadableDatabase call, which runs onCreate on first use.
     */
    public MyGardenActivitiesSqliteDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The column order here fixes the positional indices read by getSpecificGardenActivities
        // through SELECT *, so reordering the columns would shift every value it returns.
        String CREATE_MY_GARDEN_ACTIVITIES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MY_GARDENACTIVITIES + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_GARDEN_ID + " TEXT,"
                + KEY_SPECIFIC_TYPE + " TEXT," + KEY_ACTIVITY + " TEXT," + KEY_ACTIVITY_DATE + " TEXT," + KEY_ACTIVITY_COST + " TEXT," + KEY_GARDEN_CREATED_DATE + " TEXT," + KEY_ACTIVITY_PIC + " BLOB" + ")";
        sqLiteDatabase.execSQL(CREATE_MY_GARDEN_ACTIVITIES_TABLE);

        String CREATE_SALES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SALES + "("
                + SALES_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SALES_KEY_GARDEN_ID + " TEXT,"
                + SALES_KEY_SALES_DATE + " TEXT," + SALES_KEY_SPECIFIC_TYPE + " TEXT," + SALES_KEY_QUANTITY + " TEXT," + SALES_KEY_COST_PER_ITEM + " TEXT," + SALES_KEY_TOTAL_SALES_AMOUNT + " TEXT," + SALES_KEY_GARDEN_CREATED_DATE + " TEXT," + SALES_KEY_SALES_FARMER_INPUT_DATE + " TEXT," + SALES_KEY_SOLDTO + " TEXT," + SALES_KEY_DISCOUNT + " TEXT," + SALES_KEY_PAID_AMOUNT + " REAL," + SALES_KEY_SALES_COMMENT + " TEXT" + ")";
        sqLiteDatabase.execSQL(CREATE_SALES_TABLE);

        String CREATE_BALANCE_PAYMENT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_BALANCE_PAYMENT + "("
                + BALANCE_PAYMENT_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + BALANCE_PAYMENT_KEY_SALE_SQLITE_ID + " TEXT,"
                + BALANCE_PAYMENT_KEY_GARDEN_ID + " TEXT," + BALANCE_PAYMENT_KEY_BALANCE_PAYMENT_DATE + " TEXT," + BALANCE_PAYMENT_KEY_SPECIFIC_TYPE + " TEXT," + BALANCE_PAYMENT_KEY_TOTAL_PAID_AMOUNT + " REAL," + BALANCE_PAYMENT_KEY_BALANCE_PAID_AMOUNT + " REAL" + ")";
        sqLiteDatabase.execSQL(CREATE_BALANCE_PAYMENT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // All three tables are dropped before onCreate rebuilds them; IF NOT EXISTS in onCreate
        // would otherwise keep the old schemas.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MY_GARDENACTIVITIES);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_SALES);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_BALANCE_PAYMENT);
        onCreate(sqLiteDatabase);
    }

    /**
     * Returns nothing, so the caller gets no new id; a null image is stored as SQL NULL.
     */
    public void insertGardenActivities(String gardenId, String specificType, String gardenCreatedAt, String activityCost, String activity, String activityDate, byte[] activityImage) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ACTIVITY_DATE, activityDate);
        values.put(KEY_GARDEN_ID, gardenId);
        values.put(KEY_ACTIVITY, activity);
        values.put(KEY_SPECIFIC_TYPE, specificType);
        values.put(KEY_ACTIVITY_COST, activityCost);
        values.put(KEY_GARDEN_CREATED_DATE, gardenCreatedAt);
        values.put(KEY_ACTIVITY_PIC, activityImage);
        db.insert(TABLE_MY_GARDENACTIVITIES, null, values);
    }

    public ArrayList<HashMap<String, String>> getSpecificGardenActivities(String gardenId) {
        ArrayList<HashMap<String, String>> ALactivities = new ArrayList<>();
        ALactivityImages = new ArrayList<>();

        // SELECT * returns columns in their onCreate order: 0 id, 1 gardenId, 2 specific type, 3
        // activity, 4 date, 5 cost, 6 garden created date, 7 picture.
        String selectQuery = "SELECT * FROM " + TABLE_MY_GARDENACTIVITIES + " WHERE " + KEY_GARDEN_ID + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(gardenId)});

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> activity = new HashMap<>();
                // Index 1, the garden id, is skipped because every row matches the gardenId the
                // caller passed in.
                activity.put("sqliteIdauto", cursor.getString(0));
                activity.put("specificType", cursor.getString(2));
                activity.put("activity", cursor.getString(3));
                activity.put("addedTime", cursor.getString(4));
                activity.put("cost", cursor.getString(5));
                activity.put("gardenCreatedDate", cursor.getString(6));

                // A stored picture comes back as Base64 text. A NULL picture comes back as the
                // four-letter string "null", so callers must test for that string, not for a Java
                // null.
                activityImage = cursor.getBlob(7);
                if (activityImage != null) {
                    activity.put("theImage", Base64.encodeToString(activityImage, Base64.DEFAULT));
                } else {
                    activity.put("theImage", "null");
                }
                ALactivities.add(activity);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return ALactivities;
    }

    /**
     * Reads only cost, date and activity, under keys that differ from those used by
     * getSpecificGardenActivities; the result is empty when the garden has no activities.
     */
    public ArrayList<HashMap<String, String>> getAllActivities(String gardenId) {
        ArrayList<HashMap<String, String>> ALactivities = new ArrayList<>();

        String selectQuery = "SELECT " + KEY_ACTIVITY_COST + "," + KEY_ACTIVITY_DATE + ", " + KEY_ACTIVITY + " FROM " + TABLE_MY_GARDENACTIVITIES + " WHERE " + KEY_GARDEN_ID + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(gardenId)});

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> activity = new HashMap<>();
                activity.put("activityCost", cursor.getString(0));
                activity.put("activityDate", cursor.getString(1));
                activity.put("theactivity", cursor.getString(2));
                ALactivities.add(activity);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return ALactivities;
    }

    /**
     * Returns the number of rows changed, which is 0 when idAuto matches no row. The garden id,
     * the date and the created date are left as they are. A null image sets the picture to NULL.
     */
    public int updateGardenActivities(String idAuto, String specificType, String cost, String activity, byte[] activityImage) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ACTIVITY, activity);
        values.put(KEY_SPECIFIC_TYPE, specificType);
        values.put(KEY_ACTIVITY_COST, cost);
        values.put(KEY_ACTIVITY_PIC, activityImage);

        // updating row
        return db.update(TABLE_MY_GARDENACTIVITIES, values, KEY_ID + " = ?",
                new String[]{idAuto});
    }

    /**
     * Removes one activity by its auto id; an id that matches no row leaves the table unchanged.
     */
    public void deleteActivity(String key_Id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_MY_GARDENACTIVITIES, KEY_ID+ " = ?", new String[]{key_Id});
        db.close();
    }

    public void deleteActivities(ArrayList<String> allDeletedIds) {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete the activities of every given garden
        for (int idIndex = 0; idIndex < allDeletedIds.size(); idIndex++) {
            db.delete(TABLE_MY_GARDENACTIVITIES, KEY_GARDEN_ID + " = ?", new String[]{allDeletedIds.get(idIndex)});
        }
        db.close();
    }

    /**
     * Every argument is written as given, with no checks, and paid_amount goes into the REAL
     * column.
     */
    public void insertSale(String gardenId, String dateSet, String specificType, String quantity, String costPerItem, String totalAmount,
                    String gardenCreatedAt, String farmerInputDate, String soldto, String discount, double paid_amount, String comment) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SALES_KEY_GARDEN_ID, gardenId);
        values.put(SALES_KEY_SALES_DATE, dateSet);
        values.put(SALES_KEY_SPECIFIC_TYPE, specificType);
        values.put(SALES_KEY_QUANTITY, quantity);
        values.put(SALES_KEY_COST_PER_ITEM, costPerItem);
        values.put(SALES_KEY_TOTAL_SALES_AMOUNT, totalAmount);
        values.put(SALES_KEY_GARDEN_CREATED_DATE, gardenCreatedAt);
        values.put(SALES_KEY_SALES_FARMER_INPUT_DATE, farmerInputDate);
        values.put(SALES_KEY_SOLDTO, soldto);
        values.put(SALES_KEY_DISCOUNT, discount);
        values.put(SALES_KEY_PAID_AMOUNT, paid_amount);
        values.put(SALES_KEY_SALES_COMMENT, comment);
        db.insert(TABLE_SALES, null, values);
        db.close();
    }

    public ArrayList<HashMap<String, String>> getAllSales(String gardenId) {
        ArrayList<HashMap<String, String>> ALsales = new ArrayList<>();

        // Columns are selected by name, so the indices below follow this SELECT list and not the
        // table order. The sales date, specific type, total and created date are not read.
        String selectQuery = "SELECT " + SALES_KEY_ID + ", " + SALES_KEY_QUANTITY + "," + SALES_KEY_COST_PER_ITEM + ", " + SALES_KEY_SALES_FARMER_INPUT_DATE + ", " + SALES_KEY_SOLDTO + ", " + SALES_KEY_DISCOUNT + ", " + SALES_KEY_PAID_AMOUNT + ", " + SALES_KEY_SALES_COMMENT + "  FROM " + TABLE_SALES + " WHERE " + SALES_KEY_GARDEN_ID + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(gardenId)});

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> sale = new HashMap<>();
                sale.put("sqlitesaleidauto", cursor.getString(0));
                sale.put("quanti", cursor.getString(1));
                sale.put("cPer", cursor.getString(2));
                // "sDate" holds the farmer input date column, not the sales_date column.
                sale.put("sDate", cursor.getString(3));
                sale.put("soldto", cursor.getString(4));
                sale.put("discount", cursor.getString(5));
                // The REAL paid amount is read back as text, for example 50.0 becomes "50.0".
                sale.put("paidamt", cursor.getString(6));
                sale.put("comment", cursor.getString(7));
                ALsales.add(sale);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return ALsales;
    }

    /**
     * dateSet goes into the farmer input date, so the sales_date column is unchanged; the paid
     * amount is replaced, not added to. Returns the number of rows changed.
     */
    public int updateSale(String idAuto, String quantity, String costperitem, String totalamt, String dateSet, String soldto, String discount, double salepaidAmt, String comment) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SALES_KEY_SALES_FARMER_INPUT_DATE, dateSet);
        values.put(SALES_KEY_QUANTITY, quantity);
        values.put(SALES_KEY_COST_PER_ITEM, costperitem);
        values.put(SALES_KEY_TOTAL_SALES_AMOUNT, totalamt);
        values.put(SALES_KEY_SOLDTO, soldto);
        values.put(SALES_KEY_DISCOUNT, discount);
        values.put(SALES_KEY_PAID_AMOUNT, salepaidAmt);
        values.put(SALES_KEY_SALES_COMMENT, comment);

        // updating row
        return db.update(TABLE_SALES, values, SALES_KEY_ID + " = ?",
                new String[]{idAuto});
    }

    /**
     * Overwrites the paid amount: with 50 stored, updateTotalsalePaidAdded("3", 20) leaves 20.
     */
    public int updateTotalsalePaidAdded(String idAuto, double paidAmount) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SALES_KEY_PAID_AMOUNT, paidAmount);
        return db.update(TABLE_SALES, values, SALES_KEY_ID + " = ?", new String[]{idAuto});
    }

    /**
     * Adds to the paid amount inside SQL: with 50 stored, updateTotalsalePaid("3", 20) leaves 70,
     * and a negative amount lowers it.
     */
    public void updateTotalsalePaid(String idAuto, double paidAmount) {
        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE " + TABLE_SALES + " SET " + SALES_KEY_PAID_AMOUNT+ " = " + SALES_KEY_PAID_AMOUNT+ " + ? WHERE " + SALES_KEY_ID + " = ?";
        db.execSQL(updateQuery, new Object[]{paidAmount, idAuto});
        db.close();
    }

    public Cursor fetchAllTable2data() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("RestaurantsData", new String[]{"restaurant_id",
                        "name", "phone", "email", "open_days", "timing", "website",
                        "loc_name", "street", "city", "longitude", "latitude", "zip"},
                null, null, null, null, null);

        return cursor;

    }

    /**
     * Only the sale row is removed; its payments remain until deletesaleBalpayment is called with
     * the same id.
     */
    public void deleteSale(String key_Id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SALES, SALES_KEY_ID + " = ?", new String[]{key_Id});
        db.close();
    }

    public void deleteSales(ArrayList<String> allGardenIds) {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete the sales of every given garden
        for (int idIndex = 0; idIndex < allGardenIds.size(); idIndex++) {
            db.delete(TABLE_SALES, SALES_KEY_GARDEN_ID + " = ?", new String[]{allGardenIds.get(idIndex)});
        }
        db.close();
    }

    /**
     * Returns the auto id of the new payment, which getAllBalpayments reports as
     * "balance_payment_idAuto".
     */
    public int insertBalancePayment(String saleSqlite_idAuto, double totalPaidAmount, String gardenId, double paidAmount, String paidAmountDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BALANCE_PAYMENT_KEY_SALE_SQLITE_ID, saleSqlite_idAuto);
        values.put(BALANCE_PAYMENT_KEY_TOTAL_PAID_AMOUNT, totalPaidAmount);
        values.put(BALANCE_PAYMENT_KEY_GARDEN_ID, gardenId);
        values.put(BALANCE_PAYMENT_KEY_BALANCE_PAID_AMOUNT, paidAmount);
        values.put(BALANCE_PAYMENT_KEY_BALANCE_PAYMENT_DATE, paidAmountDate);

        db.insert(TABLE_BALANCE_PAYMENT, null, values);
        db.close();

        int lastId = 0;
        SQLiteDatabase dB = this.getReadableDatabase();
        // With AUTOINCREMENT ids only grow, so the highest id is the row just inserted. If the
        // insert failed, this gives the previous highest id, or 0 when the table is empty.
        Cursor cursor = dB.rawQuery("SELECT " + BALANCE_PAYMENT_KEY_ID + " FROM " + TABLE_BALANCE_PAYMENT + " ORDER BY " + BALANCE_PAYMENT_KEY_ID + " DESC limit 1", null);
        if (cursor != null && cursor.moveToFirst()) {
            lastId = cursor.getInt(0); //The 0 is the column index, we only have 1 column, so the index is 0
        }
        cursor.close();
        dB.close();
        return lastId;

    }

    /**
     * Returns one map per payment of the sale, with keys equal to the column names and no ORDER
     * BY, so the order is whatever SQLite returns.
     */
    public ArrayList<HashMap<String, String>> getAllBalpayments(String saleSqlite_idAuto) {
        ArrayList<HashMap<String, String>> ALpayments = new ArrayList<>();

        String selectQuery = "SELECT " + BALANCE_PAYMENT_KEY_ID + ", " + BALANCE_PAYMENT_KEY_BALANCE_PAYMENT_DATE + "," + BALANCE_PAYMENT_KEY_TOTAL_PAID_AMOUNT + ", " + BALANCE_PAYMENT_KEY_BALANCE_PAID_AMOUNT + " FROM " + TABLE_BALANCE_PAYMENT + " WHERE " + BALANCE_PAYMENT_KEY_SALE_SQLITE_ID + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(saleSqlite_idAuto)});

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> payment = new HashMap<>();
                payment.put("balance_payment_idAuto", cursor.getString(0));
                payment.put("balance_payment_date", cursor.getString(1));
                payment.put("sales_total_paidamount", cursor.getString(2));
                payment.put("balance_paidamount", cursor.getString(3));
                ALpayments.add(payment);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return ALpayments;
    }

    /**
     * Adds the amount to this payment and to the running total of this payment and every payment
     * of the same sale with a higher id. For example totals 100, 150, 200 on ids 1 to 3 of one
     * sale and updateBalancePaid("2", 30) give a payment of +30 on id 2 and totals 100, 180, 230.
     */
    public void updateBalancePaid(String idAuto, double paidAmount) {
        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE " + TABLE_BALANCE_PAYMENT + " SET " + BALANCE_PAYMENT_KEY_BALANCE_PAID_AMOUNT + " = " + BALANCE_PAYMENT_KEY_BALANCE_PAID_AMOUNT + " + ? WHERE " + BALANCE_PAYMENT_KEY_ID + " = ?";
        // ">=" keeps the running totals of later payments of the same sale in step with the changed
        // payment; other sales' payments are left alone.
        String updateQuery2 = "UPDATE " + TABLE_BALANCE_PAYMENT + " SET " + BALANCE_PAYMENT_KEY_TOTAL_PAID_AMOUNT + " = " + BALANCE_PAYMENT_KEY_TOTAL_PAID_AMOUNT + " + ? WHERE " + BALANCE_PAYMENT_KEY_ID + " >= ?" + SAME_SALE_AS_PAYMENT;
        db.execSQL(updateQuery, new Object[]{paidAmount, idAuto});
        // The third argument binds the ? inside SAME_SALE_AS_PAYMENT, which looks up the sale of
        // payment idAuto. If no payment has that id, the subquery yields NULL and no totals
        // change.
        db.execSQL(updateQuery2, new Object[]{paidAmount, idAuto, idAuto});
        db.close();
    }

    /**
     * Removes one payment and adds balanceAmount to the running total of every payment of the same
     * sale with a higher id. The totals are shifted while the payment still names its sale, then
     * it is deleted. A negative amount lowers them.
     */
    public void deleteBalpayment(String key_Id, double balanceAmount) {
        SQLiteDatabase db = this.getWritableDatabase();

        // shift the running totals of the later payments of the same sale
        String updateQuery = "UPDATE " + TABLE_BALANCE_PAYMENT + " SET " + BALANCE_PAYMENT_KEY_TOTAL_PAID_AMOUNT + " = " + BALANCE_PAYMENT_KEY_TOTAL_PAID_AMOUNT + " + ? WHERE " + BALANCE_PAYMENT_KEY_ID + " > ?" + SAME_SALE_AS_PAYMENT;
        // As in updateBalancePaid, the last key_Id feeds the subquery. ">" leaves out the deleted
        // payment itself, since that row is removed on the next line.
        db.execSQL(updateQuery, new Object[]{balanceAmount, key_Id, key_Id});
        db.delete(TABLE_BALANCE_PAYMENT, BALANCE_PAYMENT_KEY_ID + " = ?", new String[]{key_Id});
        db.close();
    }

    /**
     * Clears every payment whose garden id is in the list, whatever sale it belongs to; an empty
     * list deletes nothing.
     */
    public void deleteBalpaymentsGardens(ArrayList<String> allgardenIds) {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete the balance payments of every given garden
        for (int idIndex = 0; idIndex < allgardenIds.size(); idIndex++) {
            db.delete(TABLE_BALANCE_PAYMENT, BALANCE_PAYMENT_KEY_GARDEN_ID + " = ?", new String[]{allgardenIds.get(idIndex)});
        }
        db.close();
    }

    /**
     * Removes all payments recorded against one sale id; the sale row itself needs deleteSale.
     */
    public void deletesaleBalpayment(String salesIdAuto) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_BALANCE_PAYMENT, BALANCE_PAYMENT_KEY_SALE_SQLITE_ID + " = ?", new String[]{salesIdAuto});
        db.close();
    }


}
