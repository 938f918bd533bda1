/*
 * Builds a single 50 ms linear fade of a view from fully opaque to fully transparent, played once.
 */
package com.torletor.vkontakteaudio.Common;

import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;

public class ButtonAnimation {

	private AlphaAnimation animation;
	private float mFromAlpha = 1.0f;
	private float mToAlpha = 0.0f;

	public ButtonAnimation() {
		animation = new AlphaAnimation(mFromAlpha, mToAlpha);
		animation.setDuration(50); // duration - 50 milliseconds
		animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
		animation.setRepeatCount(0); // play once, no repeats
	}

	/**
	 * Returns the same instance each time, so callers that need independent animations create a
	 * new ButtonAnimation, as the save click does.
	 */
	public AlphaAnimation getAnimation() {
		return this.animation;
	}

}
