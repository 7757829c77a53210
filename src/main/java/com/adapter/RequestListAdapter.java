/*
 * Shows pending connection requests as list rows, each with a name, a title, a circular profile
 * picture loaded through Picasso, and accept and reject buttons. getView binds a row and gives the
 * buttons click listeners that hold the row's Connection_Model. A tap calls confirmRequest or
 * rejectRequest. Each one builds a query string and POST parameters from the saved user and the
 * connection id, shows a progress dialog the user cannot dismiss, and queues a CustomRequest on
 * AppController's queue. A response with status "1" removes the connection from this adapter and
 * redraws the list. The two flows differ in screen name, action, the "status" parameter and where
 * the extra URL fragment goes.
 */
package com.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.model.Connection_Model;
import com.model.User;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.CircleTransform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestListAdapter extends ArrayAdapter<Connection_Model> {
    private LayoutInflater layoutInflater;
    /**
     * Layout resource inflated for each new row view; it must contain the ids looked up in
     * getView.
     */
    private int mresourceID;
    private User user;
    private Context context;

    /**
     * Passes no item list to ArrayAdapter, so the adapter starts empty and getItem reads whatever
     * is later added to ArrayAdapter's own list.
     */
    public RequestListAdapter(Context context, int resourceID) {
        super(context, resourceID);
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mresourceID = resourceID;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        final Connection_Model connection = getItem(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(mresourceID, parent, false);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.profilePic = (ImageView) convertView.findViewById(R.id.profile_pic);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.confirmIcon = (ImageView) convertView.findViewById(R.id.confirm);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout2);

            holder.confirmButton = (ImageView) convertView.findViewById(R.id.confirm);
            holder.cancelButton = (ImageView) convertView.findViewById(R.id.cancel);
            // The tag is what lets the else branch recover the Holder when this view is recycled
            // for another position.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.name.setText(connection.getName());
        if (connection.getMessage() != null) {
            holder.title.setText(connection.getTitle());
        }
        String img_url = connection.getImg_url();
        // Only Facebook Graph image URLs have http switched to https; any other URL is loaded
        // exactly as stored.
        if (img_url.contains("graph.facebook.com")) {
            img_url = img_url.replace("http://", "https://");
            img_url.trim();
        }
        // "?type=large" is added to every URL. If loading fails, profile_demo is shown instead,
        // and CircleTransform crops the result to a circle.
        Picasso.with(context).load(img_url + "?type=large").error(R.drawable.profile_demo).transform(new CircleTransform()).into(holder.profilePic);
        // Listeners are set again on every bind so that a recycled row acts on the connection it
        // now shows, which each anonymous class holds as the final local.
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRequest(connection);
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectRequest(connection);
            }
        });
        return convertView;
    }

    /**
     * Sends an accept for one connection. The fragment from withoutQuestion is put between
     * SenderId and ConnectionID, whereas rejectRequest puts it at the end of the URL.
     */
    private void confirmRequest(final Connection_Model connection) {
        User user = AppController.getInstance().getSavedUser();
        String apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        AppController.getInstance().getPackageVersion("abc");
        String url = "?Screen=" + "Request_List" + "&SenderId=" + user.getUserID() + apiUrlWoutQues
                + "&ConnectionID=" + connection.getConnectionId() + "&action=accept";

        String confirmUrl = "https://api.eventsapp.example/index.php/v2/auth/" + url;
        final Map<String, String> params = new HashMap<>();
        // Identifies the caller as "encode_" + user id + "_" + encode key; for example, id 42 and
        // key k9 give "encode_42_k9".
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", getContext().getString(R.string.api_key));
        params.put("meinfo", "MEINFO_PLACEHOLDER");
        params.put("action", "connect_response");
        params.put("source", getContext().getString(R.string.api_user) + getContext().getString(R.string.app_id));
        // "1" marks acceptance; rejectRequest sends "-1" under the same key with the same
        // "connect_response" action.
        params.put("status", "1");
        params.put("euser", "1");
        params.put("connection_id", connection.getConnectionId());
        // The dialog cannot be cancelled, which blocks repeat taps until a callback runs; every
        // branch of both listeners dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, confirmUrl, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                AppLog.d("in on responce ==>" + jsonObject);
                if (jsonObject != null) {
                    // optString gives an empty string when "status" is missing, so such a reply
                    // falls into the failure branch rather than throwing.
                    String status = jsonObject.optString("status");
                    if (status.equals("1")) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "You are now connected with " + connection.getName(), Toast.LENGTH_SHORT).show();
                        // Removing the model from the adapter drops the row. notifyDataSetChanged
                        // then redraws the list.
                        remove(connection);
                        notifyDataSetChanged();

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "Problem while connecting with" + connection.getName(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "Problem while connecting with" + connection.getName(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only closes the dialog; no message is shown and the row
                // stays in the list.
                progressDialog.dismiss();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                // The returned map becomes the request's whole header set, which here is only a
                // User-Agent from AppController.
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }

        };
        // The tag is handed to AppController along with the request, so accept requests can be
        // told apart from "request_rejected" ones.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "confirmed_request");
    }

    /**
     * Sends a rejection for one connection. It mirrors confirmRequest except for the screen name,
     * the "rejected" action, status "-1", the fragment position and the lack of a success toast.
     */
    private void rejectRequest(final Connection_Model connection) {
        User user = AppController.getInstance().getSavedUser();
        String apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        AppController.getInstance().getPackageVersion("abc");
        String url = "?Screen=" + "Request_connection" + "&SenderId=" + user.getUserID()
                + "&ConnectionID=" + connection.getConnectionId() + "&action=rejected";

        String strCompleteURL = "https://api.eventsapp.example/index.php/v2/auth/" + url + apiUrlWoutQues;

        final Map<String, String> params = new HashMap<>();
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        // Reads the API key through the context field; it is the same context the constructor
        // handed to ArrayAdapter, which getContext returns elsewhere.
        params.put("key", context.getString(R.string.api_key));
        params.put("meinfo", "MEINFO_PLACEHOLDER");
        params.put("action", "connect_response");
        params.put("source", getContext().getString(R.string.api_user) + getContext().getString(R.string.app_id));
        params.put("euser", "1");
        params.put("status", "-1");
        params.put("connection_id", connection.getConnectionId());
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, strCompleteURL, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                AppLog.d("in on responce ==>" + jsonObject);
                if (jsonObject != null) {
                    String status = jsonObject.optString("status");
                    // On success the row is removed quietly, with no toast, unlike the accept
                    // flow.
                    if (status.equals("1")) {
                        progressDialog.dismiss();
                        remove(connection);
                        notifyDataSetChanged();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "Problem while connecting with" + connection.getName(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "Problem while connecting with" + connection.getName(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // As with accepting, a failed request leaves the row in place and only closes the
                // dialog.
                progressDialog.dismiss();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, "request_rejected");
    }

    /**
     * Caches a row's child views. confirmIcon and confirmButton are both found by R.id.confirm, so
     * they point at the same ImageView.
     */
    static class Holder {
        TextView name;
        TextView title;
        ImageView profilePic;
        ImageView confirmIcon;
        LinearLayout linearLayout;
        ImageView confirmButton, cancelButton;

    }



}
