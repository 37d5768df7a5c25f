/*
 * Screen that receives an error text in the "Error" extra and lets the user close it or send the
 * text as feedback. Sending shows the progress dialog, then a worker thread builds a request from
 * manifest meta-data, device fields and the URL-encoded text and POSTs it. The thread posts a
 * Message with a result code to postHandler, and HttpHandler turns that into callbacks. Only a
 * body of exactly "true" counts as success, which shows a toast and finishes the screen.
 */
package com.zaldevel.commhandler;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.zaldevel.baseclass.BaseActivity;
import com.zaldevel.baseclass.BaseApplication;
import com.zaldevel.baseclass.BaseConstants;
import com.zaldevel.commutils.CommFunClass;
import com.zaldevel.commutils.NetworkUtils;
import com.zaldevel.commutils.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ErrorActivity extends BaseActivity {
	HttpHandler postHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);
		final String bugContent = getIntent().getStringExtra("Error");

		Button btnExitApp = (Button) findViewById(R.id.btnExitApp);
		btnExitApp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ErrorActivity.this.finish();
			}
		});

		Button btnPostError = (Button) findViewById(R.id.btnPostError);
		btnPostError.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getPostFeedBack(bugContent);
			}
		});

		// Created on the UI thread during onCreate, before any click can start the worker, so the
		// callbacks below run on the UI thread and may touch the dialog.
		postHandler = new HttpHandler(new HandlerCallback() {

			@Override
			public void mHandlerSuccess(Object obj, int returnCode) {
				// 隐藏进度条&finish当前Activity
				CommFunClass.showShortToast(ErrorActivity.this,
						getString(R.string.feedback_error));
				ErrorActivity.this.finish();
				// Success arrives only with what equal to Activity_Result_HiddenProgress, so the
				// dialog is dismissed here after finish is requested.
				if (returnCode == BaseConstants.Activity_Result_HiddenProgress) {
					hiddenProgress();
				}
			}

			@Override
			public void mHandlerFair(boolean isNull) {
				// Every failure message carries a null obj, because infostr is set only on
				// success. isNull is therefore true, the dialog hides, and the screen stays open
				// for another try.
				if (isNull) {
					// 隐藏进度条
					hiddenProgress();
				}
			}
		});
	}

	private void getPostFeedBack(final String error) {
		showProgress(getString(R.string.Network_postpgstring));
		new Thread() {
			// These fields carry the outcome from the try block to the Message; infostr stays null
			// unless the server answered "true".
			String infostr = null;
			int iReturnCode;

			public void run() {
				String urlstr;

				Map<String, String> mapPost = new HashMap<String, String>();
				try {
					if (NetworkUtils.getCacheNetState()) {
						// Reads "RelateApp" from this activity's manifest meta-data. If the
						// meta-data bundle is absent, the resulting exception is caught and
						// reported as Msg_Http_NoError.
						ActivityInfo info = getPackageManager().getActivityInfo(
								ErrorActivity.this.getComponentName(),
								PackageManager.GET_META_DATA);

						mapPost.put("RelateApp",
								info.metaData.getString("RelateApp"));
						mapPost.put("DeviceId", BaseApplication.phoneinfo.DeviceId);
						mapPost.put("SDK", BaseApplication.phoneinfo.SDK);
						mapPost.put("Model", BaseApplication.phoneinfo.Model);
						mapPost.put("Release", BaseApplication.phoneinfo.Release);	
						
						mapPost.put("Phone", "13900000000");
						String postString = URLEncoder.encode(error,"utf-8");
						mapPost.put("FContent", postString);

						String requestStr = CommFunClass.getHttpRequestXML(mapPost);
						urlstr = BaseConstants.App_AppItfUrl + "Feedback/"
								+ requestStr;
						URL url = new URL(urlstr);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setRequestMethod("POST");
						conn.setReadTimeout(5000);
						// Outcome mapping: a 200 reply with body "true" gives HiddenProgress, a
						// 200 reply with any other body gives TextError, another status gives
						// ReturnError, a down network gives NetError, and an exception gives
						// NoError.
						if (conn.getResponseCode() == 200) {
							InputStream inputStream = conn.getInputStream();
							String inputStr = CommFunClass
									.getUTF8String(inputStream);
							if (inputStr.equals("true")) {
								infostr = inputStr;
								iReturnCode = BaseConstants.Activity_Result_HiddenProgress;
							} else {
								iReturnCode = BaseConstants.Msg_Http_TextError;
							}
						} else {
							iReturnCode = BaseConstants.Msg_Http_ReturnError;
						}
					} else {
						iReturnCode = BaseConstants.Msg_Http_NetError;
					}
				} catch (Exception e) {
					iReturnCode = BaseConstants.Msg_Http_NoError;
					e.printStackTrace();
				}
				Message httpMessage = postHandler.obtainMessage();
				httpMessage.what = iReturnCode;
				httpMessage.obj = infostr;
				postHandler.sendMessage(httpMessage);
			}
		}.start();
	}
}
