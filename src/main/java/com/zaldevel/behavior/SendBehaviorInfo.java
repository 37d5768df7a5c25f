/*
 * Reports a user action to a server from a fire-and-forget background thread. When the cached
 * network state is up, the API name, user ID and code are built into a request string by
 * CommFunClass.getHttpRequestXML. That string is appended to DefaultUrl plus "/app/" and sent as a
 * POST with 20-second timeouts. On a 200 reply the body is read and discarded, and any exception
 * is only printed.
 */
package com.zaldevel.behavior;

import com.zaldevel.commutils.CommFunClass;
import com.zaldevel.commutils.NetworkUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SendBehaviorInfo {
	public static void sendBehaviorInfo(final String DefaultUrl,final String Api,final String UserID,final String Code) {
		new Thread() {
			public void run() {
				String urlstr;
				String infostr;
				
				Map<String, String> mapPost = new HashMap<String, String>();
				try {
					if(NetworkUtils.getCacheNetState()){

						mapPost.put("Api", Api);
						mapPost.put("UserID", UserID);
						mapPost.put("Code", Code);
						infostr = CommFunClass.getHttpRequestXML(mapPost);
						
						urlstr = DefaultUrl + "/app/" + infostr;
						URL url = new URL(urlstr);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("POST");
						conn.setReadTimeout(20000);
						conn.setConnectTimeout(20000);
						
						if (conn.getResponseCode() == 200) {
							InputStream inputStream = conn.getInputStream();
							CommFunClass.getUTF8String(inputStream);
						}						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
