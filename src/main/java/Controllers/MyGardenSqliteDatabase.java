/*
 * Keeps the list of gardens in a single-table SQLite database in its own file. insertGardens
 * returns the new row's auto id as a string. getAllGardens returns that id under "localidnumber"
 * along with the other columns, and UpdateGardens and deleteGardens take the same id to find rows.
 * Every value, including size and added time, is stored as TEXT.
 */
package Controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGardenSqliteDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "myGarden.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * One row per garden: category, added time, specific type, size and size units, each as TEXT.
     */
    private static final String TABLE_MY_GARDEN = "tableMyGarden";
    private static final String KEY_ID = "id";
    private static final String KEY_GARDEN_CATEGORY = "gardenCategory";
    private static final String KEY_GARDEN_ADDED_TIME = "gardenAddedTime";
    private static final String KEY_SPECIFIC_TYPE = "gardenSpecificType";
    private static final String KEY_FARM_SIZE = "gardenSize";
    private static final String KEY_FARM_SIZE_UNITS = "gardenSizeUnits";
    Context mContext;

    public MyGardenSqliteDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column order fixes the indices read by getAllGardens through SELECT *: 0 id, 1 category,
        // 2 added time, 3 specific type, 4 size, 5 units.
        String CREATE_MY_GARDEN_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MY_GARDEN + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_GARDEN_CATEGORY + " TEXT,"
                + KEY_GARDEN_ADDED_TIME + " TEXT,"  + KEY_SPECIFIC_TYPE + " TEXT," + KEY_FARM_SIZE + " TEXT," + KEY_FARM_SIZE_UNITS + " TEXT" + ")";
        sqLiteDatabase.execSQL(CREATE_MY_GARDEN_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Inserts one garden and returns its auto id, for example "7" for the seventh garden ever
     * added.
     */
    public String insertGardens(String category, String gardenAddedTime, String specificType, String mygardensize, String selectedSizeUnits) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_GARDEN_CATEGORY, category);
        values.put(KEY_GARDEN_ADDED_TIME, gardenAddedTime);
        values.put(KEY_SPECIFIC_TYPE, specificType);
        values.put(KEY_FARM_SIZE, mygardensize);
        values.put(KEY_FARM_SIZE_UNITS, selectedSizeUnits);

        db.insert(TABLE_MY_GARDEN, null, values);

        SQLiteDatabase dB = this.getReadableDatabase();
        // last_insert_rowid() reports the rowid of the most recent insert on this database
        // connection, which is the row inserted just above.
        Cursor cursor = dB.rawQuery("SELECT last_insert_rowid()", null);
        cursor.moveToFirst();
        int id = cursor.getInt(0); //The 0 is the column index, we only have 1 column, so the index is 0
        cursor.close();
        dB.close();

        return String.valueOf(id);
    }

    public ArrayList<HashMap<String, String>> getAllGardens() {
        ArrayList<HashMap<String, String>> ALmygardens = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_MY_GARDEN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // An empty table gives an empty list; otherwise there is one map per garden, with all
        // values as strings.
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> mygarden = new HashMap<>();
                mygarden.put("localidnumber", cursor.getString(0));
                mygarden.put("category", cursor.getString(1));
                mygarden.put("gardenAddedTime", cursor.getString(2));
                mygarden.put("specificType", cursor.getString(3));
                mygarden.put("size", cursor.getString(4));
                mygarden.put("sizeUnits", cursor.getString(5));
                ALmygardens.add(mygarden);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return ALmygardens;
    }

    /**
     * Overwrites all five columns, including the added time, and returns the number of rows
     * changed, which is 0 for an unknown id.
     */
    public int UpdateGardens(String idAuto, String category, String gardenAddedTime, String specificType, String size, String sizeUnits) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_GARDEN_CATEGORY , category);
        values.put(KEY_GARDEN_ADDED_TIME , gardenAddedTime);
        values.put(KEY_SPECIFIC_TYPE , specificType);
        values.put(KEY_FARM_SIZE , size);
        values.put(KEY_FARM_SIZE_UNITS , sizeUnits);

        // updating row
        return db.update(TABLE_MY_GARDEN, values, KEY_ID + " = ?",
                new String[]{idAuto});
    }

    /**
     * Runs one DELETE per auto id. Ids that match no row are skipped without error, and activity,
     * sale and payment rows in the other database are not touched.
     */
    public void deleteGardens(ArrayList<String> allDeletedIds) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (int  idIndex = 0; idIndex < allDeletedIds.size(); idIndex++){
            db.delete(TABLE_MY_GARDEN, KEY_ID + " = ?", new String[]{allDeletedIds.get(idIndex)});
        }
        db.close();
    }

}
