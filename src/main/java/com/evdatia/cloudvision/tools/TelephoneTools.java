/*
 * Provides phone actions behind a lazily created shared instance: a direct call through
 * ACTION_CALL, and SMS sending through the default SmsManager. sendSMSToNumList sends the same
 * text to each number by calling sendSMS once per entry.
 */
package com.evdatia.cloudvision.tools;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TelephoneTools {

    public static TelephoneTools instance = null;

    public static TelephoneTools getInstance() {
        if (instance == null) {
            instance = new TelephoneTools();
        }
        return instance;
    }

    /**
     * 
     * 拨打电话（直接拨打）
     * 
     * @param telPhone
     */
    public void callPhone(String telPhone, Context context) {
        // ACTION_CALL dials at once without showing the dialer, and Android requires the
        // CALL_PHONE permission for it.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telPhone));
        context.startActivity(intent);
    }

    /**
     * 
     * 发送短信（直接发送）
     * 
     * @param telPhone
     * @param smstext
     */
    public void sendSMS(String telPhone, String smstext, Context context) {
        SmsManager smsManager = SmsManager.getDefault();
        // One PendingIntent, wrapping an empty Intent, is shared by every part as its sent notice.
        PendingIntent sentPI = PendingIntent.getActivity(context, 0, new Intent(), 0);
        // 超过一条短信长度的内容分成多段发送
        ArrayList<String> parts = smsManager.divideMessage(smstext);
        // The sent-intent list is sized to the parts, so text split into 3 parts gets 3 references
        // to the same sentPI; no delivery intents are passed.
        smsManager.sendMultipartTextMessage(telPhone, null, parts,
                new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), sentPI)), null);
    }

    /**
     * 
     * 群发短信（直接发送）
     * 
     * @param sendNumList
     * @param msg
     */
    public void sendSMSToNumList(Context context, List<String> sendNumList, String msg) {
        Iterator<String> ier = sendNumList.iterator();
        String thisPhoneNum;
        // Numbers are sent in list order, and a number listed twice gets the text twice.
        while (ier.hasNext()) {
            thisPhoneNum = ier.next();
            sendSMS(thisPhoneNum, msg, context);
            Log.v("sms", "发送了" + msg + thisPhoneNum);
        }
    }

}
