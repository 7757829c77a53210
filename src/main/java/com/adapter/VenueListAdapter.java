/*
 * Shows a list of strings in a row layout the caller chooses and marks at most one of them as
 * selected. Tapping a row's text selects that row, and every row is rebound so the old mark goes
 * away.
 */
package com.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvinia.eapp.R;

import java.util.List;

public class VenueListAdapter extends RecyclerView.Adapter<VenueListAdapter.ViewHolder> {

    private List<String> items;
    private int itemLayout;
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;

    public VenueListAdapter(List<String> items, int itemLayout) {
        this.items = items;
        this.itemLayout = itemLayout;
    }

    // marks the chosen item; the screens read the choice from their own click listener
    public void selectPosition(int position) {
        selectedPosition = position;
        // Rebinding all rows is how the previously selected row loses its state.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.itemText.setText(items.get(position));
        // setSelected sets the selected state that the row's drawables or colors can react to.
        holder.itemText.setSelected(position == selectedPosition);
        holder.itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens because the bound position can be out
                // of date; it is -1 when the item is gone, which selects nothing.
                selectPosition(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        if (null != items)
            return items.size();
        else
            return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView itemText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemText = (TextView) itemView.findViewById(R.id.item_text);
        }
    }
}
