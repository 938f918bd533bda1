/*
 * Binds one download row: the constructor looks up the row's child views once, and update()
 * refills them from a DownloadInfo each time the list reuses the row. The save button's enabled
 * state, alpha and animation follow info.state. The progress bar and the DownloadInfo point at
 * each other, through info.setProgressBar and the bar's tag, so that progress can be pushed to
 * whichever row is currently showing that item.
 */
package com.torletor.vkontakteaudio.ArrayAdapter;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torletor.vkontakteaudio.Common.Utils;
import com.torletor.vkontakteaudio.Model.DownloadInfo;
import com.torletor.vkontakteaudio.R;

public class DownloadViewHolder {

	public TextView titleView;
	public TextView artistView;
	public TextView durationView;
	public ProgressBar progressBar;
	public ImageButton buttonSave;
	public ImageButton buttonPlay;

	public DownloadViewHolder(View rootView) {
		titleView = rootView.findViewById(R.id.title);
		artistView = rootView.findViewById(R.id.artist);
		durationView = rootView.findViewById(R.id.duration);
		progressBar = rootView.findViewById(R.id.progress_bar);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		buttonPlay = rootView.findViewById(R.id.btnPlay);
		buttonSave = rootView.findViewById(R.id.btnSave);
	}

	/**
	 * Resets every visual property on each call, because a reused row still carries the look of
	 * the item it showed before. Alpha starts at 1 and is lowered again below for any state above
	 * zero.
	 */
	public void update(DownloadInfo info, View.OnClickListener buttonSaveClick, View.OnClickListener buttonPlayClick) {

		titleView.setText(info.title);
		artistView.setText(info.artist);
		durationView.setText(Utils.secondsToString(info.duration));

		buttonSave.setAlpha(1f);
		// State 0 cancels any animation left over from a previous item and enables the button
		// again, so it can start a new save.
		if (info.state == 0) {
			final Animation animation = buttonSave.getAnimation();
			if (animation != null) {
				animation.cancel();
			}
			buttonSave.clearAnimation();
			buttonSave.setEnabled(true);
		}

		if (info.state > 0) {
			buttonSave.setEnabled(false);
			buttonSave.setAlpha(.5f);

			// State 2 stops the animation but keeps the button disabled and half transparent.
			// State 1 keeps it disabled and does not touch the animation.
			if (info.state == 2) {
				final Animation animation = buttonSave.getAnimation();
				if (animation != null) {
					animation.cancel();
					buttonSave.clearAnimation();
				}
			}
		}

		buttonSave.setOnClickListener(buttonSaveClick);
		buttonSave.invalidate();

		buttonPlay.setOnClickListener(buttonPlayClick);
		buttonPlay.invalidate();

		// The bar is cleared to 0 of 100 before it is attached, so a reused bar never briefly
		// shows the previous item's progress.
		progressBar.setProgress(0);
		progressBar.setMax(100);

		// Detach the progress bar from the item it showed before this view was reused
		DownloadInfo oldInfo = (DownloadInfo) progressBar.getTag();
		if (oldInfo != null) {
			oldInfo.setProgressBar(null);
		}

		// Linking both ways, the item to the bar and the bar's tag to the item, lets the next
		// reuse of this row find the old item and detach it.
		info.setProgressBar(progressBar);
		progressBar.setTag(info);
		progressBar.setProgress(info.getProgress());
		progressBar.invalidate();

	}
}
