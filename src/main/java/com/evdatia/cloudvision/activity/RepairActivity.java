/*
 * Lets the user tick devices loaded from the local device database, type a repair reason of up to
 * 50 characters and send a repair request to the server. onCreate binds the views, loads the
 * device list into RepairAdapter and then wires the listeners. Ticked rows keep their devices'
 * server system ids in getDeviceSysID, which the send button later reads. After the send button
 * checks the network, the text and that a device is ticked, sendToService posts the request on a
 * worker thread. It then passes the result code and response body to repairHandler as a Message.
 */
package com.evdatia.cloudvision.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.customview.EditTextWatcher;
import com.evdatia.cloudvision.database.DeviceDBUtil;
import com.evdatia.cloudvision.entity.DeviceInfo;
import com.evdatia.cloudvision.entity.RepairInfo;
import com.evdatia.cloudvision.tools.NetWork;
import com.zaldevel.baseclass.BaseActivity;
import com.zaldevel.baseclass.BaseConstants;
import com.zaldevel.commhandler.HandlerCallback;
import com.zaldevel.commhandler.HttpHandler;
import com.zaldevel.commutils.CommFunClass;
import com.zaldevel.commutils.NetworkUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class RepairActivity extends BaseActivity {
	/**
	 * Character limit handed to EditTextWatcher together with report_count_tv for the reason
	 * field.
	 */
	private static final int MAX_TEXT_COUNT = 50;

	private TextView report_count_tv = null;
	private TextView reportBack;

	private EditText reportEditText;
	private Button sendBtn;
	private Button histroyBtn;

	private ProgressDialog pDialog;

	private RepairInfo info;

	private ListView mydevice_lv;
	private List<DeviceInfo> myDevicelist;
	private RepairAdapter repairAdapter;
	/**
	 * String forms of the server system ids of ticked devices. The adapter adds and removes
	 * entries, and the send button joins them. It is created in initDate, so it exists before any
	 * row binds or the send button can be pressed.
	 */
	private List<String> getDeviceSysID;
	/**
	 * Receives the Message built at the end of sendToService: what carries the return code and obj
	 * the response body string.
	 */
	HttpHandler repairHandler = new HttpHandler(new HandlerCallback() {

		@Override
		public void mHandlerSuccess(Object httpResultObj, int methodType) {
		}

		@Override
		public void mHandlerFair(boolean ifHideProgress) {

		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_repair);
		// initView must run before initDate, because initDate sets the adapter on mydevice_lv,
		// which initView looks up.
		initView();
		initDate();
		setEvent();
	}

	private void initView() {
		reportEditText = (EditText) this.findViewById(R.id.reportEditText);
		report_count_tv = (TextView) this.findViewById(R.id.report_count_tv);
		sendBtn = (Button) this.findViewById(R.id.report_btn_send);
		reportBack = (TextView) this.findViewById(R.id.reportBack);
		histroyBtn = (Button) this.findViewById(R.id.devicerepairhistroyBtn);
		mydevice_lv = (ListView) this.findViewById(R.id.mydevice_lv);

	}

	private void setEvent() {
		reportEditText.addTextChangedListener(new EditTextWatcher(reportEditText, report_count_tv, MAX_TEXT_COUNT));
		reportBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		histroyBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RepairActivity.this, RepairHistory.class);
				startActivity(intent);

			}
		});

		sendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
				// Checks in order: network, non-empty text, at least one ticked device. The first
				// failing check shows a toast and nothing is sent.
				if (NetWork.isNetworkAvailable(RepairActivity.this)) {
					if (reportEditText.getText().toString().length() <= 0) {
						CommFunClass.showShortToast(RepairActivity.this, "内容不能为空");
					} else {
						if (getDeviceSysID.size() <= 0) {
							CommFunClass.showShortToast(RepairActivity.this, "请选择报修的设备");
						} else {
							// The user id is turned into a string by concatenation. The ticked ids
							// are comma-joined, so ticking devices 12 and 15 gives "12,15". The
							// timestamp is the current time in milliseconds.
							info = new RepairInfo("", GlobalApp.getGlobalApp().getAppUserInfo().getSysId() + "",
									TextUtils.join(",", getDeviceSysID), "", reportEditText.getText().toString(), "", "0",
									System.currentTimeMillis());
							sendToService(info);
						}
					}
				} else {
					CommFunClass.showShortToast(RepairActivity.this, "请检查网络连接");
					return;
				}

			}
		});
	}

	/**
	 * All devices come from DeviceDBUtil, and that list backs the adapter directly. The divider is
	 * removed because each row draws its own line view.
	 */
	private void initDate() {
		getDeviceSysID = new ArrayList<String>();
		myDevicelist = DeviceDBUtil.getInstance(this).getAllDevicesList();
		repairAdapter = new RepairAdapter(this, myDevicelist);
		mydevice_lv.setAdapter(repairAdapter);
		mydevice_lv.setDivider(null);
	}

	/**
	 * Shows one row per device, each with a name and a checkbox, and keeps getDeviceSysID in step
	 * with the checkboxes.
	 */
	public class RepairAdapter extends BaseAdapter {

		private Context context;
		private List<DeviceInfo> list = new ArrayList<DeviceInfo>();

		public RepairAdapter(Context context, List<DeviceInfo> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Holder {
			TextView deveicerepirname;
			CheckBox deveicerepirstate_checkbox;
			View line;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views keep their Holder in the view tag, so findViewById runs only when
			// a row is first inflated.
			Holder holder;
			final DeviceInfo binfo = list.get(position);
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_list_devicerepair, parent, false);
				holder.deveicerepirname = (TextView) convertView.findViewById(R.id.deveicerepirname);
				holder.deveicerepirstate_checkbox = (CheckBox) convertView
						.findViewById(R.id.deveicerepirstate_checkbox);
				holder.line = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The separator is hidden on the last row only. Because rows are recycled, other rows
			// must set it back to VISIBLE explicitly.
			if (position == list.size() - 1) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			holder.deveicerepirname.setText(binfo.getDeviceName());
			// The row shows whether its own device is chosen. The old listener is dropped first, so
			// this does not add or remove the id of the device the row showed before.
			holder.deveicerepirstate_checkbox.setOnCheckedChangeListener(null);
			// Membership is tested with the same string form the listener stores, so a device
			// ticked earlier stays ticked after scrolling.
			holder.deveicerepirstate_checkbox.setChecked(getDeviceSysID.contains(binfo.getServerSystemId() + ""));
			holder.deveicerepirstate_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						String devID = binfo.getServerSystemId() + "";
						getDeviceSysID.add(devID);
					} else {
						String devID = binfo.getServerSystemId() + "";
						// Removes the first entry equal to this device's id string.
						getDeviceSysID.remove(devID);
					}
				}
			});
			return convertView;
		}
	}

	// 发送数据到服务器端
	public void sendToService(final RepairInfo info) {

		// The HTTP call runs off the UI thread. The result comes back only through repairHandler.
		Thread sendThread = new Thread() {

			@Override
			public void run() {
				// 定义键值对对象
				Map<String, String> mapPost = new HashMap<String, String>();
				String getHttpObj = "";
				int iReturnCode = BaseConstants.Msg_Http_NoError;
				HttpURLConnection conn = null;
				try {
					// Uses the cached network state. When it is false, no connection is opened and
					// the code becomes Msg_Http_NetError.
					if (NetworkUtils.getCacheNetState()) {
						mapPost.put("Api", "repairs");
						mapPost.put("DeptID", info.getDeptID());
						mapPost.put("Msystemid", info.getmSystemID());
						mapPost.put("DeviceSystemID", info.getDeviceSystemID());
						mapPost.put("DeviceID", info.getDeviceID());
						// The reason is free text that goes into the URL, so it is URL-encoded as
						// UTF-8.
						mapPost.put("RepairsReason",
								URLEncoder.encode(info.getRepairsReason(), "utf-8"));
						mapPost.put("MediaName", info.getMediaName());
						mapPost.put("repairsState", info.getRepairstate());
						mapPost.put("Time", info.getTime() + "");
						// All parameters are placed in the URL through
						// CommFunClass.getHttpRequestXML, and no request body is written.
						String urlstr = "http://service.example:8080/IEOP/app/app/"
								+ CommFunClass.getHttpRequestXML(mapPost);
						// 定义URL对象
						URL url = new URL(urlstr);
						// 获得HttpURLConnection
						conn = (HttpURLConnection) url.openConnection();

						conn.setRequestMethod("POST");
						// Both the read and connect timeouts are 20 seconds, in milliseconds.
						conn.setReadTimeout(20 * 1000);// 设置超时
						conn.setConnectTimeout(20 * 1000);

						// 检测状态码
						if (conn.getResponseCode() == 200) {
							InputStream inputStream = conn.getInputStream();

							getHttpObj = CommFunClass.getUTF8String(inputStream);

							iReturnCode = 1;
						} else {
							iReturnCode = BaseConstants.Msg_Http_ReturnError;
						}
					} else {
						iReturnCode = BaseConstants.Msg_Http_NetError;
					}
				} catch (Exception e) {
					// Any exception, such as a timeout or an encoding failure, ends here with an
					// empty body.
					iReturnCode = BaseConstants.Msg_Http_NoError;
					e.printStackTrace();
				} finally {
					// The connection is released on every path, including after an exception.
					if (conn != null) {
						conn.disconnect();
					}
				}
				// One message is sent on every path, after the connection has been closed.
				Message httpMessage = repairHandler.obtainMessage();
				httpMessage.what = iReturnCode;
				httpMessage.obj = getHttpObj;
				repairHandler.sendMessage(httpMessage);
			}
		};
		sendThread.start();
	}

	/**
	 * reportBack also calls finish, so the keyboard is hidden before the screen closes on every
	 * path through finish.
	 */
	@Override
	public void finish() {

		// 隐藏键盘
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.finish();
	}

}
