/*
 * Shows one event whose fields arrive as string extras of the starting intent, and lets the user
 * share it or add it to the device calendar. onCreate fills the text views and wires a floating
 * button that joins the date and time extras and hands them to insertEventinCalendar. That method
 * parses them and fires a calendar insert intent. prepareShareIntent builds the share intent. It
 * is used both by the ShareActionProvider attached when the menu is created and by a chooser for
 * the plain share item. The extras Bundle is kept in a field because the listener and menu code
 * read it after onCreate.
 */
package com.sb.tkdbudrioapp;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sb.tkdbudrioapp.services.AppHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jsoup.Jsoup;

public class EventDetail extends ActionBarActivity   {
    /**
     * Used only by the calendar insert log line; the other log calls take their tag from
     * AppHelper.getLogtag().
     */
    private static final String LOGTAG="TKDAPP";
    /**
     * Read in onCreate, in the button listener and in the share code; a key that is missing gives
     * null, which string concatenation shows as the text "null".
     */
    private Bundle extras;
    private ShareActionProvider mShareActionProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_detail);
        // The up arrow sends android.R.id.home, which onOptionsItemSelected turns into
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //prendi dall'intent l'evento selezionato e vedi il detail
        extras = getIntent().getExtras();

        TextView NomeEvento=(TextView)findViewById(R.id.Name);
        TextView Dataeora=(TextView)findViewById(R.id.Dataeorainit);
        TextView Dataeoraend=(TextView)findViewById(R.id.Dataeoraend);
        TextView address=(TextView)findViewById(R.id.address);
        TextView citta=(TextView)findViewById(R.id.citta);
        TextView note=(TextView)findViewById(R.id.Note);


        NomeEvento.setText(extras.getString("NOME"));
        // Start and end lines read as date, then " alle ", then time, taken from DATADA/ORADA and
        // DATAA/ORAA.
        Dataeora.setText(extras.getString("DATADA")+" alle "+extras.getString("ORADA"));
        Dataeoraend.setText(extras.getString("DATAA")+" alle "+extras.getString("ORAA"));
        address.setText(extras.getString("LUOGO"));
        citta.setText(extras.getString("CITTA"));
        String htmlin="<html><body><article style=\"font-size:13px;padding:2px 2px;\">"+extras.getString("NOTE")+"</article></body></html>";
        // The notes are wrapped in an HTML page and passed through Jsoup's text(), so tags are
        // stripped and only the text content, with whitespace collapsed, reaches the TextView.
        String textNote= Jsoup.parse(htmlin).text();
        note.setText(textNote);

        //floating action button per ins use evento in calendario
        FloatingActionButton fabInsInCalendar=(FloatingActionButton)findViewById(R.id.fabAddEvent);
        fabInsInCalendar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                //preparo l'inserimento dell'evento nel  calendario
                String dataorada=EventDetail.this.extras.getString("DATADA")+EventDetail.this.extras.getString("ORADA");
                String dataoraa=EventDetail.this.extras.getString("DATAA")+EventDetail.this.extras.getString("ORAA");
                // Goes through the same tag stripping as the notes view, so the calendar
                // description is plain text.
                String descriz="<html><body><p>"+EventDetail.this.extras.getString("NOTE")+"</p></body></html>";

                // The location is LUOGO and CITTA joined by a comma.
                EventDetail.this.insertEventinCalendar(dataorada,dataoraa,extras.getString("NOME"),
						extras.getString("LUOGO")+","+extras.getString("CITTA"),
                       Jsoup.parse(descriz).text());

            }
        });

    }

    /**
     * Inizializza e prepara l'intent per lo share dell'evento
     * @return intent di share con oggetto e link all'evento
     */
    private Intent prepareShareIntent(){

        Intent mShareIntent =new Intent();
        mShareIntent.setAction(Intent.ACTION_SEND);
        mShareIntent.setType("text/plain");
        // The subject uses the TITOLO and AUTORE extras, which onCreate never reads.
        mShareIntent.putExtra(Intent.EXTRA_SUBJECT, extras.getString("TITOLO") + " di " + extras.getString("AUTORE"));
        Log.i(AppHelper.getLogtag(),"IDEVENTO:"+extras.getString("IDEVENTO")+" "+extras.getString("NOME"));

        // The body is the event page address from AppHelper with an event_id parameter appended,
        // so the receiver gets a link rather than the event's details.
        mShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, AppHelper.getHTTPEVENTPAGE()+ "&event_id=" + extras.getString("IDEVENTO"));

        return mShareIntent;

    }

    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.activity_event_detail,menu);

        //inizializza la share intent
        MenuItem item=menu.findItem(R.id.menu_event_share);
        // The provider is null if the menu item carries no ShareActionProvider; then only the
        // chooser item can share.
        mShareActionProvider =(ShareActionProvider) MenuItemCompat.getActionProvider(item);
        if (mShareActionProvider !=null){
            mShareActionProvider.setShareIntent(prepareShareIntent());
        }

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item){
        boolean bReturn=true;

        switch (item.getItemId()){

            // Up navigation acts like the back key instead of starting a parent activity.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_event_share_base:
                // createChooser shows the app picker on every share instead of a remembered
                // default.
                Intent mIntent=Intent.createChooser(prepareShareIntent(),"Condividi Con..");
                startActivity(mIntent);
                break;
            default:
                bReturn= super.onOptionsItemSelected(item);
                break;
        }
        // True for the two items handled here; any other item returns the superclass result.
        return bReturn;
    }

    /**
     * Funzione lanciata dal FAB per inserire l'evento nel calendario
     * @param dataorada data e ora di inizio (dd/MM/yyyyHH:mm)
     * @param dataoraa data e ora di fine (dd/MM/yyyyHH:mm)
     * @param titolo titolo dell'evento
     * @param location luogo dell'evento
     * @param descrizione descrizione dell'evento
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void insertEventinCalendar(String dataorada,String dataoraa,String titolo,
                                    String location,String descrizione)
    {
        int annoini;
        int meseini;
        int giornoini;
        int oraini;
        int minutiini;
        Date dataora1;
        int annoend,meseend,giornoend,oraend,minutiend;
        Date dataora2;

        try {
            // Each Date is parsed from the joined string, then each field is read back by
            // formatting it with a single-field pattern and parsing the digits; month "03" and
            // hour "18" give meseini 3 and oraini 18.
            dataora1=new SimpleDateFormat("dd/MM/yyyyHH:mm").parse(dataorada);
            annoini=Integer.parseInt(new SimpleDateFormat("yyyy").format(dataora1));
            meseini = Integer.parseInt(new SimpleDateFormat("MM").format(dataora1));
            giornoini=Integer.parseInt(new SimpleDateFormat("dd").format(dataora1));
            oraini=Integer.parseInt(new SimpleDateFormat("HH").format(dataora1));
            minutiini=Integer.parseInt(new SimpleDateFormat("mm").format(dataora1));
            Calendar beginTime = Calendar.getInstance();
            // Calendar months are zero-based, so 1 is subtracted: month 3 becomes index 2.
            beginTime.set(annoini, meseini-1, giornoini, oraini, minutiini);

            dataora2=new SimpleDateFormat("dd/MM/yyyyHH:mm").parse(dataoraa);
            annoend=Integer.parseInt(new SimpleDateFormat("yyyy").format(dataora2));
            meseend = Integer.parseInt(new SimpleDateFormat("MM").format(dataora2));
            giornoend=Integer.parseInt(new SimpleDateFormat("dd").format(dataora2));
            oraend=Integer.parseInt(new SimpleDateFormat("HH").format(dataora2));
            minutiend=Integer.parseInt(new SimpleDateFormat("mm").format(dataora2));
            Calendar endTime = Calendar.getInstance();
            endTime.set(annoend, meseend-1, giornoend, oraend, minutiend);


            // ACTION_INSERT on the Events URI opens the calendar app's editor prefilled with these
            // values, and the user confirms the save there. The event is marked busy.
            Intent intent = new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                    .putExtra(CalendarContract.Events.TITLE, titolo)
                    .putExtra(CalendarContract.Events.DESCRIPTION, descrizione)
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
            Log.i(LOGTAG,getLocalClassName()+",Insert evento:"+dataorada+" " +annoini+"-"+meseini+"-"+giornoini+" "+titolo+" "+location);

            startActivity(intent);

        }catch(ParseException e){
            // On a parse failure the calendar intent is never started; the only trace is this log
            // line.
            Log.e(AppHelper.getLogtag(),getLocalClassName()+",Error in date transform:"+e.toString());

        }

    }


}
