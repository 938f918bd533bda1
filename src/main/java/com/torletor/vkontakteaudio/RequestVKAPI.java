/*
 * Issues VK API calls through the VK SDK and turns each response into the app's model objects
 * before handing them to an OnRequestCompleteListener. Each method builds VKParameters, creates a
 * request and runs it with an anonymous listener, so results arrive later through a callback
 * rather than as a return value. Songs and users come from the SDK's parsed model, while friends
 * and lyrics are read by hand from the raw JSON under the "response" key. Errors reported through
 * onError and attemptFailed are only logged, and in those cases the caller's listener gets no
 * call.
 */
package com.torletor.vkontakteaudio;

import android.util.Log;

import com.torletor.vkontakteaudio.Model.Friend;
import com.torletor.vkontakteaudio.Model.Song;
import com.torletor.vkontakteaudio.Model.VKUser;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKApiConst;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VKList;
import com.vk.sdk.api.model.VkAudioArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestVKAPI {

    /**
     * typeList picks the endpoint: "Popular" uses getPopular, "Recomendate" uses
     * getRecommendations, and any other value keeps the plain audio.get request built first.
     * Whichever is chosen gets the same params holding userId.
     */
    public static  void getAudios(String typeList, String userId, OnRequestCompleteListener onCompleteListener) {


        VKParameters params = new VKParameters();
        params.put(VKApiConst.USER_ID, userId);
        Log.d(VKApplication.TAG, "RequestVKAPI getAudios type="+typeList);
        VKRequest request =  VKApi.audio().get(params);
        if (typeList.equals("Popular")) request =  VKApi.audio().getPopular(params);
        else if (typeList.equals("Recomendate")) request =  VKApi.audio().getRecommendations(params);

        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
              // The cast relies on the SDK having parsed the audio response into a VkAudioArray;
              // each item is copied into a new Song, keeping response order.
              VkAudioArray audioArray = ((VkAudioArray)response.parsedModel);
                int cnt = audioArray.size();
                Log.d(VKApplication.TAG, "onComplete cnt=" + Integer.toString(cnt));
                List<Song> songs= new  ArrayList<Song>();
                Song m;
                for (int i = 0; i < audioArray.size(); i++) {
                    m = new Song();
                    m.fill(audioArray.get(i));
                    songs.add(m);
                }

                                // Also called when the array is empty, with an empty list.
                                onCompleteListener.onTaskCompleted(songs);

            }
            @Override
            public void onError(VKError error) {
                Log.d(VKApplication.TAG, "VKError " + error.errorMessage);
            }
            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                Log.d(VKApplication.TAG, "attemptFailed  attemptNumber ="+ String.valueOf(attemptNumber)+" totalAttempts"+  String.valueOf(totalAttempts));
            }
        });

    }

    public static  void getFriends(OnRequestCompleteListener onCompleteListener) {



        VKParameters params = new VKParameters();
        // Always uses the stored VKApplication.userId, not an id passed in by the caller.
        params.put(VKApiConst.USER_ID, VKApplication.userId);
        // Asks for the nickname field as well, though only id, first_name and last_name are read
        // below.
        params.put(VKApiConst.FIELDS, "nickname");
        VKRequest request =  VKApi.friends().get(params);

        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);

                List<Friend> friends= new  ArrayList<Friend>();
                try {

                    JSONObject r = response.json.getJSONObject("response");
                    JSONObject o = null;
                    // The count is read but not kept; if the key is missing it throws, and parsing
                    // stops before any friend is added.
                    r.getInt("count");
                    JSONArray oItems = r.getJSONArray("items");

                    for (int i = 0; i < oItems.length(); i++) {
                        o = oItems.getJSONObject(i);
                        int userId = o.getInt("id");
                        String first_name = o.getString("first_name");
                        String last_name = o.getString("last_name");
                        Log.d(VKApplication.TAG, " i=" + Integer.toString(i) + " o=" + first_name +" "+last_name+ " id=" + Integer.toString(userId));
                        Friend   friend = new Friend();
                        // The numeric id is kept as a string, so 12345 becomes "12345".
                        friend.id = Integer.toString(userId);
                        friend.first_name =  first_name;
                        friend.last_name = last_name;
                        friends.add(friend);
                    }


                }
                catch (JSONException e){
                    Log.d(VKApplication.TAG, "getFriends JSONException "+e.getMessage());
                }
                // Called after a JSONException too, with the friends parsed before the failing
                // item, so a bad third item yields a list of two.
                onCompleteListener.onFriends(friends);

            }

            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                super.attemptFailed(request, attemptNumber, totalAttempts);
                Log.d(VKApplication.TAG, "attemptFailed " + request + " " + attemptNumber + " " + totalAttempts);
            }
            @Override
            public void onError(VKError error) {
                super.onError(error);
                Log.d("VkDemoApp", "onError: " + error);
            }
        });

    }

    public static  void getSongText(String lyrics_id, OnRequestCompleteListener onCompleteListener) {



        VKParameters params = new VKParameters();
        // The lyrics id goes in under the raw key "lyrics_id" rather than a VKApiConst constant.
        params.put("lyrics_id", lyrics_id);
        Log.d(VKApplication.TAG, "getSongText lyrics_id="+lyrics_id);

        VKRequest request =  VKApi.audio().getLyrics(params);

        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                Log.d(VKApplication.TAG, "getSongText onComplete " + response);
                try {

                    JSONObject r        = response.json.getJSONObject("response");
                    String     textSong = r.getString("text");
                    Log.d(VKApplication.TAG, " text=" + textSong);

                    // Reached only when both the response object and its text string parse; on a
                    // JSONException the listener is not called at all.
                    onCompleteListener.onSongText(textSong);

                }
                catch (JSONException e){
                    Log.d(VKApplication.TAG, "getFriends JSONException "+e.getMessage());
                }


            }

            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                super.attemptFailed(request, attemptNumber, totalAttempts);
                Log.d(VKApplication.TAG, "attemptFailed " + request + " " + attemptNumber + " " + totalAttempts);
            }
            @Override
            public void onError(VKError error) {
                super.onError(error);
                Log.d("VkDemoApp", "onError: " + error);
            }
        });
    }

    /**
     * Calls onUser once for each user returned, always tagged with the userId passed in. Each call
     * also overwrites VKApplication.nickName, so the last user's name remains.
     */
    public static  void getCurrentUser(String userId,OnRequestCompleteListener onCompleteListener) {

        VKParameters params = new VKParameters();
        // Sent under USER_IDS, and the reply is handled as a list and looped over below.
        params.put(VKApiConst.USER_IDS, userId);
        VKRequest requestUser = VKApi.users().get(params);

        Log.d(VKApplication.TAG, "getCurrentUser UserId = "+ userId);

         requestUser.executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        Log.d(VKApplication.TAG, "getCurrentUser onComplete " + response);
                        // The cast relies on the SDK having parsed users.get into a VKList of
                        // VKApiUser.
                        VKList<VKApiUser> usersArray =  ((VKList<VKApiUser>) response.parsedModel);
                        Log.d(VKApplication.TAG, "getCurrentUser usersArray.size = "+usersArray.size());
                        for (VKApiUser userFull : usersArray) {
                            Log.d(VKApplication.TAG, " user name ="+userFull.first_name+" "+userFull.last_name);
                               VKApplication.nickName= userFull.first_name+" "+userFull.last_name;
                            // The name is the first and last names joined by one space, so "Ann"
                            // and "Lee" give "Ann Lee".
                            onCompleteListener.onUser(new VKUser( userFull.first_name+" "+userFull.last_name,userId));
                         }


                    }
                    @Override
                    public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                        super.attemptFailed(request, attemptNumber, totalAttempts);
                        Log.d(VKApplication.TAG, "attemptFailed " + request + " " + attemptNumber + " " + totalAttempts);
                    }
                    @Override
                    public void onError(VKError error) {
                        super.onError(error);
                        Log.d(VKApplication.TAG, "onError: " + error);
                    }
                });

    }



}
