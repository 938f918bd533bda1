/*
 * Extends a VK audio record with a selection flag, box, and a path string, uriPath, and converts
 * lists of songs to and from JSON arrays. listToJson writes ten keys per song, and stringToList
 * reads the same ten keys back, so the two methods form a round trip. Parcel restoring yields
 * empty songs.
 */
package com.torletor.vkontakteaudio.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.torletor.vkontakteaudio.VKApplication;
import com.vk.sdk.api.model.VKApiAudio;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Song extends VKApiAudio {
    public volatile boolean box = false;

    public Song() {
        super();
        box = false;
    }

    /**
     * Copies the nine audio fields from the given record; box and uriPath keep their current
     * values.
     */
    public void fill(VKApiAudio vkApiAudio) {
        id = vkApiAudio.id;
        owner_id = vkApiAudio.owner_id;
        artist = vkApiAudio.artist;
        title = vkApiAudio.title;
        duration = vkApiAudio.duration;
        url = vkApiAudio.url;
        lyrics_id = vkApiAudio.lyrics_id;
        album_id = vkApiAudio.album_id;
        genre = vkApiAudio.genre;
    }

    /**
     * Not part of the VK audio fields, so fill never sets it; only stringToList restores it.
     */
    public volatile String uriPath;


    // Parcel contents are not read back; an empty instance is created.
    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        public Song createFromParcel(Parcel in) {
            return new Song();
        }

        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    /**
     * Builds one object per song, in list order. If a put throws, the error is logged and that
     * song is left out, while the other songs are still added.
     */
    public static JSONArray listToJson(ArrayList<Song> list) {
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jGroup = new JSONObject();
            Song song = list.get(i);
            try {
                jGroup.put("id", song.id);
                jGroup.put("owner_id", song.owner_id);
                jGroup.put("title", song.title);
                jGroup.put("artist", song.artist);
                jGroup.put("duration", song.duration);
                jGroup.put("url", song.url);
                jGroup.put("lyrics_id", song.lyrics_id);
                jGroup.put("album_id", song.album_id);
                jGroup.put("genre", song.genre);
                // org.json drops a key whose value is null, so a song with a null uriPath is
                // written without the "uriPath" key.
                jGroup.put("uriPath", song.uriPath);

                jArray.put(jGroup);
            } catch (JSONException e) {
                Log.d(VKApplication.TAG, "itemListToJsonConvert " + e.getMessage());
            }
        }
        return jArray;
    }

    /**
     * Never returns null. An unparsable string gives an empty list. A missing key or a wrongly
     * typed value ends the loop, and the songs read before it are returned, e.g. a failure at
     * index 2 yields a list of 2.
     */
    public static ArrayList<Song> stringToList(String jsonString) {
        ArrayList<Song> listSongs = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            Log.d(VKApplication.TAG, "jsonArray=" + jsonArray.toString());
            JSONObject jsonObject = null;

            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                // Each entry is a new Song, so box is false and any key not read keeps its default
                // value.
                Song song = new Song();
                jsonObject = jsonArray.getJSONObject(i);
                song.id = jsonObject.getInt("id");
                song.owner_id = jsonObject.getInt("owner_id");
                song.title = jsonObject.getString("title");
                song.artist = jsonObject.getString("artist");
                song.duration = jsonObject.getInt("duration");
                song.url = jsonObject.getString("url");
                song.lyrics_id = jsonObject.getInt("lyrics_id");
                song.album_id = jsonObject.getInt("album_id");
                song.genre = jsonObject.getInt("genre");
                song.uriPath = jsonObject.getString("uriPath");
                listSongs.add(song);
            }
            Log.d(VKApplication.TAG, "listSongs size=" + Integer.toString(listSongs.size()));
        } catch (JSONException e) {
            Log.d(VKApplication.TAG, "string to list songs ERROR" + e.getMessage());
        }
        return listSongs;
    }
}
