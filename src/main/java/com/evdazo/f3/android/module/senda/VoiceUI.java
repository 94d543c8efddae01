/*
 * Records microphone audio into a temporary file in the Constants.NEW_VOICE folder and returns its
 * path and a size label. onCreate creates the file and gives it to the VoiceView. Start calls
 * execute on VoiceView's recorder and begins a fresh MediaRecorder. Stop clears
 * VoiceView.isRecording, ends recording and returns the result. Back ends recording and deletes
 * the file. startFlag marks a started recorder, so stopRecording acts only on one that has
 * started.
 */
package com.evdazo.f3.android.module.senda;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.udview.VoiceView;
import com.evdazo.f3.ec600193.android.R;

import java.io.File;
import java.io.IOException;

public class VoiceUI extends UI implements View.OnClickListener{

	private Button start,stop,back;
	private VoiceView voiceView;
	/**
	 * Set only after prepare and start succeed, and cleared by stopRecording.
	 */
	private boolean startFlag = false;
	private String path;

	private File audioFile;
	private File fpath;

	private MediaRecorder mRecorder;//录音
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_senda_voice);

		voiceView = (VoiceView) findViewById(R.id.voice_view);
		start = (Button) findViewById(R.id.startRecording);
		stop = (Button) findViewById(R.id.stopRecording);
		back = (Button) findViewById(R.id.backRecording);
		start.setOnClickListener(this);
		stop.setOnClickListener(this);
		back.setOnClickListener(this);

		// startRecording replaces this recorder with a new one.
		mRecorder = new MediaRecorder();

		try {
			path = Constants.NEW_VOICE;
			fpath = new File(path);
			if (!fpath.exists()) {
				fpath.mkdirs();
			}

			// The name starts with "voice" and ends in ".wav", and it is unique within the folder.
			audioFile = File.createTempFile("voice", ".wav", fpath);
			voiceView.audioFile = audioFile;
		} catch (IOException e) {
			LogManager.logEx(e);
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startRecording:

			voiceView.recorder.execute();

			start.setVisibility(View.GONE);
			stop.setVisibility(View.VISIBLE);

			startRecording();
			break;
		case R.id.stopRecording:
			VoiceView.isRecording = false;
			start.setVisibility(View.VISIBLE);
			stop.setVisibility(View.GONE);

			stopRecording();
			// The path and size extras are added only when the file exists. Otherwise the result
			// is RESULT_OK without them.
			if(audioFile!=null){
				long fileLen = audioFile.length();
				String fileSize = null;
				// Same truncated label as the video screen: 500,000 bytes gives "488.2K", and
				// 3,000,000 bytes gives "2.8M".
				if ((fileLen / 1024) > 1024) {
					String temp = String.valueOf(fileLen / 1024 / 1024d);
					fileSize = temp.substring(0, temp.indexOf(".") + 2) + "M";
				} else {
					String temp = String.valueOf(fileLen / 1024d);
					fileSize = temp.substring(0, temp.indexOf(".") + 2) + "K";
				}

				intent.putExtra("voicepath",
						audioFile.toString());
				intent.putExtra("fileSize", fileSize);
			}
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.backRecording:
			VoiceView.isRecording = false;
			stopRecording();
			if(voiceView.audioFile!=null){
			voiceView.audioFile.delete();
			}
			finish();
		// Back falls through to here, and default only breaks.
		default:
			break;
		}
	}
	/**
	 * 调用MediaRecoder录音
	 */
	protected void startRecording(){
		// Without a file, as when the voice folder can't be made, nothing is recorded.
		if (audioFile == null)
			return;
		// A new recorder is made for each start, configured with source, then format, encoder and
		// output file, before prepare.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		mRecorder.setOutputFile(audioFile.getAbsolutePath());

		// A recorder that fails to prepare is not started, so nothing is recorded.
		try {
			mRecorder.prepare();
			mRecorder.start();
			startFlag = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void stopRecording(){
		if(mRecorder!=null&&startFlag){
			// The flag is cleared before stop(), so a failed stop cannot lead to a second stop()
			// call.
			startFlag = false;
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stop() throws when no valid data was recorded, as right after start. The file is
				// dropped, and the caller reports the missing file.
				audioFile.delete();
			}
			// Release runs even after a failed stop, so the recorder's resources are freed in both
			// cases.
			mRecorder.release();
		}
	}
}
