/*
 * Shows a list of image URLs as swipeable full-screen pages. FullScreenAdapter inflates one page
 * per URL and lets Universal Image Loader fill its ImageView, and the pager opens at the index
 * given in "imgId".
 */
package com.app.motordealer;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pages through an offer's pictures ("image", their URLs) full screen, starting at the tapped one
 * ("imgId").
 */
public class ImageFullScreen extends AppCompatActivity {

    ViewPager pager;
    ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_screen);
        pager = findViewById(R.id.pager);
        // Null when the extra is missing; getCount then reports zero pages.
        images = (ArrayList<String>) getIntent().getSerializableExtra("image");
        pager.setAdapter(new FullScreenAdapter());
        pager.setCurrentItem(getIntent().getIntExtra("imgId", 0));
    }

    private class FullScreenAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = getLayoutInflater().inflate(R.layout.image_viewpager_layout, container, false);
            // The page's own progress bar is hidden at once, so no loading progress is shown.
            itemView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(images.get(position), (ImageView) itemView.findViewById(R.id.viewPagerItem_image1));
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view the pager no longer keeps, the same view that instantiateItem
            // added.
            container.removeView((View) object);
        }
    }
}
