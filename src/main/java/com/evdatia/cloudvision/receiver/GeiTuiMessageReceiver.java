/*
 * Receives push SDK broadcasts identified by an integer "action" extra. Action 10001 carries a
 * byte payload: when device messages are enabled, the payload is parsed as JSON into a
 * MessageInfo. That MessageInfo is inserted into the database with received state, announced to
 * the registered handlers, and shown as a notification. Action 10002 delivers the client id, and
 * the current user id is then bound as the push alias.
 */
package com.evdatia.cloudvision.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.database.MessageDBUtil;
import com.evdatia.cloudvision.entity.AppUser;
import com.evdatia.cloudvision.entity.MessageInfo;
import com.evdatia.cloudvision.tools.MyNotification;
import com.igexin.sdk.PushManager;

import java.util.Map;

public class GeiTuiMessageReceiver extends BroadcastReceiver {

	/**
	 * Static handlers registered by screens; only non-null ones are messaged, so a screen that is
	 * not open simply misses the update.
	 */
	public static Handler messageHandler;
	public static Handler mainActivityHandler;
	public static Handler messageListHandler;
	public static Handler pushHomeActivityHandler;
	public static Handler pushAlarmActivityHandler;
	public static Handler pushDefendActivityHandler;
	public static Handler pushHelpActivityHandler;

	public static StringBuilder payloadData = new StringBuilder();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				// The bytes are decoded with the platform default charset.
				String data = new String(payload);
				// When the app setting turns device messages off, payloads are dropped without
				// being stored.
				if (GlobalApp.getGlobalApp().GetIsReceiveDeviceMessage()) {
					parserMessageData(context, data);
				}
			}

			break;

		case 10002:
			// 获取ClientID(CID)
			bundle.getString("clientid");

			// 默认绑定别名
			AppUser user = GlobalApp.getGlobalApp().getAppUserInfo();
			// The alias is bound only for a non-empty user id, so a logged-out device gets no
			// alias.
			if (user.getUserId() != null && !user.getUserId().equals("")) {
				boolean result = PushManager.getInstance().bindAlias(context,
						user.getUserId());
				Log.v("zzp", result + "");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 解析服务器发来的数据，并存到数据库
	 * 
	 * @param context
	 * @param messageData
	 */
	private void parserMessageData(Context context, String messageData) {
		try {
			Map<String, Object> resultMap = JSON.parseObject(messageData,
					new TypeReference<Map<String, Object>>() {
					});
			// A missing key or a value of another type makes an unboxing cast throw; the catch
			// then drops the whole message, so nothing is stored or notified.
			int sysId = (Integer) resultMap.get("sysId");
			String title = (String) resultMap.get("title");
			String content = (String) resultMap.get("content");
			boolean isMedia = (Boolean) resultMap.get("isMedia");
			String pushUrl = (String) resultMap.get("pushUrl");
			long time = (Long) resultMap.get("time");
			int typeId = (Integer) resultMap.get("typeId");
			String typeName = (String) resultMap.get("typeName");
			int detailTypeId = (Integer) resultMap.get("detailTypeId");
			String detailTypeName = (String) resultMap.get("detailTypeName");
			String author = (String) resultMap.get("author");

			// 消息保存到数据库
			int state = MessageInfo.STATE_RECEIVED;
			MessageInfo msgInfo = new MessageInfo(sysId, title, content,
					isMedia, pushUrl, time, typeId, typeName, detailTypeId,
					detailTypeName, author, state);

			MessageDBUtil.getInstance(context).insertMessageInfo(msgInfo);

			if (mainActivityHandler != null) {
				mainActivityHandler.sendEmptyMessage(0);
			}
			if (messageHandler != null) {
				messageHandler.sendEmptyMessage(0);
			}
			// 通知消息列表
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("messageInfo", msgInfo);
			// The message list gets the MessageInfo itself in the bundle with arg1 0, while the
			// other two handlers only receive an empty message 0.
			Message mgPush = new Message();
			mgPush.setData(mBundle);
			mgPush.arg1 = 0;
			if (messageListHandler != null) {
				messageListHandler.sendMessage(mgPush);
			}
			MyNotification myNotification = new MyNotification(context, title,
					content, sysId, msgInfo);
			myNotification.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
