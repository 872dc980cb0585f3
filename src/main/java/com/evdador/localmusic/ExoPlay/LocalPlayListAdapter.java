/*
 * A RecyclerView adapter that shows song names and colours the row whose position equals
 * LocalMusicData's current position. A tap stores that row's position as current and posts a
 * SelectMusicEvent on the default EventBus. The current position lives in LocalMusicData, not
 * here, so rows recolour only when they are bound again, for example after setData.
 */
package com.evdador.localmusic.ExoPlay;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evdador.localmusic.ExoPlay.Event.SelectMusicEvent;
import com.evdador.localmusic.R;
import com.evdador.localmusic.local.Song;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The play list of the player screen. The current song stands out in the accent colour; a tap
 * makes a song current and asks the service to play it.
 */
public class LocalPlayListAdapter extends RecyclerView.Adapter<LocalPlayListAdapter.Holder> {
    private final Context mContext;
    private List<Song> mData = new ArrayList<>();

    public LocalPlayListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Song> data) {
        // Keeps the caller's list itself, not a copy, then redraws every row.
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_play_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.tvName.setText(mData.get(position).getName());
        boolean current = position == LocalMusicData.getInstance().getCurrentPosition();
        holder.tvName.setTextColor(current ? ContextCompat.getColor(mContext, R.color.current_song) : Color.WHITE);
        holder.itemView.setOnClickListener(view -> {
            // The position is read at tap time, not captured at bind time, so it stays right after
            // rows move; it is NO_POSITION (-1) while the list is being changed.
            LocalMusicData.getInstance().setCurrentPosition(holder.getAdapterPosition());
            // The position is stored before posting, so it is already current when the event is
            // delivered.
            EventBus.getDefault().post(new SelectMusicEvent());
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvName;

        Holder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_song_name);
        }
    }
}
