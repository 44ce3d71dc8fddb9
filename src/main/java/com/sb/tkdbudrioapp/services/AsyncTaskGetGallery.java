package com.sb.tkdbudrioapp.services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Gets the site's media through its WordPress REST API and lists each image as {url, caption} in
 * the views whose ids it is given. parm[0] is "true" when the images are to be downloaded, parm[1]
 * the REST path. mContext must be the Activity that holds the views.
 */
public class AsyncTaskGetGallery extends AsyncTask<String, Integer, List<String[]>> {

    private Context mContext;
    private int listId, swipeId, totaliId;
    private Boolean downLoadImages = false;
    private String content;

    public AsyncTaskGetGallery(Context mContext, int listId, int swipeId, int totaliId) {
        this.mContext = mContext;
        this.listId = listId;
        this.swipeId = swipeId;
        this.totaliId = totaliId;
    }

    @Override
    protected List<String[]> doInBackground(String... parm) {
        downLoadImages = Boolean.valueOf(parm[0]);
        try {
            String result = new ConnectMysql().RequestWPRestApi(parm[1]);
            if (result == null) {
                content = "Il server non ha risposto";
                return null;
            }
            JSONArray media = new JSONArray(result);
            List<String[]> images = new ArrayList<>();
            for (int i = 0; i < media.length(); i++) {
                JSONObject image = media.getJSONObject(i);
                String caption = Jsoup.parse(image.getJSONObject("caption").getString("rendered")).text();
                images.add(new String[]{image.getString("source_url"), caption});
            }
            return images;
        } catch (Exception e) {
            Log.e(AppHelper.getLogtag(), "Errore in ricezione immagini:" + e.toString());
            content = "Errore in ricezione dati:" + e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<String[]> images) {
        Activity activity = (Activity) mContext;
        RecyclerView listImages = (RecyclerView) activity.findViewById(listId);
        // The gallery may have been left while the task ran.
        if (listImages == null)
            return;
        if (images == null) {
            AppHelper.showDialog("Net Error:Controllare la connessione dati", content, mContext);
        } else {
            listImages.setAdapter(new ImagesOfPostRecyclerAdapter(images, mContext, downLoadImages));
            ((TextView) activity.findViewById(totaliId)).setText("Numero Immagini (" + images.size() + ")");
        }
        ((SwipeRefreshLayout) activity.findViewById(swipeId)).setRefreshing(false);
    }
}
