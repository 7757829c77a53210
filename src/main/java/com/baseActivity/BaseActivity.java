/*
 * Base screen that, on creation, stores itself as mContext along with the current event's tab
 * names, and keeps a static weak reference to whichever screen is resumed. That reference lets
 * hideKeyboard act on the screen in front when it is called on an instance that was never created,
 * where mContext stays null. getMessage turns Volley failures into text for the user, and
 * showNoInternetConnection only makes a given view visible.
 */
package com.baseActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.activity.AppController;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.model.EventModel;
import com.model.TabName;

import java.lang.ref.WeakReference;

/**
 * Base of the app's screens. Its helpers (getMessage, hideKeyboard, showNoInternetConnection) also
 * work on a plain `new BaseActivity()` that was never started.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Weak so that a finished screen held here can still be garbage-collected; set in onResume and
     * cleared in onPause.
     */
    private static WeakReference<Activity> resumedActivity;

    protected Context mContext;
    protected Gson gson = new Gson();
    protected TabName tabNameModel;

    public BaseActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null mContext is how hideKeyboard tells a started screen from a bare instance.
        mContext = this;
        EventModel eventModel = AppController.getInstance().getEventModel();
        // tabNameModel stays null when no event model is loaded, so subclasses must allow for
        // that.
        if (eventModel != null) {
            tabNameModel = eventModel.getTabName();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumedActivity = new WeakReference<Activity>(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the reference only if it still points here, so pausing one screen never drops
        // another screen's registration.
        if (resumedActivity != null && resumedActivity.get() == this) {
            resumedActivity = null;
        }
    }

    /**
     * the text to show for a failed volley request
     */
    public String getMessage(VolleyError volleyError) {
        // Order matters: in Volley, NoConnectionError is a subclass of NetworkError, so it is
        // tested first; a null error matches nothing and gets the last message.
        if (volleyError instanceof NoConnectionError) {
            return "No Internet connection.";
        } else if (volleyError instanceof TimeoutError) {
            return "Connection time out.Please try again.";
        } else if (volleyError instanceof NetworkError) {
            return "Please check your network setting!! ";
        } else if (volleyError instanceof AuthFailureError) {
            return "Authentication failed. Please login again.";
        } else if (volleyError instanceof ServerError) {
            return "Server is not responding. Please try again later.";
        } else if (volleyError instanceof ParseError) {
            return "Something went wrong. Please try again later.";
        }
        return "Connection problem. Please try again.";
    }

    /**
     * shows the "no internet connection" view
     */
    public static void showNoInternetConnection(View noInternetView) {
        noInternetView.setVisibility(View.VISIBLE);
    }

    /**
     * hides the soft keyboard of this screen, or of the screen in front when this one was never started
     */
    public void hideKeyboard() {
        // A started screen uses itself; otherwise the resumed screen is used, if one is still
        // alive.
        Activity activity = mContext != null ? this : (resumedActivity != null ? resumedActivity.get() : null);
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When no view has focus, the decor view's window token still identifies the window.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
