/*
 * Lists saved Song items with a checkbox and a play button, inflating item_listsavedsongs rows and
 * binding them through SongViewHolder. Each bind creates listeners tied to that position's song.
 * The checkbox listener keeps song.box and the shared VKApplication.songsSelectedList in step, and
 * the play listener passes the song to onSongClick. Because selection lives on the Song objects
 * and in the shared list, it outlives row recycling.
 */
package com.torletor.vkontakteaudio.ArrayAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torletor.vkontakteaudio.Model.Song;
import com.torletor.vkontakteaudio.OnRequestCompleteListener;
import com.torletor.vkontakteaudio.R;
import com.torletor.vkontakteaudio.VKApplication;

import java.util.List;

public class SavedSongsAdapter extends ArrayAdapter<Song> {
	private View.OnClickListener checkBoxClick;
	private View.OnClickListener buttonPlayClick;
	private Context ctx;
	private SongViewHolder holder;
	private Song song;
	private OnRequestCompleteListener onClickRow;

	public SavedSongsAdapter(Context c, List<Song> theSongs, OnRequestCompleteListener clickRow) {
		super(c, R.layout.item_listsavedsongs, theSongs);
		ctx = c;
		onClickRow = clickRow;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.item_listsavedsongs, parent, false);
			holder = new SongViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (SongViewHolder) row.getTag();
		}

		song = getItem(position);
		final Song mSong = song;
		final OnRequestCompleteListener mClickRow = onClickRow;

		// Each click flips song.box, then adds the song to the shared selection when box becomes
		// true and removes it when box becomes false. For example, check, uncheck, check leaves
		// the song in the list once.
		checkBoxClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(VKApplication.TAG, "checkBoxClick =" + mSong.title);
				if (mSong.box)
					mSong.box = false;
				else
					mSong.box = true;

				if (mSong.box == true) {
					VKApplication.songsSelectedList.add(mSong);
				} else {
					// The contains check makes removal a no-op for a song that is not in the list.
					// remove(Object) drops only the first matching entry.
					if (VKApplication.songsSelectedList.contains(mSong))
						VKApplication.songsSelectedList.remove(mSong);
				}

			}
		};

		buttonPlayClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(VKApplication.TAG, " Play title =" + mSong.title);
				mClickRow.onSongClick(mSong);

			}
		};

		// The holder sets the checkbox from song.box, so the row shows this song's selection and
		// not that of the item it displayed before.
		holder.update(song, checkBoxClick, buttonPlayClick);
		return row;
	}

}
