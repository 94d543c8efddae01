/*
 * Plays, in landscape and with a media controller, the video whose URI string arrives in the
 * "videofile" intent extra. Playback starts in onStart. onPause saves the position and stops
 * playback, and on return onStart reloads the video before onResume seeks back to the saved point.
 * The back key returns RESULT_OK with the launching intent.
 */
package com.evdazo.f3.android.module.senda;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evdazo.f3.ec600193.android.R;

public class VideoPreviewUI extends Activity implements OnErrorListener, OnCompletionListener{
	public static final String TAG = "VideoPlayer";
	private Uri mUri;
	private MediaController mMediaController;
	private VideoView mVideoView;
	/**
	 * -1 means no saved position. onResume seeks only when the value is 0 or more, then resets it
	 * so a later resume without a pause does not jump back.
	 */
	private int mPositionWhenPaused = -1;
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.module_senda_video_preview);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mUri = Uri.parse(getIntent().getStringExtra("videofile"));
        mMediaController = new MediaController(this);
        mVideoView.setMediaController(mMediaController);
    }
	
	@Override
    public void onStart() {
        super.onStart();
        mVideoView.setVideoURI(mUri);
        mVideoView.start();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK)
		 {
			setResult(Activity.RESULT_OK, getIntent());
			finish();
		 
		}
		 // The key event still goes to the default handling after the back case.
		 return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onPause() {
        // The position is read before stopPlayback, which releases the player.
        mPositionWhenPaused = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
        Log.d(TAG, "OnStop: mPositionWhenPaused = " + mPositionWhenPaused);
        Log.d(TAG, "OnStop: getDuration  = " + mVideoView.getDuration());
        super.onPause();
    }
	
	@Override
    public void onResume() {
        super.onResume();
        // onStart has already set the URI and started playback, so this seek moves the fresh
        // playback to the saved point.
        if (mPositionWhenPaused >= 0) {
            mVideoView.seekTo(mPositionWhenPaused);
            mPositionWhenPaused = -1;
        }
    }
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		
	}
}
