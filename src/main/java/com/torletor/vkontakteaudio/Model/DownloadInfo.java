/*
 * Extends a song with download progress and a numeric state, and mirrors progress into an
 * optionally attached ProgressBar. setProgress always stores the value, and it updates the bar
 * only when one is attached and the value is non-negative.
 */
package com.torletor.vkontakteaudio.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ProgressBar;

public class DownloadInfo extends Song {

  private volatile ProgressBar mProgressBar;
  private volatile Integer     mProgress  = 0;

  public volatile Integer      state      = 0;

  public DownloadInfo() {
    super();
    mProgress = 0;
    state = 0;
  }

  /**
   * Copies the nine audio fields one by one; box stays false from Song() and uriPath stays null,
   * because neither is copied.
   */
  public DownloadInfo(Song song) {
    super();
    id = song.id;
    owner_id = song.owner_id;
    artist = song.artist;
    title = song.title;
    duration = song.duration;
    url = song.url;
    lyrics_id = song.lyrics_id;
    album_id = song.album_id;
    genre = song.genre;
    mProgress = 0;
    state = 0;
  }

  public void setProgressBar(ProgressBar progressBar) {
    mProgressBar = progressBar;
  }

  public ProgressBar getProgressBar() {
    return mProgressBar;
  }

  public Integer getProgress() {
    return mProgress;
  }

  /**
   * For example, -1 is stored and returned by getProgress, but the bar keeps its old value.
   * invalidate() asks the bar to redraw.
   */
  public void setProgress(Integer progress) {
    this.mProgress = progress;
    if (mProgressBar != null && progress >= 0) {
      mProgressBar.setProgress(progress);
      mProgressBar.invalidate();
    }
  }

  // Parcel contents are not read back; an empty instance is created.
  public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
    public DownloadInfo createFromParcel(Parcel in) {
      return new DownloadInfo();
    }

    public DownloadInfo[] newArray(int size) {
      return new DownloadInfo[size];
    }
  };

}
