package com.sb.tkdbudrioapp;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sb.tkdbudrioapp.services.AppHelper;
import com.sb.tkdbudrioapp.services.AsyncTaskGetPost;
import com.sb.tkdbudrioapp.services.NetworkReceiver;

/**
 * Start screen: the club's posts. Its menu opens the events, the gallery and the athlete search,
 * each over the posts and on the back stack, so Back returns here.
 */
public class MainActivity extends ActionBarActivity {

    // Network preference ("Wi-Fi" or "Any"), which NetworkReceiver reads to set refreshDisplay:
    // whether the gallery may download images.
    public static String sPref = "Wi-Fi";
    public static boolean refreshDisplay = true;

    private NetworkReceiver receiver = new NetworkReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sPref = PreferenceManager.getDefaultSharedPreferences(this).getString("listPref", "Wi-Fi");
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) findViewById(R.id.swiperefreshposts);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new AsyncTaskGetPost(MainActivity.this, true, AppHelper.getAppNameKey()).execute();
            }
        });
        swipe.setRefreshing(true);
        // After a rotation the stored posts are shown without asking the server again.
        new AsyncTaskGetPost(this, savedInstanceState == null, AppHelper.getAppNameKey()).execute();

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                showPostsIfNoFragment();
            }
        });
        showPostsIfNoFragment();
    }

    // The posts show only while no screen of the menu is open over them.
    private void showPostsIfNoFragment() {
        boolean posts = getSupportFragmentManager().getBackStackEntryCount() == 0;
        findViewById(R.id.swiperefreshposts).setVisibility(posts ? View.VISIBLE : View.GONE);
        if (posts)
            setTitle(R.string.app_name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_eventi:
                showFragment(new EventsFragment());
                return true;
            case R.id.menu_gallery:
                Fragment gallery = new GalleryFragment();
                Bundle args = new Bundle();
                args.putBoolean("downLoadImages", refreshDisplay);
                gallery.setArguments(args);
                showFragment(gallery);
                return true;
            case R.id.menu_cerca_atleta:
                showFragment(new CercaAtletaFragment());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
