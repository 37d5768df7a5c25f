/*
 * Shows one system notification whose tap sends a broadcast to BootReceiver, with the given
 * MessageInfo in the extra "pushdetail", under the action
 * com.evdatia.cloudvision.broadcastreceiver.message. The id passed in serves as both the
 * PendingIntent request code and the notification id, so a later show with the same id replaces
 * the earlier notification and its pending intent, while different ids stay separate.
 */
package com.evdatia.cloudvision.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.entity.MessageInfo;
import com.evdatia.cloudvision.receiver.BootReceiver;

public class MyNotification {
    NotificationManager notiManager;
    private Context context;
    private String title;
    private String content;
    public static int music;
    private int id;
    private MessageInfo messageInfo;

    public MyNotification(Context context, String title, String content, int id, MessageInfo messageInfo) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.id = id;
        this.messageInfo = messageInfo;
    }

    public void show() {
        Intent intent = new Intent(context, BootReceiver.class);
        // 这里Bundle必须new,因为要传递数据
        Bundle bundle = new Bundle();
        bundle.putSerializable("pushdetail", messageInfo);
        intent.putExtras(bundle);
        intent.setAction("com.evdatia.cloudvision.broadcastreceiver.message");
        // FLAG_CANCEL_CURRENT drops any pending intent already made with this id, so a tap
        // delivers the newest MessageInfo.
        PendingIntent Pintent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        String service = Context.NOTIFICATION_SERVICE;
        notiManager = (NotificationManager) context.getSystemService(service);
        Notification baseNF = new Notification();
        baseNF.icon = R.drawable.ic_launcher;
        baseNF.tickerText = title;
        // Auto-cancel removes the notification when it is tapped; DEFAULT_SOUND plays the system's
        // default sound.
        baseNF.flags |= Notification.FLAG_AUTO_CANCEL;
        baseNF.defaults = Notification.DEFAULT_SOUND;
        // 要处理信息应该调用这个方法
        baseNF.setLatestEventInfo(context, title, content, Pintent);
        baseNF.contentIntent = Pintent;
        notiManager.notify(id, baseNF);
    }
}
