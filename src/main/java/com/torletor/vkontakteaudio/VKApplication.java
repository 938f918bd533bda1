/*
 * Application subclass that sets up app-wide state when the process starts and keeps it in public
 * static fields that other classes read and write directly. onCreate derives store links and file
 * paths from the package name and external storage, starts VK token tracking, initializes the VK
 * SDK, and reloads the saved song list from a text file, pruning entries whose files are gone. A
 * token tracker sends the user to ActivityWithMenu when the VK token becomes null. A connectivity
 * check walks the device's networks and reports whether any of them is connected.
 */
package com.torletor.vkontakteaudio;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.torletor.vkontakteaudio.Common.Utils;
import com.torletor.vkontakteaudio.Model.Song;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKSdk;

import java.util.ArrayList;

public class VKApplication  extends Application {

    private static VKApplication singleton;

    public static String TAG = "vkmusic";
    public static String workDir;
    public static String jsonFilePath;
    public static String userId;
    public static String currentUserId;
    /**
     * Defaults to "Popular", one of the list types that RequestVKAPI.getAudios recognises.
     */
    public static String currentTypeList="Popular";
    public static String nickName;

    public static ArrayList<Song> songsSavedList;
    public static ArrayList<Song> songsSelectedList;
    public static Song currentSong;
    public static String PACKAGE_NAME;
    public static String marketLink;
    public static String webLink;
    /**
     * Created with the application object, and it acts only when the new token is null.
     */
    VKAccessTokenTracker vkAccessTokenTracker = new VKAccessTokenTracker() {
        @Override
        public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
            if (newToken == null) {
                Intent intent = new Intent(getApplicationContext(), ActivityWithMenu.class );
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an activity; CLEAR_TOP removes any
                // activities above an existing ActivityWithMenu.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    };

    public  void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
            }

    public void onCreate() {
        super.onCreate();



        PACKAGE_NAME=getApplicationContext().getPackageName();
        marketLink = "market://details?id="+PACKAGE_NAME;
        webLink = "http://play.google.com/store/apps/details?id="+PACKAGE_NAME;

           // workDir is the external storage root; jsonFilePath here and the download destination
           // in FileDownloadTask both build on it.
           workDir = Environment.getExternalStorageDirectory().getAbsolutePath();

       jsonFilePath = workDir+"/songs.txt";
        vkAccessTokenTracker.startTracking();
        VKSdk.initialize(this);
        singleton = this;
       // The saved list is read back from the last run, without the songs whose files are gone.
       songsSavedList = Song.stringToList(Utils.readFileSD(jsonFilePath));
       checkSavedList();
        songsSelectedList = new ArrayList<Song>();

    }
    // Drops saved songs whose files no longer exist on disk
    public static  void checkSavedList(){
        Song song;
        // The index only advances when a song is kept, because remove shifts the next song into
        // the current slot; for [A, B, C] with B missing, i stays 1 after B is removed and C is
        // checked next.
        for(int i=0; i<songsSavedList.size();) {
            song  = songsSavedList.get(i);
            Log.d(TAG, "song ="+song.title  );
            Boolean isExistFile  = Utils.checkFile( song.uriPath );
            if(!isExistFile){
                Boolean isRemove = songsSavedList.remove(song );
                if(isRemove) Log.d(TAG, "file not foind remove from saved list song ="+song.title  );
            }
            else i++;
        }


    }
    public  void onLowMemory() {
        super.onLowMemory();
    }
    public  void  onTerminate(){
        Log.d(TAG, "onTerminate ");
        super.onTerminate();
    }
    /**
     * Returns the instance stored by onCreate.
     */
    public VKApplication getInstance() {
        return this.singleton;
    }
    public boolean isConnectingToInternet(){
        Log.d(TAG, "Check ConnectingToInternet");

        ConnectivityManager connectivityManager =  (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Log.d(TAG, " Build.VERSION "+String.valueOf(android.os.Build.VERSION.SDK_INT)+" >="+String.valueOf(android.os.Build.VERSION_CODES.LOLLIPOP));
        // On Lollipop and later the per-network API is used; older releases fall back to the
        // deprecated getAllNetworkInfo.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network mNetwork : networks) {
                networkInfo = connectivityManager.getNetworkInfo(mNetwork);
                // Returns true at the first network whose state is CONNECTED; the method returns
                // false when none is connected, including when there are no networks.
                if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        }
        else {
            if (connectivityManager != null) {
                //noinspection deprecation
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo anInfo : info) {
                        if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                            Log.d(TAG, "NETWORKNAME: " + anInfo.getTypeName());
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


}
