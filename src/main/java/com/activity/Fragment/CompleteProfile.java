/*
 * Pre-fills name, designation, company and city from the saved user, offers place suggestions for
 * the city, checks the four fields in order and posts them as an updateProfile action. Two values
 * decide the city: cityPlaceId holds a suggestion just picked, and the user's city ID survives
 * only while the text still equals the saved city name. When the server answers with status "1",
 * its userData is copied into the same User object, which is saved through AppController, and the
 * activity finishes with RESULT_OK. Any other answer, or a network error, is shown in a Snackbar
 * and the form stays open.
 */
package com.activity.Fragment;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.activity.AppController;
import com.adapter.PlaceAutoCompleteAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baseActivity.BaseActivity;
import com.model.User;
import com.network.CustomRequest;
import com.utils.StringChecker;
import com.valvinia.eapp.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The profile form that a user with a missing name, designation, company or city fills in
 * before attending an event.
 */
public class CompleteProfile extends BaseActivity {

    /**
     * Form fields, looked up once in onCreate and read again when Save is tapped.
     */
    private EditText name, designation, company;
    private AutoCompleteTextView city;
    /**
     * Place id of the suggestion last picked; every text change clears it, so it is non-null only
     * right after a pick.
     */
    private String cityPlaceId;
    private CoordinatorLayout coordinatorLayout;
    /**
     * The saved user. The city watcher and the server reply change this object directly, and it is
     * saved only on success.
     */
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_profile);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        name = (EditText) findViewById(R.id.name);
        designation = (EditText) findViewById(R.id.designation);
        company = (EditText) findViewById(R.id.company);
        city = (AutoCompleteTextView) findViewById(R.id.city);
        Button save = (Button) findViewById(R.id.save_profile);

        // The fields are filled before the TextWatcher is attached, so setting the saved city here
        // does not clear its ID.
        user = AppController.getInstance().getSavedUser();
        name.setText(user.getUserName());
        designation.setText(user.getDesignation());
        company.setText(user.getCompanyName());
        city.setText(user.getCityName());

        final PlaceAutoCompleteAdapter adapter = new PlaceAutoCompleteAdapter(this);
        city.setAdapter(adapter);
        city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This setText fires afterTextChanged, which clears cityPlaceId. The place id
                // therefore has to be set after the text, as the next line does.
                city.setText(adapter.getItem(position).getDescrpition());
                // Set last so it outlives the watcher run that the line above triggers.
                cityPlaceId = adapter.getItem(position).getPlaceid();
            }
        });
        city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // a typed or edited city is not the picked one: it needs a suggestion, unless it is the saved city again
                cityPlaceId = null;
                // Any text other than the saved city name drops the city ID, e.g. typing "Pun"
                // over a saved "Pune" sets it to null. Typing the exact saved name again takes the
                // ID from getSavedUser().
                user.setCityID(s.toString().equals(user.getCityName()) ? AppController.getInstance().getSavedUser().getCityID() : null);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first blank field, so each tap shows at most one error.
                if (StringChecker.isBlank(name.getText().toString())) {
                    name.setError("Please enter your name");
                } else if (StringChecker.isBlank(designation.getText().toString())) {
                    designation.setError("Please enter your designation");
                } else if (StringChecker.isBlank(company.getText().toString())) {
                    company.setError("Please enter your company");
                } else if (StringChecker.isBlank(cityPlaceId) && StringChecker.isBlank(user.getCityID())) {
                    city.setError("Please choose your city");
                } else {
                    updateProfile();
                }
            }
        });
    }

    /**
     * Sends the form as POST parameters; the user is identified as "encode_" + user id + "_" +
     * encode key.
     */
    private void updateProfile() {
        Map<String, String> params = new HashMap<>();
        params.put("key", getString(R.string.api_key));
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("action", "updateProfile");
        params.put("name", name.getText().toString());
        params.put("designation", designation.getText().toString());
        params.put("company", company.getText().toString());
        // A freshly picked place id wins over the kept saved city ID.
        params.put("city", StringChecker.isNotBlank(cityPlaceId) ? cityPlaceId : user.getCityID());
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
        params.put("euser", "1");

        CustomRequest request = new CustomRequest(Request.Method.POST, "https://api.events.example/index.php/v2/auth/", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only the string "1" counts as success; optString returns "" for a missing
                // status, which takes the error branch.
                if (response.optString("status").equals("1")) {
                    JSONObject userData = response.optJSONObject("userData");
                    // The stored profile takes the server's values rather than the form's; the
                    // city and country names and the country ID come only from this reply.
                    user.setUserName(userData.optString("name"));
                    user.setDesignation(userData.optString("designation"));
                    user.setCompanyName(userData.optString("userCompany"));
                    user.setCityID(userData.optString("city"));
                    user.setCityName(userData.optString("cityName"));
                    user.setCountryID(userData.optString("country"));
                    user.setCountryName(userData.optString("countryName"));
                    // The user is saved before finish, so the caller can read the updated profile
                    // when it receives RESULT_OK.
                    AppController.getInstance().saveUser(user);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Shows the "why" of the first invalidData entry only.
                    Snackbar.make(coordinatorLayout, response.optJSONObject("error").optJSONArray("invalidData").optJSONObject(0).optString("why"), Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Snackbar.make(coordinatorLayout, getMessage(error), Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The request carries a single header, the User-Agent built by AppController.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }
}
