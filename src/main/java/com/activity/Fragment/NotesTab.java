/*
 * Opens a screen with two note tabs in a ViewPager under a toolbar whose back arrow finishes the
 * activity. The first is a MyConnectionNotes fragment titled "Connections", given a "notesEnable"
 * argument. The second is a ShowAllAgendaNotes fragment titled with the event's agenda tab name,
 * or "Agenda" when blank, and given the "notes_count" integer list from the launching intent.
 * TabAdapter holds both in order and supplies their titles to the TabLayout bound to the pager.
 */
package com.activity.Fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.activity.AppController;
import com.model.ResMyConnection;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.util.ArrayList;
import java.util.List;

public class NotesTab extends AppCompatActivity {

    private ViewPager viewPager;
    private TabAdapter tabAdapter;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private String tabName;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Starts empty, but is replaced by whatever the intent's "notes_count" extra returns, which is
     * null when the extra is absent.
     */
    private ArrayList<Integer> notesCount = new ArrayList<>();
    private List<ResMyConnection.Data.PrivateNotes> privateNotesList;
    String storagePath;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_tab);
        // The external storage path followed by the app name from resources and a trailing slash.
        storagePath = Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name) + "/";

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        toolbar.setTitle("My Notes");
        setSupportActionBar(toolbar);

        if (getIntent() != null) {
            // getSerializableExtra returns null when "connection_notes" is absent, leaving
            // privateNotesList null.
            privateNotesList = (List<ResMyConnection.Data.PrivateNotes>) getIntent().getSerializableExtra("connection_notes");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            finish();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout.setupWithViewPager(viewPager);
        tabAdapter = new TabAdapter(getSupportFragmentManager());
        MyConnectionNotes notes = new MyConnectionNotes();
        Bundle bundle = new Bundle();
        bundle.putString("notesEnable", "notes");
        notes.setArguments(bundle);
        // The agenda tab title comes from the event model and falls back to "Agenda" when blank.
        tabName = AppController.getInstance().getEventModel().getTabName().getAgendaTab();
        if (StringChecker.isBlank(tabName))
            tabName = "Agenda";

        tabAdapter.addFragment(notes, "Connections");


        // The agenda tab is added only when tabName is not blank, after the "Connections" tab, so
        // it sits at position 1.
        if (StringChecker.isNotBlank(tabName)) {
            if (getIntent() != null) {

                notesCount = getIntent().getIntegerArrayListExtra("notes_count");
            }

            ShowAllAgendaNotes agendaNotes = new ShowAllAgendaNotes();
            Bundle extras = new Bundle();
            extras.putIntegerArrayList("notes_array", notesCount);
            agendaNotes.setArguments(extras);
            tabAdapter.addFragment(agendaNotes, tabName);

        }
        // Both fragments are added before the adapter is set, since addFragment never calls
        // notifyDataSetChanged.
        viewPager.setAdapter(tabAdapter);
        // Keeps the selected tab in step with swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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


    /**
     * fragments and titles are parallel lists: entry i of each belongs to page i, so addFragment
     * must always add to both together.
     */
    class TabAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }
}
