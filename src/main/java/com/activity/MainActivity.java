/*
 * Routes the start: with no saved user it opens Login, with no event it opens SelectEventScreen,
 * and in both cases it finishes. Otherwise it maps the event's tab ids to the public tab-name
 * fields, loads the sponsors when a sponsor tab exists, and only then builds the five bottom
 * pages. The bottom TabLayout and ViewPager drive each other, and pages opened from a push are
 * laid over the pager in add_more_fragment with a back-stack entry that onBackPressed unwinds.
 * Public fields and getters expose the event data, tab names, sponsors and interstitial ad to
 * other code.
 */
package com.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.Fragment.Feeds;
import com.activity.Fragment.Login;
import com.activity.Fragment.MoreTab;
import com.activity.Fragment.MyBookmarks;
import com.activity.Fragment.MyConnections;
import com.activity.Fragment.MyPendingRequests;
import com.activity.Fragment.NotificationFragment;
import com.activity.Fragment.Sponsors;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.database.NotificationDBHandler;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.model.EventModel;
import com.model.OrganiserModel;
import com.model.ResModelEventDetailNew;
import com.model.ResSponsors;
import com.model.Sponsers;
import com.model.TabsInfo;
import com.model.User;
import com.network.CustomRequest;
import com.utils.StringChecker;
import com.utils.StringUtils;
import com.utils.TabsDataController;
import com.valvinia.eapp.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start and its main screen: a new user is sent to Login; a signed-in user gets the
 * event's bottom tabs (Home, Feed, Chat, Bookmarks, More) and the event's tab names, sponsors and
 * shared actions (share and invite, review, book a demo, ads).
 */
public class MainActivity extends BaseActivity {

    /**
     * Labels in page order; the Bookmarks check at index 3 and the tab indexes 2 and 4 used by
     * openPush depend on this order.
     */
    private static final String[] BOTTOM_TABS = {"Home", "Feed", "Chat", "Bookmarks", "More"};
    /**
     * Tag on the sponsors request, so onDestroy can cancel it.
     */
    private static final String SPONSORS_TAG = "main sponsors req";

    /**
     * Tab names by tab id, null when the event has no such tab; sponsorsCount stays null until the
     * sponsors reply arrives.
     */
    public String agendaTabName, badgeTabName, exhibitorTabName, floorPlanTabName, mapTabName, organiserTabName,
            speakerTabName, sponsorTabName, visitorTabName, sponsorsCount;
    /**
     * True when the event has a badge tab, which is tab id 14.
     */
    public boolean badge_show;
    /**
     * Filled by the sponsors reply, which appends to the list rather than replacing it.
     */
    public List<Sponsers> sponsersList = new ArrayList<>();
    public int countForAds;
    public PublisherInterstitialAd mInterstitial;
    public ViewPager bottomVpager;
    public TabLayout bottomTab;
    public RelativeLayout addMoreFragment;
    /**
     * Position of the last selected bottom tab.
     */
    public int bottomTabPos;
    public ArrayList<TabsInfo> tabsInfos = new ArrayList<>();

    private User user;
    private EventModel eventModel;
    private List<com.model.Agenda> agendaList = new ArrayList<>();
    private OrganiserModel organiserModel;
    /**
     * refreshFavTab is set through setRefrshFavTab and used up the next time Bookmarks is
     * selected.
     */
    private boolean refreshAgenda, refreshFavTab;
    /**
     * Filled once in setUpBottomTabs; while it is empty the tabs are not built, and onNewIntent
     * checks for that.
     */
    private final List<Fragment> pages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = AppController.getInstance().getSavedUser();
        // Each redirect finishes this activity and returns before any layout is set.
        if (user == null) {
            startActivity(new Intent(this, Login.class));
            finish();
            return;
        }
        // A signed-in user without an event goes to event selection, with the "activity" flag set.
        if (user.getEvent_id() == null) {
            startActivity(new Intent(this, SelectEventScreen.class).putExtra("activity", true));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        bottomVpager = (ViewPager) findViewById(R.id.bottomVpager);
        bottomTab = (TabLayout) findViewById(R.id.tabBottom);
        addMoreFragment = (RelativeLayout) findViewById(R.id.add_more_fragment);
        tabsInfos = new TabsDataController().getTabsData(this);
        for (TabsInfo tab : tabsInfos) {
            // Ids are compared as text through String.valueOf, e.g. tab id 16 sets sponsorTabName.
            // Unknown ids are ignored, and a repeated id keeps the last name.
            switch (String.valueOf(tab.getTabId())) {
                case "10": agendaTabName = tab.getTabName(); break;
                case "11": visitorTabName = tab.getTabName(); break;
                case "12": exhibitorTabName = tab.getTabName(); break;
                case "13": speakerTabName = tab.getTabName(); break;
                case "14": badgeTabName = tab.getTabName(); break;
                case "15": mapTabName = tab.getTabName(); break;
                case "16": sponsorTabName = tab.getTabName(); break;
                case "17": floorPlanTabName = tab.getTabName(); break;
                case "18": organiserTabName = tab.getTabName(); break;
            }
        }
        // The badge depends only on whether a badge tab name was found.
        badge_show = StringChecker.isNotBlank(badgeTabName);
        // With a sponsor tab, setup waits for the sponsors reply and runs from its success or
        // error listener.
        if (StringChecker.isNotBlank(sponsorTabName)) {
            loadSponsors();
        } else {
            setUpBottomTabs();
        }
    }

    /**
     * the home shows the sponsors that are loaded here, so the tabs are set up once they have arrived
     */
    private void loadSponsors() {
        String url = "https://api.eventapp.example/index.php/v1/event/detail/" + getString(R.string.api_key)
                + "?id=" + user.getEvent_id() + "&edition=" + user.getEditionID()
                + "&infoType=sponsors&sortBy=position&sortOrder=asc&publised=1";
        AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ResSponsors sponsors = gson.fromJson(response.toString(), ResSponsors.class);
                        if (sponsors.data != null) {
                            for (ResSponsors.Data data : sponsors.data) {
                                Sponsers sponser = new Sponsers();
                                sponser.setTitle(data.company.name);
                                // A sponsor's own logo wins; when it is blank, the company logo is
                                // used.
                                sponser.setPic_url(StringChecker.isNotBlank(data.logo) ? data.logo : data.company.logo);
                                sponsersList.add(sponser);
                            }
                        }
                        // Counted after the loop, so the count is "0" when the reply had no data.
                        sponsorsCount = String.valueOf(sponsersList.size());
                        setUpBottomTabs();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setUpBottomTabs();
                    }
                }), SPONSORS_TAG);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the tagged request stops its listener from building tabs on a destroyed
        // activity.
        AppController.getInstance().cancelPendingRequests(SPONSORS_TAG);
        super.onDestroy();
    }

    /**
     * the bottom bar always has the five tabs the home's coach marks name; a tab shows its page when
     * the page is in the list
     */
    private void setUpBottomTabs() {
        // The page order must match BOTTOM_TABS: Home, Feed, Chat (MyConnections with notesEnable
        // set to my_connection), Bookmarks, More.
        pages.add(EventDetailNew.newInstance("Home"));
        pages.add(new Feeds());
        Bundle chat = new Bundle();
        chat.putString("notesEnable", "my_connection");
        MyConnections connections = new MyConnections();
        connections.setArguments(chat);
        pages.add(connections);
        pages.add(new MyBookmarks());
        pages.add(new MoreTab());
        // The adapter returns the prebuilt fragments from pages, so later code such as the
        // Bookmarks refresh can reach a page through pages.get.
        bottomVpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        // Tabs are added in label order, so each tab index equals its page index.
        for (String name : BOTTOM_TABS) {
            TextView tabView = new TextView(this);
            tabView.setText(name);
            tabView.setGravity(Gravity.CENTER);
            bottomTab.addTab(bottomTab.newTab().setCustomView(tabView));
        }
        // Swiping the pager moves the tab selection, and the listener below moves the pager when a
        // tab is selected.
        bottomVpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(bottomTab));
        bottomTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                bottomTabPos = tab.getPosition();
                // The guard stops a tab that has no page from moving the pager; with five pages
                // and five tabs it always passes.
                if (bottomTabPos < pages.size()) {
                    bottomVpager.setCurrentItem(bottomTabPos);
                }
                // Bookmarks: its page lists the bookmarked exhibitors (refreshed after a favourite changed
                // from the More tab) and it opens the favourites of every list
                if (bottomTabPos == 3) {
                    if (refreshFavTab) {
                        refreshFavTab = false;
                        ((MyBookmarks) pages.get(3)).onRefresh();
                    }
                    // The favourites screen starts on every selection of Bookmarks, including one
                    // caused by swiping the pager to page 3, since the page listener selects the
                    // tab.
                    startActivity(new Intent(MainActivity.this, MyFavouriteTabActivity.class));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Runs only once the tabs exist, because openOverTab selects a tab by index.
        openPush();
    }

    /**
     * a "pending" push opens the connection requests in the Chat tab, a visitor push ("type" notification)
     * that person's card, and an announcement or event push (an "id") the More tab's announcements
     */
    private void openPush() {
        // The checks run in order: work, then type, then a bare id, and the first match wins. E.g.
        // type "notification" with id "42" opens the card of user 42, not the notification list.
        String id = getIntent().getStringExtra("id");
        if ("connectionfrag".equals(getIntent().getStringExtra("work"))) {
            openOverTab(2, "Pending", new MyPendingRequests());
        } else if ("notification".equals(getIntent().getStringExtra("type"))) {
            startActivity(new Intent(this, VBCard.class).putExtra("activity", "notification").putExtra("user_id", id));
        } else if (id != null) {
            openOverTab(4, "Notification", new NotificationFragment());
        }
    }

    private void openOverTab(int tab, String name, Fragment page) {
        // Selecting the tab fires onTabSelected, which moves the pager to that page before it is
        // hidden.
        bottomTab.getTabAt(tab).select();
        bottomVpager.setVisibility(View.GONE);
        addMoreFragment.setVisibility(View.VISIBLE);
        // Each overlay adds one back-stack entry, named after the page.
        getSupportFragmentManager().beginTransaction().addToBackStack(name).add(R.id.add_more_fragment, page).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent lets openPush read the new extras.
        setIntent(intent);
        // While pages is empty the push is not opened here; setUpBottomTabs calls openPush later,
        // and it reads this stored intent.
        if (!pages.isEmpty()) {
            openPush();
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            // the pop is done later: the count still holds the popped page, so the last one leaves the count at 1
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                addMoreFragment.setVisibility(View.GONE);
                bottomVpager.setVisibility(View.VISIBLE);
            }
        } else {
            // Without an overlay, back behaves as usual.
            super.onBackPressed();
        }
    }

    /**
     * the fragments ask for permissions through this activity, so they get the answers from it
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // getFragments can contain null entries, hence the check.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public EventModel getEventModel() {
        return eventModel;
    }

    public void setEventModel(EventModel eventModel) {
        this.eventModel = eventModel;
    }

    public List<com.model.Agenda> getAgendaList() {
        return agendaList;
    }

    public void setAgendaList(List<com.model.Agenda> agendaList) {
        this.agendaList = agendaList;
    }

    public OrganiserModel getOrganiserModel() {
        return organiserModel;
    }

    public void setOrganiserModel(OrganiserModel organiserModel) {
        this.organiserModel = organiserModel;
    }

    public boolean isRefreshAgenda() {
        return refreshAgenda;
    }

    public void setRefreshAgenda(boolean refreshAgenda) {
        this.refreshAgenda = refreshAgenda;
    }

    public void setRefrshFavTab(boolean refreshFavTab) {
        this.refreshFavTab = refreshFavTab;
    }

    public void openSponsorsTab() {
        Intent sponsors = new Intent(this, Sponsors.class);
        sponsors.putExtra("tab_name", sponsorTabName);
        startActivity(sponsors);
    }

    /**
     * the number of announcements kept on the device
     */
    public int initNotificationCount() {
        NotificationDBHandler notificationDB = new NotificationDBHandler(this);
        // Counts the rows of the notifications table, then closes the helper.
        int count = (int) DatabaseUtils.queryNumEntries(notificationDB.getReadableDatabase(), "notifications");
        notificationDB.close();
        return count;
    }

    public void shareAndInvide() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // eventModel must already be set through setEventModel; it starts as null.
        share.putExtra(Intent.EXTRA_SUBJECT, eventModel.getEventName());
        share.putExtra(Intent.EXTRA_TEXT, "Join me at " + eventModel.getEventName() + "\n" + eventModel.getEventUrl()
                + "\n\nGet the event app: https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Share and invite"));
    }

    /**
     * the visitor registration questions of the event: nothing in the app says which questions an event
     * asks or where they come from, so nothing is asked
     */
    public void checkQuestions() {
    }

    /**
     * loads the user's earlier review of the event and shows it in the review dialog
     */
    public void getPreviousFeedback() {
        // Reuses the event-detail endpoint with the user id added, and takes the first
        // userFeedback entry as the earlier review.
        String url = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/detail/" + getString(R.string.api_key)
                + "?id=" + user.getEvent_id() + "&user=" + user.getUserID() + AppController.getInstance().withoutQuestion("abc");
        AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ResModelEventDetailNew detail = gson.fromJson(response.toString(), ResModelEventDetailNew.class);
                        ResModelEventDetailNew.Data.Feedback.UserFeedback previous = null;
                        // Each level is checked, so an event without feedback opens an empty
                        // dialog.
                        if (detail.data != null && detail.data.feedback != null && detail.data.feedback.userFeedback != null
                                && detail.data.feedback.userFeedback.size() > 0) {
                            previous = detail.data.feedback.userFeedback.get(0);
                        }
                        showReviewDialog(previous);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, getMessage(error), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void showReviewDialog(ResModelEventDetailNew.Data.Feedback.UserFeedback previous) {
        View reviewView = LayoutInflater.from(this).inflate(R.layout.event_review, null);
        final RatingBar ratingBar = (RatingBar) reviewView.findViewById(R.id.rating_bar);
        final EditText reviewText = (EditText) reviewView.findViewById(R.id.review_text);
        if (previous != null) {
            // A blank stored rating shows 0 stars.
            ratingBar.setRating(StringChecker.isNotBlank(previous.rating) ? Float.parseFloat(previous.rating) : 0);
            reviewText.setText(previous.feedback);
        }
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("Review " + eventModel.getEventName())
                .setView(reviewView)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> params = new HashMap<>();
                        // Half stars are rounded to whole ones, e.g. 3.5 sends "4" and 2.4 sends
                        // "2".
                        params.put("rating", String.valueOf(Math.round(ratingBar.getRating())));
                        params.put("feedback", reviewText.getText().toString());
                        params.put("event_id", user.getEvent_id());
                        sendAuthAction("feedback", params, "Thanks for your review");
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void bookDemo() {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("Book a demo")
                .setMessage("Would you like a demo of this app for your event? We will contact you.")
                .setPositiveButton("Book", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> params = new HashMap<>();
                        // The app contact is sent as text as the company to enquire with.
                        params.put("entity_id", String.valueOf(user.getAppContact()));
                        params.put("entity_type", "company");
                        params.put("message", "Please book a demo of the event app for me.");
                        sendAuthAction("enquiry", params, "Demo request sent");
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * posts an action of the signed-in user to the auth server and shows the outcome
     */
    private void sendAuthAction(String action, Map<String, String> params, final String done) {
        // These shared fields are put after the caller's, so they replace any entries with the
        // same names.
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", getString(R.string.api_key));
        params.put("action", action);
        params.put("euser", "1");
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
        AppController.getInstance().addToRequestQueue(new CustomRequest(Request.Method.POST,
                "https://api.eventapp.example/index.php/v2/auth/", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Success is the string "1"; otherwise the server's message is shown, or "Failed
                // to send" when it has none.
                if (response.optString("status").equals("1")) {
                    Toast.makeText(MainActivity.this, done, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, response.optString("message", "Failed to send"), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, getMessage(error), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Replaces any earlier interstitial, and loadInterstitial and showAdd both use this one, so
     * this must be called before them.
     */
    public PublisherInterstitialAd newInterstitialAd() {
        mInterstitial = new PublisherInterstitialAd(this);
        return mInterstitial;
    }

    public void loadInterstitial() {
        mInterstitial.loadAd(new PublisherAdRequest.Builder().build());
    }

    /**
     * When the ad is not loaded yet, this call only starts a load; a later call shows it.
     */
    public void showAdd() {
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        } else {
            loadInterstitial();
        }
    }
}
