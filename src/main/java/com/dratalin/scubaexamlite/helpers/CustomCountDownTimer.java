package com.dratalin.scubaexamlite.helpers;

import android.os.CountDownTimer;

/**
 * Countdown of the quiz timer: total and tick interval in milliseconds; callers override onTick
 * and onFinish.
 */
public abstract class CustomCountDownTimer extends CountDownTimer {

	public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}
