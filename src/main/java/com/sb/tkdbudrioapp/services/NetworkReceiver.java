package com.sb.tkdbudrioapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.sb.tkdbudrioapp.MainActivity;

/**
 * Sets the static MainActivity.refreshDisplay on each connectivity broadcast, according to the
 * network preference in MainActivity.sPref.
 */
public class NetworkReceiver extends BroadcastReceiver{



    @Override
    public void onReceive(Context context, Intent intent) {


    	
        ConnectivityManager connMgr = (ConnectivityManager) 
            context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // Checks the user prefs and the network connection. Based on the result, decides whether
        // or not to refresh the display.
       if ("Wi-Fi".equals(MainActivity.sPref) && networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        	// If device has its Wi-Fi connection, sets refreshDisplay to true
            MainActivity.refreshDisplay = true;
            // The toast is shown on every matching broadcast, not only on the first one.
            Toast.makeText(context, "wifi_connected", Toast.LENGTH_SHORT).show();
            
            // If device has a network connection, sets refreshDisplay to true
        } else if ("Any".equals(MainActivity.sPref) && networkInfo != null) {
            MainActivity.refreshDisplay = true;

            // Otherwise shows a notification
        } else {
        	MainActivity.refreshDisplay = false;
        	AppHelper.createNotification("Connessione Wifi Per  Immagini", "Per Disattivare Preferenza Vai In Impostazioni > Data E Net", context);
        }
        
    }
}
