/*
 * Replays requests stored in the local cache, one record at a time, from a started service.
 * onCreate builds the handler that both runs the repeating runnable and receives each send's
 * result, so onCreate must run before onStartCommand posts the first tick. The isRequesting flag
 * links the two sides: reportInfoToRequest sets it before starting a send thread, and both handler
 * callbacks clear it, which lets a later tick read another record. A result code of 1 deletes the
 * row by its SysID, and a record whose send reaches the thread's try block is also marked through
 * update(SysID).
 */
package com.evdatia.cloudvision.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.database.RequestCacheDBUtil;
import com.evdatia.cloudvision.entity.AppUser;
import com.evdatia.cloudvision.tools.NetWork;
import com.zaldevel.baseclass.BaseConstants;
import com.zaldevel.commhandler.HandlerCallback;
import com.zaldevel.commhandler.HttpHandler;
import com.zaldevel.commutils.OssHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Background service that replays cached requests. On each tick it reads one record from
 * RequestCacheDBUtil, sends it on a new thread, and schedules the next tick TIME ms later. While a
 * record is still being sent, ticks read none.
 */
public class EvdatiaService extends Service {

    public static final String ACTION = "app.service.EvdatiaService";

    /**
     * Set true in onCreate and false in onDestroy, so other code can tell whether an instance of
     * this service currently exists.
     */
    public static boolean isServiceRun = false;

    /**
     * Returning null means clients cannot bind; the service runs only when started.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        isServiceRun = true;
        super.onCreate();

        // The handler is created here, so the runnable and all messages depend on onCreate having
        // run. Code 1 deletes the cache row whose key came in obj; any other code, such as -4 for
        // a non-200 reply, leaves the row in place. Either way the sending has ended.
        requestCacheHandler = new HttpHandler(new HandlerCallback() {

            @Override
            public void mHandlerSuccess(Object obj, int returnCode) {
                // Clearing the flag here is what lets the next tick read another record; while it
                // stays true, reportInfoToRequest skips every lookup.
                isRequesting = false;
                if (returnCode == 1) {
                    // 请求执行成功
                    String SysID = (String) obj;
                    // obj is the SysID the send thread put into the message; only code 1 reaches
                    // this delete, so rows whose send failed stay for a later tick.
                    RequestCacheDBUtil.getInstance(getApplicationContext()).deleteRequestCacheInfo(SysID);

                    Log.d("request", "SUCCESS");

                } else {
                    // 请求执行失败
                    Log.d("request", "NOSUCCESS");
                }
            }

            @Override
            public void mHandlerFair(boolean ifHideProgress) {
                // A failure also clears the flag, so one failed send does not stop later ticks
                // from reading records.
                isRequesting = false;
                Log.d("request", "FAIR");
            }

        });

    }

    // 后台返回操作结果
    HttpHandler requestCacheHandler = null;

    // 缓存请求正在发送，结果回到handler前不再读取下一条
    private boolean isRequesting = false;

    /**
     * Runs on the handler's thread. The next tick is posted whether or not the network is up.
     */
    Runnable requestCacheRunnable = new Runnable() {

        @Override
        public void run() {
            // The database read in reportInfoToRequest also happens on this thread; only the
            // network work moves to a separate thread.
            if (NetWork.isNetworkAvailable(getApplicationContext())) {
                reportInfoToRequest();
            }
            // 延迟10秒再次执行一次
            requestCacheHandler.postDelayed(requestCacheRunnable, TIME);
        }
    };

    /**
     * Delay in milliseconds between ticks: 10000 ms gives one tick every 10 seconds per posted
     * runnable, and the first tick after a start uses the same delay.
     */
    private int TIME = 10000;

    @Override
    public void onDestroy() {
        // Removing the runnable ends the tick loop; a send thread already started is not stopped
        // and still posts its result to the handler.
        requestCacheHandler.removeCallbacks(requestCacheRunnable);
        isServiceRun = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first tick runs TIME ms after the start command, not at once; each tick then reposts
        // itself.
        requestCacheHandler.postDelayed(requestCacheRunnable, TIME);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * One tick. Only a logged-in user (sysId not 0) gets a lookup, and only when no record is
     * being sent.
     */
    private void reportInfoToRequest() {
        // 登录用户信息
        AppUser appcon = GlobalApp.getGlobalApp().getAppUserInfo();

        if (appcon.getSysId() != 0 && !isRequesting) {
            // One record comes back as a map keyed by column name (SysID, RequestXml, RequestUrl,
            // FileUrl, OssFileUrl, IsDelFile), which the send thread reads below.
            final Map<String, Object> map = RequestCacheDBUtil.getInstance(getApplicationContext())
                    .getRequestCacheInfo();
            // A null map means nothing is cached. The runnable still schedules the next tick.
            if (map != null) {
                // map is final so that both this thread and the upload callback can read it after
                // this method has returned.
                Thread requestCacheThread = new Thread() {
                    @Override
                    public void run() {
                        String SysID = (String) map.get("SysID");
                        String requestXml = (String) map.get("RequestXml");
                        String requestUrl = (String) map.get("RequestUrl");
                        String fileUrl = (String) map.get("FileUrl");
                        String ossfileUrl = (String) map.get("OssFileUrl");
                        // IsDelFile 1 deletes the OSS object before the request is sent; any other
                        // value uploads the local file first.
                        int isDelFile = (Integer) map.get("IsDelFile");

                        // The finally block marks the record through update(SysID) on every path
                        // out of this try, failures included; in the upload path it runs once
                        // uploadInBackground returns, which may be before its callback reports.
                        try {
                            // 新建OSSFile实例对象
                            if (fileUrl != null && !"".equals(fileUrl)) {
                                OssHelper osshelper = OssHelper.getOssHelper();
                                // The OSS object is addressed by the configured bucket and the
                                // record's OssFileUrl key; FileUrl is the local path, used only
                                // for the upload.
                                OSSFile ossFile = osshelper.getOSSService().getOssFile(osshelper.getBucket(),
                                        ossfileUrl);
                                // If ossFile.delete() throws, control jumps to the outer catch,
                                // which reports the failure code, and the request below is not
                                // sent.
                                if (isDelFile == 1) { // 需要删除文件

                                    // 删除oss的文件
                                    ossFile.delete();

                                    // 删除文件后发送请求数据
                                    int iReturnCode = 1;

                                    // iReturnCode starts at 1, so a record with no request XML
                                    // counts as done once the delete has run, and the handler then
                                    // removes its row.
                                    if (requestXml != null && !"".equals(requestXml)) {
                                        // 设置请求数据
                                        try {
                                            // The XML is appended to the URL as text and nothing
                                            // is written to the body, so the POST carries its data
                                            // only in the URL.
                                            URL url = new URL(requestUrl + requestXml);

                                            Log.d("requestUrl", requestUrl);
                                            Log.d("requestXml", requestXml);

                                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                            conn.setRequestMethod("POST");
                                            conn.setRequestProperty("contentType", "utf-8");
                                            // Only a 20-second read timeout is set; connecting
                                            // uses the connection's default timeout.
                                            conn.setReadTimeout(20000);

                                            // Only 200 gives 1; any other status gives -4. If
                                            // connecting throws, -3 leaves the record in place.
                                            if (conn.getResponseCode() == 200) {
                                                iReturnCode = 1;
                                            } else {
                                                iReturnCode = BaseConstants.Msg_Http_ReturnError;
                                            }
                                            conn.disconnect();

                                        } catch (Exception ex) {
                                            iReturnCode = BaseConstants.Msg_Http_NoError;
        					ex.printStackTrace();
        				}
                                    }

                                    // 请求执行结束
                                    Message httpMessage = requestCacheHandler.obtainMessage();
                                    httpMessage.what = iReturnCode;
                                    // The SysID travels in obj so the success callback knows which
                                    // row to delete.
                                    httpMessage.obj = SysID;
                                    requestCacheHandler.sendMessage(httpMessage);

                                } else { // 不删除文件
                                    // 上传文件
                                    // 根据媒体类型设置文件上传的格式
                                    if (fileUrl.endsWith(".jpg")) {
                                        // Only .jpg, .mp3 and .mp4 set an upload path and content
                                        // type; endsWith is case-sensitive, so a name ending in
                                        // .JPG sets none.
                                        ossFile.setUploadFilePath(fileUrl, "image/jpeg");
                                    } else if (fileUrl.endsWith(".mp3")) {
                                        ossFile.setUploadFilePath(fileUrl, "audio/mpeg");
                                    } else if (fileUrl.endsWith(".mp4")) {
                                        ossFile.setUploadFilePath(fileUrl, "video/mp4");
                                    }

                                    // 设置自动校验md5
                                    ossFile.enableUploadCheckMd5sum();

                                    // 异步上传
                                    ossFile.uploadInBackground(new SaveCallback() {
                                        // Results from the upload path reach the handler only
                                        // through these callbacks, so isRequesting stays true
                                        // until onSuccess or onFailure posts a message. onSuccess
                                        // runs the same send as the delete path; objectKey is not
                                        // used.
                                        @Override
                                        public void onSuccess(String objectKey) {
                                            // 上传成功后发送请求数据
                                            int iReturnCode = 1;

                                            if (requestXml != null && !"".equals(requestXml)) {
                                                // 设置请求数据
                                                try {
                                                    URL url = new URL(requestUrl + requestXml);
                                                    Log.d("requestUrl", requestUrl);
                                                    Log.d("requestXml", requestXml);

                                                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                                    conn.setRequestMethod("POST");
                                                    conn.setRequestProperty("contentType", "utf-8");
                                                    conn.setReadTimeout(20000);

                                                    if (conn.getResponseCode() == 200) {
                                                        iReturnCode = 1;
                                                    } else {
                                                        iReturnCode = BaseConstants.Msg_Http_ReturnError;
                                                    }
                                                    conn.disconnect();

                                                } catch (Exception ex) {
                                                    iReturnCode = BaseConstants.Msg_Http_NoError;
                					ex.printStackTrace();
                				}
                                            }

                                            // 请求执行结束
                                            Message httpMessage = requestCacheHandler.obtainMessage();
                                            httpMessage.what = iReturnCode;
                                            httpMessage.obj = SysID;
                                            requestCacheHandler.sendMessage(httpMessage);
                                        }

                                        @Override
                                        public void onProgress(String objectKey, int byteCount, int totalSize) {
                                            // 上传进度。
                                        }

                                        @Override
                                        public void onFailure(String objectKey, OSSException ossException) {
                                            // An empty message has no SysID in obj and a code
                                            // other than 1, so the row is kept and only the flag
                                            // is cleared.
                                            requestCacheHandler.sendEmptyMessage(BaseConstants.Msg_Http_NoError);
                                        }
                                    });
                                }

                                Log.d("OssFile", ossfileUrl);
                            } else {
                                // 设置请求数据
                                URL url = new URL(requestUrl + requestXml);

                                Log.d("requestUrl", requestUrl);
                                Log.d("requestXml", requestXml);

                                // Without a local file the request goes out at once; any exception
                                // here falls to the outer catch, which reports the failure code
                                // and keeps the row.
                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                conn.setRequestMethod("POST");
                                conn.setRequestProperty("contentType", "utf-8");
                                conn.setReadTimeout(20000);

                                int iReturnCode = BaseConstants.Msg_Http_ReturnError;

                                if (conn.getResponseCode() == 200) {
                                    iReturnCode = 1;
                                } else {
                                    iReturnCode = BaseConstants.Msg_Http_ReturnError;
                                }
                                conn.disconnect();

                                // 请求执行结束
                                Message httpMessage = requestCacheHandler.obtainMessage();
                                httpMessage.what = iReturnCode;
                                httpMessage.obj = SysID;
                                requestCacheHandler.sendMessage(httpMessage);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Sends the failure code with no SysID, which still clears
                            // isRequesting through the handler.
                            requestCacheHandler.sendEmptyMessage(BaseConstants.Msg_Http_NoError);
                        } finally {
                            // 将数据库中的当前记录改为已经执行过的标志
                            RequestCacheDBUtil.getInstance(getApplicationContext()).update(SysID);
                        }
                    }
                };

                // 线程开始运行
                isRequesting = true;
                // The flag is set before the thread starts, so the next tick skips the lookup even
                // if this thread has not posted anything yet.
                requestCacheThread.start();
            }
        }
    }
}
