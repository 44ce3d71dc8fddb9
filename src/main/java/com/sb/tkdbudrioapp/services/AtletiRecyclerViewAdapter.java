/*
 * Binds a list of AtletaObj records to rows of the atleti_list_item layout. The view holder looks
 * up each row's views once; onBindViewHolder fills them with the card number, upper-cased name,
 * grade with exam date, and enrolment status. It also loads the photo with Glide from a fixed base
 * address plus the record's photo path.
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
import com.sb.tkdbudrioapp.db.AtletaObj;

import java.util.List;

public class AtletiRecyclerViewAdapter extends RecyclerView.Adapter<AtletiRecyclerViewAdapter.AtletiViewHolder> {
    private List<AtletaObj> atleti;
    Context mContext;
    /**
     * The photo path is appended with no separator, so it must be relative to this directory.
     */
    final String dirimages="http://media.club.example/wp/wp-content/themes/clubtheme/iscritti/";

    public class AtletiViewHolder extends RecyclerView.ViewHolder {
        public TextView matricola, nome_atleta, grado, frequenza;
        ImageView imageAtleta;


        public AtletiViewHolder(View itemView) {
            super(itemView);
            matricola = (TextView) itemView.findViewById(R.id.matricola);
            nome_atleta = (TextView) itemView.findViewById(R.id.nome_atleta);
            grado = (TextView) itemView.findViewById(R.id.grado);
            frequenza = (TextView) itemView.findViewById(R.id.frequenza);
            imageAtleta = (ImageView) itemView.findViewById(R.id.immagine_atleta);


        }
    }

    public AtletiRecyclerViewAdapter(List<AtletaObj> atleti, Context mContext) {
        this.atleti=atleti;
        this.mContext=mContext;
    }

    @Override
    public AtletiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.atleti_list_item, parent, false);
        return new AtletiViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AtletiViewHolder holder, int position) {
        AtletaObj atleta=atleti.get(position);
        holder.matricola.setText("Tessera num.:"+atleta.getTessera());
        holder.nome_atleta.setText(atleta.getNome().toUpperCase());

        // "0000-00-00" means no exam date. Otherwise a yyyy-MM-dd value is rearranged by substring
        // into dd/MM/yyyy, and a string shorter than 10 characters would throw. The &deg; entity
        // in the belt text becomes a space.
        if (!atleta.getUltesam().equals("0000-00-00"))
            holder.grado.setText("Grado: "+atleta.getCintura().replace("&deg;"," ")+"- Conseguito il: "+atleta.getUltesam().substring(8,10)+"/"+atleta.getUltesam().substring(5,7)+"/"+atleta.getUltesam().substring(0,4));
        else
            holder.grado.setText("Grado: "+atleta.getCintura().replace("&deg;"," "));

        // Only the status "SFREQ" counts as enrolled; any other value shows the not-enrolled text.
        if (atleta.getStato().equals("SFREQ"))
            holder.frequenza.setText("Atleta Iscritto");
        else
            holder.frequenza.setText("Atleta Non più iscritto");

        String imageOfAhlet=dirimages+atleta.getPathfoto();
        Log.i(AppHelper.getLogtag(),imageOfAhlet);
        // Glide shows a half-size thumbnail first and resizes to 100x100. It shows the launcher
        // icon while loading and ic_mrx on failure, and caches the transformed result on disk.
        Glide.with(mContext).load(imageOfAhlet)
                .thumbnail(0.5f)
                .override(100,100)
                .crossFade()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.drawable.ic_mrx)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.imageAtleta);
    }

    @Override
    public int getItemCount() {
        // The count comes from the list passed to the constructor, so changes to that list show up
        // here.
        return atleti.size();
    }
}
