/*
 * Holds one event in display form. AsyncTaskGetEvents.GetAllEvents builds it from a stored
 * EventsTable row and passes it to EventsRecyclerAdapter. A tap handler then copies its getters
 * into EventDetail's extras.
 */
package com.sb.tkdbudrioapp.db;

/**
 * An event as the list shows it: dates as dd/MM/yyyy, times as HH:mm, and a missing address as
 * the text "null".
 */
public class EventsObj {
	/**
	 * The event's ID on the server, sent on as IDEVENTO text when a row is tapped.
	 */
	private long site_ID;
	private String name;
	private String start_date;
	private String start_time;
	private String end_date;
	private String end_time;
	private String loc_town;
	/**
	 * Sent to EventDetail as LUOGO.
	 */
	private String loc_address;
	/**
	 * Holds the server's post_content for the event.
	 */
	private String notes;

	public EventsObj(long site_ID, String name, String start_date, String start_time, String end_date,
			String end_time, String loc_town, String loc_address, String notes) {
		this.site_ID = site_ID;
		this.name = name;
		this.start_date = start_date;
		this.start_time = start_time;
		this.end_date = end_date;
		this.end_time = end_time;
		this.loc_town = loc_town;
		this.loc_address = loc_address;
		this.notes = notes;
	}

	public long getSite_ID() {
		return site_ID;
	}
	public String getName() {
		return name;
	}
	public String getStart_date() {
		return start_date;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getEnd_date() {
		return end_date;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getLoc_town() {
		return loc_town;
	}
	public String getLoc_address() {
		return loc_address;
	}
	public String getNotes() {
		return notes;
	}
}
