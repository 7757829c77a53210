/*
 * Feeds Connection_Model entries into a list adapter, one row per connection with name, last
 * message, date, unread badge and round profile picture. getCount and getItem read the list given
 * to the constructor, and getView inflates the resource layout for each row, stores a
 * CacheConnectionAdapter as its tag and fills the views it returns.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.model.Connection_Model;
import com.squareup.picasso.Picasso;
import com.utils.CircleTransform;

import java.util.ArrayList;

public class ConnectionListAdapter extends ArrayAdapter<Connection_Model> {

    private int resource;
    private LayoutInflater layoutInflater;
    ArrayList<Connection_Model> connections;
    Context context;

    public ConnectionListAdapter(Context context, int resource,boolean islist, ArrayList<Connection_Model> connections) {
        super(context, resource);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
        this.resource = resource;
        this.connections=connections;
    }
    /**
     * The count comes from the list passed in, not from ArrayAdapter's own storage, which
     * super(context, resource) leaves empty.
     */
    @Override
    public int getCount() {
        return connections.size();
    }

    @Override
    public Connection_Model getItem(int position) {
        return connections.get(position);
    }
    static class Holder
    {

    }



    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        Connection_Model con=getItem(position);
        // A fresh row is inflated on each call, so nothing set on an earlier row, such as a hidden
        // badge, carries over.
        convertView = layoutInflater.inflate(resource,null);


        CacheConnectionAdapter cache=new CacheConnectionAdapter(convertView);
       convertView.setTag(cache);


        cache.getName(resource).setText(con.getName());
        cache.getMessage(resource).setText(con.getMessage());
        cache.getDate(resource).setText(con.getDate());

        TextView badge=cache.getBadge(resource);
        String msgCount=con.getMsgCount();
        // A count of "0" hides the badge; any other string, for example "3", becomes its text.
        if(msgCount=="0"||msgCount.equals("0"))
        {
            badge.setVisibility(View.GONE);
        }
        else
        {
            badge.setText(con.getMsgCount());
        }
        ImageView profile_Pic=cache.getProfile_Pic(resource);
       String img_url=""+con.getImg_url();
          // "?type=large" is appended to the stored URL before loading, and CircleTransform crops
          // the image round.
          Picasso.with(context).load(img_url+"?type=large").transform(new CircleTransform()).into(profile_Pic);



        return convertView;

    }

}
