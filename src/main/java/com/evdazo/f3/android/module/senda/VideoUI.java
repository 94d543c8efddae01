/*
 * Records camera video with microphone sound into a new temporary .3gp file in the
 * Constants.NEW_VIDEO folder and shows a live preview on a SurfaceView. It returns the file path
 * and a size label to the caller. The recorder is configured and prepared only once the preview
 * surface exists (SurfaceCallback calls reset). Start begins recording, Stop ends it and returns
 * the result, and Back discards the file. isStart guards every stop() call, and surfaceDestroyed
 * stops and releases a recorder still in use.
 */
package com.evdazo.f3.android.module.senda;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec600193.android.R;

import java.io.File;
import java.io.IOException;

public class VideoUI extends UI implements View.OnClickListener{
	private MediaRecorder recorder;
	private Button buttonStart, buttonStop, buttonBack,buttonPreview,buttonConfirm;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private File videoFile;
	private File dir;
	private String path;//视频文件路径
	/**
	 * True only between a successful start() and the matching stop(). MediaRecorder.stop throws on
	 * a recorder that was never started, so each stop() call checks this flag.
	 */
	private boolean isStart= false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_senda_video);
		mSurfaceView  = (SurfaceView)this.findViewById(R.id.videoView);
		mSurfaceHolder = this.mSurfaceView.getHolder();
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHolder.addCallback(new SurfaceCallback());
		buttonStart = (Button) findViewById(R.id.start);
		buttonStop = (Button) findViewById(R.id.stop);
		buttonBack = (Button) findViewById(R.id.back);
		buttonPreview = (Button)findViewById(R.id.preview);
		buttonConfirm = (Button)findViewById(R.id.confirm);
		buttonConfirm.setEnabled(false);
		this.buttonStart.setVisibility(View.VISIBLE);
		this.buttonStop.setVisibility(View.GONE);
		
		buttonStart.setOnClickListener(this);
		buttonStop.setOnClickListener(this);
		buttonBack.setOnClickListener(this);
		buttonPreview.setOnClickListener(this);
		buttonConfirm.setOnClickListener(this);
		path =  Constants.NEW_VIDEO;
		this.dir = new File(path);
		if(!dir.exists()){
			// mkdirs also creates the storage root when it is missing.
			dir.mkdirs();
		}

		// Only created here. It is configured and prepared in reset, once the surface is
		// available.
		recorder = new MediaRecorder();
		
	}
	
	/**
	 * Rebuilds the recorder if it was released and writes each call's recording to a new file.
	 * Prepare failures are only printed, so a later start() may throw inside onClick's catch.
	 */
	public void reset(){
		if(recorder == null){
			recorder = new MediaRecorder();
		}
		
		try {
			// createTempFile picks a unique name starting with "video" and ending in ".3gp" in the
			// video folder.
			videoFile = File.createTempFile("video", ".3gp", dir);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Without a file, as when the video folder can't be made, the recorder is not prepared.
		if (videoFile == null)
			return;
		
		recorder.setPreviewDisplay(this.mSurfaceHolder.getSurface());
		// MediaRecorder needs this order: sources, then output format, then encoders and the
		// output file, then prepare.
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setVideoFrameRate(15);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H263);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		
		recorder.setOutputFile(videoFile.getAbsolutePath());
		
		try{
			recorder.prepare();
		}
		catch(IllegalStateException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		
	}
	
	class SurfaceCallback implements SurfaceHolder.Callback{

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The preview surface only exists from this point on, so the recorder is prepared here
			// rather than in onCreate. surfaceDestroyed nulls the holder, so it is taken again.
			mSurfaceHolder = holder;
			reset();
		} 

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			try{
				// drop an empty recording file
				if(videoFile.length()==0){
					videoFile.delete();
				}
	            if (recorder != null) {
	            	
	            	// stop() runs only on a recorder that has started, and the buttons are reset
	            	// to the idle state.
	            	if(isStart){
	            		recorder.stop();
	            		isStart = false;
	            		VideoUI.this.buttonStart.setVisibility(View.VISIBLE);
	    				VideoUI.this.buttonStop.setVisibility(View.GONE);
	            	}
	                recorder.release();
	                // Nulling the recorder makes the Stop and Back handlers skip their recorder
	                // calls.
	                mSurfaceView  = null;
	    			mSurfaceHolder= null;
	    			recorder =  null;
	            }
			}catch(Exception e){
				
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		
		try{
		switch (v.getId()) {
			case R.id.start:
				// The check keeps a second press from calling start() on an already recording
				// recorder.
				if(!isStart&&recorder!=null){
					recorder.start();
					isStart =true;
				}
				VideoUI.this.buttonStart.setVisibility(View.GONE);
				VideoUI.this.buttonStop.setVisibility(View.VISIBLE);
				break;
			case R.id.stop:
				if(recorder!=null){
					if(isStart){
						try{
							recorder.stop();
						}catch(RuntimeException e){
							// stop() throws when no valid data was recorded, as right after start.
							// The file is dropped, and the caller reports the missing file.
							videoFile.delete();
						}
						isStart =false;
					}

					// A released recorder can't be reused, so the reference is cleared. reset
					// creates a new one if the surface comes back.
					recorder.release();
					recorder=null;
				}
				Intent resultData = getIntent();
				// The size is truncated to one decimal. For 3,000,000 bytes, 3,000,000/1024 = 2929
				// (integer) is over 1024, and 2929/1024d = 2.8603… gives "2.8M". For 500,000
				// bytes, 488 is not over 1024, and 500,000/1024d = 488.28125 gives "488.2K". A
				// deleted file has length 0 and gives "0.0K".
				long fileLen = this.videoFile.length();
				String fileSize = null;
				if((fileLen/1024)>1024){
					String temp =  String.valueOf(fileLen/1024/1024d);
					fileSize = temp.substring(0, temp.indexOf(".")+2)+"M";
				}else{
					String temp =  String.valueOf(fileLen/1024d);
					fileSize = temp.substring(0, temp.indexOf(".")+2)+"K";
				}
				this.mSurfaceView  = null;
    			this.mSurfaceHolder= null;
    			this.recorder =  null;
				resultData.putExtra("videopath", this.videoFile.toString());
				resultData.putExtra("fileSize", fileSize);
				setResult(Activity.RESULT_OK, resultData);
				finish();
				break;
			case R.id.back:
				if(recorder!=null){
					if(isStart){
						recorder.stop();
						isStart =false;
					}

					// The recorder is reset to its idle state before release, and the partial
					// recording file is then deleted.
					recorder.reset();
					recorder.release();
					if(videoFile!=null)
						videoFile.delete();
					this.mSurfaceView  = null;
	    			this.mSurfaceHolder= null;
	    			this.recorder =  null;
				}
				finish();
				break;
		}
		}catch(Exception e){
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
}
