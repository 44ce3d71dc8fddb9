/*
 * Reads and writes rows of the events table through an SQLite handle obtained from TKDDBHelper.
 * open() or openr() stores the handle in the db field, and existxidsite, getAllEvents and addEvent
 * then use it without opening anything, so one of those must run first and close() must follow.
 * countevents and DeleteAll instead open and close on their own, which also closes a handle a
 * caller opened earlier. Rows become EventsTable objects by column position, so allColumns and
 * cursorToEvent must keep the same order.
 */
package com.sb.tkdbudrioapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class EventsDataSource {
	private SQLiteDatabase db;
	private TKDDBHelper dbHelper;
	private static final String LOGTAG = "TKDAPP";
	/**
	 * Fixes the positions cursorToEvent reads: 0 _id, 1 site_id, 2 name, up to 9 end_time, with
	 * loc_town at 6 before loc_addr at 7. The constants are static, so reading them through
	 * dbHelper, still null when this initializer runs, does not throw.
	 */
	private String[] allColumns = { dbHelper.TKDEVENTS_ID,dbHelper.TKDEVENTS_SITE_ID, dbHelper.TKDEVENTS_NAME, dbHelper.TKDEVENTS_START_DATE, dbHelper.TKDEVENTS_START_TIME, dbHelper.TKDEVENTS_NOTES, dbHelper.TKDEVENTS_LOC_TOWN, dbHelper.TKDEVENTS_LOC_ADDR, dbHelper.TKDEVENTS_END_DATE, dbHelper.TKDEVENTS_END_TIME};

	public EventsDataSource(Context context) {
		dbHelper = new TKDDBHelper(context);
	}

	public void open() throws SQLException {
		db = dbHelper.getWritableDatabase();
	}

	public void openr() throws SQLException {
		db = dbHelper.getReadableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	public Boolean existxidsite(Integer xidsite) {
		Boolean esiste= true;
		Cursor cursor;
		// count(*) always returns exactly one row, so moveToFirst succeeds and getInt(0) is 0 when
		// no event has that site_id.
		String query = "select count(*) from " + dbHelper.EVENTS_TABLE + " where site_id= " + xidsite + ";";
		cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		if (cursor.getInt(0) > 0)
			esiste= true;
		else
			esiste= false;
		cursor.close();
		return esiste;
	}
	
	public Integer countevents()
	{
		Cursor cursor;
		
		openr();
		String query = "select count(*) from " + dbHelper.EVENTS_TABLE + " ;";
		cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		Integer quantieventi = cursor.getInt(0);
		cursor.close();
		close();
		return quantieventi;
	}
	
	public void DeleteAll()
	{
		open();
		db.delete(dbHelper.EVENTS_TABLE, null,null);
		close();
	}

	// ritorna la lista di eventi ordinati per data di partenza decrescente
	public List<EventsTable> getAllEvents() {
		List<EventsTable> events = new ArrayList<EventsTable>();
		
		// start_date is a text column, so DESC sorts by string comparison, which matches date
		// order only for formats that sort lexically.
		Cursor cursor = db.query(dbHelper.EVENTS_TABLE, allColumns, null, null,null, null, dbHelper.TKDEVENTS_START_DATE+" DESC " );

		cursor.moveToFirst();
		// On an empty table moveToFirst fails and isAfterLast is already true, so an empty list is
		// returned.
		while (!cursor.isAfterLast()) {
			EventsTable event = cursorToEvent(cursor);
			events.add(event);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();

		return events;
		
	}

	public void addEvent(EventsTable event) {

		ContentValues values = new ContentValues();
		values.put(dbHelper.TKDEVENTS_SITE_ID, event.getSite_id());
		values.put(dbHelper.TKDEVENTS_NAME, event.getName());
		values.put(dbHelper.TKDEVENTS_START_DATE, event.getStart_date());
		values.put(dbHelper.TKDEVENTS_START_TIME, event.getStart_time());
		values.put(dbHelper.TKDEVENTS_NOTES, event.getNotes());
		values.put(dbHelper.TKDEVENTS_LOC_ADDR, event.getLoc_addr());
		values.put(dbHelper.TKDEVENTS_LOC_TOWN, event.getLoc_town());
		values.put(dbHelper.TKDEVENTS_END_DATE, event.getEnd_date());
		values.put(dbHelper.TKDEVENTS_END_TIME, event.getEnd_time());

		// _id is left out so SQLite assigns it. insert returns -1 rather than throwing when a NOT
		// NULL column such as name or start_date gets null, and that result is discarded here.
		db.insert(dbHelper.EVENTS_TABLE, null, values);
	}

	private EventsTable cursorToEvent(Cursor cursor) {
		EventsTable event = new EventsTable();
		event.set_id(cursor.getLong(0));
		event.setSite_id(cursor.getLong(1));
		event.setName(cursor.getString(2));
		event.setStart_date(cursor.getString(3));
		event.setStart_time(cursor.getString(4));
		event.setNotes(cursor.getString(5));
		event.setLoc_town(cursor.getString(6));
		event.setLoc_addr(cursor.getString(7));
		event.setEnd_date(cursor.getString(8));
		event.setEnd_time(cursor.getString(9));
		return event;
	}
}
