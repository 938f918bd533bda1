/*
 * Implements every callback with an empty body, so a caller can subclass it and override only the
 * results it needs; any callback not overridden is silently dropped.
 */
package com.torletor.vkontakteaudio;

import com.torletor.vkontakteaudio.Model.Friend;
import com.torletor.vkontakteaudio.Model.Song;
import com.torletor.vkontakteaudio.Model.VKUser;

import java.util.List;

public class RequestCompleteListener implements OnRequestCompleteListener {
        @Override
        public void onTaskCompleted(List<Song> mSongs) {};
        public void onFriends(List<Friend> mFriends) {};
        public void onItemClick(List<?> mObjects , int position) {};
        public void onUser(VKUser user)  {};
        public void onSongText(String text)  {};
        public void onSongClick(Song item )  {};
        public void onFriendClick(Friend item )  {};
}
