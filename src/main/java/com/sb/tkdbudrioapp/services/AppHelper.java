package com.sb.tkdbudrioapp.services;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.sb.tkdbudrioapp.R;

/**
 * Addresses of the club's server and small helpers shared by the screens. The site address is the
 * setting tkdapp.site (a system property), so a run can point the app at another server.
 */
public class AppHelper {
    private static final String LOGTAG = "TKDAPP";
    private static final String APPNAMEKEY = "TKDBudrioApp";
    private static final int NOTIFICATION_ID = 1;

    // Base address of the site's WordPress REST API; ConnectMysql.RequestWPRestApi appends the path.
    public static final String HTTPGETMEDIAJSON = getHTTPSITE() + "wp-json/wp/v2/";

    public static String getHTTPSITE() {
        return System.getProperty("tkdapp.site", "http://www.club.example/");
    }

    public static String getHTTPSITELOCAL() {
        return getHTTPSITE();
    }

    // Path of the server script under the site.
    public static String getHTTPTKDAPPSERV() {
        return "tkdappserv/tkdappserv.php";
    }

    // The events page already holds a query string: EventDetail appends "&event_id=".
    public static String getHTTPEVENTPAGE() {
        return getHTTPSITE() + "index.php?pagename=eventi";
    }

    public static String getLogtag() {
        return LOGTAG;
    }

    public static String getAppNameKey() {
        return APPNAMEKEY;
    }

    /**
     * Index where a preview of text is cut: the first blank at or after start, or length when
     * there is none before it.
     */
    public static int trovaFineStringa(int start, int length, String text) {
        int blank = text.indexOf(' ', start);
        return (blank < 0 || blank > length) ? length : blank;
    }

    // Posts a status-bar notification with this title and text.
    public static void createNotification(String title, String text, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(LOGTAG, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(LOGTAG);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    // Shows a dialog with an OK button; mContext must be an Activity.
    public static void showDialog(String title, String text, Context mContext) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(text)
                .setIcon(R.mipmap.ic_launcher)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create().show();
    }
}
