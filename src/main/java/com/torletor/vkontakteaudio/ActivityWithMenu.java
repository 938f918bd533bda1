/*
 * Main screen that swaps fragments in R.id.container between a VK audio list, the saved songs,
 * search results and a friends list, each backed by its own adapter. VK lists are fetched through
 * RequestVKAPI; the callbacks refill an adapter and then replace the fragment. Which list is
 * fetched depends on the static VKApplication.currentTypeList and currentUserId, which menu items
 * and friend taps set before calling showSongListView. Tapping a song stores it in
 * VKApplication.currentSong and opens ActivitySong, and the selected songs can be handed to the
 * music service or deleted.
 */
package com.torletor.vkontakteaudio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.torletor.vkontakteaudio.ArrayAdapter.DownloadedSongsAdapter;
import com.torletor.vkontakteaudio.ArrayAdapter.FriendsAdapter;
import com.torletor.vkontakteaudio.ArrayAdapter.SavedSongsAdapter;
import com.torletor.vkontakteaudio.Common.Utils;
import com.torletor.vkontakteaudio.Common.VKShare;
import com.torletor.vkontakteaudio.Model.DownloadInfo;
import com.torletor.vkontakteaudio.Model.Friend;
import com.torletor.vkontakteaudio.Model.Song;
import com.torletor.vkontakteaudio.Model.VKUser;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import java.util.ArrayList;
import java.util.List;

public class ActivityWithMenu  extends ActivityWithMediaPlayer {
    DownloadedSongsAdapter downLoadAdapter, searchSongsAdapter;
    SavedSongsAdapter savedSongsAdapter;
    FriendsAdapter friendsAdapter;
    FragmentListView songListView,songSearchListView,friendsListView;
    FragmentListViewSaved songSaveListView;
    View buttonsLinearLayout;
    /**
     * songList and songSearchList are the lists that the two DownloadedSongsAdapter instances are
     * built over.
     */
    List<DownloadInfo> songList,songSearchList;
    List<Friend> friendsList;
    /**
     * The VK and saved song listeners do the same thing and differ only in their log text.
     */
    OnRequestCompleteListener onVKSongClickRow = new RequestCompleteListener(){
        @Override
        public void onSongClick(Song song){
            Log.d(VKApplication.TAG, "onVKSongClickRow song title ="+song.title+" text id="+Integer.toString(song.lyrics_id));
            VKApplication.currentSong = song;
            showActivitySong();
        }
    };

    OnRequestCompleteListener onSavedSongClickRow = new RequestCompleteListener(){
        @Override
        public void onSongClick(Song song){
            Log.d(VKApplication.TAG, "onSavedSongClickRow song title ="+song.title+" text id="+Integer.toString(song.lyrics_id));
            VKApplication.currentSong = song;
            showActivitySong();
        }
    };

    /**
     * currentTypeList stays "FriendAudio", set by the menu before the friends list was shown, so
     * the fetch returns that friend's audios.
     */
    OnRequestCompleteListener onFriendsClickRow = new RequestCompleteListener(){
        @Override
        public void onFriendClick(Friend friend){
            Log.d(VKApplication.TAG, "onFriendsClickRow first_name="+friend.first_name+" friend id="+friend.id);
            VKApplication.currentUserId = friend.id;
            showSongListView();
        }
    };

    OnRequestCompleteListener  setVKResponse = new RequestCompleteListener(){
        @Override
        public void onTaskCompleted(List<Song> songs){
            // The field list and the adapter are emptied first, so a response with no songs leaves
            // an empty list; the songList declared below is a local list, apart from the field.
            songList.clear();
            downLoadAdapter.clear();
            int cnt = songs.size();
            if(cnt>0) {
                Log.d(VKApplication.TAG, "setResponse size=" + String.valueOf(cnt));
                List<DownloadInfo> songList= new ArrayList<DownloadInfo>();
                for (int i = 0; i < cnt; i++) {
                    DownloadInfo d1 = new DownloadInfo(songs.get(i));
                    songList.add(d1);
                }
                Log.d(VKApplication.TAG, "showSongListView size=" + String.valueOf(songList.size()));
                downLoadAdapter.addAll(songList);
                downLoadAdapter.notifyDataSetChanged();

            }
            // The fragment is replaced even for an empty result; commitAllowingStateLoss keeps a
            // callback that arrives after the state was saved from throwing, at the cost of the
            // change being lost if that state is restored.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, songListView)
                    .commitAllowingStateLoss();
        }
    };
    OnRequestCompleteListener setFriendsResponse = new RequestCompleteListener(){
        @Override
        public void onFriends(List<Friend> friends){
            // As with songs, an empty friends result still clears the adapter and shows the empty
            // list.
            friendsAdapter.clear();
            if(friends.size() > 0) {
                Log.d(VKApplication.TAG, "setResponse friends size=" + String.valueOf(friends.size()));
                friendsAdapter.addAll(friends);
                friendsAdapter.notifyDataSetChanged();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, friendsListView)
                    .commitAllowingStateLoss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The count is raised before it is read, so this launch is included; the prompt appears
        // while the app is not yet rated and the count is above 0.
        AppPreferences.getInstance(this.getApplicationContext()).incrementLaunchCount();
        boolean appRate = AppPreferences.getInstance(this.getApplicationContext()).getAppRate();
        int launchCount = AppPreferences.getInstance(this.getApplicationContext()).getLaunchCount();
        if (appRate && launchCount > 0) {
            createAppRatingDialog(getString(R.string.rate_app_title), getString(R.string.rate_app_message)).show();
        }
        songList = new ArrayList<DownloadInfo>();
        downLoadAdapter  = new DownloadedSongsAdapter(ctx,songList,onVKSongClickRow);
        Log.d(VKApplication.TAG, "setListAdapter");

        // Each fragment is created once here and reused every time its list is shown again.
        songListView = new FragmentListView();
        songListView.setListAdapter(downLoadAdapter);

        savedSongsAdapter = new SavedSongsAdapter(ctx, VKApplication.songsSavedList, onSavedSongClickRow);
        songSaveListView = new FragmentListViewSaved();
        songSaveListView.setListAdapter(savedSongsAdapter);

        songSearchList = new ArrayList<DownloadInfo>();
        searchSongsAdapter = new DownloadedSongsAdapter(ctx,songSearchList,onVKSongClickRow);
        songSearchListView = new FragmentListView();
        songSearchListView.setListAdapter(searchSongsAdapter);

        friendsList = new ArrayList<Friend>();
        friendsAdapter = new FriendsAdapter(ctx,friendsList, onFriendsClickRow);
        friendsListView = new FragmentListView();
        friendsListView.setListAdapter(friendsAdapter);

        // Without a VK session the user signs in first; the token's user is taken in
        // onActivityResult and the list is requested again.
        if (VKSdk.isLoggedIn()) {
            // Both the signed-in user and the user whose audios are listed start as the token's
            // user.
            VKApplication.userId = VKApplication.currentUserId = VKAccessToken.currentToken().userId;
        } else {
            VKSdk.login(this, VKScope.AUDIO, VKScope.FRIENDS, VKScope.WALL);
        }
        // The Popular list is requested at once, even while sign-in is still pending.
        VKApplication.currentTypeList = "Popular";
        showSongListView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk.onActivityResult returns false for results that do not come from its sign-in, and
        // those go to the superclass.
        boolean isVKResult = VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken token) {
                // The SDK hands over its current token, which is null again once the server has
                // rejected it.
                if (token == null) return;
                VKApplication.userId = VKApplication.currentUserId = token.userId;
                showSongListView();
                // The menu title is requested again for the signed-in user.
                invalidateOptionsMenu();
            }

            @Override
            public void onError(VKError error) {
                Log.d(VKApplication.TAG, "VK sign-in error " + error);
            }
        });
        if (!isVKResult) super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main_menu,menu);
        super.onCreateOptionsMenu(menu);
        //get current user
            MenuItem titleMenu = menu.findItem(R.id.menuTitle);
            titleMenu.setVisible(false);
            titleMenu.setEnabled(false);
            OnRequestCompleteListener onSetUser = new RequestCompleteListener() {
                @Override
                public void onUser(VKUser user){
                    titleMenu.setVisible(true);
                    titleMenu.setEnabled(true);
                    titleMenu.setTitle(user.getName());

                }
            };
            RequestVKAPI.getCurrentUser(VKApplication.userId, onSetUser);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An interstitial is tried before any item is handled, the home item included.
        AdBanner.showInterstitialBanner();
        boolean result=true ;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Log.d(VKApplication.TAG, "onOptionsItemSelected id.home");
            finish();
        } else if (id == R.id.menuListPopular) {
            VKApplication.currentTypeList = "Popular";
            showSongListView();
        } else if (id == R.id.menuListMyAudios) {
            VKApplication.currentTypeList = "MyAudios";
            // Only My Audios resets the listed user to the signed-in one; Popular and Recomendate
            // keep currentUserId, so after a friend was picked they are requested with the
            // friend's id.
            VKApplication.currentUserId = VKApplication.userId;
            showSongListView();
        } else if (id == R.id.menuListRecomendate) {
            VKApplication.currentTypeList = "Recomendate";
            showSongListView();
        } else if (id == R.id.menuListFriendAudio) {
            VKApplication.currentTypeList = "FriendAudio";
            showFriendsView();
        } else if (id == R.id.menuListStored) {
            VKApplication.currentTypeList = "Stored";
            showSavedListView();
        } else if (id == R.id.menuListShare) {
            // Opens the VK share dialog with the app name and VKApplication.webLink, under a tag
            // the fragment manager can find it by.
            VKShare.showSharedDialog(getString(R.string.app_name),VKApplication.webLink).show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    @Override
    protected void onStop() {
        // Leaving this screen, for instance for ActivitySong, tries another interstitial after the
        // one showActivitySong tried.
        AdBanner.showInterstitialBanner();
        super.onStop();
    }
    public void showActivitySong(){
        AdBanner.showInterstitialBanner();
        Intent intent = new Intent(this,ActivitySong.class);
        startActivity(intent);
    }
    protected void  showSongListView(){
        // The reply arrives in setVKResponse, which refills the adapter and shows songListView.
        RequestVKAPI.getAudios(VKApplication.currentTypeList, VKApplication.currentUserId,setVKResponse);
    }
    private void  showSavedListView(){
        Log.d(VKApplication.TAG, "onCreate songsSavedList.size="+Integer.toString(VKApplication.songsSavedList.size()));
        // No request is made: the adapter is refreshed over the in-memory saved list and its
        // fragment swapped in.
        savedSongsAdapter.notifyDataSetChanged();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, songSaveListView)
                .commitAllowingStateLoss();
    }
    private void showSearchListView(String query){
        // The query and isButtons set to false reach the fragment through its arguments; the
        // adapter is refilled from songSearchList.
        Bundle args = new Bundle();
        args.putString("query_string", query);
        args.putBoolean("isButtons", false);
        songSearchListView.setArguments(args);
        Log.d(VKApplication.TAG, "onCreate songSearchListView.size="+Integer.toString(songSearchList.size()));
        searchSongsAdapter.clear();
        searchSongsAdapter.addAll(songSearchList);
        searchSongsAdapter.notifyDataSetChanged();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, songSearchListView)
                .commitAllowingStateLoss();
    }
    protected void  showFriendsView(){
        // The reply arrives in setFriendsResponse, which refills the friends adapter and shows
        // friendsListView.
        RequestVKAPI.getFriends(setFriendsResponse);
    }

    public void startMusicService(){
        Log.d(VKApplication.TAG, "startMusicService songsSelectedList size ="+Integer.toString(VKApplication.songsSelectedList.size()));
        // With no selected songs nothing happens; otherwise the selection is given to musicSrv,
        // the controller is shown with a timeout of 0 and the next song is played.
        if(VKApplication.songsSelectedList.size()>0){
            musicSrv.setList(VKApplication.songsSelectedList);
            if(!playbackPaused){
                playbackPaused=false;
                setController();
            }
            controller.show(0);
            musicSrv.playNext();
        }
    }

    public void deleteSelected(){
        Boolean isDelete;
        Song song;
        Log.d(VKApplication.TAG, "deleteSelected songsSelectedList size ="+Integer.toString(VKApplication.songsSelectedList.size()));
        for(int i=0;i<VKApplication.songsSelectedList.size();i++){
            song = VKApplication.songsSelectedList.get(i);
            // The result of the file deletion is only logged; a song whose file could not be
            // deleted is still removed from the saved list.
            isDelete = Utils.deleteFile(ctx,song);
            if(isDelete){
                Log.d(VKApplication.TAG, "file delete  ="+song.title);
            }
            // The loop indexes songsSelectedList and removes only from songsSavedList, so no
            // element of the list being iterated is skipped.
            if(VKApplication.songsSavedList.contains(song)){
                if(VKApplication.songsSavedList.remove(song)) {
                    Log.d(VKApplication.TAG, "songsSavedList remove  =" + song.title);
                }
            }
        }
        Log.d(VKApplication.TAG, "VKApplication.songsSelectedList.size="+String.valueOf(VKApplication.songsSelectedList.size()));
        // The selection is cleared only after every song has been processed. The adapter, built
        // over the saved list itself, then shows what is left.
        VKApplication.songsSelectedList.clear();
        savedSongsAdapter.notifyDataSetChanged();
    }
}
