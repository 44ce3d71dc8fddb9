/*
 * Tests the events screen. It covers the list order and the stored count after a refresh, the
 * detail screen reached by a tap with its calendar and share intents, and a reset that empties the
 * local table and loads it again. Each test compares the rows on screen with the count in
 * EventsDataSource's table, so an event stored twice would show in the count even when the list
 * looks right.
 */
package com.sb.tkdbudrioapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.sb.tkdbudrioapp.db.EventsDataSource;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class EventsTest extends AppTestBase {

    private static EventsFragment fragment(MainActivity activity) {
        return (EventsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static RecyclerView events(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.listEvents);
    }

    private static String text(EventDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void eventsAreListedByDateAndStoredOnceAfterARefresh() throws Exception {
        MainActivity activity = open(R.id.menu_eventi, R.id.swipeofEvents);
        // A refresh after the first load; the stored count of 2 below then shows that events
        // already stored are not added again.
        fragment(activity).onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh_events));
        waitForSpinner(activity.getWindow().getDecorView(), R.id.swipeofEvents);

        // Later date first. Each row's texts come in rows() order: date, name, place, date again,
        // description. The second event has no place, so its row shows the fixed text for that
        // case.
        assertEquals(Arrays.asList(
                Arrays.asList("14/03/2027", "Campionato Regionale Forme", "Presso:Bologna, Via dello Sport 12",
                        "In data:14/03/2027", "Gara di forme per tutte le cinture. Iscrizioni in palestra."),
                Arrays.asList("03/10/2026", "Stage con il Maestro", "Localita' non definita", "In data:03/10/2026",
                        "Due giorni di allenamento tecnico.")),
                rows(events(activity)));
        // The title view of the second row, a CheckedTextView, is in the checked state.
        assertTrue(((CheckedTextView) events(activity).getChildAt(1).findViewById(R.id.data_title)).isChecked());
        assertEquals(2, new EventsDataSource(activity).countevents().intValue());
        // Neither the loads nor countevents leave a data source's cursor open.
        assertEquals(0, leakedCursors());
    }

    @Test
    public void tapOpensEventDetailWhoseFabAndShareStartTheirIntents() throws Exception {
        MainActivity activity = open(R.id.menu_eventi, R.id.swipeofEvents);
        tap(events(activity), 0);
        // Under Robolectric the tap only records the intent. The detail activity is then built
        // from that same intent, so it sees exactly the extras the list passed.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        EventDetail detail = Robolectric.buildActivity(EventDetail.class, intent).setup().get();

        assertEquals("Campionato Regionale Forme", text(detail, R.id.Name));
        // Start and end show as the date, then " alle ", then the time.
        assertEquals("14/03/2027 alle 09:00", text(detail, R.id.Dataeorainit));
        assertEquals("14/03/2027 alle 18:30", text(detail, R.id.Dataeoraend));
        assertEquals("Via dello Sport 12", text(detail, R.id.address));
        assertEquals("Bologna", text(detail, R.id.citta));
        assertEquals("Gara di forme per tutte le cinture. Iscrizioni in palestra.", text(detail, R.id.Note));

        detail.findViewById(R.id.fabAddEvent).performClick();
        Intent calendar = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        Calendar begin = Calendar.getInstance();
        begin.set(2027, Calendar.MARCH, 14, 9, 0);
        // Compared in whole minutes, because Calendar.getInstance keeps the current seconds and
        // milliseconds, and set with minutes does not clear them.
        assertEquals(begin.getTimeInMillis() / 60000, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) / 60000);

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_event_share_base));
        // The share menu starts a chooser; the intent that carries the subject and text is the
        // chooser's EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Campionato Regionale Forme di TKD Budrio", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the events page address followed by this event's id, 7.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("&event_id=7"));
    }

    @Test
    public void resetEmptiesTheTableAndFillsItAgain() throws Exception {
        final MainActivity activity = open(R.id.menu_eventi, R.id.swipeofEvents);
        // Changes an event's id on the server, so the reload after the reset brings a row the old
        // table lacks. A count of 2 afterwards shows the old rows were removed and not kept beside
        // the new one.
        editData("event_id=5", "event_id=6");

        // The reload sets a new adapter when it ends, so a change of adapter tells the wait below
        // when to stop.
        RecyclerView.Adapter<?> before = events(activity).getAdapter();
        fragment(activity).onOptionsItemSelected(new RoboMenuItem(R.id.menu_reset_events));
        // Reset asks for confirmation first; only the positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> events(activity).getAdapter() != before);

        assertEquals(2, rows(events(activity)).size());
        assertEquals(2, new EventsDataSource(activity).countevents().intValue());
    }
}
