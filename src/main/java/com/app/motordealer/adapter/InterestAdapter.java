/*
 * Lists saved car searches as cards, each naming the buyer and giving a sentence about the wanted
 * car. onBindViewHolder picks that sentence from which of five fields are set: company name, car
 * name, registration city and colour count as set when non-empty, and model counts as set when
 * non-zero. The delete icon opens a confirmation dialog. Confirming starts deleteSearch, which
 * posts the row's notification id and toasts the server message. On success it removes a cached
 * offers file and restarts the hosting activity. The adapter itself never removes items from its
 * list.
 */
package com.app.motordealer.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.R;
import com.app.motordealer.model.Sell;
import com.app.motordealer.utils.CommanVariables;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class InterestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Replaced by the caller's list in the constructor; the adapter only reads it.
     */
    private List<Sell> data = Collections.emptyList();
    private LayoutInflater inflater;

    /**
     * For a delete to finish, the context must be an Activity, because deleteSearch casts it to
     * restart the screen.
     */
    public InterestAdapter(Context context, List<Sell> data) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_interest, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyHolder myHolder = (MyHolder) holder;
        // Final so the delete listener and its dialog can read this row's notification id.
        final Sell current = data.get(position);

        myHolder.buyerName.setText(current.getUserName());

        // Describe the wanted car from whichever search fields are filled in
        if (!current.getCompanyName().equalsIgnoreCase("") && !current.getCarName().equalsIgnoreCase("") && !current.getRegCity().equalsIgnoreCase("") && current.getModel() != 0 && !current.getColor().equalsIgnoreCase("")) {
            // The branches are tested in order, and the first whose five set/empty tests all match
            // wins. This first one needs every field set: company X, car Y, city Z, model 2015 and
            // colour red give "want to buy X Y registered from Z, model 2015 & color red."
            myHolder.buy.setText("want to buy " + current.getCompanyName() + " " + current.getCarName() + " registered from "
                    + current.getRegCity() + ", model " + current.getModel() + " & color " + current.getColor() + ".");
        } else if (!current.getCompanyName().equalsIgnoreCase("") && !current.getCarName().equalsIgnoreCase("") && current.getRegCity().equalsIgnoreCase("") && current.getModel() != 0 && !current.getColor().equalsIgnoreCase("")) {
            // Reached when only the city is empty; colour comes before model in this wording.
            myHolder.buy.setText("want to buy " + current.getCompanyName() + " " + current.getCarName() + ", " + current.getColor() + " color &  model " + current.getModel() +".");
        } else if (!current.getCompanyName().equalsIgnoreCase("") && !current.getCarName().equalsIgnoreCase("") && current.getRegCity().equalsIgnoreCase("") && current.getModel() != 0 && current.getColor().equalsIgnoreCase("")) {
            // Company, car and model set, city and colour empty: X, Y and 2015 give "want to buy X
            // Y 2015 model ."
            myHolder.buy.setText("want to buy " + current.getCompanyName() + " " + current.getCarName() + " " + current.getModel() + " model ." );
        } else if (!current.getCompanyName().equalsIgnoreCase("") && !current.getCarName().equalsIgnoreCase("") && current.getRegCity().equalsIgnoreCase("") && current.getModel() == 0 && current.getColor().equalsIgnoreCase("")) {
            // Only company and car are set.
            myHolder.buy.setText("want to buy " + current.getCompanyName() + " " + current.getCarName() + "."  );
        } else if (!current.getCompanyName().equalsIgnoreCase("") && current.getCarName().equalsIgnoreCase("") && current.getRegCity().equalsIgnoreCase("") && current.getModel() == 0 && current.getColor().equalsIgnoreCase("")) {
            // Company alone. A car name without a company matches no branch in this chain, so
            // company "" with car Y ends at "want to buy any car."
            myHolder.buy.setText("want to buy " + current.getCompanyName() + "." );
        } else if (current.getCompanyName().equalsIgnoreCase("") && current.getCarName().equalsIgnoreCase("") && !current.getRegCity().equalsIgnoreCase("") && current.getModel() == 0 && current.getColor().equalsIgnoreCase("")) {
            // City alone, e.g. Z gives "want to buy Z registered car."
            myHolder.buy.setText("want to buy " + current.getRegCity() + " registered car.");
        } else if (current.getCompanyName().equalsIgnoreCase("") && current.getCarName().equalsIgnoreCase("") && current.getModel() == 0 && !current.getColor().equalsIgnoreCase("") && current.getRegCity().equalsIgnoreCase("")) {
            // Colour alone, e.g. red gives "want to buy car in red color ."
            myHolder.buy.setText("want to buy car in " + current.getColor() + " color .");
        } else if (current.getCompanyName().equalsIgnoreCase("") && current.getCarName().equalsIgnoreCase("") && current.getModel() != 0 && current.getColor().equalsIgnoreCase("") && current.getRegCity().equalsIgnoreCase("")) {
            // Model alone. A model of 0 counts as unset, so 0 never appears in any of these
            // sentences.
            myHolder.buy.setText("want to buy " + current.getModel() + " model car. ");
        } else if (!current.getCompanyName().equalsIgnoreCase("") && !current.getCarName().equalsIgnoreCase("") && current.getModel() == 0 && !current.getColor().equalsIgnoreCase("") && !current.getRegCity().equalsIgnoreCase("")) {
            // Every field but model.
            myHolder.buy.setText("want to buy " + current.getCompanyName() + " " + current.getCarName() + " in " + current.getColor() + " color & " + current.getRegCity() + " registered car.");
        } else if (!current.getCompanyName().equalsIgnoreCase("") && !current.getCarName().equalsIgnoreCase("") && current.getModel() != 0 && current.getColor().equalsIgnoreCase("") && !current.getRegCity().equalsIgnoreCase("")) {
            // Every field but colour.
            myHolder.buy.setText("want to buy " + current.getCompanyName() + " " + current.getCarName() + " , model" + current.getModel() + " & " + current.getRegCity() + " registered car.");
        } else if (current.getCompanyName().equalsIgnoreCase("") && current.getCarName().equalsIgnoreCase("") && current.getModel() != 0 && !current.getColor().equalsIgnoreCase("") && !current.getRegCity().equalsIgnoreCase("")) {
            // Model, colour and city, with no company or car name.
            myHolder.buy.setText("want to buy " + current.getModel() + " model , color " + current.getColor() + " & " + current.getRegCity() + " registered car.");
        } else if (current.getCompanyName().equalsIgnoreCase("") && current.getCarName().equalsIgnoreCase("") && current.getModel() == 0 && !current.getColor().equalsIgnoreCase("") && !current.getRegCity().equalsIgnoreCase("")) {
            // Colour and city only.
            myHolder.buy.setText("want to buy car in" + current.getColor() + " color  & " + current.getRegCity() + " registered.");
        } else if (current.getCompanyName().equalsIgnoreCase("") && current.getCarName().equalsIgnoreCase("") && current.getModel() != 0 && current.getColor().equalsIgnoreCase("") && !current.getRegCity().equalsIgnoreCase("")) {
            // Model and city only.
            myHolder.buy.setText("want to buy  " + current.getModel() + " model & " + current.getRegCity() + " registered car.");
        } else if (!current.getCompanyName().equalsIgnoreCase("") && !current.getCarName().equalsIgnoreCase("") && current.getModel() == 0 && current.getColor().equalsIgnoreCase("") && !current.getRegCity().equalsIgnoreCase("")) {
            // Company, car and city only.
            myHolder.buy.setText("want to buy " + current.getCompanyName() + " " + current.getCarName() + " , " + current.getRegCity() + " registered car.");
        } else if (!current.getCompanyName().equalsIgnoreCase("") && current.getCarName().equalsIgnoreCase("") && current.getModel() == 0 && current.getColor().equalsIgnoreCase("") && !current.getRegCity().equalsIgnoreCase("")) {
            // Company and city only.
            myHolder.buy.setText("want to buy  " + current.getCompanyName() + " , " + current.getRegCity() + " registered car.");
        } else if (current.getCompanyName().equalsIgnoreCase("") && current.getCarName().equalsIgnoreCase("") && current.getModel() != 0 && !current.getColor().equalsIgnoreCase("") && current.getRegCity().equalsIgnoreCase("")) {
            // Model and colour only, e.g. 2015 and red give "want to buy  2015 model in red
            // color".
            myHolder.buy.setText("want to buy  " + current.getModel() + " model in " + current.getColor() + " color");
        } else if (!current.getCompanyName().equalsIgnoreCase("") && !current.getCarName().equalsIgnoreCase("") && current.getModel() != 0 && current.getColor().equalsIgnoreCase("") && current.getRegCity().equalsIgnoreCase("")) {
            myHolder.buy.setText("want to buy  " + current.getCompanyName() + " " + current.getCarName() + current.getModel() + " model");
        } else if (!current.getCompanyName().equalsIgnoreCase("") && !current.getCarName().equalsIgnoreCase("") && current.getModel() == 0 && !current.getColor().equalsIgnoreCase("") && current.getRegCity().equalsIgnoreCase("")) {
            // Company, car and colour only.
            myHolder.buy.setText("want to buy  " + current.getCompanyName() + " " + current.getCarName() + " in " + current.getColor() + " color");
        } else if (!current.getCompanyName().equalsIgnoreCase("") && current.getCarName().equalsIgnoreCase("") && current.getModel() != 0 && !current.getColor().equalsIgnoreCase("") && !current.getRegCity().equalsIgnoreCase("")) {
            // Company with model, colour and city but no car name.
            myHolder.buy.setText("want to buy  " + current.getCompanyName() + " " + current.getModel() + " model in " + current.getColor() + " color & " + current.getRegCity() + " registered car.");
        } else if (!current.getCompanyName().equalsIgnoreCase("") && current.getCarName().equalsIgnoreCase("") && current.getModel() != 0 && current.getColor().equalsIgnoreCase("") && current.getRegCity().equalsIgnoreCase("")) {
            // Company and model only.
            myHolder.buy.setText("want to buy  " + current.getCompanyName() + " , " + current.getModel() + " model.");
        } else if (!current.getCompanyName().equalsIgnoreCase("") && current.getCarName().equalsIgnoreCase("") && current.getModel() == 0 && !current.getColor().equalsIgnoreCase("") && current.getRegCity().equalsIgnoreCase("")) {
            // Company and colour only.
            myHolder.buy.setText("want to buy  " + current.getCompanyName() + " car in " + current.getColor() + " color");
        } else if (!current.getCompanyName().equalsIgnoreCase("") && current.getCarName().equalsIgnoreCase("") && current.getModel() == 0 && !current.getColor().equalsIgnoreCase("") && !current.getRegCity().equalsIgnoreCase("")) {
            // Company, colour and city, with no car name and no model.
            myHolder.buy.setText("want to buy  " + current.getCompanyName() + " in " + current.getColor() + " color & " + current.getRegCity() + " registered car.");
        } else if (!current.getCompanyName().equalsIgnoreCase("") && current.getCarName().equalsIgnoreCase("") && current.getModel() != 0 && !current.getColor().equalsIgnoreCase("") && current.getRegCity().equalsIgnoreCase("")) {
            // Company, model and colour, with no car name and no city.
            myHolder.buy.setText("want to buy  " + current.getCompanyName() + " " + current.getModel() + " model in " + current.getColor() + " color.");
        } else if (!current.getCompanyName().equalsIgnoreCase("") && current.getCarName().equalsIgnoreCase("") && current.getModel() != 0 && current.getColor().equalsIgnoreCase("") && !current.getRegCity().equalsIgnoreCase("")) {
            // Company, model and city. This is the last combination named before the fallback,
            // which also catches every combination not listed above.
            myHolder.buy.setText("want to buy  " + current.getCompanyName() + current.getModel() + " model & " + current.getRegCity() + " registered car.");
        } else {
            // Nothing chosen: any car
            myHolder.buy.setText("want to buy any car.");
        }
        // A fresh dialog is built on every tap, so nothing from an earlier confirmation carries
        // over.
        myHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The delete_all_offers layout supplies the sellerNum text view and the yes and no
                // buttons looked up below.
                dialog.setContentView(R.layout.delete_all_offers);
                dialog.getWindow().setGravity(Gravity.CENTER);
                // Makes the dialog full screen width, with its height sized to its content,
                // centred on screen.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.setTitle("Delete");
                dialog.show();
                final TextView display = dialog.findViewById(R.id.sellerNum);
                // Replaces the layout's text with the prompt for deleting this single search.
                display.setText("Are you sure to delete this search ?");
                Button yes = dialog.findViewById(R.id.yes);

                yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Form-encoded body from this row's search, e.g. notification id 42 gives
                        // "notification_id=42".
                        String param = "notification_id=" + current.getNotificationId();
                        new deleteSearch().execute(param);
                        // Closes the dialog straight away; the outcome arrives later as a toast.
                        dialog.dismiss();
                    }
                });
                Button no = dialog.findViewById(R.id.no);
                no.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancelling only closes the dialog and sends nothing.
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class MyHolder extends RecyclerView.ViewHolder{

        ImageView delete;
        CardView card_view;
        TextView buy;
        TextView buyerName;

        MyHolder(View itemView) {
            super(itemView);
            delete= itemView.findViewById(R.id.delete);
            card_view=itemView.findViewById(R.id.card_view) ;
            buy= itemView.findViewById(R.id.buy) ;
            buyerName= itemView.findViewById(R.id.buyerName) ;
        }
    }

    /**
     * Posts the prepared body to deleteOneSearch in the background, then reports and reloads on
     * the main thread.
     */
    private class deleteSearch extends AsyncTask<String, Void, Void> {

        /**
         * If the post or the parsing throws, the message stays empty, so the toast has no text.
         * IsSuccess stays false, so nothing is reloaded.
         */
        String message = "";
        Boolean IsSuccess=false;

        @Override
        protected Void doInBackground(String... params) {




            try {

                // params[0] is the whole body built by the yes handler.
                JSONObject response = ApiRequest.post("api.php?action=deleteOneSearch", params[0]);



                JSONObject result = response.getJSONObject("result");
                   message = result.getString("message");
                 // Success is taken from the result's IsSuccess flag alone, with no check of a
                 // response code.
                 IsSuccess = result.getBoolean("IsSuccess");

            } catch (Exception e) {

                e.printStackTrace();

            }

            return null;

        }



        @Override

        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // Shown whether or not the delete succeeded.
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            if (IsSuccess){
                // Drop the cached offers and restart the activity to reload the list
                File dirFiles = mContext.getFilesDir();
                File offersCache = new File(dirFiles, CommanVariables.offerKey);
                // delete() returns false instead of throwing when the file is absent, and that
                // result is ignored.
                offersCache.delete();
                ((Activity) mContext).finish();

                // Starts the finished activity's own intent again, so the screen is recreated.
                // Both casts need mContext to be an Activity, or they throw ClassCastException.
                mContext.startActivity(((Activity) mContext).getIntent());
            }

        }

    }
}
