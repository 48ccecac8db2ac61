/*
 * Lists dealers in a RecyclerView with show room, name, creation date and thumbnail, and supports
 * text search through a Filter. Two copies of the initial list are taken at construction. MainList
 * stays as the full set to search, while results are written back into data, the caller's own
 * list, which binding and counting read. The search lowercases the query and matches it as a
 * substring of show room or name, and an empty query restores the full list.
 */
package com.app.motordealer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.motordealer.ApiCall.ImageDownload;
import com.app.motordealer.R;
import com.app.motordealer.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DealerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private LayoutInflater inflater;
    /**
     * This is the caller's list itself; publishResults clears and refills it, so the caller's list
     * changes with every search.
     */
    private List<UserInfo> data = Collections.emptyList();
    private SearchFilter searchFilter;
    /**
     * MainList is the unchanged source that every search scans; filteredList holds the latest
     * results.
     */
    private ArrayList<UserInfo> filteredList, MainList;

    public DealerAdapter(Context context, List<UserInfo> data) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        filteredList = new ArrayList<>();
        MainList = new ArrayList<UserInfo>();
        filteredList.addAll(data);
        // The copies are taken only once, here, so dealers added to the caller's list later are
        // not in MainList and never match a search.
        MainList.addAll(data);
    }

    //Get Filter for searching dealers
    public Filter getFilter() {
        // Created on first use and then reused, so repeated searches all go through one
        // SearchFilter.
        if (searchFilter == null) {
            searchFilter = new SearchFilter();
        }
        return searchFilter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //get layout of single view

        View view = inflater.inflate(R.layout.dealer_list, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyHolder myHolder = (MyHolder) holder;
        final UserInfo userInfo = data.get(position);

        myHolder.ShowRoom.setText(userInfo.getShow_room());
        myHolder.DealerName.setText((userInfo.getName()));

        // created_at must match the input pattern of four-digit year, month and day followed by
        // hours, minutes and seconds. The row then shows a two-digit day, a short month name and a
        // two-digit year, separated by dashes.
        String jsonString = userInfo.getCreatedAt();
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd-MMM-yy";
        // Both formatters use the device's default locale, so the month abbreviation follows the
        // system language.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;

        try {

            //parse date with input format
            date = inputFormat.parse(jsonString);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String formattedDate = outputFormat.format(date);
        myHolder.createdDate.setText(formattedDate);

        // Set Thumbnail
        if (!userInfo.getThumbnail().equals("")) {

            //if thumbnail has any url then image will load from that url

            new ImageDownload(myHolder.thumbnail, userInfo.getThumbnail(), myHolder.progressBar).execute();
        } else {

            //if thumbnail has not any url then show default image

            myHolder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.carshowroom));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class MyHolder extends RecyclerView.ViewHolder {

        //views of a single row

        TextView ShowRoom, createdDate, DealerName;
        ImageView thumbnail;
        ProgressBar progressBar;

        MyHolder(View itemView) {
            super(itemView);
            ShowRoom = itemView.findViewById(R.id.ShowRoom);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            DealerName = itemView.findViewById(R.id.DealerName);
            createdDate = itemView.findViewById(R.id.createdDate);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    //From here custom filter code Start

    //Class For Filter

    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Lowercasing the query here, and each field below, makes matching case-insensitive.
            charSequence = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            // A blank query skips the scan and returns MainList itself, which shows every dealer.
            if (charSequence != null && charSequence.toString().length() > 0) {
                ArrayList<UserInfo> matches = new ArrayList<UserInfo>();
                for (int i = 0, l = MainList.size(); i < l; i++) {
                    UserInfo userInfo = MainList.get(i);
                    // A dealer matches if the query appears anywhere in the show room or the name,
                    // so typing auto keeps a show room named City Autos.
                    if (userInfo.getShow_room().toLowerCase().contains(charSequence)
                            || userInfo.getName().toLowerCase().contains(charSequence)) {
                        matches.add(userInfo);
                    }
                }
                filterResults.count = matches.size();
                filterResults.values = matches;
            } else {
                synchronized (this) {
                    filterResults.values = MainList;
                    filterResults.count = MainList.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // values is an ArrayList on both branches, either the matches list or MainList, so
            // this cast holds.
            filteredList = (ArrayList<UserInfo>) filterResults.values;
            notifyDataSetChanged();
            // Results are copied into data rather than replacing the list, because binding and
            // getItemCount read data. Copying also leaves MainList untouched when it is itself the
            // result.
            data.clear();
            for (int i = 0, l = filteredList.size(); i < l; i++)
                data.add(filteredList.get(i));
            notifyDataSetChanged();
        }
    }

    //To here custom filter code End
}
