/*
 * Feeds a RecyclerView with sponsor rows, each showing a Picasso-loaded image, a title, the
 * content text, a location line and a website icon. The adapter holds the sponsor list and the
 * context it was given, and it reads the saved user once when it is built. Each bind fills a
 * recycled row and attaches a click handler. When the device is online and the sponsor has a
 * website, a tap logs a tracking event and opens that site in WebViewOpen; when it is offline, a
 * tap shows a toast.
 */
package com.model;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.WebViewOpen;
import com.network.ConnectionProvider;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.util.List;

public class SponsersListAdapter extends RecyclerView.Adapter<SponsersListAdapter.CustomViewHolder>{

    private List<Sponsers> sponsersList;
    private Context mContext;
    /**
     * Read once in the constructor, so the click handler always reports the user ID that was saved
     * at that moment.
     */
    private User user;
    private String website;
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected ImageView sponsorImage,websiteIcon;
        protected TextView title,location;
        protected TextView content;
        protected LinearLayout sponsorLayout;

        public CustomViewHolder(View view) {
            super(view);
            sponsorImage = (ImageView) view.findViewById(R.id.sponser_image);
            title = (TextView) view.findViewById(R.id.title);
            location =(TextView)view.findViewById(R.id.location);
            websiteIcon =(ImageView)view.findViewById(R.id.website);
            content = (TextView) view.findViewById(R.id.content);
            sponsorLayout =(LinearLayout)view.findViewById(R.id.sponsor_full);
        }


    }


    public SponsersListAdapter(Context context, List<Sponsers> sponsersList) {
        this.sponsersList = sponsersList;
        this.mContext = context;
        user = AppController.getInstance().getSavedUser();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so it is not attached to the RecyclerView at
        // this point.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sponsors_row, null);

        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        // The sponsor is final because the click listener below captures it, so each row's
        // listener opens its own sponsor.
        final Sponsers sponsor = sponsersList.get(i);

        try {
            // If the image fails to load, Picasso shows the profile_demo drawable instead of
            // leaving the view empty.
            Picasso.with(mContext).
                    load(sponsor.getPic_url()).error(R.drawable.profile_demo).
                    into(customViewHolder.sponsorImage);
            customViewHolder.title.setText(sponsor.getTitle());
            customViewHolder.content.setText(sponsor.getContent());


        }catch (Exception e){
            // Only exceptions thrown while starting the load or setting text land here, and they
            // hide the image view.
            customViewHolder.sponsorImage.setVisibility(View.GONE);
        }
        // recycled rows may still have the location hidden from a previous item
        customViewHolder.location.setVisibility(View.VISIBLE);
        // Picks the most complete location: city "Pune" and country "India" give "Pune, India", a
        // city alone gives "Pune", a country alone gives "India", and with neither the line is
        // hidden.
        if(StringChecker.isNotBlank(sponsor.getCity()) && StringChecker.isNotBlank(sponsor.getCountry()))
            customViewHolder.location.setText(sponsor.getCity()+", "+sponsor.getCountry());
        else
        if(StringChecker.isNotBlank(sponsor.getCity()) )
            customViewHolder.location.setText(sponsor.getCity());
        else
        if(StringChecker.isNotBlank(sponsor.getCountry()) )
            customViewHolder.location.setText(sponsor.getCountry());
        else
            customViewHolder.location.setVisibility(View.GONE);

        // Both branches set the visibility, so a recycled row never keeps the icon state of an
        // earlier sponsor.
        if(StringChecker.isNotBlank(sponsor.getWebsite())) customViewHolder.websiteIcon.setVisibility(View.VISIBLE);
         else customViewHolder.websiteIcon.setVisibility(View.GONE);



        customViewHolder.sponsorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The connectivity check runs at tap time, not at bind time, so it uses the
                // network state at the moment of the tap.
                if(ConnectionProvider.isConnectingToInternet(mContext)){
                    // Online taps on a sponsor without a website do nothing, with no toast and no
                    // tracking.
                    if(StringChecker.isNotBlank(sponsor.getWebsite()) ){
                        String package_name = mContext.getPackageName();
                        // The event category is "Sponsor " plus the app's package name, so the
                        // same code tracks under a different category in each packaged app.
                        AppController.getInstance().trackEvent("Sponsor " + package_name,sponsor.getTitle(),user.getUserID());
                        Intent intent =new Intent(mContext,WebViewOpen.class);
                        // WebViewOpen is expected to read the "url" and "name" extras under
                        // exactly these keys.
                        intent.putExtra("url",sponsor.getWebsite());
                        intent.putExtra("name",sponsor.getTitle());
                        mContext.startActivity(intent);
                    }
                }else {
                    Toast.makeText(mContext,"Please check your network setting!! ",Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list was null, so an adapter built without data shows an empty list
        // instead of crashing.
        return (null != sponsersList ? sponsersList.size() : 0);
    }

}
