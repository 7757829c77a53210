/*
 * When the view is created, reads all stored notifications once from NotificationDBHandler and
 * hands that list to a NotificationAdapter in a vertical RecyclerView. An ItemTouchHelper turns a
 * left or right swipe into a removal through the adapter. The empty-state message is decided once,
 * from the list as first loaded.
 */
package com.activity.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adapter.NotificationAdapter;
import com.database.NotificationDBHandler;
import com.model.NotificationModel;
import com.valvinia.eapp.R;

import java.util.ArrayList;

/**
 * The announcements and other notifications kept on the device, newest first. MoreTab shows it in
 * the main screen's add_more_fragment; a chat notification opens that chat (NotificationAdapter), and a
 * row swiped away is deleted.
 */
public class NotificationFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notifications, container, false);
        RecyclerView notificationList = (RecyclerView) view.findViewById(R.id.notification_list);
        TextView defaultMessage = (TextView) view.findViewById(R.id.defualt_message);
        // The database is read on the main thread each time the view is created, so reopening the
        // fragment reloads the list.
        ArrayList<NotificationModel> notifications = new NotificationDBHandler(getContext()).getAllContacts();
        notificationList.setLayoutManager(new LinearLayoutManager(getContext()));
        final NotificationAdapter adapter = new NotificationAdapter(getContext(), notifications);
        notificationList.setAdapter(adapter);
        // a row swiped away is deleted
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Drag flags are 0, so a move never starts; returning false only reports that
                // nothing moved.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // getAdapterPosition gives the row's current position, which accounts for rows
                // removed earlier.
                adapter.removeItem(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(notificationList);
        if (notifications.isEmpty()) {
            defaultMessage.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
