/*
 * Lists club events in a vertical RecyclerView with pull-to-refresh, a refresh menu item and a
 * reset that deletes the stored events. Every load goes through refreshEvents, which starts an
 * AsyncTaskGetEvents with the hosting activity, the accessoRete flag and the app key from
 * AppHelper. The flag is true on first creation, swipe, menu refresh and reset, and false only
 * when the view is rebuilt from saved state. The EventsDataSource made in onCreate is used only by
 * the reset, which calls DeleteAll before reloading.
 */
package com.sb.tkdbudrioapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sb.tkdbudrioapp.db.EventsDataSource;
import com.sb.tkdbudrioapp.db.EventsObj;
import com.sb.tkdbudrioapp.services.AppHelper;
import com.sb.tkdbudrioapp.services.AsyncTaskGetEvents;
import com.sb.tkdbudrioapp.services.EventsRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EventsFragment extends Fragment {
    View rootView;
    private SwipeRefreshLayout eventsSwipeRefreshLayout;
    private static final String LOGTAG="TKDAPP";

    /**
     * Created in onCreate from the activity, so it exists before the reset dialog, reachable only
     * through the menu, can use it.
     */
    EventsDataSource eventdbsource;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        eventdbsource=new EventsDataSource(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Registered each time the view is built, so that onCreateOptionsMenu below is called for
        // this fragment.
        setHasOptionsMenu(true);

        getActivity().setTitle(getActivity().getResources().getString(R.string.action_eventi));
        this.rootView= inflater.inflate(R.layout.fragment_events, container, false);

        List<EventsObj> eventi = new ArrayList<>();
        // The adapter starts with an empty list; the fragment keeps no handle on it or its list
        // after setAdapter.
        EventsRecyclerAdapter mAdapter=new EventsRecyclerAdapter(eventi,getActivity());

        RecyclerView listEvents=(RecyclerView)this.rootView.findViewById(R.id.listEvents) ;
        RecyclerView.LayoutManager mLayoutManager=new LinearLayoutManager(getActivity());
        // Tells RecyclerView that changes to the adapter's contents do not change the view's own
        // size, so it can skip relayout of itself.
        listEvents.setHasFixedSize(true);
        listEvents.setLayoutManager(mLayoutManager);
        listEvents.setItemAnimator(new DefaultItemAnimator());
        listEvents.setAdapter(mAdapter);

        this.eventsSwipeRefreshLayout = (SwipeRefreshLayout ) this.rootView.findViewById(R.id.swipeofEvents);

        // Only first creation switches the spinner on; a rebuilt view reloads with false and no
        // indicator.
        if (savedInstanceState==null){
            this.eventsSwipeRefreshLayout.setRefreshing(true);

            //preleva sempre gli eventi da rete
            refreshEvents(true);
        }else{
            refreshEvents(false);
        }


        //refresh richiamado da swipe
        this.eventsSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i(AppHelper.getLogtag(),"onRefresh called from SwipeRefreshLayout");
                //forza il prelievo da rete
                refreshEvents(true);
            }
        });

        return this.rootView;
    }

    /**
     * Preleva gli eventi e popola la lista
     */
    private void refreshEvents(boolean accessoRete) {
        AsyncTaskGetEvents getEvents=new AsyncTaskGetEvents(getActivity(),accessoRete, AppHelper.getAppNameKey());
        // The task gets a single empty string as its argument; the network flag and app key travel
        // through the constructor.
        getEvents.execute(new String[]{""});
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items already present before adding this fragment's own menu.
        menu.clear();

        getActivity().getMenuInflater().inflate(R.menu.fragment_menu_events, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean bReturn=true;
        int id=item.getItemId();
        switch (id){
            case R.id.menu_refresh_events:
                // Does the same as a swipe, but switches the indicator on itself because no swipe
                // gesture did.
                this.eventsSwipeRefreshLayout.setRefreshing(true);
                refreshEvents(true);
                break;
            case R.id.menu_reset_events:
                 reset_events();
                 break;
            default:
                // Items not handled here return the superclass result, while both handled cases
                // return true.
                bReturn=super.onOptionsItemSelected(item);
        }

        return bReturn;

    }

    /*
    Reset  di tutti gli eventi
     */
    private void reset_events(){
        // Asks for confirmation first; nothing is deleted unless the positive button is pressed.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // Setting Dialog Title
        alertDialog.setTitle("Reset degli eventi");

        // Setting Dialog Message
        alertDialog.setMessage("Cancellare e ripristinare gli eventi sul device ?");

        // Setting Yes Button
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //------------------cancella tutti gli eventi
                eventdbsource.DeleteAll();
                // The reload is started after DeleteAll returns and passes true, the same as a
                // swipe.
                refreshEvents(true);

                dialog.dismiss();
            }
        });

        // Setting Negative "No" Button
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
