/*
 * Lists a user's own offers in a RecyclerView, lets the list be searched by car or company name,
 * and lets each offer be opened or deleted. The adapter binds from data, which is the caller's
 * list itself, while SearchFilter matches against the MainList snapshot and refills data in place
 * with the matches. Tapping a card opens AllOffersDetail. The delete icon opens a confirmation
 * dialog whose yes button runs deleteOffer, which posts to the API, shows the server's message and
 * restarts the hosting activity to reload the list.
 */
package com.app.motordealer.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.motordealer.AllOffersDetail;
import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.R;
import com.app.motordealer.model.Offers;
import com.app.motordealer.utils.CommanVariables;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UserOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list. Every bind and getItemCount reads it,
     * and filtering clears and refills it, so the list passed in must be mutable.
     */
    private List<Offers> data = Collections.emptyList();
    private Context context;
    private LayoutInflater inflater;
    private SearchFilter searchFilter;
    /**
     * filteredList holds the latest filter result; MainList is a snapshot of the full list
     * taken at construction and is never changed, so every search runs against all original
     * offers.
     */
    private ArrayList<Offers> filteredList;
    private ArrayList<Offers> MainList;

    public UserOfferAdapter(Context context, List<Offers> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        filteredList = new ArrayList<>();
        MainList = new ArrayList<>();
        filteredList.addAll(data);
        MainList.addAll(data);
        // Keeps the caller's list reference rather than a copy, so changes made by publishResults
        // also appear in that list.
        this.data = data;
    }

    /**
     * Creates one SearchFilter on the first call and returns the same instance afterwards.
     */
    public Filter getFilter() {
        if (searchFilter == null) {
            searchFilter = new SearchFilter();
        }
        return searchFilter;
    }

    private class SearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The query and, in the loop, each name are lowercased, so matching ignores case: the
            // query Civ becomes civ and matches a car named Civic.
            charSequence = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            if (charSequence != null && charSequence.toString().length() > 0) {
                ArrayList<Offers> matches = new ArrayList<Offers>();
                for (int i = 0, l = MainList.size(); i < l; i++) {
                    Offers offers = MainList.get(i);
                    // An offer that matches on car name is not tested again on company name, so it
                    // is added once even when both names contain the query.
                    if (offers.getCarName().toLowerCase().contains(charSequence))
                        matches.add(offers);
                    else if (offers.getCompanyName().toLowerCase().contains(charSequence))
                        matches.add(offers);
                }
                filterResults.count = matches.size();
                filterResults.values = matches;
            } else {
                // An empty query yields MainList itself, which restores every original offer.
                synchronized (this) {
                    filterResults.values = MainList;
                    filterResults.count = MainList.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering has finished on a worker thread. After
            // an empty query, filteredList refers to MainList itself.
            filteredList = (ArrayList<Offers>) results.values;
            notifyDataSetChanged();
            // Clears and refills data, the list the adapter binds from, so after the second
            // notifyDataSetChanged getItemCount and onBindViewHolder see only the matches.
            data.clear();
            for (int i = 0, l = filteredList.size(); i < l; i++)
                data.add(filteredList.get(i));
            notifyDataSetChanged();

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.userofferitem, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyHolder myHolder = (MyHolder) holder;
        final Offers offers = data.get(position);
        // Groups the price in thousands: a price of 1500000 is shown as PKR 1,500,000.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        final String price = formatter.format(offers.getPrice());

        myHolder.textDealerName.setText(offers.getCompanyName() + " " + offers.getCarName());
        myHolder.textPrice.setText("PKR " + price);
        myHolder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AllOffersDetail.class);
                // AllOffersDetail receives the offer id under the key offerId.
                intent.putExtra("offerId", offers.getOfferId());
                context.startActivity(intent);
            }
        });

        myHolder.deleteOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation in a title-less dialog as wide as the screen. Its views
                // are looked up on the dialog once setContentView has set its layout.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.delete_all_offers);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.setTitle("Dealer Number");
                dialog.show();
                TextView sellerno = dialog.findViewById(R.id.sellerNum);
                sellerno.setText("Are you sure to delete this offer ?");
                Button yes = dialog.findViewById(R.id.yes);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The form-encoded body carries only the id of the offer this row was
                        // bound to, captured when the row was bound.
                        String params = "offer_id=" + offers.getOfferId();
                        new deleteOffer().execute(params);
                        dialog.dismiss();
                    }
                });
                Button no = dialog.findViewById(R.id.no);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Converts the stored timestamp from year-month-day with a 24-hour time into day,
        // abbreviated month and year with a 12-hour time and an AM/PM marker. If parsing fails,
        // the stack trace is printed and str stays null, so the date view is given null.
        String jsonString = offers.getCreatedAt();
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd-MMM-yyyy h:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(jsonString);
            str = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String[] TempAr = jsonString.split(" ");
        String newformat = TempAr[1] + " " + TempAr[0];
        myHolder.createdDate.setText(str);

        // Loads the thumbnail from a path relative to ApiRequest.DOMAIN_URL. The loading image
        // shows until it arrives, and the no-image drawable shows if the load fails.
        Picasso.with(context)
                .load(ApiRequest.DOMAIN_URL + offers.getThumbnail())
                .placeholder(R.drawable.loadingblack)
                .error(R.drawable.noimg)
                .into(myHolder.thumbnail);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's views, looked up once when the row is created so that each bind reuses them.
     */
    private class MyHolder extends RecyclerView.ViewHolder {
        TextView textDealerName, createdDate;
        CardView card_view;
        ImageView thumbnail, deleteOffer;
        TextView textPrice;
        ProgressBar progressBar;

        MyHolder(View itemView) {
            super(itemView);
            textDealerName = itemView.findViewById(R.id.DealerName);
            card_view = itemView.findViewById(R.id.card_view);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            textPrice = itemView.findViewById(R.id.price);
            createdDate = itemView.findViewById(R.id.createdDate);
            deleteOffer = itemView.findViewById(R.id.deleteOffer);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Sends the delete request off the UI thread and reports its outcome on the UI thread
     * afterwards.
     */
    private class deleteOffer extends AsyncTask<String, Void, Void> {
        /**
         * Stays the generic failure text unless the response supplies result.message, which is
         * shown whatever it says.
         */
        String message = CommanVariables.requestFailed;

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // On any failure message keeps the failure text for the toast in onPostExecute,
                // and the restarted activity shows the offers as they are.
                JSONObject response = ApiRequest.post("api.php?action=deleteOffer", strings[0]);
                message = response.getJSONObject("result").getString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            // Reload the hosting activity so the list reflects the deletion
            ((Activity) context).finish();
            // The cast requires the adapter to have been built with an Activity context. Reusing
            // that activity's own intent restarts it with the same extras.
            context.startActivity(((Activity) context).getIntent());
        }
    }

}
