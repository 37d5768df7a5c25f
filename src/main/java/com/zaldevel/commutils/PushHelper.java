/*
 * Posts a status-bar notification with a custom layout that shows a title, a text and the current
 * time, and opens a given activity when tapped. SendPushHelp gets the notification manager from
 * the application instance, builds the notification and posts it under the fixed id -1, so each
 * new push replaces the previous one.
 */
package com.zaldevel.commutils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zaldevel.baseclass.BaseApplication;

public class PushHelper {
	private static PushHelper PushService = null;

	public static PushHelper getInstance() {
		if (PushService == null) {
			PushService = new PushHelper();
		}
		return PushService;
	}

	@SuppressLint("HandlerLeak")
	public void SendPushHelp(String title, String text,
			Class<?> OpurlActivity) {
		NotificationManager sPushManager;
		BaseApplication baseapp = BaseApplication.getInstance();
		sPushManager = (NotificationManager) baseapp
				.getSystemService(Context.NOTIFICATION_SERVICE);
		PushHelpNotificationClass notify = new PushHelpNotificationClass(
				baseapp, title, text, -1, OpurlActivity);
		sPushManager.notify(-1, notify);
	}

	public class PushHelpNotificationClass extends Notification {
		private Context mContext;

		public PushHelpNotificationClass(Context context, String stitle,
				String scontext, int id, Class<?> OpurlActivity) {
			super(R.drawable.ic_launcher, "新内容", System.currentTimeMillis());
			mContext = context;
			// Auto-cancel removes the notification once it is tapped; the default sound plays when
			// it is posted.
			flags = Notification.FLAG_AUTO_CANCEL;
			defaults = Notification.DEFAULT_SOUND;
			RemoteViews view_custom = new RemoteViews(mContext.getPackageName(),
					R.layout.push_bind_link);
			view_custom.setImageViewResource(R.id.custom_icon,
					R.drawable.ic_launcher);
			view_custom.setTextViewText(R.id.tv_custom_title, stitle);
			view_custom.setTextViewText(R.id.tv_custom_content, scontext);
			// The HH:mm pattern gives a 24-hour time such as 14:05.
			view_custom.setTextViewText(R.id.tv_custom_time,
					CommFunClass.getDateFarmat("HH:mm"));
			this.contentView = view_custom;
			Intent intent = new Intent(mContext, OpurlActivity);
			intent.putExtra("pushurl", "http://" + scontext);
			PendingIntent pIntent = PendingIntent.getActivity(mContext, 0,
					intent, Intent.FLAG_ACTIVITY_NEW_TASK);
			this.contentIntent = pIntent;
		}
	}

}
