/*
 * Handler that turns a result Message into callback calls. Each of the four negative codes calls
 * mHandlerFair with whether obj is null, and every other what calls mHandlerSuccess with obj and
 * what. The callback passed to the constructor must be non-null.
 */
package com.zaldevel.commhandler;

import android.os.Handler;
import android.os.Message;

import com.zaldevel.baseclass.BaseApplication;
import com.zaldevel.baseclass.BaseConstants;

public class HttpHandler extends Handler {
	private HandlerCallback callback;

	public HttpHandler(HandlerCallback handlerCallback) {
		callback = handlerCallback;
	}

	@Override
	public void handleMessage(Message msg) {
		BaseApplication.getInstance();
		if (msg.what == BaseConstants.Msg_Http_NetError) {
			if (msg.obj == null) {
				callback.mHandlerFair(true);
			} else {
				callback.mHandlerFair(false);
			}
		} else if (msg.what == BaseConstants.Msg_Http_TextError) {
			if (msg.obj == null) {
				callback.mHandlerFair(true);
			} else {
				callback.mHandlerFair(false);
			}
		} else if (msg.what == BaseConstants.Msg_Http_NoError) {
			if (msg.obj == null) {
				callback.mHandlerFair(true);
			} else {
				callback.mHandlerFair(false);
			}
		} else if (msg.what == BaseConstants.Msg_Http_ReturnError) {
			if (msg.obj == null) {
				callback.mHandlerFair(true);
			} else {
				callback.mHandlerFair(false);
			}
		} else {
			// For example, ErrorActivity's success message arrives here with what 999100 and obj
			// "true".
			callback.mHandlerSuccess(msg.obj, msg.what);
		}
	}
}
