/*
 * A DialogFragment that reads the song back from its arguments, lists the stored playlist names,
 * and writes through LocalDBHelper.addSongToPlaylist. Because newInstance passes the song in a
 * Bundle, a recreated fragment still has it.
 */
package com.evdador.localmusic.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdador.localmusic.R;
import com.evdador.localmusic.local.Song;
import com.evdador.localmusic.localdb.LocalDBHelper;

import java.util.List;

/**
 * Adds the song to a playlist: a tap on a stored playlist, or a new name and Add.
 */
public class LocalAddPlaylistDialog extends DialogFragment {

    public static LocalAddPlaylistDialog newInstance(Song song) {
        LocalAddPlaylistDialog dialog = new LocalAddPlaylistDialog();
        Bundle args = new Bundle();
        // Song is Serializable, so it goes into the Bundle and comes back in onCreateDialog as a
        // copy equal by path.
        args.putSerializable("song", song);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Song song = (Song) requireArguments().getSerializable("song");
        LocalDBHelper dbHelper = LocalDBHelper.getInstance(requireContext());
        // Read once, when the dialog is built; a playlist created here appears only the next time
        // it opens.
        List<String> playlists = dbHelper.getPlaylists();
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_add_playlist, null);
        EditText etName = view.findViewById(R.id.et_playlist_name);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.add_playlist)
                .setItems(playlists.toArray(new String[0]),
                        (dialog, which) -> dbHelper.addSongToPlaylist(playlists.get(which), song))
                .setView(view)
                .setPositiveButton(R.string.add, (dialog, which) -> {
                    String name = etName.getText().toString().trim();
                    // Blank or space-only names are ignored, and trimming makes " Rock " and
                    // "Rock" the same playlist.
                    if (!name.isEmpty()) {
                        dbHelper.addSongToPlaylist(name, song);
                    }
                })
                .create();
    }
}
