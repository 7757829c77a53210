/*
 * Builds a tabbed screen of favourite agenda items, exhibitors and speakers for the saved user.
 * onCreate sets up the toolbar and shows either a sign-in prompt or the tab container, depending
 * on the user ID. createTabs then reads tab definitions from TabsDataController and adds one
 * favourite fragment per recognised tab id to MyFavouriteTabAdapter. The adapter's page count is
 * the activity's tabCount field, which createTabs raises alongside each addFragment call.
 * loadData, getData and handleData fetch the bookmarks endpoint through a CacheRequest and map
 * exhibitors and speakers into the activity's model lists.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.activity.Fragment.AgendaFavourite;
import com.activity.Fragment.ExhibitorFavourite;
import com.activity.Fragment.Login;
import com.activity.Fragment.SpeakerFavourite;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.Agenda;
import com.model.ExhibitorModel;
import com.model.ResMyFavrourite;
import com.model.SpeakerAndVisitorModel;
import com.model.TabsInfo;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.StringChecker;
import com.utils.TabsDataController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MyFavouriteTabActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private LinearLayout tabShow;
    private ArrayList<TabsInfo> tabsInfos = new ArrayList<>();
    /**
     * Read by the adapter's getCount. It must rise by one for each added fragment so the pager
     * never asks for a position past the adapter's lists. Example: tab ids "10", "11" and "13" add
     * two fragments and leave tabCount at 2.
     */
    private int tabCount = 0;
    /**
     * Holds the tab id of the entry being examined in createTabs. After the loop it keeps the last
     * entry's id.
     */
    private String position;
    private List<Agenda> agendaModelList = new ArrayList<>();
    private List<ExhibitorModel> exhibitorModelsList = new ArrayList<>();
    private List<SpeakerAndVisitorModel> speakerModelsList = new ArrayList<>();
    private MenuItem exportContact;
    private ProgressBar progressBar;
    private View signView;
    private User user;
    NetworkResponse networkResponse;
    String responseBody;
    /**
     * Bookmarks URL for the saved user and event. The same exact string is the key used to look up
     * and remove the cached entry in loadData.
     */
    private String apiForFavrourite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_favrourite_tab);
        this.tabLayout = (TabLayout) findViewById(R.id.tab_favourite);
        this.viewPager = (ViewPager) findViewById(R.id.non_swipe_page);
        this.user = AppController.getInstance().getSavedUser();
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("My Favourite");
        this.tabShow = (LinearLayout) findViewById(R.id.tab_layout);
        this.signView = findViewById(R.id.sign_in_login);

        /*********************  Initialization  ***********************/
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        toolbar.setTitle("My Favourites");

        // Set the up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFavouriteTabActivity.this.finish();
            }
        });

        // A user whose ID equals this fixed value sees the sign-in view instead of the tabs. Its
        // button opens Login with guest_user set to true.
        if (this.user.getUserID().equals("123456789")) {
            Button button = (Button) this.signView.findViewById(R.id.enter);
            this.signView.setVisibility(View.VISIBLE);
            this.tabShow.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent login = new Intent(MyFavouriteTabActivity.this, Login.class);
                    login.putExtra("guest_user", true);
                    startActivity(login);
                }
            });

        } else {

            this.signView.setVisibility(View.GONE);
            this.tabShow.setVisibility(View.VISIBLE);
        }
        // Tabs are linked to the pager and created for both kinds of user. In the sign-in case the
        // tab container stays hidden but still holds the pages.
        this.tabLayout.setupWithViewPager(viewPager);
        progressBar.setVisibility(View.GONE);
        createTabs();


        if (this.exportContact != null) {

            this.exportContact.setVisible(false);
        }

    }


    private void createTabs() {

        // All fragments are added before the adapter is handed to the pager below. This way the
        // pager sees the final tabCount on its first query.
        MyFavouriteTabAdapter adapter = new MyFavouriteTabAdapter(getSupportFragmentManager());
        TabsDataController tabsDataController = new TabsDataController();
        tabsInfos = tabsDataController.getTabsData(getBaseContext());

        for (int count = 0; count < tabsInfos.size(); count++) {
            position = tabsInfos.get(count).getTabId();

            // Only ids "10", "12" and "13" create pages: agenda, exhibitor and speaker favourites.
            // Any other id is skipped and does not raise tabCount. Each fragment gets its tab's
            // name under the "tabName" argument, and the same name becomes the page title.
            switch (position) {

                case "10":
                    AgendaFavourite agendaFavourite = new AgendaFavourite();

                    Bundle bundleAgenda = new Bundle();
                    bundleAgenda.putString("tabName", tabsInfos.get(count).getTabName());
                    agendaFavourite.setArguments(bundleAgenda);

                    adapter.addFragment(agendaFavourite, tabsInfos.get(count).getTabName());
                    tabCount++;
                    break;

                case "12":
                    ExhibitorFavourite exhibitorFavourite = new ExhibitorFavourite();

                    Bundle bundle = new Bundle();
                    bundle.putString("tabName", tabsInfos.get(count).getTabName());
                    exhibitorFavourite.setArguments(bundle);

                    adapter.addFragment(exhibitorFavourite, tabsInfos.get(count).getTabName());
                    tabCount++;
                    break;

                case "13":
                    SpeakerFavourite speakerFavourite = new SpeakerFavourite();

                    Bundle bundle_speaker = new Bundle();
                    bundle_speaker.putString("tabName", tabsInfos.get(count).getTabName());
                    speakerFavourite.setArguments(bundle_speaker);

                    adapter.addFragment(speakerFavourite, tabsInfos.get(count).getTabName());
                    tabCount++;
                    break;

            }
        }


        this.viewPager.setAdapter(adapter);
        // Keeps the selected tab in step when the user swipes between pages.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));

        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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

    private void loadData() {

        // Requests the agenda, speaker and exhibitor bookmarks in one call, keyed by the user's ID
        // and event id.
        apiForFavrourite = "https://api.events.example/index.php/v1/user/bookmarks/" + this.getString(R.string.api_key) + "?id=" + user.getUserID() + "&event=" + user.getEvent_id() + "&include=agenda,speakers,exhibitors";

        // Online, any cached copy for this URL is removed first, so the request is not answered
        // from that entry. If the cache lookup or removal throws, the request is still made.
        // Offline, the request is queued with the cache left as it is.
        if (ConnectionProvider.isConnectingToInternet(this)) {
            try {
                if (AppController.getInstance().getRequestQueue().getCache().get(apiForFavrourite) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(apiForFavrourite);
                }
                getData(apiForFavrourite);

            } catch (Exception e) {
                getData(apiForFavrourite);
                e.printStackTrace();
            }
        } else {

            getData(apiForFavrourite);

        }

    }

    private void getData(String api) {

        if (StringChecker.isNotBlank(api)) {

            // A request is built only for a non-blank URL. The response is handled as raw bytes
            // rather than as parsed JSON.
            CacheRequest cacheRequest = new CacheRequest(Request.Method.GET, api, 300000L, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    // The response is kept in networkResponse, then decoded with the charset named
                    // in its headers before Gson parses it into ResMyFavrourite. An unsupported
                    // charset is caught and that response is dropped.
                    if (response != null) {

                        networkResponse = response;
                        try {

                            responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                            Gson gson = new Gson();
                            ResMyFavrourite responseFromJson = gson.fromJson(responseBody, ResMyFavrourite.class);
                            handleData(responseFromJson);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }, new Response.ErrorListener() {
                // Errors are ignored, so a failed fetch leaves the model lists unchanged.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            AppController.getInstance().addToRequestQueue(cacheRequest);

        }

    }

    private void handleData(ResMyFavrourite responseFromJson) {

        // A null response or a null data section adds nothing to the lists.
        if (responseFromJson != null) {

            if (responseFromJson.data != null) {
                List<ResMyFavrourite.Data.AgendaFav> agenda = responseFromJson.data.agenda;

                if (agenda.size() != 0) {

                    for (ResMyFavrourite.Data.AgendaFav agendafav : agenda) {

                    }
                }


                List<ResMyFavrourite.Data.ExhibitorsFav> exhibitors = responseFromJson.data.exhibitors;

                // Each exhibitor becomes an ExhibitorModel with status "1". City and country are
                // set only when a location object is present.
                if (exhibitors.size() != 0) {

                    for (ResMyFavrourite.Data.ExhibitorsFav exhibitorsFav : exhibitors) {

                        ExhibitorModel exhibitorModel = new ExhibitorModel();
                        exhibitorModel.setExbId(exhibitorsFav.id);
                        exhibitorModel.setExhibitor_status("1");
                        exhibitorModel.setLogo(exhibitorsFav.logo);
                        exhibitorModel.setName(exhibitorsFav.name);
                        if (exhibitorsFav.location != null) {
                            exhibitorModel.setCity(exhibitorsFav.location.cityName);
                            exhibitorModel.setCountry(exhibitorsFav.location.countryName);
                        }
                        System.out.println();

                        this.exhibitorModelsList.add(exhibitorModel);

                    }

                    // Speakers are read inside the non-empty exhibitor branch. With no favourite
                    // exhibitors, the speaker list is not processed.
                    List<ResMyFavrourite.Data.SpeakersFav> speakers = responseFromJson.data.speakers;
                    if (speakers.size() != 0) {
                        for (ResMyFavrourite.Data.SpeakersFav speakersFav : speakers) {
                            SpeakerAndVisitorModel speakerAndVisitorModel = new SpeakerAndVisitorModel();
                            // Each speaker gets connect status "1", and takes city and country
                            // from its location when one is present.
                            speakerAndVisitorModel.setConnectStatus("1");
                            speakerAndVisitorModel.setName(speakersFav.name);
                            speakerAndVisitorModel.setImg_url(speakersFav.profilePicture);
                            speakerAndVisitorModel.setTitle(speakersFav.title);
                            if (speakersFav.location != null) {
                                speakerAndVisitorModel.setCity(speakersFav.location.cityName);
                                speakerAndVisitorModel.setCountry(speakersFav.location.countryNmae);
                            }
                            this.speakerModelsList.add(speakerAndVisitorModel);
                        }

                    }

                }

            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result may carry no intent or no extras
        Bundle bundle = data != null ? data.getExtras() : null;
        // Results are forwarded only when the extras carry request_sent set to true. Each fragment
        // in the support fragment manager then gets the same request code, result code and intent.
        // An exception stops the loop, so the remaining fragments are skipped and the error is
        // printed.
        if (bundle != null && bundle.getBoolean("request_sent")) {

            try {
                List<Fragment> list = getSupportFragmentManager().getFragments();

                for (Fragment f : list) {
                    f.onActivityResult(requestCode, resultCode, data);
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Pager adapter that keeps fragments and titles in two parallel lists filled by addFragment.
     * Index i in each list describes the same page.
     */
    class MyFavouriteTabAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList = new ArrayList<>();
        private List<String> fragmentName = new ArrayList<>();

        public MyFavouriteTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the enclosing activity's tabCount, not from
            // fragmentList.size(). The two must match for getItem and getPageTitle to stay in
            // range.
            return tabCount;
        }

        public void addFragment(Fragment fragment, String tabName) {
            this.fragmentList.add(fragment);
            this.fragmentName.add(tabName);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return this.fragmentName.get(position);
        }

    }
}
