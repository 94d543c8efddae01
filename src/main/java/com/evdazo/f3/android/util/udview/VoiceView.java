/*
 * Shows the elapsed recording time as mm:ss. The recorder task sets the shared static flag when it
 * starts, then counts seconds in the background and publishes each one until some other code
 * clears the flag.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.File;

/**
 * 录音时长显示：recorder 在 isRecording 期间每秒更新一次
 */
public class VoiceView extends TextView {
	public static volatile boolean isRecording = false;
	public File audioFile;
	public AsyncTask<Void, Integer, Void> recorder = new AsyncTask<Void, Integer, Void>() {
		@Override
		protected void onPreExecute() {
			isRecording = true;
			setText("00:00");
		}

		@Override
		protected Void doInBackground(Void... params) {
			int seconds = 0;
			while (isRecording) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt ends the count early, and no final update is shown.
					return null;
				}
				publishProgress(++seconds);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Example: a count of 75 seconds shows as 01:15.
			setText(String.format("%02d:%02d", values[0] / 60, values[0] % 60));
		}
	};

	public VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
