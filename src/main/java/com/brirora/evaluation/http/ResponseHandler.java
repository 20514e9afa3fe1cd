/*
 * Turns the async HTTP callbacks into two string callbacks. The body is decoded as UTF-8 and
 * parsed by Gson into BaseModel to read code and msg. Code 200 hands the whole body text to
 * onSuccess, any other code hands msg to onFailure, an unparseable or empty body reports a fixed
 * data-error message, and a transport failure reports a fixed network message.
 */
package com.brirora.evaluation.http;

import com.brirora.evaluation.model.BaseModel;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 读取返回的 {code, msg}：成功时交出整段返回文本，其余交出 msg。
 */
public abstract class ResponseHandler extends AsyncHttpResponseHandler {
	public static final int SUCCESS = 200;

	public abstract void onSuccess(String content);

	public abstract void onFailure(String error);

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// A null body becomes "", which Gson parses to null, so it takes the data-error branch.
		String content = responseBody == null ? "" : new String(responseBody, java.nio.charset.StandardCharsets.UTF_8);
		BaseModel model;
		try {
			model = new Gson().fromJson(content, BaseModel.class);
		} catch (RuntimeException e) {
			model = null;
		}
		if (model == null) {
			onFailure("服务器返回数据有误");
		} else if (model.code == SUCCESS) {
			onSuccess(content);
		} else {
			onFailure(model.msg);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// The status and body of a failed request are dropped; callers get only the fixed message.
		onFailure("网络连接失败，请检查网络");
	}
}
