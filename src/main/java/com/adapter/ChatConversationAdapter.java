/*
 * Shows a chat as a list of message bubbles: sent ones on the right, received ones on the left
 * with the sender's circular picture, and a day heading wherever the date differs from the row
 * above. Incoming messages arrive through updateSenderList and the user's own text through
 * updateReceiptsList. myNotes switches between messages and private notes by emptying the list and
 * asking ChatActivity to load again. The isPrivate flag is shared state that tags new local
 * messages and hides the calendar link, and rows reuse views through a Holder kept in each view's
 * tag.
 */
package com.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.ChatActivity;
import com.model.MessageModel;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ChatConversationAdapter extends ArrayAdapter<MessageModel> {

    private LayoutInflater layoutInflater;
    private int mresourceID;
    private Context mcontext;
    /**
     * Current mode; set at construction and changed only by myNotes.
     */
    private boolean isPrivate;
    private ChatActivity chatActivity;

    public ChatConversationAdapter(Context context, int resourceId, ArrayList<MessageModel> list, boolean isPrivate, ChatActivity chatActivity) {
        super(context, resourceId, list);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mresourceID = resourceId;
        this.mcontext = context;
        this.isPrivate = isPrivate;
        this.chatActivity = chatActivity;
    }

    // a message from the other side, arrived while the chat is open
    public void updateSenderList(MessageModel model) {
        // Marked as not self so getView draws it on the left with the sender's picture.
        model.setSelf(false);
        add(model);
    }

    // the user's own message (or note), shown before the server has it
    public void updateReceiptsList(String msg) {
        MessageModel model = new MessageModel();
        model.setSelf(true);
        model.setMsg(msg);
        model.setIsPrivate(isPrivate ? "1" : "0");
        // getView compares the literal "Today" with the previous row's date, so it starts a new
        // heading unless the row above also says "Today"; the time comes from the device clock,
        // e.g. 14:05.
        model.setDate("Today");
        model.setTime(new SimpleDateFormat("HH:mm").format(new Date()));
        add(model);
    }

    // the chat switched between messages and private notes: that mode's messages are loaded
    public void myNotes(boolean isPrivate) {
        this.isPrivate = isPrivate;
        // Clearing first keeps the other mode's rows from mixing with what loadMessage adds.
        clear();
        chatActivity.loadMessage();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a new view is inflated and searched; a recycled one carries its Holder in the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(mresourceID, parent, false);
            holder.dateText = (TextView) convertView.findViewById(R.id.msg_date);
            holder.senderPic = (ImageView) convertView.findViewById(R.id.profile_pic);
            holder.bubble = (LinearLayout) convertView.findViewById(R.id.bubble);
            holder.messageText = (TextView) convertView.findViewById(R.id.message);
            holder.timeText = (TextView) convertView.findViewById(R.id.msg_time);
            holder.addToCalender = (TextView) convertView.findViewById(R.id.add_calender);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        MessageModel model = getItem(position);

        // day heading above the first message of each day
        if (StringChecker.isNotBlank(model.getDate())
                && (position == 0 || !model.getDate().equals(getItem(position - 1).getDate()))) {
            holder.dateText.setText(model.getDate());
            holder.dateText.setVisibility(View.VISIBLE);
        } else {
            // Hiding is needed because a recycled view may still show an earlier row's heading;
            // e.g. dates Mon, Mon, Tue give headings on rows 0 and 2 only.
            holder.dateText.setVisibility(View.GONE);
        }

        // sent messages on the right, received ones on the left with the sender's picture
        if (model.isSelf()) {
            ((LinearLayout) convertView).setGravity(Gravity.END);
            holder.bubble.setBackgroundResource(R.drawable.chat_bubble_right);
            holder.senderPic.setVisibility(View.GONE);
        } else {
            ((LinearLayout) convertView).setGravity(Gravity.START);
            holder.bubble.setBackgroundResource(R.drawable.chat_bubble_left);
            if (StringChecker.isNotBlank(model.getSender_pic())) {
                holder.senderPic.setVisibility(View.VISIBLE);
                Picasso.with(mcontext).load(model.getSender_pic()).transform(new CropCircleTransformation())
                        .into(holder.senderPic);
            } else {
                // Received messages without a picture hide the image view, so a recycled row
                // doesn't keep another sender's image.
                holder.senderPic.setVisibility(View.GONE);
            }
        }

        holder.messageText.setText(model.getMsg());
        holder.timeText.setText(model.getTime());

        // a meeting proposed in the chat can be put in the device calendar
        final String[] meeting = getMeeting(model.getMsg());
        // The link appears only outside private notes and only when getMeeting found both a date
        // and a time.
        if (!isPrivate && meeting != null) {
            holder.addToCalender.setVisibility(View.VISIBLE);
            holder.addToCalender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chatActivity.addValuesToGoogleCalender(meeting[0], meeting[1], meeting[2]);
                }
            });
        } else {
            holder.addToCalender.setVisibility(View.GONE);
            // The listener is removed so a recycled row cannot add the meeting of the message it
            // showed before.
            holder.addToCalender.setOnClickListener(null);
        }
        return convertView;
    }

    // date, time and place of a "I would like to ... a meeting with you" message, else null
    private String[] getMeeting(String msg) {
        // Lines must begin exactly with the labels; e.g. "Date : Monday\nTime : 10:00\nPlace :
        // Hall" in a message containing the phrase gives {"Monday", "10:00", "Hall"}, and trim
        // also drops a trailing carriage return.
        if (StringChecker.isBlank(msg) || !msg.contains("a meeting with you")) {
            return null;
        }
        String[] meeting = new String[3];
        for (String line : msg.split("\n")) {
            if (line.startsWith("Date : ")) {
                meeting[0] = line.substring("Date : ".length()).trim();
            } else if (line.startsWith("Time : ")) {
                meeting[1] = line.substring("Time : ".length()).trim();
            } else if (line.startsWith("Place : ")) {
                meeting[2] = line.substring("Place : ".length()).trim();
            }
        }
        // Place may stay null when there is no Place line; a missing date or time gives null,
        // which hides the calendar link.
        if (StringChecker.isBlank(meeting[0]) || StringChecker.isBlank(meeting[1])) {
            return null;
        }
        return meeting;
    }

    static class Holder {
        TextView dateText;
        ImageView senderPic;
        LinearLayout bubble;
        TextView messageText;
        TextView timeText;
        TextView addToCalender;
    }
}
