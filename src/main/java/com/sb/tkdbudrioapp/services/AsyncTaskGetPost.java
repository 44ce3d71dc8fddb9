/*
 * Fetches the post list on a background thread, stores it in the local posts database, then fills
 * the activity's RecyclerView from that database. doInBackground calls ConnectMysql.PostList only
 * when connrequest is true. It Base64-decodes the reply, passes it through MCrypt.decrypt and
 * parses a JSONArray; on failure it sets the shared error flag and content message instead of
 * throwing. onPostExecute runs on the UI thread: it inserts or updates the received posts or shows
 * an error dialog, reads the stored posts back through GetAllposts, and wires an adapter and a
 * click handler that opens PostDetail. The Context must be an Activity, because onPostExecute
 * casts it to look up views.
 */
package com.sb.tkdbudrioapp.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sb.tkdbudrioapp.PostDetail;
import com.sb.tkdbudrioapp.R;
import com.sb.tkdbudrioapp.db.PostObj;
import com.sb.tkdbudrioapp.db.PostsDataSource;
import com.sb.tkdbudrioapp.db.PostsTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskGetPost extends AsyncTask<String, Integer, JSONArray> {



        private Context mContext;
        /**
         * When false, no network call is made and the list is built only from posts already in the
         * database.
         */
        private Boolean connrequest = true;
        /**
         * Error text filled in doInBackground and shown later in dialogs from onPostExecute or
         * onCancelled.
         */
        String content;
        private PostsDataSource postdbsource;
        int progress;
        /**
         * Set on the background thread and read on the UI thread in onPostExecute to choose
         * between storing posts and showing the error dialog.
         */
        boolean error = false;
        private String AppNameKey;

        public AsyncTaskGetPost(Context mContext, Boolean connrequest,String appNameKey) {
            this.mContext=mContext;
            this.connrequest=connrequest;
            this.AppNameKey=appNameKey;
        }

        @Override
        protected JSONArray doInBackground(String... inIDs) {
            JSONArray jArray = null;
            postdbsource = new PostsDataSource(mContext);

            try {

                if (connrequest) {
                    ConnectMysql cm = new ConnectMysql();
                    String result = cm.PostList(AppNameKey);
                    MCrypt mcrypt = new MCrypt();
                    // The reply is Base64-decoded to a string, decrypted, turned back into a
                    // string and parsed; any step failing lands in one of the catches below.
                    jArray = new JSONArray(new String(mcrypt.decrypt(new String(Base64.decode(result, Base64.DEFAULT)))));
                }
            }  catch (JSONException e) {
                Log.e(AppHelper.getLogtag(), "Errore parsing JSON data:" + e.toString());
                content="Errore parsing JSON data:"+e.getMessage();
                error=true;

            } catch (Exception e) {
                Log.e(AppHelper.getLogtag(), "Errore in ricezione dati:" + e.toString());
                error=true;
                content="Errore in ricezione dati:"+e.getMessage();
            }
            // Null when connrequest is false or when an error occurred.
            return jArray;
        }

        @Override
        protected void onPreExecute() {
             progress=0;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * Runs on the UI thread if the task is cancelled; content may still be null if no error
         * was recorded.
         */
        protected void onCancelled() {
            super.onCancelled();
            Log.d(AppHelper.getLogtag(),"onCancelled");
            createNotification("Errore in ricezione dati - Cancelled process",content);

        }

        private void createNotification(String contentTitle, String contentText) {
            AppHelper.showDialog(contentTitle, contentText, mContext);
        }

        /**
         * Opens the data source once for the whole array; the finally block closes it on every
         * path, including the early return.
         */
        private void InsertNewPosts(JSONArray postsfromsite) {
            try {
                postdbsource.open();

                for (int i = 0; i < postsfromsite.length(); i++) {

                    JSONObject json_data = postsfromsite.getJSONObject(i);

                    // A single element whose post_title is the text "null" is treated as an empty
                    // result: only a toast is shown and nothing is stored.
                    if (postsfromsite.length() == 1 && json_data.getString("post_title").equals("null")) {
                        Toast.makeText(mContext, "Nessun Post Trovato", Toast.LENGTH_LONG).show();
                    } else {
                        // post_content arrives Base64-encoded and is stored decoded.
                        String htmlin = new String(Base64.decode(json_data.getString("post_content"), Base64.DEFAULT));
                        String posttitle = json_data.getString("post_title");
                        String author = json_data.getString("nome_author");
                        Integer idpost = json_data.getInt("ID");

                        // An unknown site ID is inserted as a new row; a known one is compared
                        // with the stored copy.
                        if (!postdbsource.existxidsite(idpost)) {
                            PostsTable postondb = new PostsTable();


                            postondb.setSite_id(json_data.getInt("ID"));
                            postondb.setAuthor(author);
                            postondb.setTitle(posttitle);
                            postondb.setDatepub(json_data.getString("post_date"));
                            postondb.setContent(htmlin);

                            postdbsource.addPost(postondb);
                        } else {


                            postdbsource.getAllPosts();
                            // For each stored row with this site ID, the update is skipped when
                            // both content and title match. A change only in author or date does
                            // not trigger an update.
                            for (Iterator j = postdbsource.selectpostid(idpost).iterator(); j.hasNext(); ) {
                                PostsTable itemPostDB = (PostsTable) j.next();
                                if (htmlin.equals(itemPostDB.getContent()) && posttitle.equals(itemPostDB.getTitle())) {
                                    continue;
                                }
                                PostsTable postupddb = new PostsTable();

                                postupddb.setSite_id(json_data.getInt("ID"));
                                postupddb.setAuthor(author);
                                postupddb.setTitle(posttitle);
                                postupddb.setDatepub(json_data.getString("post_date"));
                                postupddb.setContent(htmlin);

                                postdbsource.UpdatePost(postupddb, idpost);
                            }

                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(AppHelper.getLogtag(), "Error parsing data " + e.toString());
                createNotification("Error parsing data ", e.toString());
                return;
            } catch (SQLException esql) {

                Log.e(AppHelper.getLogtag(), "Error on db connection " + esql.toString());
                createNotification("Error in db connection... ", esql.toString());
            } finally {
                postdbsource.close();
            }
        }

        /**
         * Reads every stored post and converts its date from yyyy-MM-dd HH:mm:ss into the day
         * (dd/MM/yyyy) and time (HH:mm) parts of a display label.
         */
        private List<PostObj> GetAllposts() {
            Date postdate = null;
            String datapost = null;
            String orapost=null;
            postdbsource.open();
            List<PostsTable> postsfromdb = postdbsource.getAllPosts();

            List<PostObj> Articoli = new ArrayList<>();
            for (Iterator i = postsfromdb.iterator(); i.hasNext(); ) {
                PostsTable itemPostDB = (PostsTable) i.next();
                try {
                    postdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(itemPostDB.getDatepub());
                    datapost = new SimpleDateFormat("dd/MM/yyyy").format(postdate);
                    orapost = new SimpleDateFormat("HH:mm").format(postdate);
                } catch (ParseException e) {
                    Log.e(AppHelper.getLogtag(),"Error in date transform:"+e.toString());
                }
                PostObj post = new PostObj();

                post.setID(itemPostDB.get_id());
                post.setSite_ID(itemPostDB.getSite_id());
                post.setNome_author(itemPostDB.getAuthor());
                post.setPost_title(itemPostDB.getTitle());
                // The raw date is replaced by this label, which is what PostDetail later receives
                // as DATA.
                post.setPost_date("Pubblicato il:"+datapost+" alle "+orapost);
                post.setPost_content(itemPostDB.getContent());
                Articoli.add(post);
            }
            postdbsource.close();

            return Articoli;
        }

        @Override
        protected void onPostExecute(JSONArray posts) {
            // A fresh data source is created here; InsertNewPosts and GetAllposts both use this
            // field.
            postdbsource = new PostsDataSource(mContext);
            final RecyclerView listPosts =(RecyclerView)((Activity)mContext).findViewById(R.id.listPosts);
            listPosts.refreshDrawableState();

            // After a network error the dialog is shown, but execution continues so that cached
            // posts are still listed.
            if (!error) {
                if (connrequest)
                    InsertNewPosts(posts);
            } else {
                createNotification("Net Error:Controllare la connessione dati", content);
            }
            // The stored post count decides between building the list and showing the empty-list
            // dialog.
            if (postdbsource.countpost() > 0) {


                // Final so the click listener can index it; the adapter is built from the same
                // list, so click positions match these entries.
                final List<PostObj> Articoli = GetAllposts();

                //creazione adapter
                PostsRecyclerAdapter mAdapter = new PostsRecyclerAdapter(Articoli,mContext);


                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
                listPosts.setHasFixedSize(true);
                listPosts.setLayoutManager(mLayoutManager);
                listPosts.setItemAnimator(new DefaultItemAnimator());
                listPosts.setAdapter(mAdapter);
                RecyclerTouchListener.attach(listPosts, new RecyclerTouchListener(mContext, new RecyclerTouchListener.OnItemClickListener(){
                    @Override
                    public void onItemClick(View view, int pos) {
                        Intent postdetint=new Intent(mContext,PostDetail.class);
                        PostObj post=Articoli.get(pos);
                        // The site ID, not the local row ID, is passed as text under IDPOST.
                        postdetint.putExtra("IDPOST",Long.toString(post.getSite_ID()));
                        postdetint.putExtra("TITOLO",post.getPost_title());
                        postdetint.putExtra("AUTORE",post.getNome_author());
                        postdetint.putExtra("DATA",post.getPost_date());
                        postdetint.putExtra("CONTENT",post.getPost_content());
                        mContext.startActivity(postdetint);
                    }
                }));
            } else {
                content = "";
                createNotification("Non ci sono post da visualizzare", content);
            }
            // The refresh spinner is stopped in both the list and the empty branch.
            SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout)((Activity)mContext).findViewById(R.id.swiperefreshposts);
            mSwipeRefreshLayout.setRefreshing(false);
        }



    }
