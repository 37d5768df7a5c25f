/*
 * Settings screen that shows and can empty the space used by the Tack folder under the user's
 * SD-card directory, and opens the intro pages or the app-store page for rating. Clearing runs on
 * a worker thread and reports back through handler with message 0, which hides the progress,
 * recomputes the size shown and confirms with a toast. downloadSafetyHandler reads a JSON version
 * reply; when the server version name differs from localVersion, it keeps the download address and
 * shows the new version next to a marker.
 */
package com.evdatia.cloudvision.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.tools.CommonTool;
import com.zaldevel.baseclass.BaseActivity;
import com.zaldevel.commhandler.HandlerCallback;
import com.zaldevel.commhandler.HttpHandler;
import com.zaldevel.commutils.CommFunClass;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/*
 * 描述：个人中心系统设置
 * */
public class SystemSettingActivity extends BaseActivity {
	LinearLayout setting_help_Layout, setting_pingjia_Layout,
			setting_clear_Layout, setting_intro_Layout, setting_share_Layout,
			setting_newver_Layout, setting_about_Layout,
			setting_modifypassword_Layout, setting_onekeyrelief_Layout,
			setting_feedback_Layout;
	TextView cleardatasize_tv, tvAppVerName;
	TextView tvBack;
	ImageView ivNew;
	HttpHandler settinghandler = null;
	Button btnLogout;
	String getBeginVer;
	private String SafetyDownloadPath, serverVersion, localVersion;

	/**
	 * Created on the main thread when the activity is built, so handleMessage updates views there;
	 * 0 is the only code, and clearData sends it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hiddenProgress();
				// Recomputes the size so the label reflects whatever remains after deletion.
				initCLearData();
				CommFunClass.showShortToast(SystemSettingActivity.this, "清理完毕");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_systemsetting);
		initView();
		setEvent();
		initData();
	}

	private void initView() {
		tvBack = (TextView) findViewById(R.id.tvBack);
		setting_help_Layout = (LinearLayout) findViewById(R.id.setting_help_Layout);
		setting_pingjia_Layout = (LinearLayout) findViewById(R.id.setting_pingjia_Layout);
		setting_clear_Layout = (LinearLayout) findViewById(R.id.setting_clear_Layout);
		setting_intro_Layout = (LinearLayout) findViewById(R.id.setting_intro_Layout);
		cleardatasize_tv = (TextView) findViewById(R.id.cleardatasize_tv);
		ivNew = (ImageView) findViewById(R.id.ivNew);
	}

	private void setEvent() {

		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 清理缓存
		setting_clear_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(SystemSettingActivity.this).create();
				dialog.setTitle("提示");
				dialog.setMessage("是否清理缓存？");
				dialog.setButton("清理", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Progress is shown before the worker starts; the handler hides it when
						// clearData finishes.
						showProgress("正在清理缓存");
						new Thread() {
							@Override
							public void run() {
								clearData();
							}
						}.start();
					}
				});
				dialog.setButton2("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		// 软件简介
		setting_intro_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Static flag read by WelcomViewPagerActivity, set to false before that screen is
				// opened from settings.
				WelcomViewPagerActivity.isOpenLoginActivity = false;
				Intent intent = new Intent(SystemSettingActivity.this, WelcomViewPagerActivity.class);
				startActivity(intent);
			}
		});

		// 去应用市场评价
		setting_pingjia_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Opens the store listing for this package; without an app that handles market
					// URIs, startActivity throws and the toast is shown instead.
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					CommFunClass.showShortToast(SystemSettingActivity.this, "没有相应应用程序");
				}
			}
		});
	}

	private void initData() {
		initCLearData();
	}

	private void initCLearData() {
		// Stays 0 when the folder is missing or measuring it throws.
		long size = 0;
		File file = new File(GlobalApp.getGlobalApp().getSDcardAppUserDir() + "/" + "Tack");
		if (file.exists()) {
			try {
				size = CommonTool.getFileSize(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cleardatasize_tv.setText(CommonTool.FormetFileSize(size));

	}

	private void getSafetyAppVer() {
		new Thread() {
			@Override
			public void run() {
			}
		}.start();
	}

	private void clearData() {
		// Same folder that initCLearData measures; the message is sent even when the folder does
		// not exist, so the progress is always hidden.
		File file = new File(GlobalApp.getGlobalApp().getSDcardAppUserDir()
				+ "/" + "Tack");
		if (file.exists()) {
			CommonTool.deleteFiles(file);
		}
		handler.sendEmptyMessage(0);
	}

	Handler downloadSafetyHandler = new HttpHandler(new HandlerCallback() {
		@Override
		public void mHandlerSuccess(Object obj, int returnCode) {
			hiddenProgress();
			// An empty, null or "false" reply changes nothing beyond hiding the progress.
			if (obj == null || obj.toString().equals("")
					|| obj.toString().equals("false")) {
			} else {
				String result = obj.toString();
				Map<String, Object> map = new HashMap<String, Object>();
				map = JSON.parseObject(result,
						new TypeReference<Map<String, Object>>() {
						});
				// Expects {success, data:{verName, downUrl}}; any differing verName, older or
				// newer, counts as an update because only equality is tested.
				boolean success = (Boolean) map.get("success");
				if (success) {
					Map<String, Object> mmap = (Map) map.get("data");
					serverVersion = (String) mmap.get("verName");
					if (!serverVersion.equals(localVersion)) {
						SafetyDownloadPath = (String) mmap.get("downUrl");
						tvAppVerName.setText("(" + serverVersion + ")");
						ivNew.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		public void mHandlerFair(boolean ifHideProgress) {
			// Progress is hidden only when the handler asks for it.
			if (ifHideProgress) {
				hiddenProgress();
			}
		}
	});
}
