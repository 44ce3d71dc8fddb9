/*
 * Opens and versions the app's single SQLite file and holds the table and column names that the
 * data sources build their SQL from. On the first open of a missing file it creates the posts and
 * events tables. When the stored version is lower than DATABASE_VERSION it drops both tables and
 * creates them again, so all cached rows are lost.
 */
package com.sb.tkdbudrioapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TKDDBHelper extends SQLiteOpenHelper {

	private static final String LOGTAG = "TKDAPP";
	private static final String DATABASE_NAME = "TKDDB.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which deletes every stored post and
	 * event.
	 */
	private static final int DATABASE_VERSION = 21;
	// Table Names
	public static final String POSTS_TABLE = "TKDPOSTS";
	public static final String EVENTS_TABLE = "TKDEVENTS";
	
	
	// Posts Table - column names
	public static final String TKDPOSTS_ID = "_id";
	public static final String TKDPOSTS_SITE_ID = "site_id";
	public static final String TKDPOSTS_TITLE = "title";
	public static final String TKDPOSTS_DATEPUB = "datepub";
	public static final String TKDPOSTS_CONTENT= "content";
	public static final String TKDPOSTS_AUTHOR= "author";
	
	
	// Events Table - column names
	public static final String TKDEVENTS_ID = "_id";
	public static final String TKDEVENTS_SITE_ID = "site_id";
	public static final String TKDEVENTS_NAME = "name";
	public static final String TKDEVENTS_START_DATE = "start_date";
	public static final String TKDEVENTS_START_TIME = "start_time";
	public static final String TKDEVENTS_NOTES = "notes";
	public static final String TKDEVENTS_LOC_TOWN = "loc_town";
	public static final String TKDEVENTS_LOC_ADDR = "loc_addr";
	public static final String TKDEVENTS_END_DATE = "end_date";
	public static final String TKDEVENTS_END_TIME = "end_time";
	
	
	



	/**
	 * In events, site_id, name, start_date and start_time are NOT NULL; notes, location and end
	 * date and time may be null.
	 */
	private String CREATE_TKDEVENTS_TABLE = "create table " + EVENTS_TABLE + " ("
			+ TKDEVENTS_ID + " integer primary key autoincrement, " 
			+ TKDEVENTS_SITE_ID + " integer not null, "
			+ TKDEVENTS_NAME + " text not null, "
			+ TKDEVENTS_START_DATE + " text not null, "
			+ TKDEVENTS_START_TIME + " text not null, "
			+ TKDEVENTS_NOTES + " text null, "
			+ TKDEVENTS_LOC_TOWN + " text null, "
			+ TKDEVENTS_LOC_ADDR + " text null,"
			+ TKDEVENTS_END_DATE + " text  null, "
			+ TKDEVENTS_END_TIME + " text  null "
			+ "); ";

	/**
	 * Every posts column except the autoincrement _id is NOT NULL, so a post missing any field
	 * cannot be inserted.
	 */
	private String CREATE_TKDPOSTS_TABLE = "create table " + POSTS_TABLE + " ("
			+ TKDPOSTS_ID + " integer primary key autoincrement, " 
			+ TKDPOSTS_SITE_ID + " integer not null, "
			+ TKDPOSTS_TITLE + " text not null, "
			+ TKDPOSTS_DATEPUB+ " text not null, "
			+ TKDPOSTS_CONTENT + " text not null, "
			+ TKDPOSTS_AUTHOR + " text not null" 
			+ "); ";

	/**
	 * A null factory gives the default cursors; the file is only opened or created on the first
	 * getWritableDatabase or getReadableDatabase call.
	 */
	public TKDDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TKDPOSTS_TABLE);
		db.execSQL(CREATE_TKDEVENTS_TABLE);
		Log.i(LOGTAG, TKDDBHelper.class.getName() + ":Creating database...");
		

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion>oldVersion){

			Log.i(LOGTAG, TKDDBHelper.class.getName() + 
					":Upgrading database " + DATABASE_NAME + " from " +
					oldVersion + " to " + newVersion + ". Which will destroy old data.");
		}

		// Drops without migrating data; IF EXISTS keeps this from failing if either table is
		// absent.
		db.execSQL("DROP TABLE IF EXISTS " + POSTS_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + EVENTS_TABLE);
		onCreate(db);
		
	}
}
