/*
 * Runs a one-key help alert a configured number of times, 30 seconds apart, from a lazily created
 * singleton. With a network connection, each run asks GaodeLocationHelp for a location, and the
 * callback stores it and sends. Without a network, each run sends at once with whatever location
 * was stored before. Sending texts the chosen friends when SMS is enabled and shows the message in
 * a toast. It then posts a HelpInfo as JSON to the server on a background thread, and the reply
 * reaches helphandler, which toasts the result.
 */
package com.evdatia.cloudvision.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.entity.HelpInfo;
import com.evdatia.cloudvision.http.HttpRequest;
import com.evdatia.cloudvision.myinterface.GetLocInterface;
import com.evdatia.cloudvision.tools.CommonTool;
import com.evdatia.cloudvision.tools.GaodeLocationHelp;
import com.evdatia.cloudvision.tools.NetWork;
import com.evdatia.cloudvision.tools.TelephoneTools;
import com.zaldevel.baseclass.BaseConstants;
import com.zaldevel.commhandler.HandlerCallback;
import com.zaldevel.commhandler.HttpHandler;
import com.zaldevel.commutils.CommFunClass;
import com.zaldevel.commutils.NetworkUtils;
import com.zaldevel.commutils.SerializableLocation;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送一键求助事件类
 */
public class PushOneKeyHelpTask {
	/**
	 * Created on first getInstance call and kept for the process, so currentLocation and the
	 * counters carry over between alerts.
	 */
	private static PushOneKeyHelpTask instance = null;

	private Context context;
	private Handler taskHandler;
	private GaodeLocationHelp gdLocationHelp;
	/**
	 * Never cleared, so a later offline run reuses the last location received.
	 */
	public SerializableLocation currentLocation;
	private int runMaxCount;
	private int runCount;
	private final static String HELP_MESSAGE = "请求帮助";

	public static PushOneKeyHelpTask getInstance() {
		if (instance == null) {
			instance = new PushOneKeyHelpTask();
		}
		return instance;
	}

	public void taskStart(Context _context) {
		context = _context;
		runMaxCount = CommonTool.opStringToInt(GlobalApp.getGlobalApp()
				.getHelpCountInfo());
		// A configured count of 0 still gives one send.
		if (runMaxCount == 0) {
			runMaxCount = 1;
		}
		runCount = 0;
		// new Handler() binds to the calling thread's Looper, so taskStart must be called on a
		// thread that has one, normally the main thread.
		taskHandler = new Handler();
		taskHandler.postDelayed(runnable, 0);
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Example with runMaxCount 2: the first run sends and sets runCount 1; 30 s later the
			// second run sends, sets 2 and posts again, then the check below removes that post and
			// ends the task.
			if (runCount < runMaxCount) {
				Log.v("zzp", "开始第" + runCount + "次");
				executeTask();
				runCount++;
				taskHandler.postDelayed(this, 30 * 1000);
			}
			if (runCount == runMaxCount) {
				taskHandler.removeCallbacks(this);
				taskHandler = null;
				Log.v("zzp", "发送结束");
			}
		}
	};

	private void executeTask() {
		boolean isNetConnect = NetWork.isNetworkAvailable(context);
		if (isNetConnect) {
			// A fresh helper is created per run; sending for that run happens only when its
			// callback fires.
			gdLocationHelp = new GaodeLocationHelp(context);
			gdLocationHelp.init(getLocatiionData);
		} else {
			// 如果没有网络,只能发送短信
			sendData();
		}
	}

	private void sendData() {
		List<String> numList = new ArrayList<String>();
		String infoString = GlobalApp.getGlobalApp().getChoicefriendsInfo();
		// The friends string is entries separated by ";", each "name,number"; "A,1;B,2" yields [1,
		// 2]. An empty string yields no numbers, and an entry without a comma throws.
		String[] infos = infoString.equals("") ? new String[0] : infoString.split(";");
		for (int i = 0; i < infos.length; i++) {
			numList.add(infos[i].split(",")[1]);
		}
		GlobalApp gApp = GlobalApp.getGlobalApp();
		String addInfo = "";
		if (currentLocation != null)
			addInfo = currentLocation.getAddress();
		String pretext = gApp.getPretexInfo();
		// An empty configured pretext falls back to the built-in help text.
		if(pretext.equals(""))
			pretext = HELP_MESSAGE;
		String message = "";
		if (addInfo.equals("")) {
			message = pretext;
		} else {
			message = pretext + " 我在：" + addInfo;
		}
		// The SMS depends on the stored setting, but the toast and upload always happen.
		if (gApp.getMessageInfo()) {
			TelephoneTools.getInstance().sendSMSToNumList(context, numList,
					message);
		}
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		HelpInfo helpinfo;
		// Without a location, all location fields of the HelpInfo are null and only receivers,
		// text, user ids and time are filled.
		if (currentLocation == null) {
			helpinfo = new HelpInfo(CommonTool.opListToString(numList, ","),
					"1", pretext, null, null, null, null, null, GlobalApp
							.getGlobalApp().getAppUserInfo().getSysId()
							+ "", GlobalApp
							.getGlobalApp().getAppUserInfo().getUserId()
							+ "", System.currentTimeMillis());
		} else {
			helpinfo = new HelpInfo(CommonTool.opListToString(numList, ","),
					"1", pretext,
					currentLocation.getLatitude() + "",
					currentLocation.getLongitude() + "",
					currentLocation.getCityNo(),
					currentLocation.getShortName(),
					currentLocation.getAddress(), GlobalApp.getGlobalApp()
							.getAppUserInfo().getSysId() + "", GlobalApp
							.getGlobalApp().getAppUserInfo().getUserId() + "",
					System.currentTimeMillis());
		}
		sendHelpInfoToService(helpinfo);
	}

	private GetLocInterface getLocatiionData = new GetLocInterface() {

		@Override
		public void onGetBaiduLoc(double Latitude, double Longitude,
				String CityNo, String CityName, String AddStr) {
			currentLocation = new SerializableLocation();
			currentLocation.setLatitude(Latitude);
			currentLocation.setLongitude(Longitude);
			currentLocation.setCityNo(CityNo);
			currentLocation.setShortName(CityName);
			currentLocation.setAddress(AddStr);
			sendData();
		}
	};

	/**
	 * Runs the request off the calling thread and reports through helphandler with what set to a
	 * status. The status is 1 for HTTP 200, ReturnError for another code, NetError when the cached
	 * net state is offline, and NoError when an exception occurs.
	 */
	private void sendHelpInfoToService(final HelpInfo info) {
		new Thread() {

			@Override
			public void run() {
				int iTag = 0;
				String getHttpObj = "";
				Map<String, String> mapPost = new HashMap<String, String>();
				try {
					if (NetworkUtils.getCacheNetState()) {
						mapPost.put("Api", "appCommoneService.oneKeyHelp");
						mapPost.put("Receiver", info.getReceiver());
						mapPost.put("Type", info.getType());
						// Free-text fields are URL-encoded as UTF-8 before the map is turned into
						// a JSON body.
						mapPost.put("Content",
								URLEncoder.encode(info.getContent(), "utf-8"));
						mapPost.put("Latitude", info.getLatitude());
						mapPost.put("Longitude", info.getLongitude());
						mapPost.put("CityNo", info.getCityNo());
						mapPost.put("CityName",
								URLEncoder.encode(info.getCityName(), "utf-8"));
						mapPost.put("Address",
								URLEncoder.encode(info.getAddress(), "utf-8"));
						mapPost.put("CreaterID", info.getCreaterID());
						mapPost.put("CreaterUserName", URLEncoder.encode(
								info.getCreaterUserName(), "utf-8"));
						mapPost.put("Time", info.getTime() + "");
						String params = JSON.toJSONString(mapPost);
						HttpURLConnection conn = HttpRequest
								.SendRequestForBytesStream(
										"http://api.example:8080/IEOP/app", params);
						if (conn.getResponseCode() == 200) {
							iTag = 1;
							InputStream inputStream = conn.getInputStream();
							getHttpObj = CommFunClass
									.getUTF8String(inputStream);
						} else {
							iTag = BaseConstants.Msg_Http_ReturnError;
						}
						conn.disconnect();
					} else {
						iTag = BaseConstants.Msg_Http_NetError;
					}

				} catch (Exception e) {
					iTag = BaseConstants.Msg_Http_NoError;
					e.printStackTrace();
				}

				Message handlerMessage = helphandler.obtainMessage();
				handlerMessage.what = iTag;
				// The body is empty unless the server answered 200.
				handlerMessage.obj = getHttpObj;
				helphandler.sendMessage(handlerMessage);
			}

		}.start();
	}

	HttpHandler helphandler = new HttpHandler(new HandlerCallback() {
		@Override
		public void mHandlerFair(boolean ifHideProgress) {

		}

		@Override
		public void mHandlerSuccess(Object result, int requestType) {

			Map<String, Object> resultMap = JSON.parseObject(result.toString(),
					new TypeReference<Map<String, Object>>() {
					});
			boolean success = false;
			// The reply must be a JSON object with a boolean "success"; a null parse result counts
			// as failure.
			if (resultMap != null) {
				success = (Boolean) resultMap.get("success");
			}
			if (success) {
				Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
			}
		}
	});

	/**
	 * Returns null before the first start and after the last run has finished.
	 */
	public Handler getTaskHandler() {
		return taskHandler;
	}

}
