/*
 * Shows buy requests in a RecyclerView, one card per Sell record. Each bound card puts the
 * requester's name in one text view and, in another, a sentence built from whichever of the
 * record's five wanted-car fields are filled in. Tapping a card opens DealerDetail with that
 * record's user id. The adapter reads its list by position and never changes it, so whoever
 * changes that list must also notify the adapter.
 */
package com.app.motordealer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.motordealer.DealerDetail;
import com.app.motordealer.R;
import com.app.motordealer.model.Sell;

import java.util.Collections;
import java.util.List;

public class SellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * The constructor replaces this empty default with its argument, so the list passed in is the
     * one read by getItemCount and onBindViewHolder.
     */
    private List<Sell> data = Collections.emptyList();

    public SellAdapter(Context context, List<Sell> data) {
        // Built once from the constructor's context and reused for every card.
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the card layout params from the RecyclerView but leaves
        // attaching it to the RecyclerView.
        View view = inflater.inflate(R.layout.item_sell_car, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a MyHolder for every view type.
        final MyHolder myHolder = (MyHolder) holder;
        // Final so the click listener below can capture it, which ties each listener to the record
        // bound at that moment.
        final Sell sell = data.get(position);

        // Only null is tested, so an empty user name is set as is and leaves the name view blank.
        if (sell.getUserName() == null) {
            myHolder.buyerName.setText("You ");
        } else {
            myHolder.buyerName.setText(sell.getUserName());
        }
        // Each branch tests all five fields (company, car name, registration city, model, color),
        // so at most one branch matches. Empty means exactly "" and a model of 0 means unset. The
        // string getters must not return null here, because equalsIgnoreCase is called on them.
        // With no field set, the last branch says any car.
        if (!sell.getCompanyName().equalsIgnoreCase("") && !sell.getCarName().equalsIgnoreCase("") && !sell.getRegCity().equalsIgnoreCase("") && sell.getModel()!=0 && !sell.getColor().equalsIgnoreCase("")){
            // Example: company A, car B, city C, model 5 and color red give "want to buy A B
            // registered from C , model 5 & color red.".
            myHolder.buy.setText("want to buy " + sell.getCompanyName() + " " + sell.getCarName() + " registered from "+ sell.getRegCity()+" , model "+ sell.getModel()+" & color "+sell.getColor()+".");
        }else if (!sell.getCompanyName().equalsIgnoreCase("") && !sell.getCarName().equalsIgnoreCase("") && sell.getRegCity().equalsIgnoreCase("") && sell.getModel() !=0 && !sell.getColor().equalsIgnoreCase("")){
            // Same fields as the first case but with no city, and the color comes before the
            // model: "want to buy A B, red color &  model 5.".
            myHolder.buy.setText("want to buy " + sell.getCompanyName() + " " + sell.getCarName() + ", "+sell.getColor() + " color &  model " +
                    "" + sell.getModel() +".");
        }else if (!sell.getCompanyName().equalsIgnoreCase("") && !sell.getCarName().equalsIgnoreCase("") && sell.getRegCity().equalsIgnoreCase("") && sell.getModel() !=0  && sell.getColor().equalsIgnoreCase("")){
            // Company, car and model only, for example "want to buy A B 5 model .".
            myHolder.buy.setText("want to buy " + sell.getCompanyName() + " " + sell.getCarName() + " "+sell.getModel()+" model ."  );
        }else if (!sell.getCompanyName().equalsIgnoreCase("") && !sell.getCarName().equalsIgnoreCase("") && sell.getRegCity().equalsIgnoreCase("") && sell.getModel() ==0 && sell.getColor().equalsIgnoreCase("")){
            myHolder.buy.setText("want to buy " + sell.getCompanyName() + " " + sell.getCarName() +"."  );
        }else if (!sell.getCompanyName().equalsIgnoreCase("") && sell.getCarName().equalsIgnoreCase("") && sell.getRegCity().equalsIgnoreCase("") && sell.getModel() ==0 && sell.getColor().equalsIgnoreCase("")){
            // Company alone gives "want to buy A.".
            myHolder.buy.setText("want to buy " + sell.getCompanyName() +"."  );
        }else if (sell.getCompanyName().equalsIgnoreCase("") && sell.getCarName().equalsIgnoreCase("") && !sell.getRegCity().equalsIgnoreCase("") && sell.getModel() ==0 && sell.getColor().equalsIgnoreCase("")){
            // City alone gives "want to buy C registered car.".
            myHolder.buy.setText("want to buy " + sell.getRegCity() +" registered car."  );
        }else if (sell.getCompanyName().equalsIgnoreCase("") && sell.getCarName().equalsIgnoreCase("") && sell.getModel() ==0 && !sell.getColor().equalsIgnoreCase("") && sell.getRegCity().equalsIgnoreCase("")){
            myHolder.buy.setText("want to buy car in " +sell.getColor() +" color ."  );
        }else if (sell.getCompanyName().equalsIgnoreCase("") && sell.getCarName().equalsIgnoreCase("") && sell.getModel() !=0 && sell.getColor().equalsIgnoreCase("") && sell.getRegCity().equalsIgnoreCase("")){
            // A model alone, for example 5, gives "want to buy 5 model car. " with a trailing
            // space.
            myHolder.buy.setText("want to buy "+sell.getModel()+" model car. "  );
        }else if (!sell.getCompanyName().equalsIgnoreCase("") && !sell.getCarName().equalsIgnoreCase("") && sell.getModel() ==0 && !sell.getColor().equalsIgnoreCase("") && !sell.getRegCity().equalsIgnoreCase("")){
            // Everything but the model: "want to buy A B in red color & C registered car.".
            myHolder.buy.setText("want to buy " + sell.getCompanyName() + " " + sell.getCarName()+" in " +sell.getColor()+" color & "+ sell.getRegCity() +" registered car."  );
        }else if (!sell.getCompanyName().equalsIgnoreCase("") && !sell.getCarName().equalsIgnoreCase("") && sell.getModel() !=0 && sell.getColor().equalsIgnoreCase("") && !sell.getRegCity().equalsIgnoreCase("")){
            myHolder.buy.setText("want to buy " + sell.getCompanyName() + " " + sell.getCarName()+" , model "+sell.getModel()+" & "+ sell.getRegCity() +" registered car."  );
        }else if (sell.getCompanyName().equalsIgnoreCase("") && sell.getCarName().equalsIgnoreCase("") && sell.getModel() !=0 && !sell.getColor().equalsIgnoreCase("") && !sell.getRegCity().equalsIgnoreCase("")){
            myHolder.buy.setText("want to buy " + sell.getModel()+" model , color " +sell.getColor() +" & "+ sell.getRegCity() +" registered car."  );
        }else if (sell.getCompanyName().equalsIgnoreCase("") && sell.getCarName().equalsIgnoreCase("") && sell.getModel() ==0 && !sell.getColor().equalsIgnoreCase("") && !sell.getRegCity().equalsIgnoreCase("")){
            myHolder.buy.setText("want to buy car in" +sell.getColor() +" color "+" & "+ sell.getRegCity() +" registered."  );
        }else if (sell.getCompanyName().equalsIgnoreCase("") && sell.getCarName().equalsIgnoreCase("") && sell.getModel() !=0 && sell.getColor().equalsIgnoreCase("") && !sell.getRegCity().equalsIgnoreCase("")){
            myHolder.buy.setText("want to buy  "+sell.getModel()+" model & "+ sell.getRegCity() +" registered car."  );
        }else if (!sell.getCompanyName().equalsIgnoreCase("") && !sell.getCarName().equalsIgnoreCase("") && sell.getModel() ==0 && sell.getColor().equalsIgnoreCase("") && !sell.getRegCity().equalsIgnoreCase("")){
            // Company, car and city only: "want to buy A B , C registered car.".
            myHolder.buy.setText("want to buy " + sell.getCompanyName() + " " + sell.getCarName()+" , "+ sell.getRegCity() +" registered car."  );
        }else if (!sell.getCompanyName().equalsIgnoreCase("") && sell.getCarName().equalsIgnoreCase("") && sell.getModel() ==0 && sell.getColor().equalsIgnoreCase("") && !sell.getRegCity().equalsIgnoreCase("")){
            myHolder.buy.setText("want to buy  " + sell.getCompanyName()+" , "+ sell.getRegCity() +" registered car."  );
        }else if (sell.getCompanyName().equalsIgnoreCase("") && sell.getCarName().equalsIgnoreCase("") && sell.getModel() != 0 && !sell.getColor().equalsIgnoreCase("") && sell.getRegCity().equalsIgnoreCase("")){
            myHolder.buy.setText("want to buy "+sell.getModel()+" model in " +sell.getColor() +" color"  );
        }else if (!sell.getCompanyName().equalsIgnoreCase("") && !sell.getCarName().equalsIgnoreCase("") && sell.getModel() !=0 && sell.getColor().equalsIgnoreCase("") && sell.getRegCity().equalsIgnoreCase("")){
            myHolder.buy.setText("want to buy  " + sell.getCompanyName() + " " + sell.getCarName()+" "+ sell.getModel() +" model"  );
        }else if (!sell.getCompanyName().equalsIgnoreCase("") && !sell.getCarName().equalsIgnoreCase("") && sell.getModel() ==0 && !sell.getColor().equalsIgnoreCase("") && sell.getRegCity().equalsIgnoreCase("")){
            myHolder.buy.setText("want to buy  " + sell.getCompanyName() + " " + sell.getCarName()+" in "+ sell.getColor() +" color"  );
        }else if (!sell.getCompanyName().equalsIgnoreCase("") && sell.getCarName().equalsIgnoreCase("") && sell.getModel() !=0 && !sell.getColor().equalsIgnoreCase("") && !sell.getRegCity().equalsIgnoreCase("")){
            // The car name is skipped, so company, model, color and city read "want to buy  A 5
            // model in red color & C registered car.".
            myHolder.buy.setText("want to buy  " + sell.getCompanyName() + " "+sell.getModel()+" model in " + sell.getColor() +" color"+" & "+sell.getRegCity()+" registered car."  );
        }else if (!sell.getCompanyName().equalsIgnoreCase("") && sell.getCarName().equalsIgnoreCase("") && sell.getModel() !=0 && sell.getColor().equalsIgnoreCase("") && sell.getRegCity().equalsIgnoreCase("")){
            myHolder.buy.setText("want to buy  " + sell.getCompanyName() + " , "+sell.getModel()+" model." );
        }else if (!sell.getCompanyName().equalsIgnoreCase("") && sell.getCarName().equalsIgnoreCase("") && sell.getModel() ==0 && !sell.getColor().equalsIgnoreCase("") && sell.getRegCity().equalsIgnoreCase("")){
            myHolder.buy.setText("want to buy  " + sell.getCompanyName() + " car"+" in " + sell.getColor() +" color"  );
        }else if (!sell.getCompanyName().equalsIgnoreCase("") && sell.getCarName().equalsIgnoreCase("") && sell.getModel() ==0 && !sell.getColor().equalsIgnoreCase("") && !sell.getRegCity().equalsIgnoreCase("")){
            myHolder.buy.setText("want to buy  " + sell.getCompanyName() + " in "+ sell.getColor() +" color & "+ sell.getRegCity() +" registered car."  );
        }else if (!sell.getCompanyName().equalsIgnoreCase("") && sell.getCarName().equalsIgnoreCase("") && sell.getModel() !=0 && !sell.getColor().equalsIgnoreCase("") && sell.getRegCity().equalsIgnoreCase("")){
            myHolder.buy.setText("want to buy  " + sell.getCompanyName() + " "+sell.getModel()+" model in " + sell.getColor() +" color."  );
        }else if (!sell.getCompanyName().equalsIgnoreCase("") && sell.getCarName().equalsIgnoreCase("") && sell.getModel() !=0 && sell.getColor().equalsIgnoreCase("") && !sell.getRegCity().equalsIgnoreCase("")){
            myHolder.buy.setText("want to buy  " + sell.getCompanyName() + " "+sell.getModel()+" model & "+ sell.getRegCity() +" registered car."  );
        }else {
            // Reached when every field is unset, and also whenever the car name is set while the
            // company is empty, because none of the branches above tests a car name without a
            // company.
            myHolder.buy.setText("want to buy any car.");
        }

        // A new listener is set on every bind and replaces the previous one, so a recycled card
        // opens the dealer of the record it now shows.
        myHolder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, DealerDetail.class);
                // The user id of the captured Sell goes in under the key "userId".
                intent.putExtra("userId",sell.getUserId());
                mContext.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        // Follows the list's current size, so a change made elsewhere is only drawn after the
        // adapter is notified.
        return data.size();
    }
    /**
     * Holds the three views looked up once per inflated card, so binding does no view lookups.
     */
    private class MyHolder extends RecyclerView.ViewHolder {
        TextView buy,buyerName;
        CardView card_view;
        public MyHolder(View itemView) {
            super(itemView);
            // These ids must exist in item_sell_car, or the fields stay null and binding throws.
            card_view = itemView.findViewById(R.id.card_view);
            buy= itemView.findViewById(R.id.buy);
            buyerName= itemView.findViewById(R.id.buyerName);
        }
    }
}
