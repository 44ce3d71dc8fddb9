/*
 * Holds one event as stored. AsyncTaskGetEvents.InsertNewEvents fills it through the setters from
 * the server's JSON and hands it to EventsDataSource.addEvent. GetAllEvents reads rows back
 * through the getters to build an EventsObj for display.
 */
package com.sb.tkdbudrioapp.db;

/**
 * One row of the events table. Dates are kept as the server sends them (yyyy-MM-dd, HH:mm:ss), so
 * that sorting by start_date is by date.
 */
public class EventsTable {
	/**
	 * Written only through set_id; no getter reads it here.
	 */
	private long _id;
	/**
	 * The server's event_id. InsertNewEvents checks it with existxidsite, so an event whose ID is
	 * already stored is never added again or updated.
	 */
	private long site_id;
	private String name;
	private String start_date;
	private String start_time;
	/**
	 * Filled from the server's post_content field.
	 */
	private String notes;
	private String loc_town;
	/**
	 * Filled from location_address and shown later as the detail's LUOGO.
	 */
	private String loc_addr;
	private String end_date;
	private String end_time;

	public void set_id(long _id) {
		this._id = _id;
	}

	public long getSite_id() {
		return site_id;
	}

	public void setSite_id(long site_id) {
		this.site_id = site_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getLoc_town() {
		return loc_town;
	}

	public void setLoc_town(String loc_town) {
		this.loc_town = loc_town;
	}

	public String getLoc_addr() {
		return loc_addr;
	}

	public void setLoc_addr(String loc_addr) {
		this.loc_addr = loc_addr;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
