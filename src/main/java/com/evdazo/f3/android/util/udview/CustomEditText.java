package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 正文输入框：表情以 [/face=编号] 标签插入
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** After a draft is loaded: the cursor goes to its end. */
	public void initContent() {
		setSelection(getText().length());
	}

	/** Inserts the face's tag at the cursor. */
	public void insertIcon(int faceId) {
		getText().insert(Math.max(getSelectionStart(), 0), "[/face=" + faceId + "]");
	}
}
