/*
 * Text field that shows a clear icon as its right compound drawable while it holds text, and
 * empties itself when a touch is released over that icon. The watcher callback sets the icon on
 * each text change, so the setText("") in the touch handler also hides it.
 */
package com.brirora.evaluation.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brirora.evaluation.R;

/**
 * 有内容时右侧显示清除按钮的输入框，点击清除按钮清空内容
 */
public class ClearEditText extends EditText implements TextWatcher {
	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getResources().getDrawable(R.drawable.search_clear_normal);
		// A drawable passed to setCompoundDrawables is drawn only with bounds set, so they are set
		// from its intrinsic size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		// Hidden at first; the watcher is added only after this, so text given in XML attributes
		// shows no icon until the next edit.
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit band runs from the start of the right padding plus drawable to the inner right
		// padding, e.g. width 400, total right padding 60 and right padding 10 give x between 340
		// and 390; y is not checked.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		// The event still reaches EditText, so focus and cursor handling go on as usual.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and changes only the right one.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
