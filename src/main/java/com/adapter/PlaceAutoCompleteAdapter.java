/*
 * Supplies place suggestions for an autocomplete text field from a city search web service. Typing
 * runs the filter, which calls LoadLocationData. That method queues a Volley request and returns
 * at once with whatever parsedResults already holds, so the new suggestions arrive later, when the
 * response handler calls setNewData. setNewData swaps the list that getCount, getItem and getView
 * read, then tells the view to redraw. Only the newest search is kept alive, because each call
 * cancels requests tagged "location" before queueing its own.
 */
package com.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.activity.AppController;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.model.GooglePlaceDetailHolder;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceAutoCompleteAdapter extends ArrayAdapter<GooglePlaceDetailHolder> implements Filterable {
    /**
     * Suggestions currently shown; performFiltering and setNewData replace the whole list, and it
     * would become null if setNewData got null, which is what getCount guards against.
     */
    List<GooglePlaceDetailHolder> locationResults = new ArrayList<GooglePlaceDetailHolder>();
    Context context;
    /**
     * List built from the last response; a new list object is created for each response that
     * contains data.
     */
    List<GooglePlaceDetailHolder> parsedResults = new ArrayList<GooglePlaceDetailHolder>();

    public PlaceAutoCompleteAdapter(final Context context) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(context, 0);
        this.context=context;
    }

    @Override
    public int getCount() {
        if (locationResults != null) {
            return locationResults.size();
        } else {
            return 0;
        }
    }

    @Override
    public GooglePlaceDetailHolder getItem(final int position) {
        return locationResults.get(position);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call; Android runs performFiltering on a worker thread
        // and publishResults on the UI thread.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves the count at 0, which invalidates the list; a non-null
                // one fires a request and reports the previous response's results.
                if (constraint != null) {
                    locationResults = LoadLocationData(constraint.toString());
                    filterResults.values = locationResults;
                    filterResults.count = locationResults.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(final CharSequence contraint, final FilterResults results) {
                // With results the view is refreshed; with none, invalidation tells the dropdown
                // there is nothing to show.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }

            }
        };
    }

    public void setNewData(final List<GooglePlaceDetailHolder> dataArraylist) {
        // A non-empty replacement first clears and invalidates the old list; a null or empty one
        // is assigned directly.
        if (locationResults != null && dataArraylist != null && dataArraylist.size() > 0) {
            locationResults.clear();
            notifyDataSetInvalidated();
        }
        locationResults = dataArraylist;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View row;

        ViewHolder viewHolder = new ViewHolder();
        // A fresh row is inflated on every call; convertView is not reused.
        row = inflater.inflate(R.layout.app_main_autocomplete, null);
        viewHolder.descriptionText = (TextView) row.findViewById(R.id.tv_dis);
        viewHolder.placeText = (TextView) row.findViewById(R.id.tv_place);

        row.setTag(viewHolder);
        try {
            final GooglePlaceDetailHolder item = getItem(position);
            // The upper text shows the built place label and the lower one the place id.
            viewHolder.descriptionText.setText(item.getDescrpition());
            viewHolder.placeText.setText(item.getPlaceid());
        } catch (Exception e) {
            e.printStackTrace();
        }


        return row;
    }

    public List<GooglePlaceDetailHolder> LoadLocationData(final String query) {
        String Url;
        String apikey = null;
        try {
            apikey = context.getString(R.string.api_key);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // The query is URI-encoded so that spaces and reserved characters do not break the q
        // parameter; for example, "new york" becomes "new%20york".
        Url = "https://api.sample.example/index.php/v1/city/search/" + apikey + "?searchType=es&q=" + Uri.encode(query);

        JsonObjectRequest googlePlaceRequest = new JsonObjectRequest(Request.Method.GET, Url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // A response without "data" still calls setNewData, passing the existing
                // parsedResults.
                if (response.has("data")) {
                    try {
                        final JSONArray jsonArray = response.getJSONArray("data");

                        parsedResults = new ArrayList<>(jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // The label is the name, then the state when it is non-blank and
                            // differs from the name ignoring case, then the country when it
                            // differs from the name exactly. For example, Paris, Ile-de-France,
                            // France gives "Paris, Ile-de-France, France", while Monaco, monaco,
                            // Monaco gives "Monaco".
                            final StringBuilder searchQuery = new StringBuilder();
                            String place = "";
                            if (jsonArray.getJSONObject(i).has("name")) {
                                searchQuery.append(jsonArray.getJSONObject(i).getString("name"));
                                if (jsonArray.getJSONObject(i).has("state") && StringChecker.isNotBlank(jsonArray.getJSONObject(i).getString("state"))) {
                                    if (!jsonArray.getJSONObject(i).getString("state").toLowerCase().equals(jsonArray.getJSONObject(i).getString("name").toLowerCase())) {
                                        searchQuery.append(", ");
                                        searchQuery.append(jsonArray.getJSONObject(i).getString("state"));
                                    }
                                }
                                if (jsonArray.getJSONObject(i).has("countryName")) {
                                    if (!jsonArray.getJSONObject(i).getString("name").equals(jsonArray.getJSONObject(i).getString("countryName"))) {
                                        searchQuery.append(", ");
                                        searchQuery.append(jsonArray.getJSONObject(i).getString("countryName"));
                                    }
                                }
                            }

                            // A missing placeId leaves an empty string, and an entry without a
                            // name still gets added with an empty label.
                            if (jsonArray.getJSONObject(i).has("placeId"))
                                place = jsonArray.getJSONObject(i).getString("placeId");
                            parsedResults.add(new GooglePlaceDetailHolder(searchQuery.toString(), place));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setNewData(parsedResults);
            }

        }, new Response.ErrorListener() {
            // Network errors are ignored, so the current suggestions stay as they are.
            @Override
            public void onErrorResponse(final VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String appVersion = AppController.getInstance().getPackageVersion("abc");
                headers.put("User-Agent", "SampleApp(" + context.getString(R.string.app_id) + ",android," + appVersion + ")");
                return headers;
            }
        };
        // Cancelling first means a response to an earlier keystroke that has not been delivered
        // yet cannot overwrite the suggestions for the latest one.
        AppController.getInstance().cancelPendingRequests("location");
        AppController.getInstance().addToRequestQueue(googlePlaceRequest, "location");
        // Returns immediately, before the request completes, so the caller gets the list from the
        // previous response.
        return parsedResults;
    }

    class ViewHolder {
        TextView descriptionText;
        TextView placeText;
    }
}
