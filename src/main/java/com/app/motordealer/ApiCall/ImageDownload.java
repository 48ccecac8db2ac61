package com.app.motordealer.ApiCall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads one image from the server path given at construction; the execute arguments are ignored.
 */
public class ImageDownload extends AsyncTask<String, Void, Bitmap> {

    private ImageView thumbnail;
    private String url;

    private ProgressBar progressBar; //progress bar containing in listview's row

    public ImageDownload(ImageView thumbnail, String url, ProgressBar progressBar) {
        this.thumbnail = thumbnail;
        this.url = url;
        this.progressBar = progressBar;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        //while loading hide image view and show progress bar

        thumbnail.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Bitmap doInBackground(String... urls) {

        // Stays null when opening or decoding fails, and onPostExecute then sets a null bitmap,
        // leaving the view blank.
        Bitmap bitmap = null;

        try {

            //create url
            InputStream in = new URL(ApiRequest.DOMAIN_URL + url).openStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            Log.e("Error", e.getMessage() != null ? e.getMessage() : e.toString());
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {

        //after loading image show image view and hid progress bar

        thumbnail.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        //set loaded image in image view

        thumbnail.setImageBitmap(result);
    }
}
