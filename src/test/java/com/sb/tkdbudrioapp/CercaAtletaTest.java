/*
 * Tests the athlete search screen against the club server that AppTestBase starts. It checks the
 * full list after the first load, the list after a submitted name, and a dialog with a stopped
 * spinner when nothing answers. Each test opens the screen from MainActivity's menu and waits for
 * its spinner before reading the rows.
 */
package com.sb.tkdbudrioapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CercaAtletaTest extends AppTestBase {
    /**
     * Expected texts of one row, in the order rows() collects its TextViews: name, card number,
     * grade and enrolment state. The same lists serve both the full list and the filtered one.
     */
    static final List<String> GIULIA = Arrays.asList("GIULIA ROSSI", "Tessera num.:1024",
            "Grado: 1  Dan- Conseguito il: 20/06/2026", "Atleta Iscritto");
    static final List<String> PAOLO = Arrays.asList("PAOLO ROSSINI", "Tessera num.:0877",
            "Grado: Cintura Rossa- Conseguito il: 11/02/2024", "Atleta Non più iscritto");

    private static RecyclerView atleti(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.listAtleti);
    }

    @Test
    public void allAthletesAreListedAtStart() throws Exception {
        MainActivity activity = open(R.id.menu_cerca_atleta, R.id.swiperefreshatleti);

        assertEquals(Arrays.asList(GIULIA,
                Arrays.asList("LUCA VERDI", "Tessera num.:1107", "Grado: Cintura Blu", "Atleta Iscritto"),
                PAOLO), rows(atleti(activity)));
    }

    @Test
    public void aSubmittedNameListsOnlyTheMatchingAthletes() throws Exception {
        final MainActivity activity = open(R.id.menu_cerca_atleta, R.id.swiperefreshatleti);
        SearchView search = searchView(activity, R.id.menu_action_search);

        // Passing true submits the query. The narrowed list comes from work the screen starts, so
        // the test waits for the row count rather than reading at once.
        search.setQuery("ROSS", true);
        waitUntil(() -> rows(atleti(activity)).size() == 2);
        // Only the two names containing ROSS remain, in the same order they had in the full list.
        assertEquals(Arrays.asList(GIULIA, PAOLO), rows(atleti(activity)));
    }

    @Test
    public void serverDownShowsADialogAndStopsTheSpinner() throws Exception {
        // The site must point at the dead port before open, since the screen starts its first load
        // as it opens.
        serverDown();
        MainActivity activity = open(R.id.menu_cerca_atleta, R.id.swiperefreshatleti);

        assertEquals("Net Error:Controllare la connessione dati",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swiperefreshatleti)).isRefreshing());
    }
}
