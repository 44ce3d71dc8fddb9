/*
 * Tests MainActivity and the posts it shows. It covers listing and storing the server's posts,
 * opening one in PostDetail, updating after a swipe, the cases of an unreachable or empty server,
 * the menu screens and Back, and screens left before their loads end. It also covers the
 * connectivity broadcast that decides whether the gallery downloads images. Posts go from the
 * server into PostsDataSource's table, and the tests compare the rows on screen with the stored
 * count. Each test starts MainActivity itself and most wait for the posts spinner before checking.
 */
package com.sb.tkdbudrioapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sb.tkdbudrioapp.db.PostsDataSource;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
    /**
     * Preview of the first post as the list shows it: the content cut at a blank and followed by
     * three dots.
     */
    static final String PREVIEW = "Sabato 12 dicembre si sono svolti in palestra gli esami di passaggio di cintura. "
            + "Ventidue atleti hanno affrontato forme, combattimento e rotture davanti...";

    /**
     * onCreate turns the posts spinner on before its first load, so the spinner going off marks
     * that load's end.
     */
    private static MainActivity startAndWaitForPosts() throws Exception {
        MainActivity activity = startMain().get();
        waitForSpinner(activity.getWindow().getDecorView(), R.id.swiperefreshposts);
        return activity;
    }

    private static RecyclerView posts(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.listPosts);
    }

    private static int storedPosts(Context context) {
        return new PostsDataSource(context).countpost();
    }

    @Test
    public void startListsAndStoresTheServersPosts() throws Exception {
        MainActivity activity = startAndWaitForPosts();

        // Newest post first. Each row reads title, author, publication date and time, then the
        // content preview; the second post is short enough to show whole.
        assertEquals(Arrays.asList(
                Arrays.asList("Esami di cintura di dicembre", "Autore: Marco Bianchi", "Pubblicato il:10/12/2026 alle 18:30", PREVIEW),
                Arrays.asList("Nuovi orari dei corsi", "Autore: Laura Neri", "Pubblicato il:03/11/2026 alle 09:15",
                        "Da lunedi i corsi bambini iniziano alle 17:30.")),
                rows(posts(activity)));
        assertEquals(2, storedPosts(activity));
        // Neither the load nor countpost leaves a data source's cursor open.
        assertEquals(0, leakedCursors());
    }

    @Test
    public void tapOpensThePostInPostDetail() throws Exception {
        MainActivity activity = startAndWaitForPosts();
        // Taps the second row, which must open the second post and not the first.
        tap(posts(activity), 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetail.class.getName(), intent.getComponent().getClassName());
        PostDetail detail = Robolectric.buildActivity(PostDetail.class, intent).setup().get();
        assertEquals("Nuovi orari dei corsi", ((TextView) detail.findViewById(R.id.titolo)).getText().toString());
        assertEquals("Autore: Laura Neri", ((TextView) detail.findViewById(R.id.Author)).getText().toString());
        assertEquals("Pubblicato il:03/11/2026 alle 09:15", ((TextView) detail.findViewById(R.id.data)).getText().toString());
        // The content is loaded into a WebView as HTML, so the check looks for its markup and not
        // for plain text.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.post_content)).getLastLoadDataWithBaseURL().data
                .contains("<div id=\"content\">Da lunedi i corsi bambini"));

        // The Up button finishes the detail screen.
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void swipeUpdatesAChangedPostAddsANewOneAndTapsOpenTheRowsOwnPost() throws Exception {
        MainActivity activity = startAndWaitForPosts();
        // The server's data changes after the first load: one title is renamed, and a new post is
        // added ahead of the one with ID 101.
        editData("post_title=Nuovi orari dei corsi", "post_title=Orari aggiornati");
        editData("[post]\nID=101", "[post]\nID=103\npost_title=Saggio di Natale\nnome_author=Laura Neri\n"
                + "post_date=2026-12-15 10:00:00\npost_content=<div id=\"content\">Saggio</div>\n\n[post]\nID=101");

        swipe(activity.getWindow().getDecorView(), R.id.swiperefreshposts);
        waitForSpinner(activity.getWindow().getDecorView(), R.id.swiperefreshposts);

        List<List<String>> rows = rows(posts(activity));
        // Three rows show the renamed post was updated in place and not added again. The new post,
        // with the latest date, comes first.
        assertEquals(3, rows.size());
        assertEquals("Saggio di Natale", rows.get(0).get(0));
        assertEquals("Orari aggiornati", rows.get(2).get(0));
        assertEquals(3, storedPosts(activity));
        // Tapping the first row must open the new post. This holds only because
        // RecyclerTouchListener.attach drops the listener that held the rows of the earlier load.
        tap(posts(activity), 0);
        assertEquals("Saggio di Natale", shadowOf(activity).getNextStartedActivity().getStringExtra("TITOLO"));
    }

    @Test
    public void serverDownShowsNetErrorAndStillListsTheStoredPosts() throws Exception {
        // The first start stores the posts. The second, with nothing answering, must still list
        // them from the table.
        startAndWaitForPosts();
        serverDown();
        MainActivity activity = startAndWaitForPosts();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Net Error:Controllare la connessione dati", shadowOf(dialog).getTitle().toString());
        assertEquals(2, rows(posts(activity)).size());
    }

    @Test
    public void serversNoPostsRowStoresNothing() throws Exception {
        // With an empty data file the server has no posts to send.
        Files.write(stubData(), new byte[0]);
        MainActivity activity = startAndWaitForPosts();

        // The load shows a toast and a dialog and stores nothing.
        assertEquals("Nessun Post Trovato", ShadowToast.getTextOfLatestToast());
        assertEquals(0, storedPosts(activity));
        assertEquals("Non ci sono post da visualizzare", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void eachMenuEntryOpensItsScreenAndBackReturnsToThePosts() throws Exception {
        MainActivity activity = startAndWaitForPosts();
        int[] items = {R.id.menu_eventi, R.id.menu_gallery, R.id.menu_cerca_atleta};
        Class<?>[] screens = {EventsFragment.class, GalleryFragment.class, CercaAtletaFragment.class};
        View postsView = activity.findViewById(R.id.swiperefreshposts);
        // Each screen is opened and left in turn on the same activity, so the back stack must be
        // empty again after every round.
        for (int i = 0; i < items.length; i++) {
            activity.onOptionsItemSelected(new RoboMenuItem(items[i]));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screens[i].isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container)));
            // The idle above lets the commit run; the back stack listener then hides the posts.
            assertEquals(View.GONE, postsView.getVisibility());

            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
            assertEquals(View.VISIBLE, postsView.getVisibility());
            // Coming back to the posts also restores the app's title.
            assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        }
    }

    @Test
    public void aSearchScreenLeftWhileItsLoadsWaitIsNotTouchedWhenTheyEnd() throws Exception {
        MainActivity activity = startAndWaitForPosts();
        // Pairs of a menu entry and the search item of the screen it opens.
        int[][] screens = {{R.id.menu_gallery, R.id.menu_action_search_gallery}, {R.id.menu_cerca_atleta, R.id.menu_action_search}};
        for (int[] screen : screens) {
            // Holds the tasks' queue until the screen is left.
            Semaphore left = new Semaphore(0), loadsEnded = new Semaphore(0);
            // SERIAL_EXECUTOR runs one task at a time, so this blocking task holds every load
            // queued behind it until left is released.
            AsyncTask.SERIAL_EXECUTOR.execute(left::acquireUninterruptibly);
            activity.onOptionsItemSelected(new RoboMenuItem(screen[0]));
            shadowOf(Looper.getMainLooper()).idle();
            // Starts a second load: Back cancels only the latest one.
            searchView(activity, screen[1]).setQuery("calcio", true);
            // The screen is left while both of its loads are still waiting in the queue.
            activity.onBackPressed();
            left.release();
            // Queued after the loads, so its permit appears only once they have all run.
            AsyncTask.SERIAL_EXECUTOR.execute(loadsEnded::release);
            waitUntil(() -> loadsEnded.availablePermits() > 0);
            // Delivers the loads' results on the main thread. They must find the screen's views
            // gone and leave the posts untouched.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.swiperefreshposts).getVisibility());
        }
    }

    /**
     * Fakes an active connected network of this type and sends the broadcast that NetworkReceiver
     * listens for; the idle delivers it.
     */
    private static void connect(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityBroadcastSetsRefreshDisplayByThePreference() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity activity = controller.get();
        // onCreate registers exactly one receiver for connectivity changes.
        assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());

        connect(activity, ConnectivityManager.TYPE_MOBILE);
        // With the default Wi-Fi preference, a mobile network clears refreshDisplay and posts a
        // notification about it.
        assertFalse(MainActivity.refreshDisplay);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Connessione Wifi Per  Immagini", notification.extras.getString(Notification.EXTRA_TITLE));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_gallery));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment gallery = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // When the gallery opens, it receives the current refreshDisplay as its downLoadImages
        // argument.
        assertFalse(gallery.getArguments().getBoolean("downLoadImages"));
        connect(activity, ConnectivityManager.TYPE_WIFI);
        assertTrue(MainActivity.refreshDisplay);
        // onDestroy unregisters the receiver, so none is left for the broadcast.
        controller.destroy();
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());

        // The preference is read in onCreate, so a new activity starts after "Any" is saved. With
        // it, a mobile network still lets images download.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("listPref", "Any").commit();
        MainActivity anyNetwork = startMain().get();
        connect(anyNetwork, ConnectivityManager.TYPE_MOBILE);
        assertTrue(MainActivity.refreshDisplay);
    }
}
