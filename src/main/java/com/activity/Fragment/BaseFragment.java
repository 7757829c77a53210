package com.activity.Fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valvinia.eapp.R;

/**
 * Shows a screen's blank view (R.id.blank_screen_ads) when its list comes back empty.
 * setView takes that view itself, or a root view that holds it.
 */
public class BaseFragment {

    private View blankView;

    /**
     * Hides the blank view until showView is called. The given view must be, or contain,
     * R.id.blank_screen_ads.
     */
    public void setView(View view, Activity activity) {
        blankView = view.findViewById(R.id.blank_screen_ads);
        blankView.setVisibility(View.GONE);
    }

    /**
     * A null tabName reads "No data Found". A blank view that is not a TextView is only made
     * visible.
     */
    public void showView(String tabName) {
        if (blankView instanceof TextView) {
            ((TextView) blankView).setText("No " + (tabName != null ? tabName : "data") + " Found");
        }
        blankView.setVisibility(View.VISIBLE);
    }
}
