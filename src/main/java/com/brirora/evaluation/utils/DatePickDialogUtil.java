/*
 * Builds and shows a dialog holding the date_picker layout; confirming writes the picker's date
 * into the given TextView, cancelling leaves it unchanged.
 */
package com.brirora.evaluation.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.brirora.evaluation.R;

import java.util.Locale;

/**
 * 日期选择框，选中的日期以 yyyy-MM-dd 写入 TextView
 */
public class DatePickDialogUtil {
	private Activity activity;

	public DatePickDialogUtil(Activity activity) {
		this.activity = activity;
	}

	public AlertDialog dateTimePickDialog(final TextView inputDate) {
		View layout = activity.getLayoutInflater().inflate(R.layout.date_picker, null);
		final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		// The dialog is shown before it is returned, so callers need not call show.
		return new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months run 0 to 11, hence the +1; e.g. year 5, month 0, day 3
						// gives "0005-01-03".
						inputDate.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
