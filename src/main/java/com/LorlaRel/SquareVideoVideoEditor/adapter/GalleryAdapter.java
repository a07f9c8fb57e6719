/*
 * Binds a list of VideoItem rows and keeps a selection in two places at once: each item's selected
 * flag and the public selectedItems list, which only toggle changes, always both together. A
 * non-empty selection makes a click toggle instead of open, so the adapter acts as a selection
 * mode with no separate mode flag. After each toggle every row is rebound and the item is passed
 * to the listener.
 */
package com.LorlaRel.SquareVideoVideoEditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorlaRel.SquareVideoVideoEditor.R;
import com.LorlaRel.SquareVideoVideoEditor.model.VideoItem;
import com.LorlaRel.SquareVideoVideoEditor.utils.ItemActionListener;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of saved videos. A click opens the video, a long press (or a click while selecting) toggles its selection.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {
    /**
     * Items now selected, in the order they were picked, kept in step with each item's selected
     * flag by toggle.
     */
    public ArrayList<VideoItem> selectedItems = new ArrayList<>();
    private Context context;
    private ArrayList<VideoItem> items;
    private ItemActionListener listener;

    public GalleryAdapter(Context context, ArrayList<VideoItem> items, ItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    private void toggle(VideoItem item) {
        // The flag flips first, so the list change and the row colour follow the new state.
        item.selected = !item.selected;
        if (item.selected) selectedItems.add(item);
        else selectedItems.remove(item);
        // The whole data set is rebound because a row's background is set only in
        // onBindViewHolder.
        notifyDataSetChanged();
        listener.onSelectionChanged(item);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final VideoItem item = items.get(position);
        // Shows the file name over the date, the long from getDate read as epoch milliseconds and
        // formatted for the default locale.
        holder.name.setText(new File(item.getPath()).getName() + "\n"
                + DateFormat.getDateTimeInstance().format(new Date(item.getDate())));
        holder.name.setBackgroundResource(item.selected ? R.color.row_selected : R.color.row);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With at least one item selected, a click grows or shrinks the selection; once
                // the last item is unselected, clicks open items again.
                if (selectedItems.size() > 0) toggle(item);
                else listener.onItemClick(item);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggle(item);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tvName);
        }
    }
}
