/*
 * Tests the gallery screen. It checks the captions and count built from the server's media, and a
 * search that narrows them, with a swipe or an emptied query bringing all images back. It also
 * checks an HTTP error that leaves an empty list. Each row holds only its caption, so rows()
 * yields one-item lists.
 */
package com.sb.tkdbudrioapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GalleryTest extends AppTestBase {

    private static RecyclerView images(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.listGalleryImages);
    }

    private static String totali(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.imagesTotali)).getText().toString();
    }

    @Test
    public void galleryListsTheSitesImagesWithCaptionsAndCount() throws Exception {
        MainActivity activity = open(R.id.menu_gallery, R.id.swiperefreshgallery);

        // Captions in the server's order, as AsyncTaskGetGallery reads them from the media array,
        // with their HTML markup turned into plain text.
        assertEquals(Arrays.asList(Collections.singletonList("Calcio volante in gara"),
                Collections.singletonList("Il podio del campionato"),
                Collections.singletonList("Esame di cintura, calcio frontale")),
                rows(images(activity)));
        // The total is the size of the list just shown, written as "Numero Immagini (n)".
        assertEquals("Numero Immagini (3)", totali(activity));
    }

    @Test
    public void searchListsTheMatchingImagesAndASwipeOrAnEmptiedSearchAllAgain() throws Exception {
        final MainActivity activity = open(R.id.menu_gallery, R.id.swiperefreshgallery);
        SearchView search = searchView(activity, R.id.menu_action_search_gallery);

        search.setQuery("calcio", true);
        waitUntil(() -> rows(images(activity)).size() == 2);
        assertEquals(Arrays.asList(Collections.singletonList("Calcio volante in gara"),
                Collections.singletonList("Esame di cintura, calcio frontale")), rows(images(activity)));
        assertEquals("Numero Immagini (2)", totali(activity));

        // A swipe while the search text is still set reloads all three images, not just the
        // matches.
        swipe(activity.getWindow().getDecorView(), R.id.swiperefreshgallery);
        waitUntil(() -> rows(images(activity)).size() == 3);
        search.setQuery("calcio frontale", true);
        waitUntil(() -> rows(images(activity)).size() == 1);
        assertEquals(Collections.singletonList("Esame di cintura, calcio frontale"), rows(images(activity)).get(0));
        // Clearing the query without submitting it also brings back every image.
        search.setQuery("", false);
        waitUntil(() -> rows(images(activity)).size() == 3);
    }

    @Test
    public void anHttpErrorShowsADialogLeavesTheListEmptyAndStopsTheSpinner() throws Exception {
        // With the data file gone the server answers with an HTTP error rather than silence, and
        // the screen must still end in the net error dialog.
        Files.delete(stubData());
        MainActivity activity = open(R.id.menu_gallery, R.id.swiperefreshgallery);

        assertEquals("Net Error:Controllare la connessione dati",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The list has an adapter but no items, so the failed load leaves no rows behind.
        assertEquals(0, images(activity).getAdapter().getItemCount());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swiperefreshgallery)).isRefreshing());
    }
}
