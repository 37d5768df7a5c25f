/*
 * Handles three broadcast actions in one receiver. On boot completion it starts EvdatiaService,
 * initializes the push SDK, and schedules a repeating alarm that delivers ACTION_ALARM back to
 * this same receiver. Each alarm re-initializes push only when the SDK's PushService is not
 * running. ACTION_MESSAGE carries a MessageInfo under "pushdetail". With a logged-in user, the
 * message is marked checked in the database, the static handlers are notified, and a screen
 * matching the message is opened. Without one, the login screen opens instead.
 */
package com.evdatia.cloudvision.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.evdatia.cloudvision.activity.LoginActivity;
import com.evdatia.cloudvision.activity.MainActivity;
import com.evdatia.cloudvision.activity.MessageDetailActivity;
import com.evdatia.cloudvision.activity.WebViewActivity;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.commclass.GlobalConstants;
import com.evdatia.cloudvision.database.MessageDBUtil;
import com.evdatia.cloudvision.entity.MessageInfo;
import com.evdatia.cloudvision.entity.WebInfo;
import com.evdatia.cloudvision.file.FileLog;
import com.evdatia.cloudvision.service.EvdatiaService;
import com.evdatia.cloudvision.tools.NetWork;
import com.igexin.sdk.PushManager;
import com.zaldevel.baseclass.ActivityManager;
import com.zaldevel.commutils.CommFunClass;

public class BootReceiver extends BroadcastReceiver {
	/**
	 * Custom action fired by the repeating alarm; it must match the Intent built in the boot
	 * branch, or the alarm is ignored.
	 */
	public static final String ACTION_ALARM = "com.evdatia.cloudvision.broadcastreceiver.alarm";
	/**
	 * Custom action whose intent must carry a serialized MessageInfo extra named "pushdetail".
	 */
	public static final String ACTION_MESSAGE = "com.evdatia.cloudvision.broadcastreceiver.message";
	private AlarmManager amAutoRun;

	/**
	 * Static handlers that other screens assign; each is null-checked before sendEmptyMessage(0),
	 * so no listener is needed.
	 */
	public static Handler messageHandler;
	public static Handler mainActivityHandler;

	public BootReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent bootIntent) {
		try {
			String action = bootIntent.getAction();
			// A broadcast without an action makes equals throw here, and the outer catch only logs
			// it.
			if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				FileLog.flog("开机启动了");
				GlobalApp gApp = GlobalApp.getGlobalApp();
				Intent updateIntent = new Intent(gApp, EvdatiaService.class);
				gApp.startService(updateIntent);
				PushManager.getInstance().initialize(
						gApp.getApplicationContext());

				amAutoRun = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				Intent intentAutoRun = new Intent(ACTION_ALARM);
				// Request code 0 with FLAG_CANCEL_CURRENT replaces any pending alarm intent from
				// an earlier boot, so only one schedule exists.
				PendingIntent senderAutoRun = PendingIntent.getBroadcast(
						context, 0, intentAutoRun,
						PendingIntent.FLAG_CANCEL_CURRENT);
				// The first alarm fires immediately at the current elapsed time, then every
				// 5*60*1000 = 300000 ms, waking the device if it sleeps.
				amAutoRun.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						SystemClock.elapsedRealtime(), 5 * 60 * 1000,
						senderAutoRun);
			} else if (action.equals(ACTION_ALARM)) {
				FileLog.flog("收到了闹铃");
				if (!NetWork.isServiceWork(context,
						"com.igexin.sdk.PushService")) {
					FileLog.flog("开启了推送服务");
					PushManager.getInstance().initialize(
							GlobalApp.getGlobalApp().getApplicationContext());
				}
			} else if (action.equals(ACTION_MESSAGE)) {
				FileLog.flog("收到了消息");
				try {
					MessageInfo msgInfo = (MessageInfo) bootIntent
							.getSerializableExtra("pushdetail");
					// An empty user id means nobody is logged in, which sends the user to
					// LoginActivity instead of the message.
					if (!GlobalApp.getGlobalApp().getAppUserInfo()
							.getUserId().equals("")) {
						// Opening the message moves its stored state to checked, which is why both
						// handlers are told to refresh.
						msgInfo.setState(MessageInfo.STATE_CHECKED);
						MessageDBUtil.getInstance(context).updateMessageInfo(
								msgInfo);

						if (BootReceiver.mainActivityHandler != null)
							BootReceiver.mainActivityHandler.sendEmptyMessage(0);
						if (BootReceiver.messageHandler != null)
							BootReceiver.messageHandler.sendEmptyMessage(0);
						// When no activities are tracked, the app is not in the foreground, so
						// MainActivity is started with the message and handles it from there.
						if (ActivityManager.getActivities().isEmpty()) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("pushdetail", msgInfo);
							Intent intent = new Intent(context,
									MainActivity.class);
							// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is
							// not an activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtras(bundle);
							context.startActivity(intent);
						} else {
							Bundle bundle = new Bundle();
							Intent intent = null;
							// One-key-help messages and media messages both open their pushUrl in
							// WebViewActivity; any other message opens MessageDetailActivity with
							// the full MessageInfo.
							if (msgInfo.getTypeId() == GlobalConstants.MESSAGE_TYPE_ONEKEYHELP) {
								WebInfo webInfo = new WebInfo("消息详情",
										msgInfo.getPushUrl());
								bundle.putSerializable("webInfo", webInfo);
								intent = new Intent(context,
										WebViewActivity.class);
							} else {
								if (msgInfo.isMedia()) {
									WebInfo webInfo = new WebInfo("消息详情",
											msgInfo.getPushUrl());
									bundle.putSerializable("webInfo", webInfo);
									intent = new Intent(context,
											WebViewActivity.class);
								} else {
									bundle.putSerializable("pushdetail",
											msgInfo);
									intent = new Intent(context,
											MessageDetailActivity.class);
								}
							}
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				} catch (Exception e) {
					// Failures while handling a message are written to the file log; the outer
					// catch logs only to logcat.
					FileLog.flog("BootReceiver" + e);
				}
			}
		} catch (Exception ex) {
			CommFunClass.LogE("开机启动服务出错：" + ex.getMessage());
		}
	}
}
