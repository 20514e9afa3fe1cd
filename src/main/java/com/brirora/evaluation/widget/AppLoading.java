/*
 * Keeps at most one loading dialog in a static field: show closes any previous one before opening
 * a new one, and close dismisses and clears it, doing nothing when none is shown.
 */
package com.brirora.evaluation.widget;

import android.app.Dialog;
import android.content.Context;

import com.brirora.evaluation.R;

/**
 * 加载中对话框
 */
public class AppLoading {
	private static Dialog dialog;

	public static void show(Context context) {
		close();
		dialog = new Dialog(context, R.style.app_dialog);
		dialog.setContentView(R.layout.dialog_loading);
		// Back presses cannot dismiss it; only close does.
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void close() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
