/*
 * Feeds a RecyclerView from a list of PostObj, showing each post's title, author, date, a
 * thumbnail and a short text excerpt per row. onCreateViewHolder inflates the postslistitem
 * layout, and PostsViewHolder looks up its child views once so that rebinding reuses them.
 * onBindViewHolder parses the post's HTML content with Jsoup to get the first image URL and the
 * text of its content div. The adapter keeps the list it was given, so getItemCount and binding
 * follow that list's current size and order.
 */
package com.sb.tkdbudrioapp.services;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sb.tkdbudrioapp.R;
import com.sb.tkdbudrioapp.db.PostObj;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PostsRecyclerAdapter extends RecyclerView.Adapter<PostsRecyclerAdapter.PostsViewHolder>
{
    private List<PostObj> postsList;
    private Context mContext;

    public PostsRecyclerAdapter(List<PostObj> postsList, Context c) {
        this.postsList = postsList;
        mContext = c;
    }

    @Override
    public PostsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.postslistitem, parent, false);

        return new PostsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PostsViewHolder holder, int position) {
        // The position comes from the RecyclerView and must be below getItemCount, which reads the
        // same list.
        PostObj riga = postsList.get(position);
        Log.i(AppHelper.getLogtag(), riga.getPost_title());
        holder.titolo.setText(riga.getPost_title());
        holder.autore.setText("Autore: "+riga.getNome_author());
        // The fragment is wrapped in a full document, and no base URI is given, so absUrl below
        // returns an empty string for a relative src.
        Document doc = Jsoup.parse("<html><body>" + riga.getPost_content() + "</body></html>");
        Elements images = doc.getElementsByTag("img");
        int k=0;
        String firstimage="";
        // only the first image of the post is used as thumbnail
        for (Element el : images) {
            k++;
            firstimage = el.absUrl("src");
            if(k>0) break;
        }
        // This matches every div whose id is content; text() joins the text of all matches, and it
        // yields an empty string when none match.
        Elements textDiv = doc.select("div[id=content]");
        String text = textDiv.text();
        // A post with no img tag, or with only relative image paths, falls back to the fixed logo
        // image.
        if(firstimage.equals("")) firstimage="http://www.club.example/wp-content/themes/default/images/logo.jpg";
        StringBuffer htmlin = new StringBuffer();
        String Css = "<style>"
                + "body {background:url(\'" + firstimage + "\') no-repeat center center fixed;"
                + "background-size:cover;"
                +"}"
                +"body {background-color:#fff}"
                + "article   {font-size:13px;padding:2px 2px;}"
                +"img{display: inline; height: auto; max-width: 100%;}"
                +"p    {margin:3px 2px;}"
                + "</style>";
        htmlin.append("<html>");
        htmlin.append("<head>" + Css + "</head>");
        htmlin.append("<body>");
        htmlin.append("</body></html>");
        holder.thumbimage.setFocusable(false);
        holder.thumbimage.setClickable(false);
        // Glide first shows a half-size thumbnail, then the full image, and caches both versions
        // on disk.
        Glide.with(mContext).load(firstimage).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbimage);
        holder.date.setText(riga.getPost_date());
        // For example, a 200-character text is cut at the index that trovaFineStringa returns from
        // 150 and the length, and then gets "...". A text of 149 characters or fewer is shown
        // whole.
        if(text.length()>149) {
            holder.post_content.setText(text.substring(0,AppHelper.trovaFineStringa(150, text.length(), text))+"...");
        }else{
            holder.post_content.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return postsList.size();
    }

    public class PostsViewHolder extends RecyclerView.ViewHolder {

        public TextView titolo;
        public TextView autore;
        public ImageView thumbimage;
        public TextView date;
        public TextView post_content;

        public PostsViewHolder(View itemView) {
            super(itemView);

            titolo = (TextView) itemView.findViewById(R.id.titolo);
            autore = (TextView) itemView.findViewById(R.id.Author);
            thumbimage = (ImageView) itemView.findViewById(R.id.thumbimage);
            date = (TextView) itemView.findViewById(R.id.data);
            post_content = (TextView) itemView.findViewById(R.id.post_content);
        }
    }
}
