/*
 * Keeps amount presets in a local SQLite table, bestlive_table, where each row is an amount stored
 * as text plus a display code. seedDefaults builds five presets and hands them to insertEntries.
 * The three list readers run the same query, ordering numerically by casting amount to an integer,
 * and getEntriesWithClear also appends a CLR entry after the rows. Each data method opens the
 * database, does one job and closes it again, so no connection is held between calls.
 */
package com.app.best.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class LiveBetDbHelper extends SQLiteOpenHelper {

    public LiveBetDbHelper(Context context) {
        // Database file bestlive_db at schema version 1; raising the version makes onUpgrade run.
        super(context, "bestlive_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // amount is TEXT, so numeric order needs the CAST in the select queries; SQLite fills in
        // id on insert.
        String create = "CREATE TABLE bestlive_table(id INTEGER PRIMARY KEY AUTOINCREMENT,amount TEXT,code TEXT)";
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Upgrades drop the table and rebuild it empty, so stored presets are lost and nothing
        // here reseeds them.
        String drop = "DROP TABLE IF EXISTS bestlive_table";
        sqLiteDatabase.execSQL(drop);
        onCreate(sqLiteDatabase);
    }

    public long insertEntry(String amount, String code) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("amount", amount);
        values.put("code", code);
        // insert gives the new row id, or -1 when the row cannot be inserted, and that value is
        // returned unchanged.
        long id = db.insert("bestlive_table", null, values);
        db.close();
        return id;
    }

    public List<AmountEntry> getEntriesWithClear() {
        List<AmountEntry> entries = new ArrayList<>();
        // Casting sorts by number: compared as text, "10000" would come before "5000", but here
        // the seeded rows come out as 1000, 5000, 10000, 50000, 100000.
        String select = "SELECT  * FROM bestlive_table ORDER BY " + "CAST (amount AS INTEGER) ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(select, null);

        if (cursor.moveToFirst()) {
            do {
                AmountEntry entry = new AmountEntry();
                entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
                entry.setAmount(cursor.getString(cursor.getColumnIndex("amount")));
                entry.setCode(cursor.getString(cursor.getColumnIndex("code")));

                entries.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // A "CLR" entry always follows the stored amounts
        AmountEntry entry = new AmountEntry();
        // The CLR entry keeps id 0 and is never written to the table, so it exists only in this
        // returned list.
        entry.setAmount("CLR");
        entry.setCode("CLR");
        entries.add(entry);
        return entries;
    }

    public void deleteEntry(AmountEntry entry) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches by id alone, so only entries read back from the table name a stored row; an
        // entry built in memory has id 0.
        db.delete("bestlive_table", "id" + " = ?", new String[]{String.valueOf(entry.getId())});
        db.close();
    }

    public void insertEntries(List<AmountEntry> entries) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Each entry becomes its own insert, outside a transaction; entry ids are not written, so
        // the table assigns new ones.
        for (int i = 0; i < entries.size(); i++) {
            AmountEntry entry = entries.get(i);
            ContentValues values = new ContentValues();
            values.put("amount", entry.getAmount());
            values.put("code", entry.getCode());

            db.insert("bestlive_table", null, values);
        }
        db.close();
    }

    /**
     * Same query and row mapping as getEntriesWithClear, without the CLR entry; an empty table
     * gives an empty list.
     */
    public List<AmountEntry> getEntries() {
        List<AmountEntry> entries = new ArrayList<>();
        String select = "SELECT  * FROM bestlive_table ORDER BY " + "CAST (amount AS INTEGER) ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(select, null);

        if (cursor.moveToFirst()) {
            do {
                AmountEntry entry = new AmountEntry();
                entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
                entry.setAmount(cursor.getString(cursor.getColumnIndex("amount")));
                entry.setCode(cursor.getString(cursor.getColumnIndex("code")));

                entries.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return entries;
    }

    public int getEntryCount() {
        // Counts by loading all rows into a cursor and reading its size.
        String select = "SELECT  * FROM bestlive_table";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(select, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Adds the five presets without checking what is already stored, so a second call stores each
     * one twice.
     */
    public void seedDefaults() {

        List<AmountEntry> entryList = new ArrayList<>();

        AmountEntry entry = new AmountEntry();
        entry.setAmount("1000");
        entry.setCode("1k");

        entryList.add(entry);

        entry = new AmountEntry();
        entry.setAmount("5000");
        entry.setCode("5k");

        entryList.add(entry);

        entry = new AmountEntry();
        entry.setAmount("10000");
        entry.setCode("10k");

        entryList.add(entry);

        entry = new AmountEntry();
        entry.setAmount("50000");
        entry.setCode("50k");

        entryList.add(entry);

        entry = new AmountEntry();
        entry.setAmount("100000");
        entry.setCode("1Lac");

        entryList.add(entry);

        insertEntries(entryList);

    }

    /**
     * Returns the same rows in the same order as getEntries.
     */
    public List<AmountEntry> getSortedEntries() {
        List<AmountEntry> list = new ArrayList<>();
        String select = "SELECT  * FROM bestlive_table ORDER BY " + "CAST (amount AS INTEGER) ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(select, null);

        if (cursor.moveToFirst()) {
            do {
                AmountEntry entry = new AmountEntry();
                entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
                entry.setAmount(cursor.getString(cursor.getColumnIndex("amount")));
                entry.setCode(cursor.getString(cursor.getColumnIndex("code")));

                list.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

}
