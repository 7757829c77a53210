/*
 * Builds one GET query from the saved user's event, user and edition ids plus the search text,
 * queues it on the app's Volley queue, then blocks on a RequestFuture for the JSON reply. Each
 * exhibitor in the reply is copied into a new ExhibitorModel and collected in the order received.
 * Any failure, a timeout included, ends in the catch, and whatever the list holds by then is
 * returned.
 */
package com.activity;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.model.ExhibitorModel;
import com.model.ResExhibitorNew;
import com.model.User;
import com.valvinia.eapp.R;
import com.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Searches the exhibitors of the current event (name, booth, place or product). It waits for the
 * answer, so it is called from a Filter's worker thread, never from the main thread.
 */
public class ExhibitorsSearchApi {

    /**
     * Returns a fresh list on each call; an empty list can mean either no match or a failed
     * request, and callers cannot tell which.
     */
    public List<ExhibitorModel> autocomplete(String input) {
        List<ExhibitorModel> resultList = new ArrayList<>();
        AppController app = AppController.getInstance();
        User user = app.getSavedUser();
        // Uri.encode escapes the search text so spaces or ampersands cannot split the query, e.g.
        // "a&b" goes out as "a%26b". Only page 1 with at most MAX_RESULT rows is requested.
        String url = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/exhibitors/" +
                app.getString(R.string.api_key) + "?id=" + user.getEvent_id() + "&user=" + user.getUserID() +
                "&edition=" + user.getEditionID() + "&q=" + Uri.encode(input) + "&page=1&max=" + StringUtils.MAX_RESULT +
                app.withoutQuestion("abc");
        // The future is both the success and the error listener, so get() either returns the body
        // or throws with the Volley error as its cause.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        app.addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null, future, future));
        try {
            // get waits at most 15 seconds; a timeout throws before any row is added, so an empty
            // list comes back.
            ResExhibitorNew response = new Gson().fromJson(future.get(15, TimeUnit.SECONDS).toString(), ResExhibitorNew.class);
            for (ResExhibitorNew.Data exhibitor : response.data) {
                ExhibitorModel exhibitorModel = new ExhibitorModel();
                exhibitorModel.setExbId(exhibitor.id);
                exhibitorModel.setName(exhibitor.name);
                exhibitorModel.setLogo(exhibitor.logo);
                exhibitorModel.setWebsite(exhibitor.website);
                exhibitorModel.setBoothNmbr(exhibitor.boothNo);
                exhibitorModel.setProducts(exhibitor.products);
                // Location is optional in the reply; without it, city and country stay unset on
                // the model.
                if (exhibitor.location != null) {
                    exhibitorModel.setCity(exhibitor.location.cityName);
                    exhibitorModel.setCountry(exhibitor.location.countryName);
                }
                // A missing connect status becomes an empty string, so later string comparisons
                // never meet null.
                exhibitorModel.setExhibitor_status(exhibitor.connectStatus != null ? exhibitor.connectStatus : "");
                resultList.add(exhibitorModel);
            }
        } catch (Exception e) {
            // An exception thrown partway through the loop keeps the exhibitors already mapped
            // before it.
            e.printStackTrace();
        }
        return resultList;
    }
}
