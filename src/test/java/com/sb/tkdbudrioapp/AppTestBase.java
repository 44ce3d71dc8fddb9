package com.sb.tkdbudrioapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sb.tkdbudrioapp.services.AppHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the club-server stand-in (stubs/ClubServer.java) once for the whole test JVM, points the
 * app at it through the tkdapp.site setting, and gives each test a fresh copy of its data file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final Path DATA = Paths.get("stubs", "club-data.txt");
    static final String DEAD_SITE = "http://127.0.0.1:1/";

    @Before
    public void startStubAndResetData() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("tkdapp.stubsite") == null) {
                Path data = Files.createTempFile("club-data", ".txt");
                String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
                Process stub = new ProcessBuilder(java, "stubs/ClubServer.java", "0", data.toString())
                        .redirectErrorStream(true).start();
                Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
                String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
                System.setProperty("tkdapp.stubsite", line.substring(line.indexOf("http")));
                System.setProperty("tkdapp.stubdata", data.toString());
            }
        }
        System.setProperty("tkdapp.site", System.getProperty("tkdapp.stubsite"));
        Files.copy(DATA, stubData(), StandardCopyOption.REPLACE_EXISTING);
        // Loads AppHelper while the setting points at the stand-in: its media address is fixed then.
        assertTrue(AppHelper.HTTPGETMEDIAJSON.startsWith(System.getProperty("tkdapp.site")));
    }

    static Path stubData() {
        return Paths.get(System.getProperty("tkdapp.stubdata"));
    }

    /** Changes the stand-in's data file, as a run that replaces it would. */
    static void editData(String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(stubData()), StandardCharsets.UTF_8);
        assertTrue(from, text.contains(from));
        Files.write(stubData(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** Points the app at a port where nothing answers, until the next test starts. */
    static void serverDown() {
        System.setProperty("tkdapp.site", DEAD_SITE);
    }

    /** Pulls down the spinner of swipeId as a finger would. */
    static void swipe(View root, int swipeId) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) root.findViewById(swipeId);
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    static ActivityController<MainActivity> startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Starts MainActivity, picks menuItem and waits for the screen's first load to end. */
    static MainActivity open(int menuItem, int swipeId) throws Exception {
        MainActivity activity = startMain().get();
        activity.onOptionsItemSelected(new RoboMenuItem(menuItem));
        shadowOf(Looper.getMainLooper()).idle();
        waitForSpinner(activity.getWindow().getDecorView(), swipeId);
        return activity;
    }

    /** The SearchView of the open screen's menu item. */
    static SearchView searchView(MainActivity activity, int itemId) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.getSupportFragmentManager().findFragmentById(R.id.container).onCreateOptionsMenu(menu, activity.getMenuInflater());
        return (SearchView) MenuItemCompat.getActionView(menu.findItem(itemId));
    }

    /** Idles the main looper until the background work that a screen started has shown its result. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static void waitForSpinner(View root, int swipeId) throws Exception {
        waitUntil(() -> !((SwipeRefreshLayout) root.findViewById(swipeId)).isRefreshing());
    }

    /** Cursors that a data source opened and left open (Robolectric's CloseGuard keeps their stacks). */
    static long leakedCursors() {
        return ShadowCloseGuard.getErrors().stream()
                .filter(e -> Arrays.toString(e.getStackTrace()).contains("DataSource.")).count();
    }

    /** Lays the list out and returns the texts of each row's TextViews, in order. */
    static List<List<String>> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            rows.add(texts);
        }
        return rows;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    /** A finger's tap in the middle of row pos. */
    static void tap(RecyclerView list, int pos) {
        rows(list);
        View row = list.getChildAt(pos);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
