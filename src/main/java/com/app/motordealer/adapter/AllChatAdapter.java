/*
 * Shows one card per offer in a RecyclerView, labelled with company and car name, and opens the
 * Chats screen for that offer when the card is tapped. The offers list and the user id list are
 * read by the same position, so the id at index n belongs to the offer at index n. Thumbnails are
 * fetched on each bind by an ImageDownload task, and a bundled drawable is shown when the offer
 * has none.
 */
package com.app.motordealer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.motordealer.ApiCall.ImageDownload;
import com.app.motordealer.Chats;
import com.app.motordealer.R;
import com.app.motordealer.model.Offers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private LayoutInflater inflater;
    private List<Offers> data = Collections.emptyList();
    /**
     * Parallel to data, so it must hold at least as many entries as data: getItemCount counts only
     * data, while onBindViewHolder reads both lists by position.
     */
    private List<Integer> userList = new ArrayList<>();

    //get user and offer list, so on click it can store in variables for opening chat

    public AllChatAdapter(Context context, List<Offers> data, List<Integer> userId) {

        // Both lists are stored by reference, not copied, so changes the caller makes appear on
        // the next bind.
        this.userList = userId;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_items, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        final Offers offers = data.get(position);
        // Captured as final so the click listener sends the id that belonged to this position when
        // the row was bound.
        final int userId = userList.get(position);

        myHolder.offerName.setText(offers.getCompanyName() + " " + offers.getCarName());

        //on click a row open chat

        myHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //store offer id and user id in intent and pass to chat activity

                Intent i = new Intent(context, Chats.class);
                i.putExtra("offer_id", offers.getOfferId());
                // Three extras travel with the intent: the offer id, the fixed marker AllChat
                // under chat, and the paired user id under user_two.
                i.putExtra("chat", "AllChat");
                i.putExtra("user_two", userId);
                context.startActivity(i);
            }
        });

        //if thumbnail will not empty then load image in UI else load no image

        if (!offers.getThumbnail().equals("")) {
            // The thumbnail path goes to ImageDownload, which hides the image and shows this row's
            // progress bar until the bitmap arrives.
            new ImageDownload(myHolder.thumbnail, offers.getThumbnail(), myHolder.progressBar).execute();
        } else {
            myHolder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.carshowroom));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class MyHolder extends RecyclerView.ViewHolder {

        TextView offerName, userName;
        ImageView thumbnail;
        CardView cardView;
        ProgressBar progressBar;

        MyHolder(View itemView) {
            super(itemView);
            offerName = itemView.findViewById(R.id.offerName);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            userName = itemView.findViewById(R.id.userName);
            cardView = itemView.findViewById(R.id.card_view);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
