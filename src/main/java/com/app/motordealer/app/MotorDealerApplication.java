package com.app.motordealer.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up Universal Image Loader once for the whole app; AllOffersDetail and ImageFullScreen show
 * offer pictures through it.
 */
public class MotorDealerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any displayImage call; Universal Image Loader refuses to display without
        // a configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
