/*
 * Shows one row per clip path and forwards taps as 0-based positions to the ItemClickListener: a
 * tap on the row goes to onItemSelected, a tap on the edit label to onItemEdit. Each bind decodes
 * the thumbnail again, on the main thread. The paths list is held by reference, so changes to the
 * caller's list show up after the adapter is notified.
 */
package com.LorlaRel.SquareVideoVideoEditor.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorlaRel.SquareVideoVideoEditor.R;
import com.LorlaRel.SquareVideoVideoEditor.utils.ItemClickListener;

import java.util.ArrayList;

/**
 * The clip strip: a thumbnail, the clip number and an edit button for each clip.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.Holder> {
    private Context context;
    private ArrayList<String> paths;
    private ItemClickListener listener;

    public ImageListAdapter(Context context, ArrayList<String> paths, ItemClickListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_clip, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The first frame; null (a blank thumbnail) when it cannot be read.
        holder.thumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(paths.get(position),
                MediaStore.Images.Thumbnails.MINI_KIND));
        // Numbers shown to the user start at 1, while the listener gets the 0-based position.
        holder.number.setText(String.valueOf(position + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the position as of this bind, boxed for the listener.
                listener.onItemSelected(Integer.valueOf(position));
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same position as the row tap; only the callback differs.
                listener.onItemEdit(Integer.valueOf(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView number, edit;

        Holder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.ivThumb);
            number = (TextView) view.findViewById(R.id.tvNumber);
            edit = (TextView) view.findViewById(R.id.edit);
        }
    }
}
