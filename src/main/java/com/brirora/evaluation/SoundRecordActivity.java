/*
 * Records microphone audio to a file while a one-second clock shows the elapsed time, then hands
 * the file path back to the caller. start configures and starts the shared recorder and restarts
 * the clock task. stop ends the recording and finishes with the path, and onDestroy releases the
 * recorder. The handler runs the clock on the thread that built the activity.
 */
package com.brirora.evaluation;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

public class SoundRecordActivity extends Activity {
	private TextView tv;
	private MediaRecorder recorder;
	private int time;
	private String soundPath;
	private MyTask myTask;
	private Handler mHandelr = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound);
		tv = (TextView) findViewById(R.id.tv_time);

		recorder = new MediaRecorder();
	}

	public void start(View v) {
		try {
			recorder.reset();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音频源
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);// 输出格式
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

			// The filePath extra is used as a plain prefix, so it needs a trailing separator for
			// the file to land inside a directory. The millisecond stamp gives each take a new
			// name.
			soundPath = getIntent().getStringExtra("filePath")
					+ System.currentTimeMillis() + ".mp3";
			File file = new File(soundPath);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();

			recorder.start();// 开始录音
			// A new recording restarts the clock from zero.
			mHandelr.removeCallbacks(myTask);
			time = 0;
			myTask = new MyTask();
			mHandelr.post(myTask);
			// The finish button appears only once recording has started. Any failure above is
			// printed and leaves the button hidden with no clock running.
			findViewById(R.id.finished).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 每秒更新一次录音时长
	private class MyTask implements Runnable {
		@Override
		public void run() {
			// The task reschedules before counting. Its first run happens at once on post, so the
			// display reads 00:00:01 as soon as recording begins.
			mHandelr.postDelayed(this, 1000);
			time++;
			tv.setText(getStringTime(time));
		}
	}

	private String getStringTime(int cnt) {
		// For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05.
		int hour = cnt / 3600;
		int min = cnt % 3600 / 60;
		int second = cnt % 60;

		return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, second);
	}

	public void stop(View v) {
		recorder.stop();// 停止录音
		mHandelr.removeCallbacks(myTask);

		Intent intent = getIntent();
		intent.putExtra("soundPath", soundPath);
		// The path goes back on the launching intent, with result code RESULT_CANCELED.
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	// Leaving the screen, by 完成 or by back, stops the clock and frees the recorder and microphone.
	@Override
	protected void onDestroy() {
		mHandelr.removeCallbacks(myTask);
		recorder.release();
		super.onDestroy();
	}
}
