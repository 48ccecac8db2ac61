/*
 * Shows the detail page of one car offer. onCreate wires the toolbar, the contact buttons and the
 * Read More toggle, then starts GetOfferById with the offer id taken from the launching intent.
 * When that task returns, its onPostExecute fills the text views and starts further AsyncTasks:
 * getImages feeds the photo ViewPager, getBlockUserById may hide the contact bar, and getSaveOffer
 * sets the save icon. These tasks write the shared fields offers, isBlock, Is_Saved and
 * expandable, which the click handlers and menu code then read, so the chat, call, sms and
 * add-friend actions depend on offers having been loaded. The options menu can be created before
 * or after the tasks finish, which is why the tasks check menu for null.
 */
package com.app.motordealer;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.ApiCall.ApiSendRequest;
import com.app.motordealer.ApiCall.ApiUserOffer;
import com.app.motordealer.model.Offers;
import com.app.motordealer.utils.UserPassword;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllOffersDetail extends AppCompatActivity {

    String strUserId = "";
    ArrayList<String> imagesList = new ArrayList<String>();
    JSONObject response = null;
    JSONObject result = null;
    Offers offers;
    ViewPager viewPager;
    ImagePagerAdapter myViewPagerAdapter;
    TextView txtPrice, regsCity, city, petrol, mileage, color, condition,readMore,Remarks;
    TextView year;
    CollapsingToolbarLayout collapsingToolbar;
    CircleIndicator indicator;
    Toolbar toolbar;
    CardView priceCardView;
    LinearLayout belowLayout;
    RelativeLayout mainLayout;
    /**
     * Block status of the seller toward the current user, as read by getBlockUserById; it stays 0
     * until that task reads a status, and the value 2 hides the contact bar.
     */
    private int isBlock = 0;
    /**
     * Toggle state for the remarks. It starts true so the first global layout pass runs its
     * one-time collapse check, which sets it to false; after that each Read More click flips it.
     */
    Boolean expandable = true;
    /**
     * Offer id from the "offerId" intent extra, 0 when absent; it goes into every request URL and
     * into the chat intent.
     */
    int offerId;
    /**
     * Value of the "onBack" extra; 2 makes the toolbar back arrow start SavedAds instead of going
     * back.
     */
    int SavedAd;
    ProgressBar progressBar;
    NestedScrollView nestedScroll;
    Button chat;
    Button call;
    Button sms;
    private Menu menu;
    /**
     * Saved flag for this offer and user, written by getSaveOffer from is_saved. A value of 1
     * makes the save menu item delete the saved ad and shows the saved icon.
     */
    private int Is_Saved = 0;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_detail);
        NativeExpressAdView adView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with onBack 2, the back arrow starts SavedAds and then closes this
                // screen; any other value goes back in the normal way.
                if (SavedAd == 2){
                    startActivity(new Intent(getApplicationContext(), SavedAds.class));
                    AllOffersDetail.this.finish();
                } else {
                    AllOffersDetail.this.onBackPressed();
                    AllOffersDetail.this.finish();
                }
            }
        });
        priceCardView = findViewById(R.id.priceCardView);
        belowLayout = findViewById(R.id.belowLayout);
        progressBar = findViewById(R.id.progressBar);
        regsCity = findViewById(R.id.regsCity);
        color = findViewById(R.id.color);
        condition = findViewById(R.id.condition);
        Remarks = findViewById(R.id.Remarks);
        txtPrice = findViewById(R.id.price);
        city = findViewById(R.id.city);
        petrol = findViewById(R.id.petrol);
        year = findViewById(R.id.year);
        mileage = findViewById(R.id.mileage);
        readMore = findViewById(R.id.readMore);
        mainLayout = findViewById(R.id.mainLayout);
        nestedScroll = findViewById(R.id.nestedScroll);
        chat = findViewById(R.id.chat);
        call = findViewById(R.id.call);
        sms = findViewById(R.id.sms);

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        indicator = findViewById(R.id.indicator);
        offerId = getIntent().getIntExtra("offerId", 0);
        SavedAd =getIntent().getIntExtra("onBack",0);
        // Current user id from stored credentials. It is compared as a string against the offer's
        // user id to tell whether the viewer owns the offer, and it is sent in the friend, block
        // and save requests.
        strUserId = UserPassword.getUserId(AllOffersDetail.this);

        viewPager = findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        readMore.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // From false, the click animates maxLines up to 40 and offers Read Less; from
                // true, it animates down to 4 and offers Read More. The first click after loading
                // expands, because the layout check left expandable false.
                if(!expandable){
                    expandable = true;
                    ObjectAnimator animation = ObjectAnimator.ofInt(Remarks, "maxLines", 40);
                    animation.setDuration(100).start();
                    readMore.setText("Read Less");
                }
                else{
                    expandable = false;
                    ObjectAnimator animation = ObjectAnimator.ofInt(Remarks, "maxLines",4);
                    animation.setDuration(100).start();
                    readMore.setText("Read More");
                }

            }
        });
        // Opens Chats with this offer, the seller's user id as user_two and the tag OfferDetail;
        // offers must already be loaded, since its user id is read here.
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chatIntent = new Intent(AllOffersDetail.this.getApplicationContext(), Chats.class);
                chatIntent.putExtra("offer_id", offerId);
                chatIntent.putExtra("user_two",offers.getUserId());
                chatIntent.putExtra("chat","OfferDetail");
                AllOffersDetail.this.startActivity(chatIntent);
            }
        });



        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a title-less dialog, centred and full width, that shows the seller's name
                // and phone; its call button hands the number to the dialer and closes the dialog.
                final Dialog dialog1= new Dialog(AllOffersDetail.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.call_dialog);
                Window window = dialog1.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog1.setTitle("Dealer Number");
                TextView sellerNum = dialog1.findViewById(R.id.sellerNum);
                sellerNum.setText(offers.getUserName() + " : "+ offers.getPhone());
                dialog1.show();
                Button callButton = dialog1.findViewById(R.id.callButton);
                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String number = offers.getPhone();
                        // ACTION_DIAL with a tel URI only opens the dialer with the number filled
                        // in; the user still has to start the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                        startActivity(intent);
                        dialog1.dismiss();
                    }
                });

            }
        });
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = offers.getPhone();
                // An sms URI sent with ACTION_VIEW opens a messaging app addressed to the seller's
                // phone.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null)));
            }
        });

        // Loading starts here. The image and block queries are chained from
        // GetOfferById.onPostExecute because they need the loaded offer's user id.
        new GetOfferById().execute(String.valueOf(offerId));
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the loading tasks can hide or show the mainMenu group and change the first
        // item's icon; it is null until this method runs.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.add_friend, menu); // Main menu added
        return true;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response =true;
        int id = item.getItemId();
        if(id == R.id.addFriend){
            // The friend request body pairs the current user as user_one with the seller as
            // user_two; the seller's name and token also go to ApiSendRequest.
            String params = "user_one_id=" + strUserId + "&user_two_id=" +  String.valueOf(offers.getUserId());
            new ApiSendRequest(this,params,offers.getUserName(), strUserId, offers.getToken()).execute();
            response =true;
        } else if(id == R.id.saveAd){
            // If the ad is saved, it is deleted and the flag is cleared at once; if not, it is
            // saved and the flag is left for the refresh to set. The default AsyncTask.execute
            // runs tasks one at a time in the order they were started, so the getSaveOffer query
            // below runs after the save or delete request and then updates the icon.
            if (Is_Saved == 1){
                new DeleteOffer().execute(String.valueOf(offerId),strUserId);
                Is_Saved = 0;
            }else {
                new SaveOffer().execute(String.valueOf(offerId),strUserId);
            }
            new getSaveOffer().execute();
            response = super.onOptionsItemSelected(item);
        } else {
            response = super.onOptionsItemSelected(item);
        }
        return response;
    }

    /**
     * Pages over image URLs, with one inflated image_viewpager_layout per page and a progress bar
     * on each page driven by Universal Image Loader callbacks.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater layoutInflater;
        ArrayList<String> arrayList;

        ImagePagerAdapter(Context context, ArrayList<String> arrayList) {
            this.context = context;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            // A null list yields no pages.
            return arrayList != null ? arrayList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself as the key object, so an
            // identity comparison matches a page to its key.
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = layoutInflater.inflate(R.layout.image_viewpager_layout, container, false);

            ImageView imageView = itemView.findViewById(R.id.viewPagerItem_image1);
            final ProgressBar progressBar = itemView.findViewById(R.id.progressBar);


            ImageLoader imageLoader = ImageLoader.getInstance();
            // Images are cached in memory and on disk, the view is reset before each load, and
            // noimg is shown for an empty URL or a failed load.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(R.drawable.noimg)
                    .showImageOnFail(R.drawable.noimg)
                    .build();
            imageLoader.displayImage(arrayList.get(position), imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressBar.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Converts the loaded amount to a percentage; for example, 512 of 2048 gives
                    // 25.
                    progressBar.setProgress(Math.round(100.0f * current / total));
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping an image opens ImageFullScreen with the whole URL list and the
                    // tapped index, so the full-screen view can start on the same picture.
                    Intent intent = new Intent(getApplicationContext(), ImageFullScreen.class);
                    intent.putExtra("image", arrayList);
                    intent.putExtra("imgId", position);
                    startActivity(intent);
                }
            });

            // The page has to be added to the container here; ViewPager does not add it itself.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast assumes the root of the item layout is a LinearLayout; any other root type
            // would throw a ClassCastException here.
            container.removeView((LinearLayout) object);
        }

    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Fetches the offer's image paths into imagesList, then rebuilds the pager adapter and the
     * indicator. It reads offers.getUserId(), so it is started only from
     * GetOfferById.onPostExecute.
     */
    private class getImages extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject response = ApiRequest.get("api/getImageById.php?offer_id=" + offerId + "&user_id=" + offers.getUserId());
                int code = response.getInt("code");
                if (code == 200) {
                    JSONObject result = response.getJSONObject("result");
                    JSONArray jsonArrImage = result.getJSONArray("Images");
                    // The list is cleared only after a code 200 reply. Otherwise, and on any
                    // exception, it keeps its earlier contents and the adapter is built from
                    // those, which may mean no pages.
                    imagesList.clear();
                    // Walks the array backwards, so the last image in the reply becomes the first
                    // page: Images a, b, c give pages c, b, a. Each path is prefixed with
                    // ApiRequest.DOMAIN_URL.
                    for (int i = jsonArrImage.length() - 1; i >= 0; i--) {
                        JSONObject objImg = jsonArrImage.getJSONObject(i);
                        String imgPath = objImg.getString("img_path");
                        imagesList.add(ApiRequest.DOMAIN_URL + imgPath);
                    }
                }

            } catch (Exception exception) {
                Log.e("Offers Exception", exception.getMessage() != null ? exception.getMessage() : exception.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A new adapter is set each time and the indicator is rebound to the pager, so the
            // dots follow the new page count.
            myViewPagerAdapter = new AllOffersDetail.ImagePagerAdapter(AllOffersDetail.this, imagesList);
            viewPager.setAdapter(myViewPagerAdapter);
            indicator.setViewPager(viewPager);
        }
    }

    /**
     * Loads the offer by id on a background thread behind a progress dialog, and hides the contact
     * bar and the menu group while the load runs.
     */
    private class GetOfferById extends AsyncTask<String, Void, Offers> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(AllOffersDetail.this);
            progressDialog.setMessage("Loading...");
            // The dialog cannot be dismissed by the user; it closes only in onPostExecute.
            progressDialog.setCancelable(false);
            progressDialog.show();
            mainLayout.setVisibility(View.GONE);
            if(menu != null) {
                menu.setGroupVisible(R.id.mainMenu, false);
            }
        }

        @Override
        protected Offers doInBackground(String... params) {
            // If getUserOffer throws, this empty Offers stays in the field and is passed to
            // onPostExecute.
            offers = new Offers();
            try {
                offers =  ApiUserOffer.getUserOffer(params[0]);

            } catch (Exception exception) {
                Log.e("Offers Exception", exception.getMessage() != null ? exception.getMessage() : exception.toString());
            }

            return offers;
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(Offers offers) {
            progressDialog.dismiss();
            // The image task can start at once because doInBackground has already stored the offer
            // in the field it reads.
            new getImages().execute();

            collapsingToolbar.setTitle(offers.getCompanyName() + " " + offers.getCarName());
            // Groups digits in threes; for example, 1500000 is shown as PKR 1,500,000.
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            String formattedPrice = formatter.format(offers.getPrice());
            txtPrice.setText("PKR " + formattedPrice);
            city.setText(offers.getShowRoom() + ", " + offers.getCity());
            year.setText(offers.getYear() + "");
            Remarks.setText(offers.getRemarks());
            // Registered once the remarks are set, so the first layout measures them
            Remarks.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public  void onGlobalLayout() {
                    // The listener removes itself on its first call, so the line-count check runs
                    // once after the remarks are laid out.
                    Remarks.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if(expandable){
                        expandable = false;
                        // For example, remarks that wrap to 5 lines show Read More and are cut to
                        // 3; 3 lines or fewer keep Read More hidden.
                        if(Remarks.getLineCount()> 3){
                            readMore.setVisibility(View.VISIBLE);
                            // maxLines is set to 3 at once (an animation would start from the
                            // unlimited Integer.MAX_VALUE and overflow); getLineCount is only
                            // meaningful after layout, which is why this is done here and not in
                            // onCreate.
                            Remarks.setMaxLines(3);
                        }
                    }
                }
            });
            mileage.setText(offers.getMileage() + " KM");
            regsCity.setText(offers.getCarNum());
            color.setText(offers.getColor());
            condition.setText(offers.getCarCondition());
            // The owner sees neither the contact bar nor the menu group, and anyone else sees
            // both. Both branches act only once the menu exists, so if it has not been created
            // yet, mainLayout stays hidden from onPreExecute.
            if (Objects.equals(strUserId, String.valueOf(offers.getUserId()))) {

                if(menu != null) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) priceCardView.getLayoutParams();
                    // Sets 10 px top and bottom margins with no side margins on the price card;
                    // requestLayout applies the changed params.
                    marginLayoutParams.setMargins(0, 10, 0, 10);
                    priceCardView.requestLayout();
                    mainLayout.setVisibility(View.GONE);
                    menu.setGroupVisible(R.id.mainMenu, false);
                }
            } else {
                if(menu != null) {
                    mainLayout.setVisibility(View.VISIBLE);
                    menu.setGroupVisible(R.id.mainMenu, true);
                }
            }
            // The block status and the saved state are then fetched, each on its own task.
            new getBlockUserById().execute(offers.getUserId());

            new getSaveOffer().execute();

        }
    }

    /**
     * Asks the server for the block relation between the current user as user_one and the seller
     * as user_two (params[0]). The status is stored in isBlock only when IsSuccess is true, so any
     * failure leaves isBlock unchanged.
     */
    private class getBlockUserById extends AsyncTask< Integer, Void, Void> {


        @Override
        protected Void doInBackground(Integer... params) {
            try {
                JSONObject response = ApiRequest.get("api/getBlockUserById.php?user_one=" + strUserId + "&user_two=" + params[0] );
                JSONObject result = response.getJSONObject("result");

                Boolean IsSuccess = result.getBoolean("IsSuccess");
                if (IsSuccess) {
                    JSONObject block = result.getJSONObject("Block");
                    isBlock = block.getInt("status");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Status 2 hides the contact bar and the menu, in the same way as for the viewer's own
            // offer; the menu only once it exists.
            if (isBlock == 2) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) priceCardView.getLayoutParams();
                marginLayoutParams.setMargins(0, 10, 0, 10);
                priceCardView.requestLayout();
                mainLayout.setVisibility(View.GONE);
                if (menu != null) {
                    menu.setGroupVisible(R.id.mainMenu, false);
                }
            }
        }

    }

    /**
     * Posts offer_id and user_id as a form body to the saveAd action and shows the message from
     * the reply's result in a toast.
     */
    private class SaveOffer extends AsyncTask<String, Void, Void>{

        JSONObject response = null;
        JSONObject result = null;
        String responseMessage;

        @Override
        protected Void doInBackground(String... strings) {
            // strings[0] is the offer id and strings[1] the user id, in the order
            // onOptionsItemSelected passes them.
            String params =  "offer_id=" + strings[0] + "&user_id=" + strings[1];
            try{
                response = ApiRequest.post("api.php?action=saveAd",params);
                result = response.getJSONObject("result");
                responseMessage = result.getString("message");
                int code = result.getInt("code");
            } catch (Exception exception){
                exception.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Toast.makeText(getApplicationContext(),responseMessage,Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Uses the same request shape as SaveOffer against the deleteSaveAd action and shows the
     * reply's message in a toast.
     */
    private class DeleteOffer extends AsyncTask<String, Void, Void>{
        JSONObject response = null;
        JSONObject result = null;
        String responseMessage;

        @Override
        protected Void doInBackground(String... strings) {
            String params = "offer_id=" + strings[0] + "&user_id=" + strings[1];
            try{
                response = ApiRequest.post("api.php?action=deleteSaveAd",params);
                result = response.getJSONObject("result");
                responseMessage = result.getString("message");
                int code = result.getInt("code");
            }catch (Exception exception){
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Toast.makeText(getApplicationContext(), responseMessage,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Queries whether this user has saved this offer and stores is_saved in Is_Saved only when
     * IsSuccess is true; otherwise Is_Saved keeps its value. It runs after loading and after each
     * save or delete.
     */
    private class getSaveOffer extends AsyncTask<Void, Void, Void>{


        @Override
        protected Void doInBackground(Void... voids) {
            try {
                JSONObject response = ApiRequest.get("api/getsavedAdByOfferId.php?offer_id=" + offerId + "&user_id=" + strUserId);
                JSONObject SavedResult = response.getJSONObject("result");
                Boolean IsSuccess = SavedResult.getBoolean("IsSuccess");
                if (IsSuccess){
                    JSONObject IsSaved = SavedResult.getJSONObject("Saved");
                    Is_Saved = IsSaved.getInt("is_saved");
                }
            }catch (Exception exception){
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The menu may not exist yet when this finishes first
            if (menu == null) {
                return;
            }
            // The first menu item gets the saved icon when Is_Saved is 1 and the not-saved icon
            // for any other value.
            if (Is_Saved == 1){
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.saved));
            } else {
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.notsaved));
            }
        }
    }

}
