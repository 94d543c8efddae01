package com.evdazo.f3.android.module.pushb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 收件箱菜单：刷新（9）或列表视图（4）
 */
public class InboxMenuUI extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(button("刷新", 9));
		root.addView(button("列表视图", 4));
		setContentView(root);
	}

	private Button button(String text, final int menuItem) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("menu_item", menuItem));
				finish();
			}
		});
		return button;
	}
}
