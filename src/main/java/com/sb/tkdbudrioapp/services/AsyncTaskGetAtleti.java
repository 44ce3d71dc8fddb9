/*
 * Runs the athlete search off the main thread. doInBackground sends the text to
 * ConnectMysql.ChiediAtleta, Base64-decodes the reply, decrypts it with MCrypt and parses the JSON
 * array into AtletaObj items. onPostExecute, on the main thread, fills the list or shows an error
 * dialog, then stops the spinner.
 */
package com.sb.tkdbudrioapp.services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;

import com.sb.tkdbudrioapp.R;
import com.sb.tkdbudrioapp.db.AtletaObj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server for the athletes whose name holds the searched text (all for an empty text) and
 * lists them in the Activity's R.id.listAtleti. mContext must be that Activity.
 */
public class AsyncTaskGetAtleti extends AsyncTask<String, Integer, List<AtletaObj>> {

    /**
     * Cast to Activity in onPostExecute to find the list and spinner views.
     */
    private Context mContext;
    /**
     * Error text set in doInBackground, read only when the result is null.
     */
    private String content;

    public AsyncTaskGetAtleti(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected List<AtletaObj> doInBackground(String... nome) {
        try {
            // Only the first argument is the search text; any others are ignored.
            String result = new ConnectMysql().ChiediAtleta(nome[0], AppHelper.getAppNameKey());
            JSONArray jArray = new JSONArray(new String(new MCrypt().decrypt(new String(Base64.decode(result, Base64.DEFAULT)))));
            List<AtletaObj> atleti = new ArrayList<>();
            // Each object must carry all seven keys. A missing key makes getInt/getString throw,
            // which discards the whole list and takes the error path.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                AtletaObj atleta = new AtletaObj();
                atleta.setID(json_data.getInt("ID"));
                atleta.setNome(json_data.getString("nome"));
                atleta.setTessera(json_data.getString("tessera"));
                atleta.setCintura(json_data.getString("cintura"));
                atleta.setUltesam(json_data.getString("ultesam"));
                atleta.setStato(json_data.getString("stato"));
                atleta.setPathfoto(json_data.getString("pathfoto"));
                atleti.add(atleta);
            }
            return atleti;
        } catch (Exception e) {
            Log.e(AppHelper.getLogtag(), "Errore in ricezione atleti:" + e.toString());
            content = "Errore in ricezione dati:" + e.getMessage();
            // Null is how onPostExecute knows to show content instead of a list.
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<AtletaObj> atleti) {
        Activity activity = (Activity) mContext;
        RecyclerView listAtleti = (RecyclerView) activity.findViewById(R.id.listAtleti);
        // The search screen may have been left while the task ran.
        if (listAtleti == null)
            return;
        // On both paths the spinner below is stopped.
        if (atleti == null) {
            AppHelper.showDialog("Net Error:Controllare la connessione dati", content, mContext);
        } else {
            listAtleti.setAdapter(new AtletiRecyclerViewAdapter(atleti, mContext));
        }
        ((SwipeRefreshLayout) activity.findViewById(R.id.swiperefreshatleti)).setRefreshing(false);
    }
}
