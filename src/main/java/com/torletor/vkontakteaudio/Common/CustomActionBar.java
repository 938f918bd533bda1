/*
 * Puts a title for the current list type into the activity's support action bar. setTitleText maps
 * VKApplication.currentTypeList to a string resource, and setActionBar installs that text as a
 * bold, centred, shadowed custom TextView next to the app logo.
 */
package com.torletor.vkontakteaudio.Common;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.torletor.vkontakteaudio.R;
import com.torletor.vkontakteaudio.VKApplication;

public class CustomActionBar {

	/**
	 * A null activity does nothing. Any unrecognised list type falls back to the app name.
	 */
	public static void setTitleText(AppCompatActivity mainActivity) {
		String titleText = "";
		if (mainActivity != null) {
			// currentTypeList is the receiver of equals, so a null value throws
			// NullPointerException here. The keys must match exactly, including case.
			if (VKApplication.currentTypeList.equals("Popular")) {
				titleText = mainActivity.getString(R.string.popular);
			} else if (VKApplication.currentTypeList.equals("Recomendate")) {
				titleText = mainActivity.getString(R.string.recomendate);
			} else if (VKApplication.currentTypeList.equals("MyAudios")) {
				titleText = mainActivity.getString(R.string.myaudios);
			} else if (VKApplication.currentTypeList.equals("Stored")) {
				titleText = mainActivity.getString(R.string.stored);
			} else if (VKApplication.currentTypeList.equals("FriendAudio")) {
				titleText = mainActivity.getString(R.string.frendaudios);
			} else {
				titleText = mainActivity.getString(R.string.app_name);
			}

			setActionBar(mainActivity, titleText);
		}

	}

	/**
	 * Does nothing when the activity has no support action bar. Otherwise a new TextView is built
	 * on each call and replaces the previous custom view.
	 */
	protected static void setActionBar(AppCompatActivity mainActivity, String titleText) {
		ActionBar ab = mainActivity.getSupportActionBar();
		if (ab != null) {
			Log.d(VKApplication.TAG, "ActivityWithBanner getSupportActionBar");
			TextView tv = new TextView(mainActivity.getApplicationContext());
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lp);
			tv.setText(titleText);
			tv.setPadding(2, 0, 0, 0);
			tv.setGravity(Gravity.CENTER);
			tv.setTypeface(null, Typeface.BOLD);
			// 18 dip keeps the title size tied to screen density, not to the user's font scale.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			tv.setShadowLayer(1, 2, 2, Color.BLACK);

			ab.setLogo(R.mipmap.icon);
			ab.setDisplayUseLogoEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
			// setDisplayOptions(int) replaces the whole option set, so after these three calls
			// only DISPLAY_SHOW_CUSTOM remains, which also clears the logo and home-as-up options
			// set by the two calls above.
			ab.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO);
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			ab.setCustomView(tv);
		}
	}

}
