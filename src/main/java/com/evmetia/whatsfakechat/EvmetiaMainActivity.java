/*
 * Shows the app's main screen: a toolbar, a pager with two tabs filled by TabsAdapter, and a menu
 * item that opens EvmetiaSettings. The tab strip takes its labels from the adapter's page titles
 * once it is tied to the pager.
 */
package com.evmetia.whatsfakechat;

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

import com.evmetia.whatsfakechat.activity.EvmetiaSettings;
import com.evmetia.whatsfakechat.fragments.Chats;
import com.evmetia.whatsfakechat.fragments.Contacts;

/**
 * The main screen: the chats list and the other-apps list as two tabs, and settings in the menu.
 */
public class EvmetiaMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tabs are built from the pager's adapter and follow its current page, with labels
        // from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item's intent is started when it is selected.
        menu.add(R.string.settings).setIntent(new Intent(this, EvmetiaSettings.class));
        return true;
    }

    /**
     * An inner class rather than a static one, so getPageTitle can call the activity's getString.
     */
    class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives Chats and any other position gives Contacts; FragmentPagerAdapter
            // asks only for pages it has not already added.
            return position == 0 ? new Chats() : new Contacts();
        }

        @Override
        public int getCount() {
            // Must stay 2 to match the two cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.chats : R.string.other_apps);
        }
    }
}
