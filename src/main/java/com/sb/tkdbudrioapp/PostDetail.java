/*
 * Displays one post from the text in its intent extras and makes the Up arrow act like Back.
 */
package com.sb.tkdbudrioapp;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.sb.tkdbudrioapp.services.AppHelper;

/**
 * Shows one post passed in the intent extras: title, author, date and its HTML content.
 */
public class PostDetail extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // Shows the Up arrow; onOptionsItemSelected handles taps on it as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each extra is read as a String. The HTML content gets the site address as its base URL,
        // so relative links and image paths in it resolve against the club's site.
        Bundle extras = getIntent().getExtras();
        // IDPOST is only logged; nothing on screen shows it.
        Log.i(AppHelper.getLogtag(), "IDPOST:" + extras.getString("IDPOST"));
        ((TextView) findViewById(R.id.titolo)).setText(extras.getString("TITOLO"));
        ((TextView) findViewById(R.id.Author)).setText("Autore: " + extras.getString("AUTORE"));
        ((TextView) findViewById(R.id.data)).setText(extras.getString("DATA"));
        ((WebView) findViewById(R.id.post_content)).loadDataWithBaseURL(AppHelper.getHTTPSITE(),
                extras.getString("CONTENT"), "text/html", "UTF-8", null);
    }

    /**
     * Up runs onBackPressed, which finishes this activity and returns to whichever screen started
     * it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
