/*
 * Lists saved agenda notes in a RecyclerView, one row per AgendaNotesAll showing its agenda title
 * and note text. Tapping a row builds an Agenda from that note's id, title and description and
 * opens SaveNotes with it under the "agenda_model" extra. The list is stored as passed, so changes
 * to it show up through getItemCount and onBindViewHolder only after the RecyclerView is notified.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.SaveNotes;
import com.model.Agenda;
import com.model.AgendaNotesAll;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.util.List;

public class ShowAllNotesAdapter extends RecyclerView.Adapter<ShowAllNotesAdapter.ViewHolder>{

    private Context context;
    private List<AgendaNotesAll> agendaNotesAlls;

    public ShowAllNotesAdapter(Context context, List<AgendaNotesAll> agendaNotesAlls){

        this.agendaNotesAlls = agendaNotesAlls;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root means the row layout's own root layout_ attributes are not
        // applied against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_all_agenda_notes_row,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final AgendaNotesAll agendaNotesAll = agendaNotesAlls.get(position);

        // A blank title writes an empty string instead of skipping the call, so a recycled holder
        // never keeps the previous row's text; the note below follows the same rule.
        if (StringChecker.isNotBlank(agendaNotesAll.getAgendaTitle()))
            holder.title.setText(agendaNotesAll.getAgendaTitle());
        else
            holder.title.setText("");

        if (StringChecker.isNotBlank(agendaNotesAll.getNote()))
            holder.notes.setText(agendaNotesAll.getNote());
        else
            holder.notes.setText("");


        // The listener is replaced on every bind and holds the final agendaNotesAll, so a tap
        // always opens the note now shown in that row.
        holder.fullRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent saveAgendaNotes = new Intent(context,SaveNotes.class);
                Agenda agenda = new Agenda();
                // The numeric id becomes the agenda id as a string; for example, 7 becomes "7".
                agenda.setAgendaID(String.valueOf(agendaNotesAll.getId()));
                // Blank titles or descriptions are not copied, so those Agenda fields keep
                // whatever a new Agenda holds by default.
                if (StringChecker.isNotBlank(agendaNotesAll.getAgendaTitle()))
                agenda.setTitle(agendaNotesAll.getAgendaTitle());
                if (StringChecker.isNotBlank(agendaNotesAll.getAgendaDescrition()))
                agenda.setDes(agendaNotesAll.getAgendaDescrition());

                // Putting Agenda into an Intent extra needs it to be Serializable or Parcelable,
                // since putExtra only takes those object types.
                saveAgendaNotes.putExtra("agenda_model",agenda);

                context.startActivity(saveAgendaNotes);

            }
        });


    }

    @Override
    public int getItemCount() {
        return agendaNotesAlls.size();
    }


    /**
     * Holds the title, note and clickable full-row views from show_all_agenda_notes_row, looked up
     * once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView title;
        private TextView notes;
        private LinearLayout fullRow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            notes = (TextView)itemView.findViewById(R.id.note);
            fullRow = (LinearLayout)itemView.findViewById(R.id.total_row);
        }
    }
}
