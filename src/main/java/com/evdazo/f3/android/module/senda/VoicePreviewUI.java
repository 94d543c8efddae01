/*
 * Plays the audio file named by the "voicefile" extra full-screen, with a play/pause button, a
 * seek bar and elapsed/total time labels. mediaPlay is the single toggle: it pauses when playing,
 * loads the file and starts from position when isFirst is set, and otherwise resumes. A runnable
 * posted on the handler updates the bar, labels and button icon, and re-posts itself while
 * playing. Near the end of the file it sets isFirst and position back to 0, so the next press
 * reloads from the start.
 */
package com.evdazo.f3.android.module.senda;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec600193.android.R;

import java.io.IOException;

public class VoicePreviewUI extends UI implements View.OnClickListener{

	private Button play;
	private TextView leftText,rightText;
	private SeekBar progressBar;
	/**
	 * The last known playback position in milliseconds, used as the start offset when the file is
	 * reloaded.
	 */
	private int position = 0;
	private MediaPlayer mediaPlayer;
	private String filePath;
	/**
	 * True when the file must be loaded again before playing. It is cleared after a successful
	 * load and set again by the update loop at the end of playback.
	 */
	private boolean isFirst = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.module_senda_voice_preview);
		play =(Button)findViewById(R.id.voice_play);
		leftText =(TextView)findViewById(R.id.voice_text_left);
		rightText =(TextView)findViewById(R.id.voice_text_right);
		progressBar =(SeekBar)findViewById(R.id.pro_Bar);
		play.setOnClickListener(this);
		this.mediaPlayer = new MediaPlayer();
		progressBar.setOnSeekBarChangeListener(new ProcessBarListener());
		
		filePath =this.getIntent().getStringExtra("voicefile");
		
		mediaPlay();
		
	}
	
	public void mediaPlay(){
		
			
		if(this.mediaPlayer.isPlaying()){
			this.mediaPlayer.pause();
			this.position = this.mediaPlayer.getCurrentPosition();
			// The player is now paused, so this update runs once and shows the play icon without
			// re-posting.
			this.startBarUpdate();
		}else if(isFirst){
			try{
				// reset returns the player to its idle state, so setDataSource is allowed again
				// after an earlier playback.
				this.mediaPlayer.reset();
				this.mediaPlayer.setDataSource(filePath);
				this.mediaPlayer.prepare();
				// position is 0 on the first play and after the end of the file, so playback
				// starts at the beginning in those cases.
				this.mediaPlayer.seekTo(this.position);
				this.mediaPlayer.start();
				this.startBarUpdate();
				int duration=mediaPlayer.getDuration();
				this.rightText.setText(ShowTime(duration));
				isFirst=false;
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
		
		}else{
			  // Resumes a paused player from where it stopped, without reloading the file.
			  mediaPlayer.start();
			  this.startBarUpdate();
			int duration=mediaPlayer.getDuration();
			this.rightText.setText(ShowTime(duration));
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.voice_play:
			this.mediaPlay();
			break;
		case R.id.backRecording:
			//返回
			finish();
			break;
		}
	}
	
	 /**
	  * Formats milliseconds as mm:ss, or hh:mm:ss from one hour on. 125,000 ms becomes 125 s and
	  * "02:05". 3,725,000 ms becomes 3725 s, hour 1, minutes 62 % 60 = 2, seconds 5, and
	  * "01:02:05".
	  */
	 public String ShowTime(int time){
	 	int totalSeconds=time/1000;
	 	int minutes=(totalSeconds/60);
	 	int hour=totalSeconds/60/60;
	 	int seconds=totalSeconds%60;
	 	int min=minutes%60;
	 	String result = "";
	 	if(hour>0){
	 		result=  String.format("%02d:%02d:%02d", hour, min, seconds);
	 	}else{
	 		result=  String.format("%02d:%02d", min, seconds);
	 	}
	 	return result;
	 }
	 
	 public void startBarUpdate(){
	 	handler.post(updateRunnable);
	 }
	 /**
	  * The handler is created with the activity on the UI thread, so the runnable can update
	  * views.
	  */
	 Handler handler = new Handler();
	 Runnable updateRunnable = new Runnable() {
	 	public void run() {
	 		//设置进度条,当前位置
	 		int currentTime = mediaPlayer.getCurrentPosition();
	 		position = currentTime;
	 		leftText.setText(ShowTime(currentTime));
	 		//进度条的最大刻度
	 		int max = mediaPlayer.getDuration();
	 		progressBar.setMax(max);
	 		progressBar.setProgress(currentTime);
	 		// Playback within 100 ms of the duration counts as finished. With a duration of 5000,
	 		// a current position of 4950 gives 5050 >= 5000, so the bar and label are pinned to
	 		// the full length.
	 		if(currentTime+100>=mediaPlayer.getDuration()){
	 		  isFirst = true;
	 		  position = 0;
	 		 progressBar.setProgress(mediaPlayer.getDuration());
	 		  leftText.setText(ShowTime(mediaPlayer.getDuration()));
	 		}
	 		if(mediaPlayer.isPlaying()){
	 			play.setBackgroundDrawable(
	 					getResources().getDrawable(R.drawable.module_senda_talk_stop));
	 			// Re-posting after 1 ms keeps the display updating while playback runs. The loop
	 			// ends by itself once the player is no longer playing.
	 			handler.postDelayed(updateRunnable, 1);
	 		}else{
	 			play.setBackgroundDrawable(getResources().getDrawable(R.drawable.module_senda_talk_play));
	 		}
	 	}
	 };
	 
	 class ProcessBarListener implements OnSeekBarChangeListener{

	 	
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// setProgress from the update loop also calls this listener with fromUser false. Only
			// drags by the user seek the player.
			if(fromUser) {
				mediaPlayer.seekTo(progress);
			    position = progress;
			    leftText.setText(ShowTime(progress));
			   
			 }
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	 	
	 }
	 
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		 if (keyCode==KeyEvent.KEYCODE_BACK)
		 {
			 // Playback stops before finishing, and the key is reported as handled by returning
			 // true.
			 mediaPlayer.stop();
			 VoicePreviewUI.this.finish();
		 }else{
			 result = super.onKeyDown(keyCode, event);
		 }

		 return result;
	}

	@Override
	protected void onDestroy() {
		// The update loop reads the player, so it stops before the player is released.
		handler.removeCallbacks(updateRunnable);
		mediaPlayer.release();
		super.onDestroy();
	}
}
