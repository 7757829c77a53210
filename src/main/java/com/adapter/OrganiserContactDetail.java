/*
 * Builds list rows for organiser contacts, showing name, email, phone, designation and a round
 * profile picture. Each text field is hidden when blank and shown otherwise. Row views are reused
 * through a Holder stored as the view's tag. Items come from the list given to the constructor
 * rather than from ArrayAdapter's own storage, which is why getCount and getItem are overridden.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.model.OrganiserContact;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class OrganiserContactDetail extends ArrayAdapter<OrganiserContact> {
    private List<OrganiserContact> organiserList;
    /**
     * Shared field that is reassigned on every getView call; it points only at the holder of the
     * row currently being bound.
     */
    Holder holder = null;
    private LayoutInflater layoutInflater;
    private int mresourceID;
    private Context mcontext;

    public OrganiserContactDetail(Context context, int resourceId, List<OrganiserContact> list){
        // The list is not passed to super, so ArrayAdapter's own add or remove methods do not
        // change what this adapter shows.
        super(context,resourceId);
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.organiserList = list;
        this.mresourceID = resourceId;
        this.mcontext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its child views looked up once; a recycled row gets them back
        // from its tag.
        if(convertView == null){
            holder = new Holder();
            convertView = layoutInflater.inflate(mresourceID,parent,false);

            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.emailText = (TextView) convertView.findViewById(R.id.email);
            holder.phoneText = (TextView) convertView.findViewById(R.id.phone);
            holder.designationText = (TextView) convertView.findViewById(R.id.designation);
            holder.profileImage = (ImageView) convertView.findViewById(R.id.app_contact);

            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        OrganiserContact model = getItem(position);

        // Every field sets its visibility in both branches, because a recycled row may still carry
        // the shown or hidden state of a previous contact.
        if(StringChecker.isNotBlank(model.getName())){
            holder.nameText.setText(model.getName());
            holder.nameText.setVisibility(View.VISIBLE);

        }
        else{
            holder.nameText.setVisibility(View.GONE);
        }
        if(StringChecker.isNotBlank(model.getEmail())){
            holder.emailText.setText(model.getEmail());
            holder.emailText.setVisibility(View.VISIBLE);
        }
        else{
            holder.emailText.setVisibility(View.GONE);
        }

        if(StringChecker.isBlank(model.getContactNmbr())){
            holder.phoneText.setVisibility(View.GONE);
        }
        else {
            holder.phoneText.setText(model.getContactNmbr());
            holder.phoneText.setVisibility(View.VISIBLE);
        }
        if(StringChecker.isNotBlank(model.getDesignation())){
            holder.designationText.setText(model.getDesignation());
            holder.designationText.setVisibility(View.VISIBLE);
        }
        else{
            holder.designationText.setVisibility(View.GONE);
        }
        if(StringChecker.isNotBlank(model.getProfilePicture())){
            // fit() scales the image to the ImageView's size, so the load waits until the view has
            // been measured.
            Picasso.with(mcontext).load(model.getProfilePicture()).transform(new CropCircleTransformation())
                    .fit()
                    .into(holder.profileImage);
        } else {
            // a recycled row drops the last contact's photo
            Picasso.with(mcontext).cancelRequest(holder.profileImage);
            holder.profileImage.setImageResource(R.drawable.profile_demo);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Count and items are read live from organiserList, so changes to that list appear after
        // notifyDataSetChanged.
        return organiserList.size();
    }

    @Override
    public OrganiserContact getItem(int i) {
        return organiserList.get(i);
    }

    /**
     * Cached child views for one row, stored as that row's tag.
     */
    static class Holder{
        TextView nameText;
        TextView emailText;
        TextView phoneText;
        TextView designationText;
        ImageView profileImage;

    }

}
