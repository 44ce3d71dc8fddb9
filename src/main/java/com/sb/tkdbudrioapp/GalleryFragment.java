/*
 * Shows gallery images in a two-column grid with pull-to-refresh and an action-bar search. Every
 * load goes through refreshImages. It turns the image-download flag and an optional search text
 * into a two-string array, the flag as "true" or "false" plus a media query path. It then starts
 * an AsyncTaskGetGallery given the ids of the grid, the refresh layout and the count label. The
 * current search text lives in searchString, is saved under "searchstring" and restored in
 * onCreateView. onDestroy cancels the latest task while it is still running.
 */
package com.sb.tkdbudrioapp;

import android.app.SearchManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sb.tkdbudrioapp.services.AppHelper;
import com.sb.tkdbudrioapp.services.AsyncTaskGetGallery;
import com.sb.tkdbudrioapp.services.ImagesOfPostRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment {
    View rootView;
    RecyclerView listImages;
    /**
     * Holds only the latest task started by refreshImages; isTaskRunning and onDestroy look at
     * this one alone.
     */
    private  AsyncTaskGetGallery getgallery;
    TextView totaliText;
    //per imagini in rete
    Boolean wifiOn;
    /**
     * Current search text, with "" meaning no filter; a submit sets it, while a swipe or clearing
     * the box resets it to "".
     */
    String searchString="";
    private final static String STATE_TASK_RUNNING="taskRunning";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //gestione menu searchview
        setHasOptionsMenu(true);
        getActivity().setTitle(getActivity().getResources().getString(R.string.action_gallery));

        //recupera il flag wifiOn da activity
        wifiOn=getArguments().getBoolean("downLoadImages");

    }

    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_gallery, container, false);

        List<String[]> imagesAll=new ArrayList<String[]>();

        //prepara la recycler view
        listImages=(RecyclerView)rootView.findViewById(R.id.listGalleryImages);

        //sara usata per numero immagini
        totaliText=(TextView)rootView.findViewById(R.id.imagesTotali);

        // Shows a count of 0 because the list is still empty; the label's id is handed to every
        // task.
        totaliText.setText("Numero Immagini ("+imagesAll.size()+")");
        // Two columns per row.
        RecyclerView.LayoutManager mLayoutManager=new GridLayoutManager(getActivity(),2);

        listImages.setLayoutManager(mLayoutManager);
        listImages.setItemAnimator(new DefaultItemAnimator());
        // The adapter reads wifiOn, which is already set because onCreate always runs before
        // onCreateView.
        listImages.setAdapter(new ImagesOfPostRecyclerAdapter(imagesAll, getActivity(),this.wifiOn));

        // Declared final so the anonymous refresh listener below can use it.
        final SwipeRefreshLayout gallerySwipeRefreshLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.swiperefreshgallery);

        // Both branches show the spinner and load; they differ only in whether searchString is
        // reset or restored from the saved state.
        if (savedInstanceState==null) {
            this.searchString = "";
            gallerySwipeRefreshLayout.setRefreshing(true);
            refreshImages(this.wifiOn, this.searchString);


        }else{
                //rigirato da rotation
                Log.i(AppHelper.getLogtag(), this + " on CreateView Task era presente");
                gallerySwipeRefreshLayout.setRefreshing(true);
                // Restores the text saved in onSaveInstanceState, so a filtered gallery stays
                // filtered after rotation.
                this.searchString=savedInstanceState.getString("searchstring");
                refreshImages(this.wifiOn, this.searchString);

            }

        //refresh richiamado da swipe
        gallerySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i(AppHelper.getLogtag(),"onRefresh called from SwipeRefreshLayout");
                // A swipe drops any active search and reloads the whole gallery.
                searchString="";
                refreshImages(wifiOn,searchString);
            }
        });


        return rootView;
    }

    /**
     * Avvia il task che preleva le immagini della gallery (al massimo 100 per richiesta)
     * @param imagingRete flag per il download delle immagini in rete
     * @param searchPath testo da cercare, vuoto per tutte le immagini
     */
    private void refreshImages(Boolean imagingRete,String searchPath){
        String parm[] = new String[2];
        // Boolean.toString gives "true" or "false"; the task receives the flag as a string.
        parm[0]=imagingRete.toString();
        // searchPath must not be null; it is sent URL-encoded. Example: "kick" gives
        // "media/?per_page=100&media_type=image&search=kick", while an empty string leaves the
        // search parameter out.
        if (searchPath.equals(""))
            parm[1]="media/?per_page=100&media_type=image";
        else
            parm[1]="media/?per_page=100&media_type=image&search="+Uri.encode(searchPath);

        // The task is given the activity and view ids rather than the views themselves.
        getgallery = new AsyncTaskGetGallery(getActivity(), R.id.listGalleryImages, R.id.swiperefreshgallery,R.id.imagesTotali);
        getgallery.execute(parm);
    }

    private boolean isTaskRunning(){
        // True only in the RUNNING state; a PENDING or FINISHED task counts as not running.
        return(getgallery!=null && getgallery.getStatus()== AsyncTask.Status.RUNNING);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.fragment_menu_gallery, menu);

        //settiamo la searchview non expanded by default
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_action_search_gallery));

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is stored before the reload so that it survives a rebuild of the
                // fragment.
                searchString=query;

                refreshImages(wifiOn,searchString);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //watching searchview
                if (newText.equals("")) {
                    searchString="";
                    refreshImages(wifiOn, "");
                }
                return false;
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
    public void onDetach(){
        super.onDetach();
        Log.i(AppHelper.getLogtag(), this + " onDetach");
    }

    public void onDestroy(){
        super.onDestroy();
        if (isTaskRunning()) {
            Log.i(AppHelper.getLogtag(), this + " onDestroy Task Running");
            // cancel(true) may interrupt the worker thread; tasks started earlier than this one
            // are not reached.
            getgallery.cancel(true);

        }

    }

    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

            // Saved every time, even when empty, so a rebuilt view restores "" rather than an
            // earlier filter.
            outState.putString("searchstring",searchString );

        // The running flag is stored only while the latest task is in the RUNNING state.
        if (isTaskRunning()){
            Log.i(AppHelper.getLogtag(),this+" onSaveInstanceState Task Running");
            outState.putBoolean(STATE_TASK_RUNNING,true);
        }

    }



}
