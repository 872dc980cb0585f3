/*
 * Builds an AlertDialog whose view is one inflated TextView, filled through the song_detail format
 * string with the name, the path and the file size. The song comes from the fragment arguments set
 * in newInstance, so a recreated dialog still has it.
 */
package com.evdador.localmusic.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdador.localmusic.R;
import com.evdador.localmusic.local.Song;

import java.io.File;

/**
 * Shows the song's name, its path and its file's size.
 */
public class LocalSongDetailDialog extends DialogFragment {

    public static LocalSongDetailDialog newInstance(Song song) {
        LocalSongDetailDialog dialog = new LocalSongDetailDialog();
        Bundle args = new Bundle();
        args.putSerializable("song", song);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Song song = (Song) requireArguments().getSerializable("song");
        // The layout's root must itself be a TextView, or this cast fails.
        TextView tvDetail = (TextView) LayoutInflater.from(requireContext()).inflate(R.layout.dialog_song_detail, null);
        // File.length gives 0 for a missing file, so the size shows as zero instead of failing;
        // formatFileSize turns the byte count into units such as 2.1 MB.
        String size = Formatter.formatFileSize(requireContext(), new File(song.getPath()).length());
        tvDetail.setText(getString(R.string.song_detail, song.getName(), song.getPath(), size));
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.details)
                .setView(tvDetail)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
