/*
 * Button that runs the page's click listener, then disables itself and counts down. tick reads the
 * remaining time from endTime, updates the text once a second through mHandler, and at zero
 * enables the button again with textBefore. Because endTime is static, a new instance can pick up
 * a running countdown through onCreate, and onDestroy removes pending ticks for an instance going
 * away.
 */
package com.brirora.evaluation.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 倒计时按钮：点击后先执行页面的点击事件，再倒计时 lenght 毫秒，期间不可点击
 */
public class TimeButton extends Button implements View.OnClickListener {
	// 倒计时结束的时刻，页面重建后继续倒计时
	private static long endTime;
	/**
	 * Countdown length in milliseconds; setLenght affects only countdowns started afterwards.
	 */
	private long lenght = 60 * 1000L;
	private String textBefore = "点击获取验证码";
	private String textAfter = "秒后重新获取";
	private OnClickListener mOnClickListener;
	private Handler mHandler = new Handler();
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			// elapsedRealtime does not jump when the wall clock is changed.
			long left = endTime - SystemClock.elapsedRealtime();
			if (left > 0) {
				setEnabled(false);
				// Rounds up to whole seconds: 60000 ms gives 60, 59001 gives 60, 59000 gives 59,
				// so the first text is "60" plus textAfter.
				setText((left + 999) / 1000 + textAfter);
				mHandler.postDelayed(this, 1000);
			} else {
				setEnabled(true);
				setText(textBefore);
			}
		}
	};

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The parent's listener is always this class; the override below only stores the page's
		// listener, so the countdown runs after it on every click.
		super.setOnClickListener(this);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}

	@Override
	public void onClick(View v) {
		if (mOnClickListener != null) {
			// The page listener runs before endTime is set, and the countdown starts whatever that
			// listener did.
			mOnClickListener.onClick(v);
		}
		endTime = SystemClock.elapsedRealtime() + lenght;
		tick.run();
	}

	public void onCreate(Bundle bundle) {
		// Resumes only if the shared end time is still ahead; the bundle is not read.
		if (endTime > SystemClock.elapsedRealtime()) {
			tick.run();
		}
	}

	public void onDestroy() {
		mHandler.removeCallbacks(tick);
	}

	public TimeButton setTextBefore(String textBefore) {
		this.textBefore = textBefore;
		return this;
	}

	public TimeButton setTextAfter(String textAfter) {
		this.textAfter = textAfter;
		return this;
	}

	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}
}
