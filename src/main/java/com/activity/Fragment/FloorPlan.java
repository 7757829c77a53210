/*
 * Shows an event's floor plans as zoomable images in a swipeable pager, with one page and one tab
 * per floor, and each tab titled by its hall name. The floor list comes from the shared event
 * model held by AppController. When that list is empty, the copy that onSaveInstanceState stored
 * under "floorList" is used instead. loadData then picks one of three outcomes: the offline view
 * when there is no connection and no floors, the pager when floors exist, or BaseFragment's
 * placeholder message otherwise. Tapping the offline view calls retry, which opens MainActivity
 * once a connection is back.
 */
package com.activity.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.MainActivity;
import com.baseActivity.BaseActivity;
import com.model.EventModel;
import com.model.FloorModel;
import com.network.ConnectionProvider;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.StringChecker;
import com.utils.TouchImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FloorPlan extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private TabLayout tabFloorPlan;
    private EventModel eventModel;
    private Toolbar toolbar;
    private List<String> image_url=new ArrayList<>();
    private ImageView[] dots;

    private int dotsCount;
    private LinearLayout pageIndicator;
    private List<FloorModel> floorModelList;
    private View v_conProbelm;
    private TextView default_Msg;
    private View blank_screen_ads;
    private String tabName;
    private BaseFragment baseFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.floor_plan);

        try {
            eventModel= AppController.getInstance().getEventModel();
            // Errors while reading the event model or the saved bundle are printed and skipped, so
            // the screen still inflates with whatever list was read.
            floorModelList =eventModel.getFloorModels();


            // The saved copy is only consulted when the shared event model has no floors.
            if(floorModelList.size()==0){

               floorModelList= (List<FloorModel>) savedInstanceState.getSerializable("floorList");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        blank_screen_ads = findViewById(R.id.blank_screen_ads);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        default_Msg = (TextView) findViewById(R.id.defualt_message);
        v_conProbelm = findViewById(R.id.con_problem_view);
        tabFloorPlan = (TabLayout) findViewById(R.id.tabs_floorPlan);
        mViewPager = (ViewPager) findViewById(R.id.viewPageAndroid);
        pageIndicator = (LinearLayout)findViewById(R.id.viewPagerCountDots);

        // BaseFragment is used here only as a helper that draws its placeholder into
        // blank_screen_ads for this activity; showView is called from loadData when there is
        // nothing to show.
        baseFragment=new BaseFragment();
        baseFragment.setView(blank_screen_ads,this);


        // The tab name from the event configuration becomes the toolbar title, and a blank name is
        // replaced by "Floor Plan", so the title is never left blank.
        tabName = AppController.getInstance().getEventModel().getTabName().getFloorPanTab();

        if (StringChecker.isBlank(tabName)) {
            tabName = "Floor Plan";
        }

        if(StringChecker.isNotBlank(tabName)) {
            toolbar.setTitle(tabName);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow closes this screen with finish() instead of navigating to a parent
        // activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // loadData runs before setupWithViewPager so the pager already has its adapter, and the
        // TabLayout can build one tab per page from getPageTitle.
        loadData();
        mViewPager.addOnPageChangeListener(this);
        tabFloorPlan.setupWithViewPager(mViewPager);
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });

    }

    /**
     * Picks the screen state from connectivity and the floor count, e.g. offline with 0 floors
     * shows the offline view, while online with 0 floors shows the tab-name placeholder.
     */
    private void loadData(){

        if(!ConnectionProvider.isConnectingToInternet(FloorPlan.this) && floorModelList.size()==0){
            if(v_conProbelm.getVisibility()==View.GONE) {
                v_conProbelm.setVisibility(View.VISIBLE);

            }
        }else if(floorModelList.size()!=0) {

            for (int i = 0; i < floorModelList.size(); i++) {

                FloorModel floorData = floorModelList.get(i);
                // Each floor's hall image URL is collected in image_url, in list order.
                image_url.add(floorData.getHallImage());

                FloorPlanAdapter floorPlanAdapter = new FloorPlanAdapter(FloorPlan.this, floorModelList);
                mViewPager.setAdapter(floorPlanAdapter);
                // The adapter is also registered as the tab listener, so tapping a tab moves the
                // pager to that tab's position.
                tabFloorPlan.addOnTabSelectedListener(floorPlanAdapter);
            }
        }


        else{

            baseFragment.showView(tabName);

        }

    }

    @Override
    public void onResume() {

        // Reports the view as the package name followed by ",Floor Plan".
        String pkgNm = AppController.getInstance().getPackageName("abc");

        AppController.getInstance().trackScreenView(pkgNm + ",Floor Plan");
        super.onResume();
    }

    /**
     * When online and the offline view is showing, hides it and starts MainActivity rather than
     * reloading here; when offline, makes sure the offline view stays visible.
     */
    public void retry(){
        if(ConnectionProvider.isConnectingToInternet(FloorPlan.this)){
            if(v_conProbelm.getVisibility()==View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
                Intent intent = new Intent(FloorPlan.this, MainActivity.class);
                startActivity(intent);
            }

        }else {
            if(v_conProbelm.getVisibility()==View.GONE) {
                v_conProbelm.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }




    private void setUIPageViewController() {


        dotsCount=floorModelList.size();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.unselected_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);

            pageIndicator.addView(dots[i], params);
        }

        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));
    }



    /**
     * Builds one TouchImageView page per floor on demand, loading its hall image with Picasso, and
     * moves the pager when a tab is selected.
     */
    public class FloorPlanAdapter extends PagerAdapter implements TabLayout.OnTabSelectedListener {
        Context context;
        private List<String> image_url=new ArrayList<>();
        private List<FloorModel> floorModelList;

        public FloorPlanAdapter(Context context, List<FloorModel> floorModelList ) {

            this.context = context;
            this.floorModelList=floorModelList;

        }

        @Override
        public int getCount() {

            return floorModelList.size();

        }

        @Override
        public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
            // Each page object is the view itself, so identity comparison matches a view to its
            // page.
            return view == object;
        }

        @NonNull
        @Override public Object instantiateItem(@NonNull final ViewGroup container, final int position) {


            // MATRIX scaling leaves the image transform to TouchImageView, which handles pinch
            // zoom up to the maximum set below.
            final TouchImageView photoView = new TouchImageView(context);
            photoView.setScaleType(ImageView.ScaleType.MATRIX);

            // A progress dialog is shown for every page the pager creates, and is dismissed when
            // the load succeeds or first fails.
            final ProgressDialog progressView=new ProgressDialog(context);
            progressView.setMessage("Please wait");
            progressView.show();

            Picasso.with(context).load(floorModelList.get(position).getHallImage()).into(photoView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressView.dismiss();
                    }

                    @Override
                    public void onError() {

                        // After a first failure the same URL is requested once more, and only a
                        // second failure shows the toast.
                        progressView.dismiss();

                        // Retry loading the image once
                        Picasso.with(context).load(floorModelList.get(position).getHallImage()).into(photoView, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressView.dismiss();
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(context,"Something went wrong",Toast.LENGTH_LONG).show();
                            }
                        });

                    }

                });

            // The page view must be added to the container before it is returned, because the
            // pager only shows views attached to it.
            container.addView(photoView, 0);
            photoView.setMaxZoom(5);






            return photoView;
        }

        @Override
        public void destroyItem(@NonNull final ViewGroup container, int position, @NonNull final Object object) {
            // Removes the same TouchImageView that instantiateItem returned for this position.
            container.removeView((TouchImageView) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The hall name of each floor becomes its tab label.
            return  floorModelList.get(position).getHallName();

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            mViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            mViewPager.setCurrentItem(tab.getPosition());

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            mViewPager.setCurrentItem(tab.getPosition());


        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is stored under the key that onCreate reads back; the cast requires the list
        // object to be Serializable.
        outState.putSerializable("floorList", (Serializable) floorModelList);

    }
}
