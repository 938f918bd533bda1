/*
 * Wraps two ad formats behind static state shared across the app: a banner bound from the activity
 * layout and an interstitial created in code. initAdBanner and initInterstitialBanner must run
 * before the other calls have any effect, since the guarded methods just return until then. Each
 * dismissal of an interstitial starts a fresh load, so a later showInterstitialBanner call can
 * find one ready.
 */
package com.torletor.vkontakteaudio;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdBanner {
    /**
     * Static, so only one banner view is held at a time; a later initAdBanner call replaces it and
     * drops its listener.
     */
    private static AdView mAdView;
    private static InterstitialAd mInterstitialAd;

    public static void  initAdBanner(AppCompatActivity activity) {
        mAdView = activity.findViewById(R.id.ad_view);
        mAdView.setAdListener(new AdListener() {

            public void onAdOpened() {
                Log.d(VKApplication.TAG, "onAdOpened");
            }

            public void onAdLoaded() {
                // The banner is only made visible once an ad has loaded, so a failed load leaves
                // it at whatever visibility the layout gives it.
                mAdView.setVisibility(View.VISIBLE);

            }
            public void onAdFailedToLoad(int errorCode) {
                Log.d(VKApplication.TAG, "onAdFailedToLoad errorCode=" + Integer.toString(errorCode));
            }
            public void onAdClosed() {
                Log.d(VKApplication.TAG, "onAdClosed");
            }

            public void onAdLeftApplication() {
                Log.d(VKApplication.TAG, "onAdLeftApplication");
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
    }

    public static  void initInterstitialBanner(AppCompatActivity activity){
        mInterstitialAd = new InterstitialAd(activity);
        // The ad unit id has to be set before the first loadAd, which requestNewInterstitial
        // issues at the end of this method.
        mInterstitialAd.setAdUnitId(activity.getString(R.string.adUnitIdRequestInterstitial));

         mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Preload the next interstitial once the current one is dismissed
                requestNewInterstitial();
            }});
        requestNewInterstitial();


    }
    public static void showInterstitialBanner(){
        // Does nothing before initInterstitialBanner has run, or while no ad has finished loading.
        if(mInterstitialAd==null) return;
        if(mInterstitialAd.isLoaded()  ) {
            Log.d(VKApplication.TAG,"showInterstitial isLoaded");
            mInterstitialAd.show();

        }
    }
    /**
     * Needs mInterstitialAd to be set already, so it is only reached from initInterstitialBanner
     * and from the close listener that method installs.
     */
    private static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * resume, pause and destroy do nothing until initAdBanner has bound the view.
     */
    public static void  resume(){

        if (mAdView != null){
            mAdView.resume();
        }
    }
    public  static void pause(){

        if (mAdView != null){
            mAdView.pause();
        }
    }
    public static void destroy(){

        if (mAdView != null){
            mAdView.destroy();
        }
    }
}
