/*
 * Base activity for the app's screens. It records the screen size and launch intent, registers the
 * screen in Engine's ActivityStack, and offers title-bar, toast, loading-dialog, receiver and menu
 * helpers. onCreate calls initUIResource and then initUIData, which subclasses can override as
 * setup hooks. onDestroy undoes what the base added: it unregisters each receiver from
 * registerUIReceiver, dismisses the loading dialog and removes the screen from the stack. The menu
 * either exits by finishing every stacked screen or shows an about dialog with the version name.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.MenuManager;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec600193.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面基类：标题栏、加载框、广播接收、通用菜单。
 * Screens set their content before or after onCreate, so every title-bar call looks the bar up
 * when it runs and does nothing when the layout has none.
 */
public class UI extends Activity implements View.OnClickListener {
	/**
	 * Display size in pixels as read in onCreate; it is not updated afterwards.
	 */
	protected int screenWidth;
	protected int screenHeight;
	protected Intent intent;
	private ProgressDialog loadingDialog;
	/**
	 * Receivers added through registerUIReceiver, kept so onDestroy can unregister each one.
	 */
	private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		intent = getIntent();
		// From here on this screen is Engine's top activity, until a newer screen registers or
		// this one is removed in onDestroy.
		Engine.getInstance().getActivityManager().add(this);
		// Both hooks run after the size fields, intent and stack entry are set, so overrides can
		// rely on them.
		initUIResource();
		initUIData();
	}

	public void initUIResource() {
		Button left = tbGetButtonLeft();
		if (left != null) {
			// The left button goes to onClick, whose btn_exit case finishes the screen.
			left.setOnClickListener(this);
		}
	}

	public void initUIData() {
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			tbSetBarTitleText(title);
		}
	}

	public void tbSetBarTitleText(String text) {
		TextView title = (TextView) findViewById(R.id.content_tv_title);
		if (title != null) {
			title.setText(text);
		}
	}

	public Button tbGetButtonLeft() {
		return (Button) findViewById(R.id.btn_exit);
	}

	public Button tbGetButtonRight() {
		return (Button) findViewById(R.id.btn_right);
	}

	public void tbSetButtonRightText(String text) {
		// Shows the button first, so setting its text always makes it visible.
		tbShowButtonRight(true);
		Button right = tbGetButtonRight();
		if (right != null) {
			right.setText(text);
		}
	}

	public void tbShowButtonRight(boolean show) {
		Button right = tbGetButtonRight();
		if (right != null) {
			right.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void tbSetButtonRightImg(int normalRes, int pressedRes) {
		Button right = tbGetButtonRight();
		if (right != null) {
			StateListDrawable states = new StateListDrawable();
			// The pressed state must come before the empty state set, because StateListDrawable
			// uses the first match and an empty set matches every state.
			states.addState(new int[] { android.R.attr.state_pressed },
					getResources().getDrawable(pressedRes));
			states.addState(new int[] {}, getResources().getDrawable(normalRes));
			right.setBackground(states);
			// Setting an image also makes the button visible.
			right.setVisibility(View.VISIBLE);
		}
	}

	public boolean isFirstLevel() {
		// True only when the launching intent set first_level, as Engine.startNewActivity and
		// ShellUI's tabbar buttons do.
		return getIntent().getBooleanExtra("first_level", false);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLoading() {
		if (loadingDialog == null) {
			// The dialog is built once and reused. It is cancelable, so the user can dismiss it
			// with back.
			loadingDialog = onCreateDialogByResId(R.string.loading, true);
		}
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public ProgressDialog onCreateDialogByResId(int resId, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(resId));
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * Each broadcast the filter matches reaches the handler as what = 1 with its extras.
	 */
	public void registerUIReceiver(final Handler handler, IntentFilter filter) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Every filter delivers what 1, so the handler can tell broadcasts apart only by
				// their extras; a broadcast with no extras arrives with empty data.
				Message msg = handler.obtainMessage(1);
				if (intent.getExtras() != null) {
					msg.setData(intent.getExtras());
				}
				handler.sendMessage(msg);
			}
		};
		registerReceiver(receiver, filter);
		// Tracked so onDestroy unregisters it; without that the receiver would outlive the screen.
		receivers.add(receiver);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_exit) {
			finish();
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Context-menu items go straight to the platform, so their ids are never mistaken for exit
		// or about.
		if (featureId == Window.FEATURE_CONTEXT_MENU) {
			return super.onMenuItemSelected(featureId, item);
		}
		switch (item.getItemId()) {
		case MenuManager.MENU_EXIT:
			// This finishes every stacked screen, this one included, and empties the stack.
			Engine.getInstance().getActivityManager().finishAll();
			return true;
		case MenuManager.MENU_ABOUT:
			String version = "";
			// If the version can't be read, the dialog shows the app name followed by an empty
			// version.
			try {
				version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (Exception e) {
				LogManager.logEx(e);
			}
			new AlertDialog.Builder(this).setTitle(R.string.Global_AppName)
					.setMessage(getString(R.string.Global_AppName) + " " + version)
					.setPositiveButton(R.string.ok, null).show();
			return true;
		default:
			return super.onMenuItemSelected(featureId, item);
		}
	}

	@Override
	protected void onDestroy() {
		for (BroadcastReceiver receiver : receivers) {
			unregisterReceiver(receiver);
		}
		receivers.clear();
		hideLoading();
		// Removing the screen here keeps the stack from returning a destroyed screen as the top.
		Engine.getInstance().getActivityManager().remove(this);
		super.onDestroy();
	}
}
