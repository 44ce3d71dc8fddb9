/*
 * Binds a list of String arrays to image tiles in a RecyclerView: element 0 of each array is an
 * image URL and element 1 is its caption. The loadImages flag, fixed at construction, decides
 * whether Glide fetches each URL or every tile shows the launcher icon. The caption is set in both
 * cases.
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

import java.util.List;

public class ImagesOfPostRecyclerAdapter extends RecyclerView.Adapter<ImagesOfPostRecyclerAdapter.ImagesPostViewHolder>
{

	/**
	 * Each array needs at least two elements, because binding reads indexes 0 and 1.
	 */
	private List<String[]> imagesPostList;
	private Context mContext;
	private Boolean loadImages = false; // Indica se caricare le imagini o
											// solo mostrare l elenco.
	private static final String LOGTAG = "TKDAPP";// Tag Applicazione per debug.

	public class ImagesPostViewHolder extends RecyclerView.ViewHolder
	{

		public ImageView imageOfPost;
		public TextView didascalia;

		public ImagesPostViewHolder(View view)
		{
			super(view);
			imageOfPost = (ImageView) view.findViewById(R.id.post_image);
			didascalia = (TextView) view.findViewById(R.id.image_didascalia);

		}
	}

	public ImagesOfPostRecyclerAdapter(List<String[]> imagesPostList, Context mContext, Boolean loadImages)
	{

		this.imagesPostList = imagesPostList;
		this.mContext = mContext;
		this.loadImages = loadImages;

	}

	@Override
	public ImagesPostViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// definisce la grafica (layout)dell item usato nella visualizzazione
		// del post
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.images_post_item, parent, false);

		return new ImagesPostViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ImagesPostViewHolder holder, int position)
	{
		// Imposta i dati dei vari item.
		String[] imageurl = imagesPostList.get(position);
		Log.i(LOGTAG, "Adapter:" + imageurl[0]);
		if (loadImages)
		{ // Read permission Loading image
			// Shows the launcher icon until the image loads and ic_mrx if loading fails. A 20%
			// thumbnail appears first, and the 150 by 150 center-cropped result is cached on disk.
			Glide.with(mContext).load(imageurl[0]).thumbnail(0.2f).crossFade().centerCrop().placeholder(R.mipmap.ic_launcher)
					.error(R.drawable.ic_mrx).override(150, 150).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imageOfPost);
		}
		else // NoPermission Loading image
			Glide.with(mContext).load(R.mipmap.ic_launcher).into(holder.imageOfPost);
		holder.didascalia.setText(imageurl[1]);

	}

	@Override
	public int getItemCount()
	{
		return imagesPostList.size();
	}

}
