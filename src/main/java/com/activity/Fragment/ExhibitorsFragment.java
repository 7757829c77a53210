/*
 * Hosts a two-tab screen in which a TabLayout and a ViewPager stay in step through listeners set
 * on each. The first tab shows the Exhibitors fragment and the second always shows
 * ExhibitorsProducts, though its label reads "Countries" when the tab name is "Attendees" or
 * "Attendee" and "Products" otherwise. Both fragments get the resolved tab name as the "tab_name"
 * argument. Some activity results are passed on to every fragment the manager holds.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.baseActivity.BaseActivity;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.util.List;

public class ExhibitorsFragment extends BaseActivity {


    TabLayout tabLayout;
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    private String tabName;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitors_fragment);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The title comes from tabNameModel and falls back to "Exhibitors" when that value is
        // blank.
        if (StringChecker.isNotBlank(tabNameModel.getExhibitorTab())) {
            tabName = tabNameModel.getExhibitorTab();
        } else {
            tabName = "Exhibitors";
        }
        setTitle(tabName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow closes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tabLayout.addTab(tabLayout.newTab().setText(tabName));
        if (tabName.equals("Attendees") || tabName.equals("Attendee")) {
            tabLayout.addTab(tabLayout.newTab().setText("Countries"));
        } else {
            tabLayout.addTab(tabLayout.newTab().setText("Products"));
        }


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The page listener moves the tab indicator on swipes, and the tab listener below moves
        // the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

            }

        });


    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment for that position is held yet;
     * saveState is called each time one is created. A position outside 0 to 1 returns null, and
     * getCount keeps the pager to those two positions.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    Exhibitors exhibitorsFragment = new Exhibitors();
                    Bundle bundle = new Bundle();
                    bundle.putString("tab_name", tabName);
                    exhibitorsFragment.setArguments(bundle);

                    saveState();

                    return exhibitorsFragment;
                case 1:
                    ExhibitorsProducts productsFragment = new ExhibitorsProducts();
                    Bundle productsBundle = new Bundle();
                    productsBundle.putString("tab_name", tabName);
                    productsFragment.setArguments(productsBundle);
                    saveState();

                    return productsFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only when the result code is 5554 and the request_sent extra is true is the result
        // passed to each fragment held by the support manager; any exception during that
        // forwarding is logged and ignored.
        if (resultCode == 5554 && data != null && data.getExtras() != null) {
            boolean request_send = data.getExtras().getBoolean("request_sent");
            if (request_send) {
                try {
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    for (Fragment f : fragments) {
                        f.onActivityResult(requestCode, resultCode, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
