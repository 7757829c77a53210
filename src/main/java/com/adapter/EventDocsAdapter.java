/*
 * Binds a list of documents to docs_row rows that show each document's name; tapping the name
 * starts OpenPDF with the document's url and name as extras.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activity.OpenPDF;
import com.model.DocsModel;
import com.valvinia.eapp.R;

import java.util.List;

/**
 * The event's documents; a tap opens the document in OpenPDF.
 */
public class EventDocsAdapter extends RecyclerView.Adapter<EventDocsAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list itself is kept, so later changes to it show only after the caller notifies
     * the adapter.
     */
    private List<DocsModel> docsModels;

    public EventDocsAdapter(Context context, List<DocsModel> docsModels) {
        this.mContext = context;
        this.docsModels = docsModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.docs_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener, created on each bind, opens the document at this position.
        final DocsModel doc = docsModels.get(position);
        holder.docName.setText(doc.getName());
        holder.docName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OpenPDF.class);
                intent.putExtra("url", doc.getUrl());
                // "headline" is the same extra WebViewOpen fills from "name" before OpenPDF's
                // onCreate runs, so it gives the screen its title.
                intent.putExtra("headline", doc.getName());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return docsModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView docName;

        public ViewHolder(View itemView) {
            super(itemView);
            docName = (TextView) itemView.findViewById(R.id.doc_name);
        }
    }
}
