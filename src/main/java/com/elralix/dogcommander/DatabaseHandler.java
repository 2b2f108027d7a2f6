/*
 * Stores bark report rows in one SQLite table and reads them back as Raport objects, either as
 * lists or as row counts. addRecord copies Raport getters into ContentValues. The list readers
 * rebuild Raport objects by column index, which relies on the column order set in onCreate. Day
 * and period filters compare SQLite date() of the stored data_r text with date() of the caller's
 * string, so both must be in a form date() parses. Each query method opens the database through
 * the helper and closes it before returning, so no connection is held between calls.
 */
package com.elralix.dogcommander;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
	   
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "RaportDB";
 
    // Raport table name
    public static final String TABLE_NAME = "RaportTable";
 
    // Raport Table Columns names
    public static final String KEY_ID = "id_r";
    /**
     * data_r holds the record's date text; the day and period filters apply SQLite date() to it,
     * and the list queries sort by it as plain text.
     */
    public static final String KEY_DATA = "data_r";
    /**
     * Stored as TEXT; ListViewAdapter parses this value as a count of milliseconds.
     */
    private static final String KEY_BARK_TIME = "bark_time_r";
    private static final String KEY_BARK_NO = "bark_no_r";
    private static final String KEY_BARK_LEVEL = "bark_level_r";
    private static final String KEY_BOUND_L= "bound_l_r";
    private static final String KEY_BOUND_R= "bound_r_r";
    private static final String KEY_BOUND_T= "bound_top_r";
    private static final String KEY_CZULOSC= "czulosc_r";
    /**
     * Holds the command number 1 to 6 that the getCnCount methods filter on; those queries write
     * the column name literally, so renaming it here means editing their SQL too.
     */
    private static final String KEY_PLAY_ID= "play_id_r";
    /**
     * Stored as INTEGER; the mail counts include a row only where this equals exactly 1.
     */
    private static final String KEY_MAIL = "mail_r";
    
    /**
     * Nothing is opened here: the file is created, and onCreate runs, on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id_r is INTEGER PRIMARY KEY, so it aliases the SQLite rowid and gets a fresh value when
        // an insert leaves it out, as addRecord does. The column order here fixes the cursor
        // indexes 0 to 10 that every reader uses, so reordering columns means changing all
        // readers.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATA + " TEXT,"
                + KEY_BARK_TIME + " TEXT," + KEY_BARK_NO + " INTEGER," + KEY_BARK_LEVEL + " INTEGER,"+ KEY_BOUND_L
                + " INTEGER," + KEY_BOUND_R + " INTEGER," + KEY_BOUND_T + " INTEGER," + KEY_CZULOSC + " INTEGER,"+ KEY_PLAY_ID + " INTEGER,"+ KEY_MAIL + " INTEGER)";
        db.execSQL(CREATE_CONTACTS_TABLE);
        
        // onCreate runs only when the database file does not yet exist, so these messages appear
        // once per fresh database.
        Log.v("sdog", "Created table "+ TABLE_NAME + " successfully....");
        System.out.println("Created table "+ TABLE_NAME + " successfully....");
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   
    }
 
 /**
  * Inserts one row built from a Raport. The id is never written, so SQLite assigns it and any id
  * set on the Raport is ignored. The new row id that insert returns is discarded.
  */
 void addRecord(Raport line) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_DATA, line.getData()); 
        values.put(KEY_BARK_TIME, line.getBarkTime());
        values.put(KEY_BARK_NO, line.getBarkNo());
        values.put(KEY_BARK_LEVEL, line.getBarkLevel());
        values.put(KEY_BOUND_L, line.getBoundLeft());
        values.put(KEY_BOUND_R, line.getBoundRight());
        values.put(KEY_BOUND_T, line.getBoundTop());
        values.put(KEY_CZULOSC, line.getCzulosc());
        values.put(KEY_PLAY_ID, line.getPlayId());
        values.put(KEY_MAIL, line.getMailNo());
        
        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
        
    }
    
 // Getting single Raport
  Raport getRecord(long l) {
        // Looks up one row by id_r, with the id bound as text. When a row matches, moveToFirst
        // places the cursor on it. The method expects the id to exist and every column to be
        // non-null, because each value is read as a string and parsed.
        SQLiteDatabase db = this.getReadableDatabase();
        
        Cursor cursor = db.query(TABLE_NAME, new String[] { KEY_ID,
                KEY_DATA, KEY_BARK_TIME, KEY_BARK_NO, KEY_BARK_LEVEL
        		, KEY_BOUND_L,KEY_BOUND_R,KEY_BOUND_T,KEY_CZULOSC,KEY_PLAY_ID, KEY_MAIL }, KEY_ID + "=?",
                new String[] { String.valueOf(l) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        
        // Arguments are passed in column order 0 to 10. A non-numeric value, or one outside int
        // range, makes the parse throw NumberFormatException.
        Raport line = new Raport( Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), Integer.valueOf(cursor.getString(3)),
                Integer.valueOf(cursor.getString(4)),
                Integer.valueOf(cursor.getString(5)),
                Integer.valueOf(cursor.getString(6)),
                Integer.valueOf(cursor.getString(7)),
                Integer.valueOf(cursor.getString(8)),
                Integer.valueOf(cursor.getString(9)),
                Integer.valueOf(cursor.getString(10)) 
        		);
        cursor.close();
        db.close();
        // return records
        return line;
    }
   
 // Getting All Records
 public List<Raport> getAllRecords() {
     // Returns every row ordered by data_r compared as text, which is chronological only when the
     // stored strings sort that way, such as zero-padded year-month-day. An empty table yields an
     // empty list, because moveToFirst returns false and the loop is skipped.
     List<Raport> linesList = new ArrayList<Raport>();
     // Select All Query sorted by date
     String selectQuery = "SELECT  * FROM " + TABLE_NAME + " ORDER BY " + KEY_DATA + " ASC";

     SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(selectQuery, null);

     // looping through all rows and adding to list
     if (cursor.moveToFirst()) {
         do {
             Raport line = new Raport();
             // The id is read as text and parsed, while the other integer columns use getInt; the
             // indexes follow the CREATE TABLE order.
             line.setID(Integer.parseInt(cursor.getString(0)));
             line.setData(cursor.getString(1));
             line.setBarkTime(cursor.getString(2));
             line.setBarkNo(cursor.getInt(3));
             line.setBarkLevel(cursor.getInt(4));
             line.setBoundLeft(cursor.getInt(5));
             line.setBoundRight(cursor.getInt(6));
             line.setBoundTop(cursor.getInt(7));
             line.setCzulosc(cursor.getInt(8));
             line.setPlayId(cursor.getInt(9));
             line.setMailNo(cursor.getInt(10));
             linesList.add(line);
         } while (cursor.moveToNext());
     }

     cursor.close();
     db.close(); //Closing database connection
     // return records list
     return linesList;
     
 }
 
 // Deleting single record
 public void deleteRecord(String id ) {
     // Removes rows whose id_r equals the given text; an id with no match deletes nothing and
     // raises no error.
     SQLiteDatabase db = this.getWritableDatabase();
     db.delete(TABLE_NAME, KEY_ID + " = ?",
             new String[] { id });
     db.close();
 }
 
 // Getting Records Count
 public int getAllRecordsCount() {
     String countQuery = "SELECT  * FROM " + TABLE_NAME;
     SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(countQuery, null);
     // The count is the size of a full SELECT * cursor, which gives the same number as COUNT(*).
     int count = cursor.getCount();
     //Close the database connection
     db.close();
     
     cursor.close();

     // return count
     return count;
     
 }
 
 // Getting command 1 barks for a day
 public int getC1CountOneDay(String date) {
	 // Counts rows on one calendar day with play_id_r 1. DATE() drops any time part, so a stored
	 // value that includes a time still matches its day. A null argument becomes the text "null"
	 // through String.valueOf, which date() cannot parse, so nothing matches and the count is 0.
	 String query = "SELECT  * FROM " + TABLE_NAME + " WHERE DATE("+KEY_DATA+")=date(?) AND play_id_r=1";
	 SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(date) });
     int count = cursor.getCount();
     //Close the database connection
     db.close();     
     cursor.close();     
     // return count
     return count;
 }
 // Getting command 2 barks for a day
 public int getC2CountOneDay(String date) {
	 // Same as getC1CountOneDay but for play_id_r 2; the six per-day variants differ only in the
	 // literal command number.
	 String query = "SELECT  * FROM " + TABLE_NAME + " WHERE DATE("+KEY_DATA+")=date(?) AND play_id_r=2";
	 SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(date) });
     int count = cursor.getCount();
     //Close the database connection
     db.close();     
     cursor.close();     
     // return count
     return count;
 }
 // Getting command 3 barks for a day
 public int getC3CountOneDay(String date) {
	 String query = "SELECT  * FROM " + TABLE_NAME + " WHERE DATE("+KEY_DATA+")=date(?) AND play_id_r=3";
	 SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(date) });
     int count = cursor.getCount();
     //Close the database connection
     db.close();     
     cursor.close();     
     // return count
     return count;
 }
 
 public int getC4CountOneDay(String date) {
	 // Command 4 variant of the same per-day count.
	 String query = "SELECT  * FROM " + TABLE_NAME + " WHERE DATE("+KEY_DATA+")=date(?) AND play_id_r=4";
	 SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(date) });
     int count = cursor.getCount();
     //Close the database connection
     db.close();     
     cursor.close();     
     // return count
     return count;
 }
 public int getC5CountOneDay(String date) {
	 String query = "SELECT  * FROM " + TABLE_NAME + " WHERE DATE("+KEY_DATA+")=date(?) AND play_id_r=5";
	 SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(date) });
     int count = cursor.getCount();
     //Close the database connection
     db.close();     
     cursor.close();     
     // return count
     return count;
 }
 
 public int getC6CountOneDay(String date) {
	 // Command 6 variant of the same per-day count.
	 String query = "SELECT  * FROM " + TABLE_NAME + " WHERE DATE("+KEY_DATA+")=date(?) AND play_id_r=6";
	 SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(date) });
     int count = cursor.getCount();
     //Close the database connection
     db.close();     
     cursor.close();     
     // return count
     return count;
 }
 
 // Getting distinct Records Count
 public int getUniqueRecordsCount() {
     // DISTINCT compares whole rows, and each row carries its own primary key id_r, so no two rows
     // are equal and this count matches getAllRecordsCount.
     String countQuery = "SELECT DISTINCT  * FROM " + TABLE_NAME;
     SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(countQuery, null);
     int count = cursor.getCount();
     //Close the database connection
     db.close();
     
     cursor.close();

     // return count
     return count;
     
 }
 
 // Get all barks for a day (in a string) ORDER by time
 public List<Raport> getAllRecordsForOneDay(String date) {
     // Returns the rows whose data_r falls on the given day, in data_r text order, using the same
     // index-based row mapping as getAllRecords.
     List<Raport> linesList = new ArrayList<Raport>();
     // Select All Query sorted by date
     String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE DATE("+KEY_DATA+")=date(?) ORDER BY " + KEY_DATA + " ASC";

     SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(date) });
     
     // looping through all rows and adding to list
     if (cursor.moveToFirst()) {
         do {
             Raport line = new Raport();
             line.setID(Integer.parseInt(cursor.getString(0)));
             line.setData(cursor.getString(1));
             line.setBarkTime(cursor.getString(2));
             line.setBarkNo(cursor.getInt(3));
             line.setBarkLevel(cursor.getInt(4));
             line.setBoundLeft(cursor.getInt(5));
             line.setBoundRight(cursor.getInt(6));
             line.setBoundTop(cursor.getInt(7));
             line.setCzulosc(cursor.getInt(8));
             line.setPlayId(cursor.getInt(9));
             line.setMailNo(cursor.getInt(10));
             linesList.add(line);
         } while (cursor.moveToNext());
     }

     cursor.close();
     db.close(); // Closing database connection
     // return records list
     return linesList;
     
 }
 
 // Get all distinct barks ORDER by time
 public List<Raport> getAllRecordsUniquely() {
     List<Raport> linesList = new ArrayList<Raport>();
     // Select All Query sorted by date
     String selectQuery = "SELECT DISTINCT  * FROM " + TABLE_NAME + " ORDER BY " + KEY_DATA + " ASC";

     SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(selectQuery, null);

     // looping through all rows and adding to list
     if (cursor.moveToFirst()) {
         do {
             Raport line = new Raport();
             line.setID(Integer.parseInt(cursor.getString(0)));
             line.setData(cursor.getString(1));
             line.setBarkTime(cursor.getString(2));
             line.setBarkNo(cursor.getInt(3));
             line.setBarkLevel(cursor.getInt(4));
             line.setBoundLeft(cursor.getInt(5));
             line.setBoundRight(cursor.getInt(6));
             line.setBoundTop(cursor.getInt(7));
             line.setCzulosc(cursor.getInt(8));
             line.setPlayId(cursor.getInt(9));
             line.setMailNo(cursor.getInt(10));
             linesList.add(line);
         } while (cursor.moveToNext());
     }

     cursor.close();
     db.close(); // Closing database connection
     // return records list
     return linesList;
     
 }
 
 // Getting command 1 barks for a time period
 
 public int getC1CountForPeriod(String start, String end) {
	 // BETWEEN is inclusive at both ends, so rows dated on the start day and on the end day are
	 // both counted. If start comes after end, no row matches and the count is 0. Days are
	 // compared as the YYYY-MM-DD text that date() returns, which sorts in calendar order.
	 String query = "SELECT  * FROM " + TABLE_NAME + " WHERE DATE("+KEY_DATA+") BETWEEN date(?) AND date(?) AND play_id_r=1";
	 SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(start), String.valueOf(end) });
     int count = cursor.getCount();
     //Close the database connection
     db.close();     
     cursor.close();     
     // return count
     return count;
 }
 // Getting command 2 barks for a time period
 
 public int getC2CountForPeriod(String start, String end) {
	 // Command 2 variant of the inclusive period count.
	 String query = "SELECT  * FROM " + TABLE_NAME + " WHERE DATE("+KEY_DATA+") BETWEEN date(?) AND date(?) AND play_id_r=2";
	 SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(start), String.valueOf(end) });
     int count = cursor.getCount();
     //Close the database connection
     db.close();     
     cursor.close();     
     // return count
     return count;
 }
 
 // Getting command 3 barks for a time period
 
 public int getC3CountForPeriod(String start, String end) {
	 String query = "SELECT  * FROM " + TABLE_NAME + " WHERE DATE("+KEY_DATA+") BETWEEN date(?) AND date(?) AND play_id_r=3";
	 SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(start), String.valueOf(end) });
     int count = cursor.getCount();
     //Close the database connection
     db.close();     
     cursor.close();     
     // return count
     return count;
 }
 
 
 public int getC4CountForPeriod(String start, String end) {
	 // Command 4 variant of the inclusive period count.
	 String query = "SELECT  * FROM " + TABLE_NAME + " WHERE DATE("+KEY_DATA+") BETWEEN date(?) AND date(?) AND play_id_r=4";
	 SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(start), String.valueOf(end) });
     int count = cursor.getCount();
     //Close the database connection
     db.close();     
     cursor.close();     
     // return count
     return count;
 }
 public int getC5CountForPeriod(String start, String end) {
	 String query = "SELECT  * FROM " + TABLE_NAME + " WHERE DATE("+KEY_DATA+") BETWEEN date(?) AND date(?) AND play_id_r=5";
	 SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(start), String.valueOf(end) });
     int count = cursor.getCount();
     //Close the database connection
     db.close();     
     cursor.close();     
     // return count
     return count;
 }
 
 public int getC6CountForPeriod(String start, String end) {
	 // Command 6 variant of the inclusive period count.
	 String query = "SELECT  * FROM " + TABLE_NAME + " WHERE DATE("+KEY_DATA+") BETWEEN date(?) AND date(?) AND play_id_r=6";
	 SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(start), String.valueOf(end) });
     int count = cursor.getCount();
     //Close the database connection
     db.close();     
     cursor.close();     
     // return count
     return count;
 }
 
 // Getting MAIL no barks for a day
 public int getMailNoCountOneDay(String date) {
	 // Counts rows on the given day whose mail_r equals exactly 1; rows holding any other value
	 // are not counted.
	 String query = "SELECT  * FROM " + TABLE_NAME + " WHERE DATE("+KEY_DATA+")=date(?) AND mail_r=1";
	 SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(date) });
     int count = cursor.getCount();
     //Close the database connection
     db.close();     
     cursor.close();     
     // return count
     return count;
 }
 
 // Getting MAIL  barks for a time period
 
 public int getMailCountForPeriod(String start, String end) {
	 // Period version of the mail count, using the same inclusive BETWEEN bounds as the command
	 // period counts.
	 String query = "SELECT  * FROM " + TABLE_NAME + " WHERE DATE("+KEY_DATA+") BETWEEN date(?) AND date(?) AND mail_r=1";
	 SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(start), String.valueOf(end) });
     int count = cursor.getCount();
     //Close the database connection
     db.close();     
     cursor.close();     
     // return count
     return count;
 }
 
 // Get all barks for a time period ORDER by time
 public List<Raport> getAllRecordsForPeriod(String start, String end) {
     // Combines the inclusive period filter with the getAllRecords row mapping. Results are in
     // data_r text order, so with sortable date strings the rows come out day by day.
     List<Raport> linesList = new ArrayList<Raport>();
     // Select All Query sorted by date
     String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE DATE("+KEY_DATA+") BETWEEN date(?) AND date(?) ORDER BY " + KEY_DATA + " ASC";

     SQLiteDatabase db = this.getReadableDatabase();
     Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(start), String.valueOf(end) });
     
     // looping through all rows and adding to list
     if (cursor.moveToFirst()) {
         do {
             Raport line = new Raport();
             line.setID(Integer.parseInt(cursor.getString(0)));
             line.setData(cursor.getString(1));
             line.setBarkTime(cursor.getString(2));
             line.setBarkNo(cursor.getInt(3));
             line.setBarkLevel(cursor.getInt(4));
             line.setBoundLeft(cursor.getInt(5));
             line.setBoundRight(cursor.getInt(6));
             line.setBoundTop(cursor.getInt(7));
             line.setCzulosc(cursor.getInt(8));
             line.setPlayId(cursor.getInt(9));
             line.setMailNo(cursor.getInt(10));
             linesList.add(line);
         } while (cursor.moveToNext());
     }

     cursor.close();
     db.close(); // Closing database connection
     // return records list
     return linesList;
     
 }
    
}
