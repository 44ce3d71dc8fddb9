/*
 * Keeps a local copy of the club's events and shows it. In the background, and only when
 * accessoRete is true, it fetches and decrypts the event list. On the main thread it stores each
 * event whose site ID is new, reads every stored row back, reformats dates and times, lists them
 * and makes a tap open EventDetail. When accessoRete is false or the fetch fails, the list shows
 * only events stored earlier.
 */
package com.sb.tkdbudrioapp.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.sb.tkdbudrioapp.EventDetail;
import com.sb.tkdbudrioapp.R;
import com.sb.tkdbudrioapp.db.EventsDataSource;
import com.sb.tkdbudrioapp.db.EventsObj;
import com.sb.tkdbudrioapp.db.EventsTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the event list when accessoRete, stores the events not yet known, and lists every stored
 * event in the Activity's R.id.listEvents. mContext must be that Activity.
 */
public class AsyncTaskGetEvents extends AsyncTask<String, Integer, JSONArray> {

    private Context mContext;
    /**
     * When false, doInBackground makes no request and returns null.
     */
    private boolean accessoRete;
    private String AppNameKey;
    private String content;
    /**
     * Tells a failed fetch apart from a skipped one, since both return null.
     */
    private boolean error = false;

    public AsyncTaskGetEvents(Context mContext, boolean accessoRete, String appNameKey) {
        this.mContext = mContext;
        this.accessoRete = accessoRete;
        this.AppNameKey = appNameKey;
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        JSONArray jArray = null;
        try {
            if (accessoRete) {
                String result = new ConnectMysql().EventsList(AppNameKey);
                // The reply is unwrapped as for athletes: Base64, then MCrypt, then a JSON array.
                jArray = new JSONArray(new String(new MCrypt().decrypt(new String(Base64.decode(result, Base64.DEFAULT)))));
            }
        } catch (Exception e) {
            Log.e(AppHelper.getLogtag(), "Errore in ricezione eventi:" + e.toString());
            error = true;
            content = "Errore in ricezione dati:" + e.getMessage();
        }
        return jArray;
    }

    /**
     * Adds only events whose event_id is not stored yet. A stored event keeps its old fields even
     * if the server has changed them.
     */
    private void InsertNewEvents(EventsDataSource eventdbsource, JSONArray eventsfromsite) {
        try {
            eventdbsource.open();
            for (int i = 0; i < eventsfromsite.length(); i++) {
                JSONObject json_data = eventsfromsite.getJSONObject(i);
                // Skipping known IDs lets a refresh run again without creating duplicate rows.
                if (eventdbsource.existxidsite(json_data.getInt("event_id")))
                    continue;
                EventsTable event = new EventsTable();
                event.setSite_id(json_data.getInt("event_id"));
                event.setName(json_data.getString("event_name"));
                event.setStart_date(json_data.getString("event_start_date"));
                event.setStart_time(json_data.getString("event_start_time"));
                event.setEnd_date(json_data.getString("event_end_date"));
                event.setEnd_time(json_data.getString("event_end_time"));
                event.setNotes(json_data.getString("post_content"));
                event.setLoc_town(json_data.getString("location_town"));
                event.setLoc_addr(json_data.getString("location_address"));
                eventdbsource.addEvent(event);
            }
        } catch (JSONException | SQLException e) {
            Log.e(AppHelper.getLogtag(), "Error storing events " + e.toString());
            // A bad field or database error stops the loop and is shown to the user instead of
            // being thrown.
            AppHelper.showDialog("Error parsing data ", e.toString(), mContext);
        } finally {
            // Closes the source even after an error.
            eventdbsource.close();
        }
    }

    // Turns a stored date or time into the form the screens show; text it can't read stays as is.
    private static String showAs(String value, String from, String to) {
        try {
            // For example, "2015-03-07" with yyyy-MM-dd to dd/MM/yyyy gives "07/03/2015", and
            // "18:30:00" with HH:mm:ss to HH:mm gives "18:30".
            return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(value));
        } catch (ParseException e) {
            // Unparseable text is shown unchanged rather than dropping the event.
            return value;
        }
    }

    /**
     * Builds one display object per stored row, in the order getAllEvents returns them.
     */
    private List<EventsObj> GetAllEvents(EventsDataSource eventdbsource) {
        List<EventsObj> eventi = new ArrayList<>();
        eventdbsource.openr();
        for (EventsTable row : eventdbsource.getAllEvents()) {
            eventi.add(new EventsObj(row.getSite_id(), row.getName(),
                    showAs(row.getStart_date(), "yyyy-MM-dd", "dd/MM/yyyy"), showAs(row.getStart_time(), "HH:mm:ss", "HH:mm"),
                    showAs(row.getEnd_date(), "yyyy-MM-dd", "dd/MM/yyyy"), showAs(row.getEnd_time(), "HH:mm:ss", "HH:mm"),
                    row.getLoc_town(), row.getLoc_addr(), row.getNotes()));
        }
        // Closed after reading so no cursor is left open.
        eventdbsource.close();
        return eventi;
    }

    @Override
    protected void onPostExecute(JSONArray events) {
        EventsDataSource eventdbsource = new EventsDataSource(mContext);
        // After a failed fetch nothing is inserted, but the stored events are still listed below.
        if (error) {
            AppHelper.showDialog("Net Error:Controllare la connessione dati", content, mContext);
        } else if (accessoRete) {
            // Skipped when accessoRete is false, since events is then null.
            InsertNewEvents(eventdbsource, events);
        }
        // Insertion happens before this check, so new events are kept even if the screen was left.
        RecyclerView listEvents = (RecyclerView) ((Activity) mContext).findViewById(R.id.listEvents);
        // The events screen may have been left while the task ran.
        if (listEvents == null)
            return;
        // Final because the tap handler reads this same list, so pos indexes the row the adapter
        // shows.
        final List<EventsObj> eventi = GetAllEvents(eventdbsource);
        listEvents.setAdapter(new EventsRecyclerAdapter(eventi, mContext));
        // attach removes the listener from an earlier load, so a tap never uses a stale list.
        RecyclerTouchListener.attach(listEvents, new RecyclerTouchListener(mContext, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                EventsObj evento = eventi.get(pos);
                Intent eventdetint = new Intent(mContext, EventDetail.class);
                // The server's event ID, passed as text.
                eventdetint.putExtra("IDEVENTO", Long.toString(evento.getSite_ID()));
                eventdetint.putExtra("NOME", evento.getName());
                // The event name goes out under both NOME and TITOLO, and the author is the app's
                // name.
                eventdetint.putExtra("TITOLO", evento.getName());
                eventdetint.putExtra("AUTORE", mContext.getString(R.string.app_name));
                eventdetint.putExtra("DATADA", evento.getStart_date());
                eventdetint.putExtra("ORADA", evento.getStart_time());
                eventdetint.putExtra("DATAA", evento.getEnd_date());
                eventdetint.putExtra("ORAA", evento.getEnd_time());
                eventdetint.putExtra("LUOGO", evento.getLoc_address());
                eventdetint.putExtra("CITTA", evento.getLoc_town());
                eventdetint.putExtra("NOTE", evento.getNotes());
                mContext.startActivity(eventdetint);
            }
        }));
        ((SwipeRefreshLayout) ((Activity) mContext).findViewById(R.id.swipeofEvents)).setRefreshing(false);
    }
}
