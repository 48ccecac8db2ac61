/*
 * Builds the tabbed home screen and routes the options menu to other screens. onCreate fills
 * ViewPagerAdapter with one fragment per tab in a fixed order and links it to the tab strip. It
 * then moves to the tab chosen by the "newsValue" extra. Each menu item starts another activity.
 */
package com.app.motordealer;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.app.motordealer.fragments.BlockDealers;
import com.app.motordealer.fragments.BuyCar;
import com.app.motordealer.fragments.Cars;
import com.app.motordealer.fragments.Dealers;
import com.app.motordealer.fragments.Friends;
import com.app.motordealer.fragments.News;
import com.app.motordealer.fragments.ReceivedRequests;
import com.app.motordealer.fragments.SellCar;
import com.app.motordealer.fragments.SentRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in dealer's home: one tab per list. The "newsValue" extra picks the tab to open:
 * "myprofile" opens Friends, "buyCar" and "SellCar" open those tabs.
 */
public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        // Tab positions follow the order of the addFragment calls: News 0, Cars 1, Buy Car 2, Sell
        // Car 3, Dealers 4, Friends 5, then Requests, Sent and Blocked. The setCurrentItem indexes
        // below depend on this order.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new News(), "News");
        adapter.addFragment(new Cars(), "Cars");
        adapter.addFragment(new BuyCar(), "Buy Car");
        adapter.addFragment(new SellCar(), "Sell Car");
        adapter.addFragment(new Dealers(), "Dealers");
        adapter.addFragment(new Friends(), "Friends");
        adapter.addFragment(new ReceivedRequests(), "Requests");
        adapter.addFragment(new SentRequests(), "Sent");
        adapter.addFragment(new BlockDealers(), "Blocked");
        viewPager.setAdapter(adapter);
        // Each tab shows the title passed with its fragment, which the tab strip gets through
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // A missing or unmatched value changes nothing, so the pager stays on tab 0, News.
        String newsValue = getIntent().getStringExtra("newsValue");
        if ("myprofile".equals(newsValue)) {
            // Index 5 is the Friends tab in the order built above.
            viewPager.setCurrentItem(5);
        } else if ("buyCar".equals(newsValue)) {
            viewPager.setCurrentItem(2);
        } else if ("SellCar".equals(newsValue)) {
            viewPager.setCurrentItem(3);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.myAds:
                startActivity(new Intent(this, MyAds.class));
                return true;
            case R.id.savedAds:
                startActivity(new Intent(this, SavedAds.class));
                return true;
            case R.id.allChats:
                startActivity(new Intent(this, AllChats.class));
                return true;
            case R.id.profile:
                startActivity(new Intent(this, Profile.class));
                return true;
            case R.id.changePassword:
                startActivity(new Intent(this, ChangePassword.class));
                return true;
            default:
                // Any other item gets the activity's default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Holds pre-built fragments and their titles in two lists that addFragment keeps in step, so
     * position i in each list refers to the same tab.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in onCreate rather than building a new one.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
