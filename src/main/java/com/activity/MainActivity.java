package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.activity.Fragment.Login;
import com.baseActivity.BaseActivity;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.model.EventModel;
import com.model.OrganiserModel;
import com.model.Sponsers;
import com.model.TabsInfo;
import com.model.User;
import com.valvinia.eapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start and its main screen: a new user is sent to Login; a signed-in user gets the
 * event's bottom tabs.
 */
public class MainActivity extends BaseActivity {

    public String agendaTabName, badgeTabName, exhibitorTabName, floorPlanTabName, mapTabName, organiserTabName,
            speakerTabName, sponsorTabName, visitorTabName, sponsorsCount;
    public boolean badge_show;
    public List<Sponsers> sponsersList = new ArrayList<>();
    public int countForAds;
    public PublisherInterstitialAd mInterstitial;
    public ViewPager bottomVpager;
    public TabLayout bottomTab;
    public RelativeLayout addMoreFragment;
    public int bottomTabPos;
    public ArrayList<TabsInfo> tabsInfos = new ArrayList<>();

    private EventModel eventModel;
    private List<com.model.Agenda> agendaList = new ArrayList<>();
    private OrganiserModel organiserModel;
    private boolean refreshAgenda, refreshFavTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = AppController.getInstance().getUser_2();
        if (user == null) {
            startActivity(new Intent(this, Login.class));
            finish();
            return;
        }
        if (user.getEvent_id() == null) {
            startActivity(new Intent(this, SelectEventScreen.class).putExtra("activity", true));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        bottomVpager = (ViewPager) findViewById(R.id.bottomVpager);
        bottomTab = (TabLayout) findViewById(R.id.tabBottom);
        addMoreFragment = (RelativeLayout) findViewById(R.id.add_more_fragment);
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
}
