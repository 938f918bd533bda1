/*
 * Base activity that shows the activity_main layout, keeps the application context and a static
 * VKApplication reference, and runs the banner and interstitial ads through AdBanner. The ads are
 * set up in onCreate and paused, resumed and destroyed along with the activity. It also builds the
 * app rating dialog and, when the activity is destroyed, writes the saved song list as JSON to
 * VKApplication.jsonFilePath.
 */
package com.torletor.vkontakteaudio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.torletor.vkontakteaudio.Common.Utils;
import com.torletor.vkontakteaudio.Model.Song;

import org.json.JSONArray;

public class ActivityWithBanner extends AppCompatActivity {

    public Context ctx;

    /**
     * Static, so every instance and subclass shares the one reference.
     */
    public static VKApplication vkapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ctx = getApplicationContext();
        vkapp = ((VKApplication) this.getApplication()).getInstance();
        bannerInit();
    }

    /**
     * Rate opens the store and clears the appRate flag that is read before the prompt is shown;
     * Ask later only closes the dialog and resets the launch count.
     */
    protected AlertDialog createAppRatingDialog(String rateAppTitle, String rateAppMessage) {
        return new AlertDialog.Builder(this)
                .setPositiveButton(this.getString(R.string.dialog_app_rate),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityWithBanner.openAppInPlayStore(ActivityWithBanner.this);
                                AppPreferences.getInstance(ActivityWithBanner.this
                                        .getApplicationContext()).setAppRate(false);
                            }
                        })
                .setNeutralButton(this.getString(R.string.dialog_ask_later),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                AppPreferences.getInstance(ActivityWithBanner.this
                                        .getApplicationContext()).resetLaunchCount();
                            }
                        })
                .setMessage(rateAppMessage)
                .setTitle(rateAppTitle)
                .create();
    }

    /**
     * Opens VKApplication.marketLink with ACTION_VIEW, leaving the choice of app to the system.
     */
    protected static void openAppInPlayStore(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VKApplication.marketLink)));
    }

    /**
     * Both the banner and the interstitial are set up on every onCreate.
     */
    protected void bannerInit(){
        AdBanner.initAdBanner(this);
        AdBanner.initInterstitialBanner(this);
    }
    @Override
    public void onBackPressed() {
        Log.d(VKApplication.TAG, "ActivityWithBanner onBackPressed");
        finish();
        super.onBackPressed();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(VKApplication.TAG, "ActivityWithBanner onResume");
        AdBanner.resume();
    }
    @Override
    protected void onPause() {
        // Ads are paused before the superclass pause and resumed after the superclass resume.
        AdBanner.pause();
        Log.d(VKApplication.TAG, "ActivityWithBanner onPause");
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        Log.d(VKApplication.TAG, "ActivityWithBanner onDestroy songsSavedList size="+String.valueOf(VKApplication.songsSavedList.size()));
        // Only a non-empty list is written, so once the list has been emptied the file keeps its
        // earlier contents.
        if (VKApplication.songsSavedList.size()>0) {
            JSONArray jsonArray = Song.listToJson(VKApplication.songsSavedList);
            Utils.saveToFile(jsonArray.toString(),VKApplication.jsonFilePath);
        }
        AdBanner.destroy();
        Log.d(VKApplication.TAG, "ActivityWithBanner onDestroy");
        super.onDestroy();
    }

}
