/*
 * Lets a user reset a password by phone number: one button asks the server for a verification
 * code, and another submits the new password together with that code. Each button validates the
 * fields on the UI thread, shows a progress dialog, then starts a worker thread that posts a JSON
 * body and hands a status code and the reply text to an HttpHandler. That handler's success
 * callback reads the reply and hides the progress, and its failure callback may hide it too. The
 * commit click fills the mobile, psw and verifycode fields that the submit thread later reads, so
 * postForgetPassword has to run after that click has set them.
 */
package com.evdatia.cloudvision.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.http.HttpRequest;
import com.evdatia.cloudvision.http.MD5;
import com.zaldevel.baseclass.BaseActivity;
import com.zaldevel.baseclass.BaseConstants;
import com.zaldevel.commhandler.HandlerCallback;
import com.zaldevel.commhandler.HttpHandler;
import com.zaldevel.commutils.ButtonCountTimer;
import com.zaldevel.commutils.CommFunClass;
import com.zaldevel.commutils.NetworkUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity {
    private TextView back;
    private EditText edtLoginmobile,edtLoginNewpsw,edtVerifycode,editConfirmpwd;
    private Button btnGetVerify,btnCommit;
    private String mobile,psw,confirmPwd,verifycode;
    /**
     * Created in setEvent with a 60 000 ms duration over btnGetVerify, and started only after the
     * server accepts a code request.
     */
    private ButtonCountTimer counttimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forgetpassword);
        // initView must run before setEvent, because the listeners are attached to the views it
        // looks up.
        initView();
        setEvent();
        initData();
    }

    private void initView() {
        back = (TextView) findViewById(R.id.Back);
        edtLoginmobile = (EditText) findViewById(R.id.edtLoginmobile);
        edtLoginNewpsw = (EditText) findViewById(R.id.edtLoginNewpsw);
        edtVerifycode = (EditText) findViewById(R.id.edtVerifycode);
        editConfirmpwd = (EditText) findViewById(R.id.editConfirmpwd);
        btnGetVerify = (Button) findViewById(R.id.btnGetVerify);
        btnCommit = (Button) findViewById(R.id.btnCommit);
    }

    private void setEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Built here rather than as a field initializer because it needs btnGetVerify, which
        // exists only after initView.
        counttimer = new ButtonCountTimer(60 * 1000, btnGetVerify, getString(R.string.from_reguser_getverify), getString(R.string.from_reguser_getverifytimer));

        btnGetVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = edtLoginmobile.getText().toString();
                if (mobile == null || "".equals(mobile)) {
                    CommFunClass.showShortToast(ForgetPasswordActivity.this, "手机号不能为空");
                    return;
                }
                if (!CommFunClass.isMobile(mobile)) {
                    CommFunClass.showShortToast(ForgetPasswordActivity.this, "账号输入错误");
                    return;
                }
                // The code request is sent only while the button reports itself clickable.
                if (btnGetVerify.isClickable()) {
                    getVerifyCode();
                }
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These fields are shared with the thread in postForgetPassword, which reads them
                // after this handler returns.
                mobile = edtLoginmobile.getText().toString();
                psw = edtLoginNewpsw.getText().toString();
                verifycode = edtVerifycode.getText().toString();
                confirmPwd = editConfirmpwd.getText().toString();

                if (mobile == null || "".equals(mobile)) {
                    CommFunClass.showShortToast(ForgetPasswordActivity.this, "手机号不能为空");
                    return;
                }
                if (!CommFunClass.isMobile(mobile)) {
                    CommFunClass.showShortToast(ForgetPasswordActivity.this, "手机号输入错误");
                    return;
                }
                if (psw == null || "".equals(psw)) {
                    CommFunClass.showShortToast(ForgetPasswordActivity.this, "新密码不能为空");
                    return;
                }
                // The verification code is only checked for presence here; whether it is valid is
                // decided by the server, which answers with "noVerify" if it is not.
                if (verifycode == null || "".equals(verifycode)) {
                    CommFunClass.showShortToast(ForgetPasswordActivity.this, "验证码不能为空");
                    return;
                }
                // Checked last, so an empty confirmation also fails here because psw is already
                // known to be non-empty; for example "abc" against "abd" stops at this point.
                if (!psw.equals(confirmPwd)) {
                    CommFunClass.showShortToast(ForgetPasswordActivity.this, "两次输入密码不相同");
                    return;
                }

                postForgetPassword();
            }
        });
    }

    private void initData() {

    }

    /**
     * The server answers a code request with plain text: "noUser", "false" and "noNumber" are
     * failures, and any other text counts as a code sent.
     */
    HttpHandler getverifycodehandler = new HttpHandler(new HandlerCallback() {

        @Override
        public void mHandlerSuccess(Object obj, int returnCode) {
            String getValue = obj.toString();
            if (getValue.equals("noUser")) {
                CommFunClass.showShortToast(ForgetPasswordActivity.this, "抱歉！该账号不存在");
            } else if (getValue.equals("false")) {
                CommFunClass.showShortToast(ForgetPasswordActivity.this, "获取验证码失败，请稍后再试");
            } else if (getValue.equals("noNumber")) {
                CommFunClass.showShortToast(ForgetPasswordActivity.this, "获取验证码失败，每天验证码上线条数为10条");
            } else {
                // Only on success is the button disabled and the 60-second countdown started, so a
                // failed request can be retried at once.
                btnGetVerify.setEnabled(false);
                counttimer.start();
            }
            // The progress shown by getVerifyCode is hidden after every reply branch.
            hiddenProgress();
        }

        @Override
        public void mHandlerFair(boolean ifHideProgress) {
            if (ifHideProgress) {
                hiddenProgress();
            }
        }
    });

    /**
     * The progress is shown on the UI thread, and the request runs on a new thread because Android
     * forbids network I/O on the main thread.
     */
    private void getVerifyCode() {
        showProgress(getString(R.string.Network_postpgstring));
        new Thread() {
            public void run() {
                int iReturnCode;
                String getHttpObj = null;

                try {
                    // When the cached network state reports offline, no request is made and the
                    // message carries Msg_Http_NetError with a null obj.
                    if (NetworkUtils.getCacheNetState()) {
                        GlobalApp.getGlobalApp();

                        Map<String, String> mapPost = new HashMap<String, String>();

                        mapPost.put("Api", "appCommoneService.verifyCode");
                        mapPost.put("Mobile", edtLoginmobile.getText().toString());

                        String jsonString = JSON.toJSONString(mapPost);
                        HttpURLConnection conn = HttpRequest.SendRequestForBytesStream("http://portal.example:8080/IEOP/app", jsonString);
                        int nResponseCode = conn.getResponseCode();
                        // Only HTTP 200 is read, as UTF-8 text with what = 1. Any other status
                        // gives Msg_Http_ReturnError with a null obj.
                        if (nResponseCode == 200) {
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
                    // Any exception from the connection or stream ends up as Msg_Http_NoError with
                    // a null obj.
                    iReturnCode = BaseConstants.Msg_Http_NoError;
                    e.printStackTrace();
                }
                // The result goes to the handler instead of touching views from this worker
                // thread.
                Message httpMessage = getverifycodehandler.obtainMessage();
                httpMessage.what = iReturnCode;
                httpMessage.obj = getHttpObj;
                getverifycodehandler.sendMessage(httpMessage);
            }
        }.start();
    }

    /**
     * Here the reply is a JSON object with a boolean "success" and, on failure, a "msg" string.
     */
    HttpHandler postForgetPasswordHandler = new HttpHandler(new HandlerCallback() {
        @Override
        public void mHandlerSuccess(Object obj, int returnCode) {
            String getValue = obj.toString();
            Map<String, Object> map = JSON.parseObject(getValue, new TypeReference<Map<String, Object>>() {
            });
            boolean success = false;
            if (map != null) {
                // The JSON value is a Boolean object, so this cast unboxes it.
                success = (boolean) map.get("success");
            }
            if (success == false) {
                String msg = map != null ? (String) map.get("msg") : null;
                // "noVerify" means the server rejected the code. Any other msg, including null,
                // gets the generic failure toast.
                if ("noVerify".equals(msg)) {
                    CommFunClass.showShortToast(ForgetPasswordActivity.this, "输入的验证码无效");
                } else {
                    CommFunClass.showShortToast(ForgetPasswordActivity.this, "修改密码失败");
                }
            } else {
                CommFunClass.showShortToast(ForgetPasswordActivity.this, "修改成功");
                // On success the screen closes and returns to the one that opened it.
                finish();
            }
            hiddenProgress();
        }

        @Override
        public void mHandlerFair(boolean ifHideProgress) {
            if (ifHideProgress) {
                hiddenProgress();
            }
        }
    });

    /**
     * 提交修改密码请求
     */
    private void postForgetPassword() {
        showProgress(getString(R.string.Network_postpgstring));
        new Thread() {
            public void run() {
                int iReturnCode;
                String getHttpObj = null;

                try {
                    if (NetworkUtils.getCacheNetState()) {
                        GlobalApp.getGlobalApp();

                        Map<String, String> mapPost = new HashMap<String, String>();

                        mapPost.put("Mobile", mobile);
                        // The password is sent as an MD5 digest, the same form LoginActivity sends
                        // at login, so the server stores a value that login can match.
                        mapPost.put("NewPassword", MD5.md5(psw));
                        mapPost.put("VerifyCode", verifycode);
                        // Api selects the server operation. Both requests post to the same
                        // endpoint and differ only in the map contents.
                        mapPost.put("Api", "appCommoneService.forgetpassword");

                        String jsonString = JSON.toJSONString(mapPost);
                        HttpURLConnection conn = HttpRequest.SendRequestForBytesStream("http://portal.example:8080/IEOP/app", jsonString);
                        int nResponseCode = conn.getResponseCode();
                        if (nResponseCode == 200) {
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
                    iReturnCode = BaseConstants.Msg_Http_NoError;
                    e.printStackTrace();
                }
                Message httpMessage = postForgetPasswordHandler.obtainMessage();
                httpMessage.what = iReturnCode;
                httpMessage.obj = getHttpObj;
                postForgetPasswordHandler.sendMessage(httpMessage);
            }
        }.start();
    }
}
