/*
 * Titles the toolbar with the "tab_name" extra, falling back to the event's map tab name and then
 * to "Venue". The venue name and address come from the app's EventModel. When both coordinates are
 * non-blank they are parsed into a LatLng and the map is requested asynchronously; onMapReady then
 * adds a marker and centres on it at zoom 15. Each activity lifecycle call is forwarded to the
 * MapView, which draws only when it receives them.
 */
package com.activity.Fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.activity.AppController;
import com.baseActivity.BaseActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.model.EventModel;
import com.utils.StringChecker;
import com.valvinia.eapp.R;

/**
 * The event venue on a map, with its name and address. The title is the map tab's name.
 */
public class MapActivity extends BaseActivity implements OnMapReadyCallback {

    private MapView mapView;
    /**
     * Set only when both coordinates are present, and getMapAsync is called only then, so
     * onMapReady always has a venue.
     */
    private LatLng venue;
    private String venueName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        EventModel eventModel = AppController.getInstance().getEventModel();
        String tabName = getIntent().getStringExtra("tab_name");
        if (StringChecker.isBlank(tabName)) {
            tabName = eventModel.getTabName().getMapTab();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(StringChecker.isNotBlank(tabName) ? tabName : "Venue");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        venueName = eventModel.getVanueName();
        ((TextView) findViewById(R.id.venue_name)).setText(venueName);
        ((TextView) findViewById(R.id.venue_address)).setText(eventModel.getVenueAddress());
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before getMapAsync or any other
        // forwarded call.
        mapView.onCreate(savedInstanceState);
        if (StringChecker.isNotBlank(eventModel.getLat()) && StringChecker.isNotBlank(eventModel.getLongi())) {
            // Double.parseDouble throws NumberFormatException for text that is not a number.
            venue = new LatLng(Double.parseDouble(eventModel.getLat()), Double.parseDouble(eventModel.getLongi()));
            mapView.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(venue).title(venueName));
        // Moves the camera without animation, centred on the marker at zoom level 15.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(venue, 15));
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // On pause and destroy the MapView is called before super, the reverse of the order used
        // on resume and low memory.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
