/*
 * Feeds DownloadInfo items into a list whose rows are item_listsongs layouts bound by
 * DownloadViewHolder. For each position, getView reuses or inflates a row and builds a fresh save
 * listener and play listener tied to that row's item. It then hands both to the holder's update().
 * A save click marks the item busy and starts a FileDownloadTask on the thread pool executor. A
 * play click goes to the OnRequestCompleteListener passed in at construction.
 */
package com.torletor.vkontakteaudio.ArrayAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.torletor.vkontakteaudio.Common.ButtonAnimation;
import com.torletor.vkontakteaudio.FileDownloadTask;
import com.torletor.vkontakteaudio.Model.DownloadInfo;
import com.torletor.vkontakteaudio.OnRequestCompleteListener;
import com.torletor.vkontakteaudio.R;
import com.torletor.vkontakteaudio.VKApplication;

import java.util.List;

public class DownloadedSongsAdapter extends ArrayAdapter<DownloadInfo> {

	private View.OnClickListener buttonSaveClick;
	private View.OnClickListener buttonPlayClick;
	private Context ctx;
	/**
	 * holder and info are overwritten on every getView call, so they only hold the most recently
	 * bound row. The listeners therefore capture final copies instead.
	 */
	private DownloadViewHolder holder;
	private DownloadInfo info;
	private OnRequestCompleteListener onClickRow;

	public DownloadedSongsAdapter(Context c, List<DownloadInfo> theAudios, OnRequestCompleteListener clickRow) {
		super(c, R.layout.item_listsongs, theAudios);
		ctx = c;
		onClickRow = clickRow;
		Log.d(VKApplication.TAG, "Create DownloadedSongsAdapter");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.item_listsongs, parent, false);
			holder = new DownloadViewHolder(row);
			row.setTag(holder);

		} else {
			holder = (DownloadViewHolder) row.getTag();
		}

		info = getItem(position);

		final DownloadViewHolder mHolder = holder;
		final DownloadInfo mInfo = info;
		final Context mCtx = ctx;
		final OnRequestCompleteListener mClickRow = onClickRow;

		// New listeners are made on every bind, so a recycled row always points at its current
		// item rather than one it showed earlier.
		buttonSaveClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageButton btn = (ImageButton) v;
				btn.setEnabled(false);
				btn.startAnimation(new ButtonAnimation().getAnimation());
				btn.setAlpha(.5f);
				btn.invalidate();

				// Setting state to 1 before the task starts means any later rebind of this row
				// keeps the button disabled while the download runs.
				mInfo.state = 1;
				Log.d(VKApplication.TAG, "Save click =" + mInfo.title);
				// The task receives the holder bound at getView time and runs off the main thread
				// on the shared pool, so several downloads can run at once.
				FileDownloadTask task = new FileDownloadTask(mCtx, mInfo, mHolder);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			}
		};

		buttonPlayClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(VKApplication.TAG, " Play title =" + mInfo.title);
				mClickRow.onSongClick(mInfo);
			}
		};

		holder.update(info, buttonSaveClick, buttonPlayClick);

		return row;

	}

}
