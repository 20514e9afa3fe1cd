/*
 * Base for the app's screens. Each subclass gets its own MainHttp instance and three helpers: a
 * short toast, a jump to this app's system settings page when a permission is missing, and a check
 * for whether the active network is a connected Wi-Fi network.
 */
package com.brirora.evaluation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.brirora.evaluation.http.MainHttp;

/**
 * 所有页面的基类
 */
public class BaseActivity extends Activity {
	protected MainHttp http = new MainHttp();

	public void showText(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	// 缺少权限时打开本应用的系统设置页
	public void getSetting() {
		showText("缺少必要的权限，请在设置中开启");
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(intent);
	}

	public boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, so that check comes
		// first; a connected mobile data network still yields false here.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
