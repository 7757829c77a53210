/*
 * Displays a list of agenda notes, one save_notes_row per note, filling in the note text and its
 * creation value exactly as each AgendaNotes stores them.
 */
package com.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.model.AgendaNotes;
import com.valvinia.eapp.R;

import java.util.List;

/**
 * The notes of one agenda session in SaveNotes: each note with the day it was written.
 */
public class SaveNotesAdapter extends RecyclerView.Adapter<SaveNotesAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; the adapter adds no notes itself, so the list's owner must
     * notify it after changes.
     */
    private List<AgendaNotes> agendaNotesList;

    public SaveNotesAdapter(Context context, List<AgendaNotes> agendaNotesList) {
        this.agendaNotesList = agendaNotesList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters but not attached, because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.save_notes_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AgendaNotes agendaNotes = agendaNotesList.get(position);
        holder.note.setText(agendaNotes.getNote());
        // The created value is shown as given, with no date formatting here.
        holder.created.setText(agendaNotes.getCreated());
    }

    @Override
    public int getItemCount() {
        return agendaNotesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView note;
        private TextView created;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            note = (TextView) itemView.findViewById(R.id.note);
            created = (TextView) itemView.findViewById(R.id.created);
        }
    }
}
