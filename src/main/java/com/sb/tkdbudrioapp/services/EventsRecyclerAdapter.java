/*
 * Fills a RecyclerView with one card for each EventsObj in the list it is given, in list order.
 * onCreateViewHolder inflates events_list_item, and the holder caches the views found in it.
 * onBindViewHolder fills those views from the event at the given position. It checks the date
 * title once the start date is not in the future, loads the first image found in the event notes
 * through Glide, and shows the notes as plain text cut near 150 characters.
 */
package com.sb.tkdbudrioapp.services;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sb.tkdbudrioapp.R;
import com.sb.tkdbudrioapp.db.EventsObj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EventsRecyclerAdapter extends RecyclerView.Adapter<EventsRecyclerAdapter.EventsViewHolder>
{

	/**
	 * Stored by reference, so changes to this list appear only after the caller notifies the
	 * adapter.
	 */
	private List<EventsObj> eventsList;
	private Context mContext;

	public class EventsViewHolder extends RecyclerView.ViewHolder
	{
		public TextView titolo, localita, event_content, date;
		public CheckedTextView data_titolo;
		public ImageView eventImage;

		public EventsViewHolder(View view)
		{
			super(view);
			titolo = (TextView) view.findViewById(R.id.titolo);
			localita = (TextView) view.findViewById(R.id.localita);
			event_content = (TextView) view.findViewById(R.id.event_content);
			date = (TextView) view.findViewById(R.id.data);
			data_titolo = (CheckedTextView) view.findViewById(R.id.data_title);
			eventImage = (ImageView) view.findViewById(R.id.thumbimageevents);

		}
	}

	public EventsRecyclerAdapter(List<EventsObj> eventsList, Context mContext)
	{
		this.eventsList = eventsList;
		this.mContext = mContext;

	}

	@Override
	public EventsViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// definisce la grafica (layout)dell item usato nella visualizzazione
		// del post
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.events_list_item, parent, false);

		return new EventsViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(EventsViewHolder holder, int position)
	{
		// Imposta i dati dei vari item.

		EventsObj riga = eventsList.get(position);
		holder.titolo.setText(riga.getName());
		// The literal text "null" stands for a missing address, and in that case the town is not
		// shown either.
		if (!riga.getLoc_address().equals("null"))
			holder.localita.setText("Presso:" + riga.getLoc_town() + ", " + riga.getLoc_address());
		else
			holder.localita.setText("Localita' non definita");
		holder.date.setText("In data:" + riga.getStart_date());
		holder.data_titolo.setText(riga.getStart_date());
		// Verifica la data dell'evento per decidere che evidenziatore usare. 
		try
		{
			// Start dates must be dd/MM/yyyy. If parsing fails, the row shows no check mark.
			SimpleDateFormat sdfdmy = new SimpleDateFormat("dd/MM/yyyy");
			Date dtevent = sdfdmy.parse(riga.getStart_date());
			Date today = new Date();
			// The parsed date is midnight of that day, so an event dated today is already earlier
			// than now and gets the checked mark; a start of 01/01/2099 is later than now and
			// stays unchecked.
			if (dtevent.compareTo(today) > 0)
			{
				holder.data_titolo.setChecked(false);
				holder.data_titolo.setCheckMarkDrawable(R.drawable.unchecked);

			}
			else
			{
				holder.data_titolo.setChecked(true);
				holder.data_titolo.setCheckMarkDrawable(R.drawable.checked);
			}
		}
		catch (ParseException pe)
		{
			Log.e(AppHelper.getLogtag(), "Error in date transform:" + pe.toString());
			holder.data_titolo.setChecked(false);
			holder.data_titolo.setCheckMarkDrawable(0);
		}


		// Estrae l url della prima immagine presente.
		Document doc = Jsoup.parse("<html><body>" + riga.getNotes() + "</body></html>");
		Elements images = doc.getElementsByTag("img");
		int k = 0;
		String firstimage = "";
		for (Element el : images)
		{

			// k is incremented before the test, so the loop stops after the first img and
			// firstimage holds that image's URL.
			k++;
			firstimage = el.absUrl("src");
			if (k > 0)
				break;
		}

		Elements divcontent = doc.select("div[id=content]");

		if (firstimage.equals(""))// Evento senza immagine.
		{// Evento se senza immagine
			Glide.with(mContext).load(R.mipmap.ic_launcher).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.eventImage);
		}
		else
		{ // Evento con immagine
			// Remote images are resized to 400 by 150 and the resized result is cached on disk;
			// the local launcher icon above is not cached on disk.
			Glide.with(mContext).load(firstimage).thumbnail(0.5f).crossFade().override(400, 150).diskCacheStrategy(DiskCacheStrategy.RESULT)
					.into(holder.eventImage);

		}
		String plain_text = Jsoup.parse(riga.getNotes()).text();// remove html
		// Text of 150 characters or more is cut at the index returned by
		// AppHelper.trovaFineStringa and followed by "..."; shorter text is shown whole.
		if (plain_text.length() > 149)
		{ // Limita la lunghezza del testo html

			holder.event_content.setText(plain_text.substring(0, AppHelper.trovaFineStringa(150, plain_text.length(), plain_text)) + "...");
		}
		else
		{// String completa senza necessita di tagliare il text. cut.
			holder.event_content.setText(plain_text);
		}

	}

	@Override
	public int getItemCount()
	{
		return eventsList.size();
	}

}
