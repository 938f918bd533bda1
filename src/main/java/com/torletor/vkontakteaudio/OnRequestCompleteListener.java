/*
 * Callback contract through which the VK request helpers and list clicks hand results back to the
 * UI: song lists, friend lists, a user, lyrics text and item clicks.
 */
package com.torletor.vkontakteaudio;

import com.torletor.vkontakteaudio.Model.Friend;
import com.torletor.vkontakteaudio.Model.Song;
import com.torletor.vkontakteaudio.Model.VKUser;

import java.util.List;

public interface OnRequestCompleteListener {

    public void onTaskCompleted(List<Song> mSongs);
    public void onFriends(List<Friend> mFriends);
    public void onItemClick(List<?> mObjects, int position);
    public void onUser(VKUser user);
    public void onSongText(String text );
    public void onSongClick(Song item);
    public void onFriendClick(Friend item);
}
