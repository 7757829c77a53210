/*
 * Shows a list of agenda sessions as swipeable tabs, one tab per filter value taken from the
 * event's agenda tab filter. onCreate reads the session list from the intent extra "list" and the
 * filter from AppController's event model. When the filter has at least one day, setupViewPager
 * splits the list into per-value subsets and gives each subset to a FilterAgenda page. The filter
 * dialog stores the chosen grouping in the shared position field (0 days, 1 venues, 2 types) and
 * rebuilds the pager with it. The requestSent flag, set from a child result, decides whether
 * leaving the screen reports result code 5553 to the caller.
 */
package com.activity.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.AppController;
import com.baseActivity.BaseActivity;
import com.model.AgendaTabFilter;
import com.model.User;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Agenda extends BaseActivity {

    /**
     * Full session list received from the intent. Each tab's subset is filtered out of it, and the
     * "All ..." tabs receive it whole.
     */
    public List<com.model.Agenda> agendaList = new ArrayList<>();
    private TabLayout tabLayout_agenda;
    private ViewPager viewPager_agenda;
    private List<String> tabDatas = new ArrayList<>();
    private Toolbar toolbar;
    private ImageView filterAgenda;
    /**
     * Day, venue and type labels that become tab titles. A null value means there is nothing to
     * filter by, which hides the filter icon and shows the base fragment view instead of tabs.
     */
    private AgendaTabFilter agendaTabFilter;
    /**
     * Grouping chosen in the filter dialog: 0 by days, 1 by venues, 2 by types. It also preselects
     * the dialog item when the dialog reopens, and it starts at 0 so the first build groups by
     * day.
     */
    private int position = 0;
    private TextView defualtMessage;
    private View adsLayout;
    /**
     * Set from the extras of a 5553 result. When true, leaving through back or the toolbar arrow
     * reports 5553 back to the caller.
     */
    boolean requestSent = false;
    private BaseFragment baseFragment;
    private User user;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = AppController.getInstance().getSavedUser();
        setContentView(R.layout.agenda);
        agendaTabFilter = AppController.getInstance().getEventModel().getAgendaTabFilter();
        if (getIntent() != null) {
            // Replaces the initial empty list with the extra, through an unchecked cast. If the
            // extra is absent the field becomes null, and setupViewPager reads its size, so
            // callers must pass "list" whenever a filter exists.
            agendaList = (List<com.model.Agenda>) getIntent().getSerializableExtra("list");
        }
        defualtMessage = (TextView) findViewById(R.id.defualt_message);
        filterAgenda = (ImageView) findViewById(R.id.filter);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        adsLayout = findViewById(R.id.blank_screen_ads);
        String tabName = AppController.getInstance().getEventModel().getTabName().getAgendaTab();
        // Without a filter there is nothing to choose, so the filter icon is hidden.
        if (agendaTabFilter == null) {
            filterAgenda.setVisibility(View.GONE);

        }
        // Falls back to a fixed title when the configured tab name is blank.
        if (StringChecker.isNotBlank(tabName)) {
            toolbar.setTitle(tabName);
        } else {
            toolbar.setTitle("Agenda");
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same result code that onActivityResult listens for, so the caller
                // learns that a request was sent from a child screen.
                if (requestSent == true) {
                    setResult(5553);
                }
                finish();
            }
        });
        filterAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilerDialog();
            }
        });
        // BaseFragment serves here as a helper bound to the blank-screen layout. It is shown below
        // only in the no-filter case.
        baseFragment = new BaseFragment();
        baseFragment.setView(adsLayout, this);
        tabLayout_agenda = (TabLayout) findViewById(R.id.tabs_agenda);
        viewPager_agenda = (ViewPager) findViewById(R.id.agenda_view_pager);

        if(agendaTabFilter != null) {

            // Tabs are built only when the filter has at least one day. With an empty days list
            // the pager gets no adapter, and the else branch below does not run either.
            if (agendaTabFilter.getDays().size() > 0) {
                setupViewPager(viewPager_agenda);
                tabLayout_agenda.setupWithViewPager(viewPager_agenda);
            }
        }
        else
        {
            // Shows the blank-screen view with the tab name. The title is then set to the raw tab
            // name, replacing the "Agenda" fallback chosen above.
            baseFragment.showView(tabName);
            toolbar.setTitle(tabName);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 5553 is handled. In that case data must carry extras holding "position"
        // and "request_sent".
        if(resultCode == 5553) {
            int position =   data.getExtras().getInt("position");
            requestSent =   data.getExtras().getBoolean("request_sent");
            // Forwards the same result to each fragment the support fragment manager currently
            // holds. Any exception thrown while forwarding is printed and otherwise ignored.
            if(requestSent == true) {
                // Pass the result on to the hosted fragments
                try {
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
    @Override
    public void onResume() {
        // Records a screen view labelled with the package name followed by ",Agenda" before the
        // normal resume runs.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc")+",Agenda");
        super.onResume();
    }

    /**
     * Builds a new adapter on each call and fills it with one FilterAgenda page per value of the
     * grouping chosen by position. Each page gets a Bundle with "agendaArray" (its sessions),
     * "text" (the tab label) and "type" ("days", "venues" or "types"). Example: days ["All
     * Days","Mon"] and three sessions, one with getDays() "Mon", give two tabs: the first holds
     * all three sessions and the second holds one.
     */
    private void setupViewPager(final ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        if (position == 0) {

            // Only the day grouping hides the default message. The venue and type branches leave
            // it as it is.
            if (defualtMessage.getVisibility() == View.VISIBLE) {
                defualtMessage.setVisibility(View.GONE);

            }
            for (int i = 0; i < agendaTabFilter.getDays().size(); i++) {
                // "All Days" matches case-insensitively, and its page gets the unfiltered list.
                // Other labels select sessions by exact, case-sensitive equality with getDays().
                if (agendaTabFilter.getDays().get(i).equalsIgnoreCase("All Days")) {
                    FilterAgenda filterAgenda = new FilterAgenda();
                    Bundle data = new Bundle();
                    data.putSerializable("agendaArray", (Serializable) agendaList);
                    data.putString("text", "All Days");
                    data.putString("type", "days");
                    filterAgenda.setArguments(data);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.commit();
                    adapter.addFrag(filterAgenda, agendaTabFilter.getDays().get(i));
                } else {

                    List<com.model.Agenda> agendaArray = new ArrayList<>();
                    for (int j = 0; j < agendaList.size(); j++) {

                        // The filter label is the receiver of equals, so a session whose getDays()
                        // is null simply does not match.
                        if (agendaTabFilter.getDays().get(i).equals(agendaList.get(j).getDays())) {
                            agendaArray.add(agendaList.get(j));
                        }
                    }

                    FilterAgenda filterAgenda = new FilterAgenda();
                    Bundle data = new Bundle();
                    data.putSerializable("agendaArray", (Serializable) agendaArray);
                    data.putString("text", agendaTabFilter.getDays().get(i));
                    data.putString("type", "days");
                    filterAgenda.setArguments(data);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.commit();

                    adapter.addFrag(filterAgenda, agendaTabFilter.getDays().get(i));

                }

            }
        }

        // Venue grouping follows the same pattern as days, with "All Venues" as the unfiltered
        // tab.
        if (position == 1) {

            for (int i = 0; i < agendaTabFilter.getVenues().size(); i++) {
                if (agendaTabFilter.getVenues().get(i).equalsIgnoreCase("All Venues")) {
                    FilterAgenda filterAgenda = new FilterAgenda();
                    Bundle data = new Bundle();
                    data.putSerializable("agendaArray", (Serializable) agendaList);
                    data.putString("text", "All Venues");
                    data.putString("type", "venues");
                    filterAgenda.setArguments(data);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.commit();
                    adapter.addFrag(filterAgenda, agendaTabFilter.getVenues().get(i));
                } else {

                    List<com.model.Agenda> agendaArray = new ArrayList<>();
                    for (int j = 0; j < agendaList.size(); j++) {
                        // Venue tabs match sessions by getHall(). A session without a hall is left
                        // out of every venue tab except "All Venues".
                        if (agendaTabFilter.getVenues().get(i).equals(agendaList.get(j).getHall())) {
                            agendaArray.add(agendaList.get(j));
                        }
                    }

                    FilterAgenda filterAgenda = new FilterAgenda();
                    Bundle data = new Bundle();
                    data.putSerializable("agendaArray", (Serializable) agendaArray);
                    data.putString("text", agendaTabFilter.getVenues().get(i));
                    data.putString("type", "venues");
                    filterAgenda.setArguments(data);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.commit();
                    adapter.addFrag(filterAgenda, agendaTabFilter.getVenues().get(i));
                }

            }
        }

        // Type grouping follows the same pattern, with "All Types" as the unfiltered tab.
        if (position == 2) {

            for (int i = 0; i < agendaTabFilter.getTypes().size(); i++) {
                if (agendaTabFilter.getTypes().get(i).equalsIgnoreCase("All Types")) {
                    FilterAgenda filterAgenda = new FilterAgenda();
                    Bundle data = new Bundle();
                    data.putSerializable("agendaArray", (Serializable) agendaList);
                    data.putString("text", "All Types");
                    data.putString("type", "types");

                    filterAgenda.setArguments(data);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.commit();
                    adapter.addFrag(filterAgenda, agendaTabFilter.getTypes().get(i));
                } else {

                    List<com.model.Agenda> agendaArray = new ArrayList<>();
                    for (int j = 0; j < agendaList.size(); j++) {
                        // Here the session's type is the receiver of equals, so every session must
                        // have a non-null getType() when grouping by type.
                        if (agendaList.get(j).getType().equals( agendaTabFilter.getTypes().get(i))) {
                            agendaArray.add(agendaList.get(j));
                        }
                    }
                    FilterAgenda filterAgenda = new FilterAgenda();
                    Bundle data = new Bundle();
                    data.putSerializable("agendaArray", (Serializable) agendaArray);
                    data.putString("text", agendaTabFilter.getTypes().get(i));
                    data.putString("type", "types");
                    filterAgenda.setArguments(data);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.commit();
                    adapter.addFrag(filterAgenda, agendaTabFilter.getTypes().get(i));
                }

            }
        }
        // Installing the new adapter makes the pager show the pages of the grouping just built.
        viewPager.setAdapter(adapter);
        // Keeps the tab indicator in step with swipes. Each rebuild adds one more such listener to
        // the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout_agenda));

        tabLayout_agenda.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds pages and their titles in two parallel lists filled by addFrag. Index i of both lists
     * belongs to tab i. Its tab listener callbacks do nothing.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter implements TabLayout.OnTabSelectedListener {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);

        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The order of calls sets the tab order. Both lists grow together, so getPageTitle can
         * index the titles with the page index.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    private void showFilerDialog() {
        // Item indexes 0, 1 and 2 line up with the position values that setupViewPager checks.
        final CharSequence[] items = {"By Days", "By Venues", "By Type"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Show Topics")
                .setSingleChoiceItems(items, position, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        position = which;
                    }
                })
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Rebuilds the tabs with the chosen grouping by installing a fresh
                        // adapter.
                        setupViewPager(viewPager_agenda);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {

        // Same result reporting as the toolbar's navigation click.
        if (requestSent == true) {
            setResult(5553);
        }
        finish();
        super.onBackPressed();
    }
}
