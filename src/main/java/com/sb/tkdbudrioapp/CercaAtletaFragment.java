/*
 * Searches the club's athletes and shows them in a vertical list with pull-to-refresh and an
 * action-bar search box. Every load goes through refreshAtleti, which starts a new
 * AsyncTaskGetAtleti with the hosting activity and one query string. An empty string is used for
 * the unfiltered load. The last submitted query is kept in nome_cognome, written to the saved
 * state and read back in onCreateView, so a rebuilt fragment reloads with the same filter.
 * onDestroy cancels the latest task if it is still running.
 */
package com.sb.tkdbudrioapp;

import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sb.tkdbudrioapp.db.AtletaObj;
import com.sb.tkdbudrioapp.services.AppHelper;
import com.sb.tkdbudrioapp.services.AsyncTaskGetAtleti;
import com.sb.tkdbudrioapp.services.AtletiRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CercaAtletaFragment extends Fragment {
    View rootView;
    SwipeRefreshLayout atletiSwipeRefreshLayout;
    /**
     * Last query submitted from the search box, null until the first submit and saved under
     * "name2find"; swipe refresh and text edits do not overwrite it.
     */
    String nome_cognome;
    private final static String STATE_TASK_RUNNING="taskRunning";
    /**
     * Holds only the most recently started task, so isTaskRunning and onDestroy see just that one.
     */
    AsyncTaskGetAtleti getatleta;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        getActivity().setTitle("Cerca Atleta in TKD Budrio");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        this.rootView = inflater.inflate(R.layout.fragment_cerca_atleta, container, false);

        // The adapter starts from an empty list; the fragment adds no rows itself and keeps no
        // reference to this list after setAdapter.
        List<AtletaObj> atleti = new ArrayList<>();
        RecyclerView listAtleti=(RecyclerView)this.rootView.findViewById(R.id.listAtleti);
        RecyclerView.LayoutManager mLayoutManager=new LinearLayoutManager(getActivity());
        listAtleti.setLayoutManager(mLayoutManager);
        listAtleti.setItemAnimator(new DefaultItemAnimator());
        listAtleti.setAdapter(new AtletiRecyclerViewAdapter(atleti,getActivity()));

        atletiSwipeRefreshLayout=(SwipeRefreshLayout)this.rootView.findViewById(R.id.swiperefreshatleti);
        // The spinner is switched on before the first load so it shows while the task runs;
        // nothing in this class switches it off.
        atletiSwipeRefreshLayout.setRefreshing(true);

        // savedInstanceState is null on first creation and non-null when the fragment is rebuilt,
        // for example after rotation.
        if (savedInstanceState==null){
            // activity si avvisa per la prima volta
            refreshAtleti("");

        }else{
            //activity si riaggancia con rotazione
            nome_cognome=savedInstanceState.getString("name2find" );
             // Reloads with whatever query was saved, which is null if nothing had been submitted
             // before the state was saved.
             refreshAtleti(nome_cognome);

        }

        //refresh richiamado da swipe
        this.atletiSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Log.i(AppHelper.getLogtag(),"onRefresh called from SwipeRefreshLayout");

                // A swipe always reloads unfiltered, whatever the search box shows, while
                // nome_cognome keeps the last submitted text.
                refreshAtleti("");
            }
        });

        return this.rootView;
    }

    /**
     * Preleva gli atleti e popola la lista
     */
    private void refreshAtleti(String nome_cognome) {
        getatleta=new AsyncTaskGetAtleti(getActivity());
        getatleta.execute(new String[] {nome_cognome});
    }

    private boolean isTaskRunning() {
        // True only in the RUNNING state; a task that is PENDING or FINISHED counts as not
        // running.
        return(getatleta!=null && getatleta.getStatus()== AsyncTask.Status.RUNNING);
    }


    //onCreateOptionsMenu
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items left by the activity or by earlier inflations, so only this fragment's menu
        // shows.
        menu.clear();

        inflater.inflate(R.menu.fragment_menu_cerca_atleta, menu);

        //settiamo la searchview non expanded by default
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_action_search));

        // Links the search box to the activity's searchable configuration from SearchManager;
        // iconified by default keeps it collapsed to an icon until tapped.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);



        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                nome_cognome=query;
                refreshAtleti(nome_cognome);

                // Returning false lets the SearchView go on with its default submit handling after
                // the reload has started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke starts another task with the current text and replaces getatleta;
                // earlier tasks are not cancelled here.
                refreshAtleti(newText);
                return false;
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    //avvisa l activity del controllo sulle  azioni della actionbar
    public boolean onOptionsItemSelected(MenuItem item){

        return  super.onOptionsItemSelected(item);
    }

    public void onDestroy(){
        super.onDestroy();

        if (isTaskRunning()) {
            Log.i(AppHelper.getLogtag(), this+" onDestroy Task Running");
            // Passing true lets the running worker thread be interrupted.
            getatleta.cancel(true);
        }

    }


    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        //persisti lo stato della searchview
        outState.putString("name2find",nome_cognome);

        // The running flag is stored next to the query only while the latest task is in the
        // RUNNING state.
        if (isTaskRunning()){
            Log.i(AppHelper.getLogtag(),this+" onSaveInstanceState Task Running");
            outState.putBoolean(STATE_TASK_RUNNING,true);
        }

    }
}
