/*
 * Shows a picture file named by the launching intent in an image view and lets the user zoom it
 * with two buttons. onCreate loads the file into bmp, draws a first scaled copy and wires the
 * buttons to small() and big(), which share the scale factors, the screen size and the id counter.
 * Each zoom rescales the original bitmap, swaps in a new ImageView and enables or disables the
 * buttons by size limits. Touches on the image are passed to a GestureDetector, whose callbacks
 * here only log or show a fling toast; any touch or key press makes both buttons visible.
 */
package com.evdazo.f3.android.module.senda;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evdazo.f3.ec600193.android.R;

public class PicPreviewUI extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private FrameLayout rootLayout;
	private LinearLayout layoutImage;
	private Button zoomOutButton;
	private Button zoomInButton;
	/**
	 * Original decoded picture; every zoom rescales from it rather than from resizeBmp, so
	 * repeated steps do not add resampling loss.
	 */
	private Bitmap bmp;
	private Bitmap resizeBmp;
	private int bmpWidth;
	private int bmpHeight;
	/**
	 * Width and height factors always change together, by 0.8 in small() or 1.25 in big(), so the
	 * aspect ratio holds and one step out then in returns to the same factor up to float rounding.
	 */
	private float scaleWidth = 0.2097152F;
	private float scaleHeight = 0.2097152F;
	/**
	 * 0 while the layout's own image view is still shown; after that, the id given to the newest
	 * zoom view, raised by one per zoom.
	 */
	private int id = 0;
	private ImageView mImageView;
	/**
	 * Screen size, read once in onCreate; big() uses it to cap zoom-in.
	 */
	private int displayWidth;
	private int displayHeight;
	private GestureDetector mGestureDetector;
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 200;
	private static final String TAG = "DisplayImage";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.module_senda_pic_preview);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;

		// The intent must carry extras or this call fails; imageId is only logged.
		int imageId = getIntent().getExtras().getInt("imageId");
		Log.i(TAG, "onCreate, imageId = " + imageId);
		String picFile = getIntent().getStringExtra("picfile");
		// Without a picfile extra, or when it names no readable picture, no bitmap is loaded, no
		// touch listener is attached to the image and the zoom buttons do nothing.
		if (picFile != null) {
			BitmapDrawable bd = new BitmapDrawable(picFile);
			bmp = bd.getBitmap();
		}
		if (bmp != null) {
			bmpWidth = bmp.getWidth();
			bmpHeight = bmp.getHeight();
			Matrix matrix = new Matrix();
			// Matrix.postScale(float,float)方法
			matrix.postScale(scaleWidth, scaleHeight);
			// Passing true filters the bitmap while scaling, which smooths the result.
			resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight,
					matrix, true); // 实现缩放
			mImageView = (ImageView) findViewById(R.id.myImageView);
			mImageView.setImageBitmap(resizeBmp);
			mImageView.setOnTouchListener(this);
			// Being long-clickable makes the view take the down event, so the rest of the gesture
			// keeps reaching onTouch even when the detector returns false.
			mImageView.setLongClickable(true);
		}
		mGestureDetector = new GestureDetector(this);
		rootLayout = (FrameLayout) findViewById(R.id.layout1);
		layoutImage = (LinearLayout) findViewById(R.id.layoutImage);
		zoomOutButton = (Button) findViewById(R.id.myButton1);
		zoomInButton = (Button) findViewById(R.id.myButton2);
		zoomOutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				small();
			}
		});
		zoomInButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				big();
			}
		});
	}

	/**
	 * 滑动事件 滑动事件是由一个OnTouch和多个OnMotion事件组成的。 当有滑动动作发生时，这个方法会最开始被触发。
	 * */
	@Override
	public boolean onDown(MotionEvent e) {
		Log.i(TAG, "onDown...");
		return false;
	}

	/**
	 * MotionEvent1是OnTouch事件，也就是滑动的起点；MotionEvent2则是不断产生的Motion事件
	 * （你可以这么理解，滑动是一个电影，而这个电影是由一张张图片组成的，每一张图片就是一个Motion事件），
	 * velocityX，velocityY分别是x，y方向上的速度。
	 * 这里介绍onFling()方法如何区别用户是向左或是向右滑动手指：
	 * */
	// 实现手势监听
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i(TAG, "onFling...");

		// Example: a swipe from x 400 to x 250 with velocityX -900 gives 150 > 100 and 900 > 200,
		// so it counts as a left fling.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE // 当用户向左滑动时，onFling会被触发，这里判断滑动的距离时候大于100，同时
														// x方向的速度是否大于200。
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			Toast.makeText(this, "Fling Left", Toast.LENGTH_SHORT).show();// 其实这个地方就可以写成自己想要的触发事件
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			Toast.makeText(this, "Fling Right", Toast.LENGTH_SHORT).show();
		}

		// Returning false reports the fling as not handled.
		return false;
	}

	/**
	 * 长按事件
	 * */
	@Override
	public void onLongPress(MotionEvent e) {
		Log.i(TAG, "onLongPress...");

	}

	/**
	 * 滑动事件 这里要讲的是onScroll()方法和上面那个onFling()很相似，参数都差不多，
	 * 只有一个细节区别：distanceX，distanceY是屏幕上x/y轴上的距离，而velocityX，velocityY
	 * 则是在x轴上移动的速度。
	 * */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.i(TAG, "onScroll...");
		return false;
	}

	/**
	 * onShowPress() 和点击相关，与 onSingleTapUp() 相对应
	 * */
	@Override
	public void onShowPress(MotionEvent e) {
		Log.i(TAG, "onShowPress...");
	}

	/**
	 * onSingleTapUp() 和点击相关，与 onShowPress() 相对应 当有一个点击事件产生时，无论他是什么事件
	 * （双击或单击），这个方法是必须要被运行的。
	 * 
	 * */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i(TAG, "onSingleTapUp...");
		return false;
	}

	// 不是OnMotion事件，而是普通的OnTouch事件。
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i(TAG, "onTouch...");
		zoomOutButton.setVisibility(View.VISIBLE);
		zoomInButton.setVisibility(View.VISIBLE);
		// The detector's result becomes the listener's result, so it decides whether the event
		// counts as consumed.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base handling runs first; true is then returned whatever it gave.
		super.onKeyDown(keyCode, event);
		Log.i(TAG, "onKeyDown...");
		zoomOutButton.setVisibility(View.VISIBLE);
		zoomInButton.setVisibility(View.VISIBLE);
		return true;
	}

	private void small() {
		if (bmp == null)
			return;
		// Zooming out always re-enables zoom-in.
		scaleWidth = (float) (0.8 * scaleWidth);
		scaleHeight = (float) (0.8 * scaleHeight);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix,
				true);
		// On the first zoom the layout's original view is removed; later zooms look up the
		// previous zoom view by the id stored last time.
		if (id == 0) {
			layoutImage.removeView(mImageView);
		} else {
			ImageView shownView = (ImageView) findViewById(id);
			layoutImage.removeView(shownView);
		}
		id++;
		ImageView zoomedView = new ImageView(this);
		zoomedView.setId(id);
		zoomedView.setImageBitmap(resizeBmp);
		zoomedView.setOnTouchListener(this);
		zoomedView.setLongClickable(true);
		layoutImage.addView(zoomedView);

		Log.i(TAG, "imageView.getWidth() = " + zoomedView.getWidth()
				+ ", imageView.getHeight() = " + zoomedView.getHeight());

		// Sets rootLayout again as the whole content view after the image swap.
		setContentView(rootLayout);
		zoomInButton.setEnabled(true);
		zoomInButton.setTextColor(0xffff00ff);
		// Disable zoom-out once the next step would leave a side under one pixel
		if (scaleWidth * 0.8 * bmpWidth < 1 || scaleHeight * 0.8 * bmpHeight < 1) {
			zoomOutButton.setEnabled(false);
			zoomOutButton.setTextColor(0xff888888);
		}
	}

	private void big() {
		if (bmp == null)
			return;

		Log.i(TAG, "bmpWidth = " + bmpWidth + ", bmpHeight = " + bmpHeight);

		// Multiplying by 1.25 undoes one 0.8 step of small().
		scaleWidth = (float) (1.25 * scaleWidth);
		scaleHeight = (float) (1.25 * scaleHeight);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix,
				true);
		if (id == 0) {
			layoutImage.removeView(mImageView);
		} else {
			ImageView shownView = (ImageView) findViewById(id);
			layoutImage.removeView(shownView);
		}
		id++;
		ImageView zoomedView = new ImageView(this);
		zoomedView.setId(id);
		zoomedView.setImageBitmap(resizeBmp);
		zoomedView.setOnTouchListener(this);
		zoomedView.setLongClickable(true);
		layoutImage.addView(zoomedView);
		setContentView(rootLayout);
		// Zooming in always re-enables zoom-out.
		zoomOutButton.setEnabled(true);
		zoomOutButton.setTextColor(0xffff00ff);

		// Disable zoom-in once the next step would exceed 3x the original or 5x the screen
		if ((scaleWidth * 1.25) * bmpWidth > 3 * bmpWidth
				|| (scaleHeight * 1.25) * bmpHeight > 3 * bmpHeight
				|| (scaleWidth * 1.25) * bmpWidth > 5 * displayWidth
				|| (scaleHeight * 1.25) * bmpHeight > 5 * displayHeight) {
			zoomInButton.setEnabled(false);
			zoomInButton.setTextColor(0xff888888);
		} else {
			// Below both limits zoom-in stays enabled.
			zoomInButton.setEnabled(true);
			zoomInButton.setTextColor(0xffff00ff);
		}
	}
}
