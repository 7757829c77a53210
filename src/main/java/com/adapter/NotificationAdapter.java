/*
 * Shows up to 30 notifications, each with a title and a message, and opens ChatActivity when a
 * chat notification that has an action id is tapped. removeItem drops an entry from both the
 * in-memory list and the database through NotificationDBHandler, while addItem only changes the
 * list.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.ChatActivity;
import com.database.NotificationDBHandler;
import com.model.NotificationModel;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.util.ArrayList;

public class NotificationAdapter  extends RecyclerView.Adapter<NotificationAdapter.ViewHolder>{

    private ArrayList<NotificationModel> notificationList;
    NotificationDBHandler dbHandler;
    private Context mcontext;


    public NotificationAdapter(Context context ,ArrayList<NotificationModel> myDataset) {
        this.notificationList = myDataset;
        this.dbHandler = new NotificationDBHandler(context);
        this.mcontext = context;
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // create a new view
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.notifcation_row, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.titleText.setText(notificationList.get(position).getTitle());
        viewHolder.messageText.setText(notificationList.get(position).getMessage());
        // The click handler reads the list at click time using the bound position, which
        // removeItem keeps current by rebinding the shifted rows.
        viewHolder.notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               NotificationModel model = notificationList.get(position);
                // Only notifications whose activity is "chat" and whose action id is non-blank
                // open a chat, with the action id passed as the "id" extra; taps on any other
                // notification do nothing.
                if(StringChecker.isNotBlank(model.getActivity()) && model.getActivity().equals("chat")){
                    if(StringChecker.isNotBlank(model.getActionId())){
                        String message_id = model.getActionId();
                        Intent i = new Intent(mcontext,ChatActivity.class);
                        i.putExtra("id",message_id);
                        mcontext.startActivity(i);
                    }
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView messageText;
        LinearLayout notificationView;

        public ViewHolder(View v) {
            super(v);
            titleText       =   (TextView)   v.findViewById(R.id.title);
            messageText     =   (TextView)   v.findViewById(R.id.message);
            notificationView =  (LinearLayout)   v.findViewById(R.id.notification_view);

        }
    }

    @Override
    public int getItemCount() {
        // at most 30 notifications are shown
        if(notificationList.size()>30){
            return 30;
        }

        return notificationList.size();
    }

    /**
     * Appends to the end of the in-memory list only; nothing is written to the database here.
     */
    public void addItem(NotificationModel dataObj){
        notificationList.add(dataObj);
        notifyItemInserted(notificationList.size());
    }

    // method to delete item from recyclerview
    public void removeItem(int position){
        // An invalid position throws inside the try, so nothing is deleted from the database and
        // only the stack trace is printed.
        try{
            NotificationModel removed = notificationList.remove(position);
            dbHandler.deleteContact(removed);
            notifyItemRemoved(position);

        }catch (Exception e){
            e.printStackTrace();
        }

        // This runs even after a failure; it rebinds from position to the end so that click
        // listeners pick up the shifted positions. For example, removing index 2 of 5 notifies 4
        // items starting at index 2.
        notifyItemRangeChanged(position, notificationList.size());
    }
}
