/*
 * Builds the "more" screen of the event app: a profile header, shortcut rows for event info,
 * announcements, settings and event switching, social icons, and one table row for each entry in
 * the host activity's tab list. Almost every shared object (pager, bottom tabs, overlay container,
 * event model, interstitial ad, tab list) is read from the hosting MainActivity in onCreateView,
 * so the fragment only works while attached to that activity. Each generated row takes its numeric
 * tab ID as its view ID, and one shared click listener branches on that ID to start activities,
 * call activity methods or push fragments into the overlay container. onResume reloads the saved
 * user into the header. A coach-mark tour, gated by a saved per-screen flag, runs once the
 * fragment is both started and visible.
 */
package com.activity.Fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.EventDocs;
import com.activity.MainActivity;
import com.activity.OpenPDF;
import com.activity.SelectEventScreen;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.model.CoachMarkScreenData;
import com.model.EventModel;
import com.model.TabsInfo;
import com.model.User;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AlertDialogController;
import com.utils.CircleTransform;
import com.utils.CoachMarksSaveddData;
import com.utils.StringChecker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public class MoreTab extends Fragment {
    public RelativeLayout addMoreFragment;
    private TableLayout tabsName;
    /**
     * Root view cached across onCreateView calls, so rows and listeners are built only the first
     * time the fragment creates its view.
     */
    private View view;
    private View bottomView;
    /**
     * Click counter for interstitial ads, copied from the activity's countForAds when the view is
     * built; it is a primitive copy, so changes made here do not reach the activity.
     */
    private int adsCount;
    private ImageView userImage, eventListImage, faceBookUrl, twitterUrl, webisteUrl;
    private RelativeLayout rlBookmark, rlNotification, rlSetting, rlSelectEvent;
    private TextView name, title, demoBook, version;
    private User user;
    private TextView unreadNotification;
    private LinearLayout editProfile;
    private List<String> nameTab = new ArrayList<String>();
    private ImageView backgroundImage;
    public int bottomTabPos, mainTabPos = 0;
    private TabLayout bottomTab;
    private Toolbar toolbar;
    private ViewPager bottomVpager;
    private int notificationCount = 0;
    private EventModel eventModel;
    private String docsTabName;
    /**
     * Ad object taken from the activity; when it is null at an ad trigger, that trigger creates
     * and loads a new one instead of showing an ad.
     */
    private PublisherInterstitialAd mInterstitial;
    /**
     * Tab list shared with the activity; its order sets the row order, and each entry's tab ID
     * doubles as the generated row's view ID.
     */
    private ArrayList<TabsInfo> tabsInfo;
    /**
     * Key looked up in the saved coach-mark data to find this screen's entry.
     */
    private String screenName = "moreTab";
    private GuideView mGuideView;
    /**
     * Kept as a field so the dismiss listener can retarget the same builder and build the next
     * step of the tour.
     */
    private GuideView.Builder builder;
    private ImageView bookmarkImage, notificationImage, settingImage;
    /**
     * Both flags must be true before coach marks show; onStart sets one and setUserVisibleHint the
     * other, in either order.
     */
    private Boolean isStarted = false, isVisible = false;
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached view; it is detached from the container first because a view that
        // still has a parent cannot be returned again.
        if (view != null) {
            container.removeView(view);
            return view;
        }

        view = inflater.inflate(R.layout.more_tab_layout, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The title is blanked before the toolbar becomes the activity's action bar, so the layout
        // supplies whatever heading is shown.
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        userImage = (ImageView) view.findViewById(R.id.profileImage);
        name = (TextView) view.findViewById(R.id.name);
        title = (TextView) view.findViewById(R.id.title);
        rlBookmark = (RelativeLayout) view.findViewById(R.id.rl_bookmark);
        rlNotification = (RelativeLayout) view.findViewById(R.id.rl_notification);
        rlSetting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        rlSelectEvent = (RelativeLayout) view.findViewById(R.id.rl_select_event);
        tabsName = (TableLayout) view.findViewById(R.id.moreTab);
        backgroundImage = (ImageView) view.findViewById(R.id.background_image);
        unreadNotification = (TextView) view.findViewById(R.id.announcement_text);
        demoBook = (TextView) view.findViewById(R.id.demo_book);
        editProfile = (LinearLayout) view.findViewById(R.id.ll_profile);
        bookmarkImage=view.findViewById(R.id.bookmark_image);
        notificationImage=view.findViewById(R.id.announcement_image);
        settingImage=view.findViewById(R.id.setting_img);
        eventListImage=view.findViewById(R.id.select_event);
        // Reading these activity fields here means the fragment works from values taken when the
        // view was built, not live ones.
        adsCount = ((MainActivity) getActivity()).countForAds;
        faceBookUrl = (ImageView) view.findViewById(R.id.facebook_url);
        twitterUrl = (ImageView) view.findViewById(R.id.twitter_url);
        webisteUrl = (ImageView) view.findViewById(R.id.website_url);
        mInterstitial = ((MainActivity) getActivity()).mInterstitial;
        TextView tentimes = (TextView) view.findViewById(R.id.tentimesApp);
        version = (TextView) view.findViewById(R.id.version);
        // Any failure while reading the package version is caught, and the version label then
        // keeps its layout text.
        try {
            String packageVersion = AppController.getInstance().getPackageVersion("abc");
            version.setText("v" + packageVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bottomVpager = ((MainActivity) getActivity()).bottomVpager;
        bottomTab = ((MainActivity) getActivity()).bottomTab;
        addMoreFragment = ((MainActivity) getActivity()).addMoreFragment;
        bottomTabPos = ((MainActivity) getActivity()).bottomTabPos;
        eventModel = ((MainActivity) getActivity()).getEventModel();
        notificationCount = ((MainActivity) getActivity()).initNotificationCount();
        // The unread badge shows only for a positive count; zero or a negative value hides it.
        if (notificationCount > 0) {
            unreadNotification.setText(String.valueOf(notificationCount));
            unreadNotification.setVisibility(View.VISIBLE);
        } else {
            unreadNotification.setVisibility(View.GONE);
        }

        String fbUrl = eventModel.getFacebook();
        // Social icons are hidden when the event has no URL for them; their listeners are still
        // set, but a GONE view receives no clicks.
        if (!StringChecker.isNotBlank(fbUrl)) {
            faceBookUrl.setVisibility(View.GONE);
        }
        faceBookUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(eventModel.getFacebook(), "Facebook");
            }
        });
        String twitterUrlQ = eventModel.getTwitter();
        if (!StringChecker.isNotBlank(twitterUrlQ)) {
            twitterUrl.setVisibility(View.GONE);
        }
        twitterUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read again when clicked, and the click does nothing if it is blank.
                String twitterUrlQ = eventModel.getTwitter();
                if (!StringChecker.isNotBlank(twitterUrlQ)) {
                    return;
                }
                Intent twitterIntent = null;
                try {
                    // getPackageInfo throws when the Twitter app is not installed; both branches
                    // open the same URL, and only the new-task flag differs.
                    getActivity().getPackageManager().getPackageInfo("com.twitter.android", 0);
                    twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventModel.getTwitter()));
                    twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                } catch (Exception e) {
                    twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventModel.getTwitter()));
                }
                startActivity(twitterIntent);
            }
        });
        String website = eventModel.getWebsite();
        if (!StringChecker.isNotBlank(website)) {
            webisteUrl.setVisibility(View.GONE);
        }
        webisteUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(eventModel.getWebsite(), "Website");
            }
        });
        user = AppController.getInstance().getSavedUser();
        demoBook.setVisibility(View.GONE);
        // The demo-booking link is shown only when the app_id string resource is "-1".
        if (getString(R.string.app_id).equals("-1")) {
            demoBook.setVisibility(View.VISIBLE);
            demoBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user ID "123456789" is the one setUserProfile greets as "Welcome
                    // Guest!"; guest users get a login dialog instead of the action.
                    if (!user.getUserID().equals("123456789")) {
                        ((MainActivity) getActivity()).bookDemo();
                    } else {
                        AlertDialogController.AlertDialogController(getContext(), "login");
                    }
                }
            });
        }
        // With exactly one event, the select-event row is hidden; the coach-mark tour checks this
        // visibility to decide whether it has a last step.
        if (user.getEventCount().equals(1)) {
            rlSelectEvent.setVisibility(View.GONE);
        }
        setUserProfile();


        tentimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries a market: URI first; if no activity handles it, ActivityNotFoundException
                // falls back to the Play Store web page.
                Uri uri = Uri.parse("market://details?id=com.valvinia");
                Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(gotoMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.valvinia")));
                }
            }
        });
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!user.getUserID().equals("123456789")) {
                    showSettingScreen();
                } else {
                    AlertDialogController.AlertDialogController(getContext(), "login");
                }

            }
        });


        // One TableRow is built for each tab entry, so an empty list leaves the table empty.
        tabsInfo = ((MainActivity) getActivity()).tabsInfos;

        for (int i = 0; i < tabsInfo.size(); i++) {

            final TableRow row = new TableRow(getActivity());
            final TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(layoutParams);
            // Inflating with a null root ignores tab_row's own root layout parameters; the row's
            // WRAP_CONTENT parameters are applied instead when it is added.
            LayoutInflater inflaterLocal = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflaterLocal.inflate(R.layout.tab_row, null);
            TabHolder holder = new TabHolder();
            holder.tabName = (TextView) rowView.findViewById(R.id.tab_name);
            holder.rowBottom = rowView.findViewById(R.id.row_view);
            holder.tabIcon = (ImageView) rowView.findViewById(R.id.image1);
            holder.countData = (TextView) rowView.findViewById(R.id.count);
            holder.tabName.setText(tabsInfo.get(i).getTabName());
            // The holder is stored as the row view's tag, which keeps the row's widgets reachable
            // from the view.
            rowView.setTag(holder);
            row.addView(rowView, layoutParams);
            // The tab ID must be a numeric string, because Integer.parseInt throws
            // NumberFormatException otherwise; the click listener later switches on this integer.
            row.setId(Integer.parseInt(tabsInfo.get(i).getTabId()));

            // Picks the icon by tab ID and fills the count only when the event or activity value
            // is non-blank; otherwise the count keeps its layout text.
            switch (tabsInfo.get(i).getTabId()) {

                case "11":
                    holder.tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.visitor_trans_grey));
                    if (StringChecker.isNotBlank(eventModel.getFollowCount())) {
                        holder.countData.setText(eventModel.getFollowCount());
                    }
                    break;
                case "12":
                    holder.tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.company_grey));
                    if (StringChecker.isNotBlank(eventModel.getExhibitorCount())) {
                        holder.countData.setText(eventModel.getExhibitorCount());
                    }
                    break;
                case "13":
                    holder.tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.speaker_grey));
                    if (StringChecker.isNotBlank(eventModel.getSpeakerCount())) {
                        holder.countData.setText(eventModel.getSpeakerCount());
                    }
                    break;
                case "14":
                    holder.tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.qr_code_top));
                    break;

                case "15":
                    holder.tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.gmap_grey));
                    break;

                case "16":
                    holder.tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.sponsor_grey));
                    if (StringChecker.isNotBlank(((MainActivity) getActivity()).sponsorsCount)) {
                        holder.countData.setText(((MainActivity) getActivity()).sponsorsCount);
                    }
                    break;
                case "10":
                    holder.tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.agenda_grey));
                    break;
                case "17":
                    holder.tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.floor_plan_filled));
                    break;
                case "18":
                    holder.tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.organiser_grey));
                    break;
                case "19":
                    holder.tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.share_filed_grey));
                    break;
                case "21":
                    holder.tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.docs_folder));
                    // If several entries have ID "21", the last one's name is the one passed to
                    // the documents screen.
                    docsTabName = tabsInfo.get(i).getTabName();
                    break;

                // Any other ID, including "20" (Feeds) and custom link tabs, gets the generic
                // arrow icon.
                default:
                    holder.tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.webview_arrow));
                    break;
            }

            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ads apply only to the "basic" subscription: starting from 0, clicks one to
                    // five raise the counter to 5, and the sixth click triggers the ad and resets
                    // it to 0.
                    if (StringChecker.isNotBlank(user.getOdashSubscription()) && user.getOdashSubscription().equals("basic")) {
                        if (adsCount >= 5) {
                            if (mInterstitial == null) {
                                mInterstitial = ((MainActivity) getActivity()).newInterstitialAd();
                                ((MainActivity) getActivity()).loadInterstitial();
                            } else {
                                ((MainActivity) getActivity()).showAdd();
                            }
                            adsCount = 0;
                        } else {
                            adsCount++;
                        }
                    }
                    // Branches on the row's view ID, which is the parsed tab ID set when the row
                    // was built.
                    switch (v.getId()) {


                        // Request codes 5553, 5554 and 5557 are used for agenda, exhibitors and
                        // speakers; onActivityResult checks result codes with the same values.
                        case 10:
                            Intent intent = new Intent(getActivity(), Agenda.class);
                            // The agenda list is passed as a Serializable extra, so its runtime
                            // type must be serializable or putting the extra fails.
                            intent.putExtra("list", (Serializable) ((MainActivity) getActivity()).getAgendaList());
                            startActivityForResult(intent, 5553);
                            break;
                        case 11:
                            Intent visitorIntent = new Intent(getContext(), Visitors.class);
                            visitorIntent.putExtra("tab_name", ((MainActivity) getActivity()).visitorTabName);
                            startActivity(visitorIntent);
                            break;
                        case 12:
                            Intent intentCompany = new Intent(getActivity(), ExhibitorsFragment.class);
                            intentCompany.putExtra("tab_name", ((MainActivity) getActivity()).exhibitorTabName);
                            startActivityForResult(intentCompany, 5554);
                            break;
                        case 13:
                            Intent intentSpeaker = new Intent(getActivity(), Speaker.class);
                            startActivityForResult(intentSpeaker, 5557);
                            break;
                        case 14:
                            // Badge access is refused for the guest ID, which gets the login
                            // dialog.
                            if (!user.getUserID().equals("123456789")) {
                                Intent badgeIntent = new Intent(getContext(), Badge.class);
                                MoreTab.this.startActivity(badgeIntent);
                            } else {
                                AlertDialogController.AlertDialogController(getContext(), "login");
                            }
                            break;

                        case 15:
                            Intent intentGmap = new Intent(getActivity(), MapActivity.class);
                            intentGmap.putExtra("tab_name", ((MainActivity) getActivity()).mapTabName);
                            startActivity(intentGmap);
                            break;

                        case 16:
                            ((MainActivity) getActivity()).openSponsorsTab();
                            break;
                        case 17:
                            Intent floorPlanIntent = new Intent(getContext(), FloorPlan.class);
                            floorPlanIntent.putExtra("tab_name", ((MainActivity) getActivity()).floorPlanTabName);
                            startActivity(floorPlanIntent);
                            break;
                        case 18:
                            // Without an organiser model from the activity the click does nothing.
                            if (((MainActivity) getActivity()).getOrganiserModel() != null) {
                                Intent organiserIntent = new Intent(getContext(), Organiser.class);
                                organiserIntent.putExtra("tab_name", ((MainActivity) getActivity()).organiserTabName);
                                organiserIntent.putExtra("organiserModel", ((MainActivity) getActivity()).getOrganiserModel());
                                startActivity(organiserIntent);
                            }
                            break;
                        case 19:
                            ((MainActivity) getActivity()).shareAndInvide();
                            break;
                        case 20:

                            // Feeds opens as an overlay: the overlay container is shown and the
                            // bottom pager hidden before the fragment is added.
                            if (addMoreFragment.getVisibility() == View.GONE) {
                                addMoreFragment.setVisibility(View.VISIBLE);
                            }
                            if (bottomVpager.getVisibility() == View.VISIBLE) {
                                bottomVpager.setVisibility(View.GONE);
                            }
                            // Adding to the back stack under "Feeds" lets back navigation pop the
                            // overlay fragment.
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Feeds").add(R.id.add_more_fragment, new Feeds()).commit();
                            break;
                        case 21:
                            Intent docsIntent = new Intent(getActivity(), EventDocs.class);
                            if (StringChecker.isNotBlank(docsTabName)) {
                                docsIntent.putExtra("tab_name", docsTabName);
                            }
                            startActivity(docsIntent);
                            break;
                        default:
                            // Custom tabs: finds the entry whose numeric ID matches the clicked
                            // row; only "weblink" and "contain" types open anything, and other
                            // types return.
                            for (int i = 0; i <= tabsInfo.size(); i++) {

                                if (v.getId() == Integer.parseInt(tabsInfo.get(i).getTabId())) {
                                    String type = tabsInfo.get(i).getType();
                                    if (type.equals("weblink") || type.equals("contain")) {
                                        // Facebook URLs try to open through getFacebookPageURL's
                                        // scheme; if starting that intent throws, the page opens
                                        // in OpenPDF with the tab name as headline.
                                        if (tabsInfo.get(i).getValue().contains("www.facebook.com")) {

                                            try {
                                                Intent intentFb = new Intent(Intent.ACTION_VIEW);
                                                String facebookUrl = tabsInfo.get(i).getValue();
                                                String facebookUrlScheme = getFacebookPageURL(getContext(), facebookUrl);
                                                intentFb.setData(Uri.parse(facebookUrlScheme));
                                                startActivity(intentFb);
                                            } catch (Exception e) {
                                                intent = new Intent(getActivity(), OpenPDF.class);
                                                intent.putExtra("url", tabsInfo.get(i).getValue());
                                                intent.putExtra("headline", tabsInfo.get(i).getTabName());
                                                startActivity(intent);
                                            }
                                        } else {
                                            intent = new Intent(getActivity(), OpenPDF.class);
                                            intent.putExtra("url", tabsInfo.get(i).getValue());
                                            intent.putExtra("headline", tabsInfo.get(i).getTabName());
                                            startActivity(intent);
                                        }

                                    } else {
                                        return;
                                    }
                                    break;
                                }
                            }
                    }

                }
            });

            tabsName.addView(row);
            bottomView = holder.rowBottom;
        }

        rlBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), EventInfo.class);
                startActivity(intent);

            }
        });
        rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Announcements open in the overlay container: the pager is hidden, the container
                // shown and emptied, and the unread badge cleared before the fragment is added.
                if (bottomVpager.getVisibility() == View.VISIBLE) {
                    bottomVpager.setVisibility(View.GONE);
                }
                if (addMoreFragment.getVisibility() == View.GONE) {
                    addMoreFragment.setVisibility(View.VISIBLE);
                }
                // removeAllViews clears views left in the container before the new fragment is
                // added to it.
                addMoreFragment.removeAllViews();
                unreadNotification.setVisibility(View.GONE);
                // The transaction goes on the back stack as "Notification", so back pops the
                // announcements fragment.
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Notification").add(R.id.add_more_fragment, new NotificationFragment()).commit();

            }
        });
        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!user.getUserID().equals("123456789")) {
                    showSettingScreen();
                } else {
                    AlertDialogController.AlertDialogController(getContext(), "login");
                }
            }
        });

        rlSelectEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(getContext(), SelectEventScreen.class);
                startActivity(intent);


            }
        });

        return view;

    }

    @Override
    public void onResume() {

        // The null checks confirm onCreateView has run; the saved user is reloaded so changes made
        // on other screens, such as Settings, appear when the fragment resumes.
        if (userImage != null && backgroundImage != null && name != null && title != null) {
            user = AppController.getInstance().getSavedUser();
            setUserProfile();
        }
        super.onResume();
    }

    private void setUserProfile() {

        // The profile picture loads only for a non-blank URL, resized to 100x100 and cropped
        // round, with profile_demo shown if loading fails.
        if (StringChecker.isNotBlank(user.getPicUrl())) {
            Picasso.with(getContext())
                    .load(user.getPicUrl())
                    .resize(100, 100)
                    .error(R.drawable.profile_demo)
                    .transform(new CircleTransform())
                    .into(userImage);
        }
        // The name, or the guest greeting, is set only when the user name is non-blank; otherwise
        // the name text keeps its layout value.
        if (StringChecker.isNotBlank(user.getUserName())) {
            if (user.getUserID().equals("123456789")) {
                name.setText("Welcome Guest!");
                title.setText("Login / Signup");
            } else {
                name.setText(user.getUserName());
            }
        }
        // A non-blank designation overwrites the title, including the guest's "Login / Signup"
        // text.
        if (StringChecker.isNotBlank(user.getDesignation())) {
            title.setText(user.getDesignation());
        }


    }


    /**
     * View holder for one generated tab row: its name, icon, count label and bottom divider view.
     */
    class TabHolder {
        public TextView tabName;
        public ImageView tabIcon;
        public View rowBottom;
        public TextView countData;
    }

    public String getFacebookPageURL(Context context, String facebookUrl) {
        String FACEBOOK_PAGE_ID = "Facebook";
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + facebookUrl;

            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return facebookUrl; //normal web url
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        if (isVisible && isStarted) {
            // Posting defers showCoachMarks to a later pass of the main looper, after onStart has
            // returned, instead of running it inside the lifecycle callback.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showCoachMarks();

                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // If the hint arrives before onStart, nothing happens here, and onStart shows the tour
        // once it runs.
        if (isStarted && isVisible) {
            showCoachMarks();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void showCoachMarks() {
        CoachMarksSaveddData coachMarksSaveddData = new CoachMarksSaveddData();
        // A null saved list means no coach marks at all; otherwise only the entry whose screen
        // name equals "moreTab" is used.
        ArrayList<CoachMarkScreenData> coachMarkScreenData = coachMarksSaveddData.getCoachMarkScreenData(getContext());
        if (coachMarkScreenData != null) {
            for (int i = 0; i < coachMarkScreenData.size(); i++) {
                if (coachMarkScreenData.get(i).getScreenName().equals(screenName)) {
                    if (coachMarkScreenData.get(i).isShowCoachMark()) {
                        // The first step targets the bookmark icon and is dismissed by touching
                        // outside it; each dismissal leads to the next step.
                        builder = new GuideView.Builder(getActivity()).setTitle("Event").setTitleTextSize(15)
                                .setContentTextSize(15).
                                        setContentText("Info").setTargetView(bookmarkImage).setGravity(GuideView.Gravity.center)
                                .setDismissType(GuideView.DismissType.outside)
                                .setGuideListener(new GuideView.GuideListener() {
                                    @Override
                                    public void onDismiss(View view) {
                                        // The dismissed view's ID picks the next step: bookmark,
                                        // then announcements, then settings, then the event list.
                                        if(view.getId()==bookmarkImage.getId()){
                                            builder.setTargetView(notificationImage);
                                            builder.setTitle("My");
                                            builder.setContentText("Announcements");
                                            builder.setGravity(GuideView.Gravity.center);
                                        }else if(view.getId()==notificationImage.getId()){
                                            builder.setTargetView(settingImage);
                                            builder.setTitle("My");
                                            builder.setContentText("Settings");
                                            builder.setGravity(GuideView.Gravity.center);
                                        }else if(view.getId()==settingImage.getId()){
                                            // The event-list step shows only when the select-event
                                            // row is visible; otherwise the tour ends after
                                            // settings.
                                            if(rlSelectEvent.getVisibility()== View.VISIBLE){
                                                builder.setTargetView(eventListImage);
                                                builder.setTitle("My");
                                                builder.setContentText("Event Lists");
                                                builder.setGravity(GuideView.Gravity.center);
                                            }else {
                                                return;
                                            }
                                        }else {
                                            return;
                                        }
                                        // A fresh GuideView is built from the retargeted builder
                                        // for each step, because each built view shows a single
                                        // target.
                                        mGuideView=builder.build();
                                        builder.setGravity(GuideView.Gravity.center);
                                        mGuideView.show();
                                    }
                                });
                        mGuideView = builder.build();
                        mGuideView.show();


                        // The entry's flag is cleared in the in-memory list right after the first
                        // step is shown.
                        coachMarkScreenData.get(i).setShowCoachMark(false);
                    }
                    // The whole list is written back whenever the matching entry is found, whether
                    // or not the tour ran this time.
                    coachMarksSaveddData.saveCoachMarkData(coachMarkScreenData, getContext());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the child's result code; each matching code marks the favourites tab for
        // refresh (5553 also marks the agenda) and passes the same code on to the host activity
        // with setResult.
        if (resultCode == 5553) {
            ((MainActivity) getActivity()).setRefreshAgenda(true);
            ((MainActivity) getActivity()).setRefrshFavTab(true);
            getActivity().setResult(5553);
        }
        if (resultCode == 5554) {
            getActivity().setResult(5554);
            ((MainActivity) getActivity()).setRefrshFavTab(true);

        }
        if (resultCode == 5557) {
            ((MainActivity) getActivity()).setRefrshFavTab(true);
            getActivity().setResult(5557);

        }
    }

    private void showSettingScreen() {
        startActivity(new Intent(getActivity(), Settings.class));
    }

    /**
     * Opens a social or website link. Facebook URLs are checked first and go through
     * getFacebookPageURL with OpenPDF as the fallback. URLs containing "twitter" choose between an
     * app intent and a web intent depending on whether the Twitter package is installed. Any other
     * URL opens in OpenPDF with the given headline. A null url throws at the first contains call.
     */
    private void openLink(String url, String headline) {
        Intent intent;
        if (url.contains("www.facebook.com")) {
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                String facebookUrlScheme = getFacebookPageURL(getContext(), url);
                intent.setData(Uri.parse(facebookUrlScheme));
                // The new-task flag is added before starting; if starting the intent throws, the
                // catch opens the same URL in OpenPDF.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                intent = new Intent(getActivity(), OpenPDF.class);
                intent.putExtra("url", url);
                intent.putExtra("headline", headline);
                startActivity(intent);
            }
        } else {
            if (url.contains("twitter")) {
                Intent twitterIntent = null;
                try {
                    // getPackageInfo throws when Twitter is not installed, which sends control to
                    // the web-address intent in the catch block.
                    getActivity().getPackageManager().getPackageInfo("com.twitter.android", 0);
                    twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=USERID"));
                    twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                } catch (Exception e) {
                    twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/PROFILENAME"));
                }
                twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(twitterIntent);
            } else {
                // Non-social URLs open in OpenPDF, which receives the URL and a headline extra.
                intent = new Intent(getActivity(), OpenPDF.class);
                intent.putExtra("url", url);
                intent.putExtra("headline", headline);
                startActivity(intent);
            }
        }
    }
}
