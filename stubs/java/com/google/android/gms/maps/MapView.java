// Stand-in for play-services-maps' MapView. The served aar's MapView needs Google Play services on the
// device (play-services-base and the maps module that it loads from Play services), which are not here.
// This plain view keeps the screen's calls: its lifecycle calls do nothing and, as on a device without
// Google Play services, getMapAsync never gets a map ready.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
    }
}
