/*
 * Wraps one connection row view and finds each of its child views by id the first time a getter
 * asks for it, then keeps that view in a field so later calls on the same row return it without
 * searching the layout again.
 */
package com.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvinia.eapp.R;

/**
 * Caches the views of a connection row (R.layout.myconnection_row ids) so they are looked up once.
 */
public class CacheConnectionAdapter {

    private View baseView;
    private TextView name, message, date, badge;
    private ImageView profile_Pic;

    public CacheConnectionAdapter(View baseView) {
        this.baseView = baseView;
    }

    public TextView getName(int resource) {
        // A null field means the child has not been found yet; if the row lacks that id,
        // findViewById returns null and the search repeats on every call.
        if (name == null) {
            name = (TextView) baseView.findViewById(R.id.name);
        }
        return name;
    }

    public TextView getMessage(int resource) {
        if (message == null) {
            message = (TextView) baseView.findViewById(R.id.message);
        }
        return message;
    }

    public TextView getDate(int resource) {
        if (date == null) {
            date = (TextView) baseView.findViewById(R.id.msg_date);
        }
        return date;
    }

    public TextView getBadge(int resource) {
        if (badge == null) {
            badge = (TextView) baseView.findViewById(R.id.badgeCountText);
        }
        return badge;
    }

    public ImageView getProfile_Pic(int resource) {
        if (profile_Pic == null) {
            profile_Pic = (ImageView) baseView.findViewById(R.id.profile_pic);
        }
        return profile_Pic;
    }
}
