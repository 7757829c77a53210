/*
 * Displays a user's connections in a RecyclerView and lets the user act on each row. The adapter
 * binds each Connection_Model from the list to one row layout. It then shows a badge row, a
 * pending-request row or a notes row, depending on the listing string passed at construction.
 * Tapping confirm or cancel sends a POST through postAction, which removes the connection from the
 * list once the server reports status "1"; tapping elsewhere on the row opens ChatActivity for
 * that connection. The list is held by reference from the caller and can be swapped wholesale
 * through filterList.
 */
package com.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.ChatActivity;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.model.Connection_Model;
import com.model.User;
import com.network.CustomRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.StringChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONObject;

public class MyConnectionAdapterWithRV extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, held by reference without copying; postAction removes entries from it, so the
     * caller's list shrinks too until filterList replaces it.
     */
    private ArrayList<Connection_Model> connection_modelArrayList;
    /**
     * Model of the last bound or clicked row; it is overwritten on every bind and in each click
     * handler, so it carries no per-row state.
     */
    Connection_Model currentConnection;
    /**
     * View type codes; RecyclerView's default view type 0 equals TYPE_HEADER, which
     * onCreateViewHolder handles the same way as TYPE_ITEM.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    /**
     * Selects which extra section rows reveal: "my_connection", "pending_request" or "notes"; any
     * other value reveals none of them, and a null value makes binding throw.
     */
    private String listing;
    private Context context;

    public MyConnectionAdapterWithRV(Context context, String listing, final ArrayList<Connection_Model> connection_modelArrayList) {
        this.context = context;
        this.listing = listing;
        this.connection_modelArrayList = connection_modelArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myconnection_row, null);

        /*
        viewType selects the view holder to return;
        unsupported view types yield null */
        new CustomRViewHolder(view);
        RecyclerView.ViewHolder vh = null;

        // Footer rows use the loading layout, while header and item rows share the connection row
        // layout and therefore both bind as ItemViewHolder.
        if (viewType == TYPE_FOOTER) {
            View v = View.inflate(context, R.layout.view_footerloading, null);
            vh =  new FooterViewHolder(v);
        }  else if (viewType == TYPE_ITEM || viewType == TYPE_HEADER) {
            View v = View.inflate(context, R.layout.myconnection_row, null);

            vh  = new ItemViewHolder(v);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The list is read before the instanceof check, so every position must exist in the list
        // even when the holder is a footer.
        currentConnection = connection_modelArrayList.get(position);

        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;

            // Each text is cleared when blank so that a recycled row never keeps the previous
            // connection's text.
            if(StringChecker.isNotBlank(currentConnection.getName()))       holder.nameText.setText(currentConnection.getName());
            else                                                            holder.nameText.setText("");
            if(StringChecker.isNotBlank(currentConnection.getMessage()))    holder.messageText.setText(currentConnection.getMessage());
            else                                                            holder.messageText.setText("");
            if(StringChecker.isNotBlank(currentConnection.getMsgCount()))   holder.badgeCountText.setText(currentConnection.getMsgCount());
            else                                                            holder.badgeCountText.setText("");

            if(StringChecker.isNotBlank(currentConnection.getImg_url())){
                // Clearing the bitmap first stops a recycled row from showing the previous photo
                // while Picasso loads the new one; a failed load falls back to the demo drawable.
                holder.connectionImage.setImageBitmap(null);
                Picasso.with(context).load(currentConnection.getImg_url()).transform(new CropCircleTransformation()).into(holder.connectionImage, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        holder.connectionImage.setImageResource(R.drawable.profile_demo);
                    }
                });
            } else {
                // With no URL the demo drawable still goes through Picasso, which also takes over
                // any load still pending on this ImageView.
                Picasso.with(context).load(R.drawable.profile_demo).into(holder.connectionImage);
            }

            if(StringChecker.isNotBlank(currentConnection.getDate()))       holder.dateText.setText(currentConnection.getDate());
            else                                                            holder.dateText.setText("");

            // For my connections, the badge depends on the unread count: "3" shows the badge, "0"
            // hides it, and a blank count leaves its visibility as it was.
            if(listing.equals("my_connection")){
                if(holder.badgeRow.getVisibility() == View.GONE){holder.badgeRow.setVisibility(View.VISIBLE);}

                if(StringChecker.isNotBlank(currentConnection.getMsgCount())){
                   if((currentConnection.getMsgCount() == "0") || (currentConnection.getMsgCount().equals("0"))){
                       if(holder.badgeLayout.getVisibility() == View.VISIBLE){//If already gone, no action required
                           holder.badgeLayout.setVisibility(View.GONE);
                       }
                   }
                    else{
                       if(holder.badgeLayout.getVisibility() == View.GONE){//If already visible, no action required
                           holder.badgeLayout.setVisibility(View.VISIBLE);
                       }
                   }
               }
            }
            else if(listing.equals("pending_request")){
                if(holder.requestLayout.getVisibility() == View.GONE){
                    holder.requestLayout.setVisibility(View.VISIBLE);
                }    //for the 'Pending Request'
            }
            else if(listing.equals("notes")){
                if(holder.notes_layout.getVisibility() == View.GONE){
                    holder.notes_layout.setVisibility(View.VISIBLE);
                }

                holder.notesCount.setText(String.valueOf(currentConnection.getNotesCount()));
            }

            // The listeners capture the bound position and re-read the model on click; after a
            // removal, notifyDataSetChanged rebinds rows so the captured positions match the list
            // again.
            holder.confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentConnection  = connection_modelArrayList.get(position);//getting the clicked item to pass its id
                    postAction(currentConnection,"confirm", position);
                }
            });

            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentConnection  = connection_modelArrayList.get(position);//getting the clicked item to pass its id
                    postAction(currentConnection,"cancel", position);
                }
            });

            // The unread count is set to "0" before the model goes into the intent, so
            // ChatActivity receives a zero count, and the rebind from notifyDataSetChanged hides
            // the badge for my connections.
            holder.totalRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentConnection = connection_modelArrayList.get(position);
                    Intent i = new Intent(context,ChatActivity.class);
                    currentConnection.setMsgCount("0");
                    i.putExtra("Connection_Pending_model",currentConnection);
                    context.startActivity(i);
                    notifyDataSetChanged();
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return connection_modelArrayList.size();

    }
    /**
     * Holds every section a row can show; onBindViewHolder chooses which ones to reveal from
     * listing.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout totalRow;
        protected TextView nameText,messageText,badgeCountText,dateText;
        private ImageView connectionImage,confirm,cancel;
        private RelativeLayout badgeLayout,notes_layout;
        RelativeLayout badgeRow,requestLayout;
        private TextView notesCount;

        public ItemViewHolder(View view) {
            super(view);
            nameText        = (TextView) view.findViewById(R.id.name);
            messageText     = (TextView) view.findViewById(R.id.message);
            badgeCountText  = (TextView) view.findViewById(R.id.badgeCountText);
            dateText        = (TextView) view.findViewById(R.id.msg_date) ;
            badgeLayout     = (RelativeLayout) view.findViewById(R.id.badgeCount);
            connectionImage = (ImageView) view.findViewById(R.id.profile_pic);
            totalRow        = (LinearLayout) view.findViewById(R.id.total_row);
            notes_layout    = (RelativeLayout) view.findViewById(R.id.notes_layout);
            badgeRow        = (RelativeLayout) view.findViewById(R.id.rl_badge_layout);
            requestLayout   = (RelativeLayout) view.findViewById(R.id.rl_request_layout);
            confirm         = (ImageView) view.findViewById(R.id.confirm);
            notesCount      = (TextView) view.findViewById(R.id.notes_count);
            cancel          = (ImageView) view.findViewById(R.id.cancel);
        }
    }

    /**
     * Holder for the loading footer; onBindViewHolder sets nothing on it.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        private TextView loading;
        public FooterViewHolder(View itemView) {
            super(itemView);
            loading = (TextView) itemView.findViewById(R.id.text_loader);
        }
    }

    /**
     * Bare holder that only wraps a view and binds no fields.
     */
    public class CustomRViewHolder extends RecyclerView.ViewHolder {
        public CustomRViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Sends the user's confirm or cancel answer for a connection request: confirm maps to status
     * 1, cancel to -1, and any other action sends no status. A progress dialog stays up until the
     * reply. On status "1" the model is removed from the list by equality rather than by position,
     * the list is redrawn, and only confirm shows a toast. Any other status, or a null response,
     * shows an error toast, and a network error only closes the dialog.
     */
    private void postAction(final Connection_Model model, final String action, final int position){

        // The saved user is dereferenced at once, so it must exist; its id feeds the URL and,
        // together with the encode key, the user parameter.
        final User user = AppController.getInstance().getSavedUser();
        String apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        AppController.getInstance().getPackageVersion("abc");

        String postUrl = "https://api.sample.example/index.php/v2/auth/".concat(
                "?Screen=Request_List&SenderId="+user.getUserID()+apiUrlWoutQues+"&ConnectionID="+ model.getConnectionId()+"&action=accept");
        Map<String, String> params = new HashMap<>();
        // Format is "encode_" + id + "_" + key; for example, id 42 and key k9 give "encode_42_k9".
        params.put("user","encode_"+user.getUserID()+"_"+user.getEncodeKey());
        params.put("key",context.getString(R.string.api_key));
        params.put("meinfo","MEINFO_KEY_PLACEHOLDER");
        params.put("action","connect_response");
        params.put("euser","1");
        params.put("source",context.getString(R.string.api_user)+context.getString(R.string.app_id));
        if (action.equals("confirm")) {
            params.put("status","1");
        }
        else if (action.equals("cancel")) {
            params.put("status", "-1");
        }
        params.put("connection_id",model.getConnectionId());

        // ProgressDialog needs a context that can show windows, so the adapter must be built with
        // an Activity context.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        //creating post request here.
        CustomRequest customRequest = new CustomRequest(Request.Method.POST,postUrl,params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                AppLog.d("in on responce ==>"+response);
                if(response!=null){
                    // optString gives an empty string when status is missing, so a reply without
                    // status takes the error branch.
                    final String Status = response.optString("status");

                    if(Status.equals("1")){
                        progressDialog.cancel();
                        connection_modelArrayList.remove(model);
                        notifyDataSetChanged();
                        if (action.equals("confirm"))
                            Toast.makeText(context, "You are now connected with "+model.getName(), Toast.LENGTH_SHORT).show();
                        else if (action.equals("cancel")) {

                        }
                    }
                    else{
                        progressDialog.dismiss();
                        Toast.makeText(context, "Problem while connecting with"+model.getName(), Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    progressDialog.dismiss();
                    Toast.makeText(context, "Problem while connecting with"+model.getName(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headerInfo = new HashMap<String, String>();
                // Only this User-Agent header is sent with the request.
                headerInfo.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headerInfo;
            }
        };
        // The "confirmed_request" tag lets queued requests of this kind be cancelled together.
        AppController.getInstance().addToRequestQueue(customRequest,"confirmed_request");
    }

    /**
     * Swaps in another list by reference, for example a filtered subset, and redraws; later
     * removals in postAction then act on this new list.
     */
    public void filterList(ArrayList<Connection_Model> aList){
        connection_modelArrayList = aList;
        notifyDataSetChanged();
    }
}
