/*
 * Caches a saved-song row's views and refills them from a Song. It shows the title, the artist,
 * the duration as mm:ss and the checked state, and attaches the caller's checkbox and play
 * listeners.
 */
package com.torletor.vkontakteaudio.ArrayAdapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torletor.vkontakteaudio.Common.Utils;
import com.torletor.vkontakteaudio.Model.Song;
import com.torletor.vkontakteaudio.R;

public class SongViewHolder {

	public TextView titleView;
	public TextView artistView;
	public TextView durationView;
	public CheckBox checkBox;
	public ImageButton buttonPlay;
	public Song song;

	public SongViewHolder(View rootView) {
		titleView = rootView.findViewById(R.id.title);
		artistView = rootView.findViewById(R.id.artist);
		durationView = rootView.findViewById(R.id.duration);
		buttonPlay = rootView.findViewById(R.id.btnPlay);
		checkBox = rootView.findViewById(R.id.selected);
	}

	public void update(Song song, View.OnClickListener checkBoxClick, View.OnClickListener buttonPlayClick) {

		titleView.setText(song.title);
		artistView.setText(song.artist);
		durationView.setText(Utils.secondsToString(song.duration));
		// The checkbox is set from the model on every bind, so a recycled row never keeps the
		// previous song's tick.
		checkBox.setChecked(song.box);

		buttonPlay.setOnClickListener(buttonPlayClick);
		buttonPlay.invalidate();

		// An OnClickListener is used rather than a checked-change listener, so setChecked above
		// does not trigger it and only user taps change the selection.
		checkBox.setOnClickListener(checkBoxClick);
		checkBox.invalidate();

	}
}
