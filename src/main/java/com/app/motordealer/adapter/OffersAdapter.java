/*
 * Shows car offers in a RecyclerView, mixing offer rows with ad rows and supporting a text search
 * over car and company names. The constructor copies the given offers into MainList, the full set
 * the search runs over, and keeps the given list itself as data, which rows are bound from and
 * counted by. A search runs SearchFilter against MainList on a worker thread, then on the UI
 * thread rewrites data in place with the matches, while addOffers grows both MainList and data.
 * Each row's Offers value picks its own view type through getNativeAd, so ad rows sit wherever the
 * data puts them.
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
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.motordealer.AllOffersDetail;
import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.R;
import com.app.motordealer.SavedAds;
import com.app.motordealer.model.Offers;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Rows are bound and counted from this list; the constructor replaces the empty default with
     * the caller's own list, which addOffers and publishResults then add to and clear, so that
     * list must be mutable.
     */
    private List<Offers> data = Collections.emptyList();
    /**
     * Holds the last filter result; after a blank query it refers to MainList itself.
     */
    private ArrayList<Offers> filteredList;
    /**
     * Every offer loaded so far, untouched by filtering; every query searches this, so clearing
     * the query brings all loaded offers back.
     */
    private ArrayList<Offers> MainList;
    private SearchFilter searchFilter;

    public OffersAdapter(Context context, List<Offers> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        filteredList = new ArrayList<>();
        MainList = new ArrayList<>();

        filteredList.addAll(data);
        MainList.addAll(data);

        this.data = data;
    }

    /**
     * Adds a page loaded later to the shown list and to the full set the filter searches.
     */
    public void addOffers(List<Offers> offers) {
        MainList.addAll(offers);
        data.addAll(offers);
        notifyDataSetChanged();
    }

    public Filter getFilter() {
        // Created on the first request and reused for every later query.
        if (searchFilter == null) {
            searchFilter = new SearchFilter();
        }
        return searchFilter ;
    }

    private class SearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // Matching ignores case: the query is lowercased here and each name below is
            // lowercased before the substring test.
            charSequence = charSequence.toString().toLowerCase();

            FilterResults filterResults = new FilterResults();

            // A non-empty query keeps offers whose car name or company name contains it, e.g.
            // "civ" keeps an offer whose car name is "Civic" whatever its company.
            if (charSequence != null && charSequence.toString().length() > 0) {

                ArrayList<Offers> matches = new ArrayList<>();

                final int l = MainList.size();

                for (int i = 0; i < l; i++) {

                    Offers offers = MainList.get(i);

                    if ((offers.getCarName().toLowerCase().contains(charSequence)) || offers.getCompanyName().toLowerCase().contains(charSequence)) {
                        matches.add(offers);
                    }
                }
                filterResults.count = matches.size();
                filterResults.values = matches;
            } else {
                synchronized (this) {
                    // An empty query returns MainList itself, so every loaded offer is shown
                    // again.
                    filterResults.values = MainList;
                    filterResults.count = MainList.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Runs on the UI thread after performFiltering; data is emptied and refilled from the
            // result rather than replaced, so it stays the same list object the adapter binds
            // from.
            filteredList = (ArrayList<Offers>) filterResults.values;
            notifyDataSetChanged();
            data.clear();

            final int l = filteredList.size();

            for (int i = 0; i < l; i++) {

                data.add(filteredList.get(i));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The type comes from getItemViewType: 0 inflates an offer card, 1 an ad row.
        switch (viewType) {

            case 0:
                View v1 = inflater.inflate(R.layout.newslist, parent, false);
                viewHolder = new MyHolder(v1);
                break;
            case 1:
                View v2 = inflater.inflate(R.layout.list_item_admob, parent, false);
                viewHolder = new ViewHolderAdMob(v2);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The position indexes data, the possibly filtered list, so it agrees with what
        // getItemCount reports.
        final Offers offers = data.get(position);

        // Only offer rows need binding here; an ad row's content was requested when its holder was
        // built.
        switch (holder.getItemViewType()) {

            case 0:

                MyHolder myHolder = (MyHolder) holder;
                // Groups digits in threes with the default locale's separator, e.g. 2500000 shows
                // as "PKR 2,500,000" where that separator is a comma.
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                String formattedPrice = formatter.format(offers.getPrice());

                myHolder.textDealerName.setText(offers.getCompanyName() + " " + offers.getCarName());
                myHolder.textPrice.setText("PKR " + formattedPrice);

                // The listener captures this row's offer, so a recycled card opens whichever offer
                // it was last bound to.
                myHolder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AllOffersDetail.class);
                        intent.putExtra("offerId", offers.getOfferId());
                        // AllOffersDetail goes back to a fresh saved-ads list when opened from it
                        intent.putExtra("onBack", context instanceof SavedAds ? 2 : 0);
                        context.startActivity(intent);
                    }
                });

                String jsonString = offers.getCreatedAt();
                // The server time, in 24-hour form, is shown as day, short month name and 12-hour
                // time with a marker, e.g. hour 14 and minute 05 appear as 2:05 PM; both formats
                // use the default locale.
                String inputPattern = "yyyy-MM-dd HH:mm:ss";
                String outputPattern = "dd-MMM h:mm a";
                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

                Date date = null;
                String formattedDate = null;

                try {

                    // If parsing fails, formattedDate stays null and the date field is set to that
                    // null value.
                    date = inputFormat.parse(jsonString);
                    formattedDate = outputFormat.format(date);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                myHolder.createdDate.setText(formattedDate);

                // getThumbnail must not be null; a blank path shows the no-image drawable
                // directly, otherwise the relative path is joined to ApiRequest.DOMAIN_URL and
                // Picasso shows a loading drawable, falling back to the no-image drawable if the
                // load fails.
                if (!offers.getThumbnail().equals("")) {

                    Picasso.with(context)
                            .load(ApiRequest.DOMAIN_URL + offers.getThumbnail())
                            .placeholder(R.drawable.loadingblack)
                            .error(R.drawable.noimg)
                            .into(myHolder.thumbnail);

                } else {

                    myHolder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.noimg));
                }

                break;
        }

    }


    @Override
    public int getItemCount() {
        // Counts the visible, filtered rows rather than MainList.
        return data.size();
    }

    /**
     * Looks up the offer card's views once per inflated row so binding only has to set values.
     */
    private class MyHolder extends RecyclerView.ViewHolder {

        TextView textDealerName;
        ImageView thumbnail;
        CardView card_view;
        TextView textPrice, createdDate;
        ProgressBar progressBar;

        MyHolder(View itemView) {
            super(itemView);

            textDealerName = itemView.findViewById(R.id.DealerName);
            card_view = itemView.findViewById(R.id.card_view);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            textPrice = itemView.findViewById(R.id.price);
            createdDate = itemView.findViewById(R.id.createdDate);
            progressBar = itemView.findViewById(R.id.progressBar);
        }

    }

    // 0 is a regular offer row, 1 an ad slot
    @Override
    public int getItemViewType(int position) {
        return data.get(position).getNativeAd();
    }

    /**
     * Each ad holder requests its ad once, when it is created; recycling reuses the holder and its
     * loaded ad instead of requesting another.
     */
    private class ViewHolderAdMob extends RecyclerView.ViewHolder {

        NativeExpressAdView mAdView;

        ViewHolderAdMob(View itemView) {
            super(itemView);

            mAdView = itemView.findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.loadAd(adRequest);

        }
    }
}
