/*
 * Binds a list of FeedComment objects into RecyclerView rows, each showing a round profile image,
 * a name, the comment text and its date. onCreateViewHolder inflates the row layout, and
 * ItemViewHolder looks up its four views once; onBindViewHolder then fills them from the comment
 * at the bound position. The app_id string resource decides the display: when it equals "121", the
 * commenter's own picture and name are shown, otherwise a fixed logo and the app name replace
 * them.
 */
package com.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.model.FeedComment;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class CommentAdapterWithRV extends RecyclerView.Adapter<CommentAdapterWithRV.ItemViewHolder> {
    private List<FeedComment> feedComments;
    private Context mcontext;

    public CommentAdapterWithRV(Context context, List<FeedComment> allComments) {
        this.mcontext = context;
        this.feedComments = allComments;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.myconnection_row, null);
        return new ItemViewHolder(view);
    }

    @Override public void onBindViewHolder(ItemViewHolder holder, int position) {

        FeedComment feedComment = feedComments.get(position);

        // A blank picture URL always gets the plain placeholder drawable, whatever the app_id;
        // only a non-blank URL reaches the app_id check.
        if(StringChecker.isNotBlank(feedComment.getProfilePicture())){

            if(mcontext.getString(R.string.app_id).equals("121")){
                Picasso.with(mcontext).load(feedComment.getProfilePicture()).placeholder(R.drawable.profile_demo).transform(new CropCircleTransformation()).into(holder.userImage);
            }
            else{
                // The comment's URL is not used here: the bundled logo is drawn, cropped to a
                // circle, with the placeholder shown while loading or on error.
                Picasso.with(mcontext).load(R.drawable.event_logo).placeholder(R.drawable.profile_demo).error(R.drawable.profile_demo).transform(new CropCircleTransformation()).into(holder.userImage);
            }
        } else {
            Picasso.with(mcontext).load(R.drawable.profile_demo).into(holder.userImage);
        }

        // The name follows the same app_id split as the picture, but a blank user name gives an
        // empty name even where the app name would otherwise show.
        if(StringChecker.isNotBlank(feedComment.getUserName())){

            if(mcontext.getString(R.string.app_id).equals("121")){
                holder.nameView.setText(feedComment.getUserName());
            }else{
                holder.nameView.setText(mcontext.getString(R.string.app_name));
            }

        } else {
            // Holders are recycled, so every branch sets each field; leaving one untouched would
            // keep text from a previously bound comment.
            holder.nameView.setText("");
        }

        if(StringChecker.isNotBlank(feedComment.getComment())){
            holder.messageView.setText(feedComment.getComment());
        } else {
            holder.messageView.setText("");
        }

        if(StringChecker.isNotBlank(feedComment.getDate())){

            holder.dateView.setText(feedComment.getDate());

        } else {
            holder.dateView.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than throwing.
        if (null != feedComments)
            return feedComments.size();
        else
            return 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameView;
        protected TextView messageView;
        protected TextView dateView;
        private ImageView userImage;

        public ItemViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.name);
            messageView = (TextView) v.findViewById(R.id.message);
            dateView = (TextView) v.findViewById(R.id.msg_date);
            userImage = (ImageView) v.findViewById(R.id.profile_pic);
        }
    }

}
