/*
 * Fetches the event's product list with one GET and fills two parallel lists: products holds the
 * parsed records and productNames holds the labels behind the ArrayAdapter. Every reply clears
 * both lists and refills them in the same loop order, so a row position points to the same product
 * in each, and onItemClick relies on that. When the device is offline or the request fails, the
 * connection-problem view is shown instead, and tapping it runs loadData again.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.activity.AppController;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.model.ResProductServices;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The second tab of the exhibitors screen: the products the event's exhibitors offer. A tap on a product
 * lists the exhibitors offering it (ExhibitorProductList).
 */
public class ExhibitorsProducts extends Fragment implements AdapterView.OnItemClickListener {

    private ListView productList;
    private ProgressBar progressBar;
    private View v_conProbelm;
    private BaseFragment baseFragment;
    private ArrayAdapter<String> adapter;
    /**
     * The adapter's backing list. It is changed in place, so notifyDataSetChanged picks up the new
     * rows.
     */
    private List<String> productNames = new ArrayList<>();
    /**
     * Parsed products, kept in the same order as productNames.
     */
    private List<ResProductServices.Data> products = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exhibitors_products, container, false);
        productList = (ListView) view.findViewById(R.id.products_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        v_conProbelm = view.findViewById(R.id.con_problem_view);
        baseFragment = new BaseFragment();
        // setView hides the blank view, which only an empty result shows again.
        baseFragment.setView(view, getActivity());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, productNames);
        productList.setAdapter(adapter);
        productList.setOnItemClickListener(this);
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadData();
        return view;
    }

    private void loadData() {
        // Offline: no request is sent, and the retry view replaces the spinner.
        if (!ConnectionProvider.isConnectingToInternet(getContext())) {
            progressBar.setVisibility(View.GONE);
            v_conProbelm.setVisibility(View.VISIBLE);
            return;
        }
        v_conProbelm.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        String url = "https://api.eventhub.example/index.php/v1/event/detail/" + getString(R.string.api_key) + "?id="
                + AppController.getInstance().getSavedUser().getEvent_id() + "&infoType=products";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                ResProductServices productServices = new Gson().fromJson(response.toString(), ResProductServices.class);
                products.clear();
                productNames.clear();
                // Rows are kept only when the status code is 1 and a list is present. Any other
                // reply leaves both lists empty, e.g. code 0 gives 0 rows and the blank view reads
                // "No Products Found".
                if (productServices.status.code == 1 && productServices.dataList != null) {
                    products.addAll(productServices.dataList);
                }
                for (ResProductServices.Data product : products) {
                    productNames.add(product.name);
                }
                adapter.notifyDataSetChanged();
                if (products.size() == 0) {
                    baseFragment.showView("Products");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the rows from an earlier load stay in the list, with the
                // retry view shown.
                progressBar.setVisibility(View.GONE);
                v_conProbelm.setVisibility(View.VISIBLE);
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ExhibitorProductList.class);
        // The position indexes products directly because both lists are filled in the same order.
        intent.putExtra("product_id", products.get(position).id);
        intent.putExtra("product_name", products.get(position).name);
        startActivity(intent);
    }
}
