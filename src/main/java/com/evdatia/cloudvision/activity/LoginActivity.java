/*
 * Signs a user in. If the stored AppUser already has a non-empty user id, onCreate goes straight
 * to MainActivity; otherwise it shows the form. A login click checks connectivity and that both
 * fields are non-empty, swaps the form for a progress layout, and starts getAppLogin on a worker
 * thread, which posts the user id with an MD5 of the password. On that thread parseLoginData
 * stores the icvs and basic user info in GlobalApp and posts LOGIN_SUCCESS, or posts LOGIN_ERROR
 * with a reason string. The handler then either restores the form and shows the reason, or opens
 * MainActivity.
 */
package com.evdatia.cloudvision.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.entity.AppUser;
import com.evdatia.cloudvision.entity.IcvsInfo;
import com.evdatia.cloudvision.http.HttpRequest;
import com.evdatia.cloudvision.http.MD5;
import com.evdatia.cloudvision.tools.CommonTool;
import com.evdatia.cloudvision.tools.NetWork;
import com.zaldevel.baseclass.BaseActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    /**
     * Used as Message.what between the worker thread and handler.
     */
    private static final int LOGIN_ERROR = 0;
    private static final int LOGIN_SUCCESS = 1;
    private EditText username_edt, pwd_edt;
    private LinearLayout layout_process, layout_form;
    private Button login_btn;
    private String username, psw;
    private TextView back_tv, forgetPwd_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // 查询当前登录用户是否已经存储登录信息
        AppUser appUser = GlobalApp.getGlobalApp().getAppUserInfo();
        // An empty user id is taken to mean no saved login. In that case the views are set up;
        // otherwise they never are, because the activity finishes at once.
        if (!appUser.getUserId().equals("")) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // Finishing keeps back navigation from MainActivity from returning to this form.
            finish();
        } else {
            initView();
            setEvent();
        }
    }

    private void initView() {
        back_tv = (TextView) findViewById(R.id.back_tv);
        forgetPwd_tv = (TextView) findViewById(R.id.forgetPwd_tv);
        layout_process = (LinearLayout) findViewById(R.id.layout_process);
        layout_form = (LinearLayout) findViewById(R.id.layout_form);
        username_edt = (EditText) findViewById(R.id.username_edt);
        pwd_edt = (EditText) findViewById(R.id.pwd_edt);
        login_btn = (Button) findViewById(R.id.login_btn);
    }

    private void setEvent() {
        back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回到桌面
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // This sends the app to the home screen instead of finishing the activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        //忘记密码
        forgetPwd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        //登录按钮
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleSoftWindow();
                if (!NetWork.isNetworkAvailable(LoginActivity.this)) {
                    CommonTool.showShortToast(LoginActivity.this, "请检查网络设置");
                } else {
                    username = username_edt.getText().toString();
                    psw = pwd_edt.getText().toString();
                    if (username == null || username.equals("")) {
                        CommonTool.showShortToast(LoginActivity.this, "账号" + getString(R.string.login_erro_empty));
                        return;
                    }
                    if (psw == null || psw.equals("")) {
                        CommonTool.showShortToast(LoginActivity.this, "密码" + getString(R.string.login_erro_empty));
                        return;
                    }
                    // The form stays hidden until the handler gets LOGIN_ERROR; on LOGIN_SUCCESS
                    // the activity finishes instead.
                    layout_process.setVisibility(View.VISIBLE);
                    layout_form.setVisibility(View.GONE);
                    getAppLogin();
                }
            }
        });

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so handleMessage can touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_ERROR:
                    layout_process.setVisibility(View.GONE);
                    layout_form.setVisibility(View.VISIBLE);
                    // obj is always a String on this path: the server's msg, "netError", or "".
                    // Anything unrecognised, including "", falls to the generic failure toast.
                    String msgString =(String) msg.obj;
                    if(msgString.equals("noUser")){
                        CommonTool.showShortToast(LoginActivity.this, "账号不存在,请先注册");
                    }else if (msgString.equals("pwdError")){
                        CommonTool.showShortToast(LoginActivity.this, "密码不正确");
                    }else if (msgString.equals("netError")){
                        CommonTool.showShortToast(LoginActivity.this, "网络连接出错");
                    }else {
                        CommonTool.showShortToast(LoginActivity.this, "登录失败，未知错误");
                    }
                    break;
                case LOGIN_SUCCESS:
                        CommonTool.showShortToast(LoginActivity.this, getString(R.string.login_success));
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    break;
            }

        }
    };

    private void getAppLogin() {
        new Thread() {
            public void run() {
                try {
                    Map<String, String> mapPost = new HashMap<String, String>();
                    mapPost.put("UserId", username);
                    mapPost.put("PassWord", MD5.md5(psw));
                    mapPost.put("Api", "appCustService.appLogin");

                    String jsonString = JSON.toJSONString(mapPost);
                    HttpURLConnection conn = HttpRequest.SendRequestForBytesStream("http://portal.example:8080/IEOP/app", jsonString);
                    // A null connection or any status other than 200 falls through and is reported
                    // as "netError".
                    if(conn!=null) {
                        int responseCode = conn.getResponseCode();
                        if (responseCode == 200) {
                            InputStream inputStream = conn.getInputStream();
                            String inputString = CommonTool.getUTF8String(inputStream);
                            parseLoginData(inputString);
                            // The return skips the "netError" post, because parseLoginData has
                            // already posted the outcome.
                            return;
                        }
                    }
                    handler.obtainMessage(LOGIN_ERROR, "netError").sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = LOGIN_ERROR;
                    message.obj = "";
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    private void parseLoginData(String inputString) throws Exception{
        Map<String, Object> map = JSON.parseObject(inputString, new TypeReference<Map<String, Object>>(){});
        boolean success = false;
        if (map != null) {
            // The JSON value is a Boolean object, so this cast unboxes it.
            success = (boolean) map.get("success");
        }
        if(success==false) {
            String msg = (String) map.get("msg");
            Message message = new Message();
            message.what = LOGIN_ERROR;
            message.obj = msg != null ? msg : "";
            handler.sendMessage(message);
        }else {
            // "data" holds the basic user fields plus a nested "icvsInfo" map.
            Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
            Map<String, Object> icvsMap = (Map<String, Object>) dataMap.get("icvsInfo");
            //解析icvs信息
            parseIcvs(icvsMap);
            //解析基本信息
            parseBasic(dataMap);

            Message message = new Message();
            message.what = LOGIN_SUCCESS;
            message.obj = "";
            handler.sendMessage(message);
        }
    }

    private void parseBasic(Map<String, Object> basic) throws Exception{
        // The (int) cast needs the value to be an Integer. A missing key or another numeric type
        // throws, which getAppLogin reports as a generic failure.
        int sysId = (int) basic.get("sysId");
        String userId = (String) basic.get("userId");
        String userName = (String) basic.get("userName");
        String passWord = (String) basic.get("password");
        String mobile = (String) basic.get("mobile");
        int gender = (int) basic.get("gender");

        AppUser userInfo = new AppUser();
        userInfo.setSysId(sysId);
        userInfo.setUserId(userId);
        userInfo.setUserName(userName);
        userInfo.setPassWord(passWord);
        userInfo.setMobile(mobile);
        userInfo.setGender(gender);

        // This is the user that onCreate later reads back through getAppUserInfo to decide whether
        // to skip the form.
        GlobalApp.getGlobalApp().setAppUserInfo(userInfo);
    }

    private void parseIcvs(Map<String, Object> icvsMap) throws Exception{
        boolean bfix = (boolean) icvsMap.get("bfix");
        String uid =(String) icvsMap.get("uid");
        String pwd = (String) icvsMap.get("pwd");
        String ip = (String) icvsMap.get("ip");
        // The port is kept as a String, as it arrives in the reply.
        String port = (String) icvsMap.get("port");
        String epId = (String) icvsMap.get("epId");

        IcvsInfo icvs = new IcvsInfo();
        icvs.setBfix(bfix);
        icvs.setUid(uid);
        icvs.setPwd(pwd);
        icvs.setIp(ip);
        icvs.setPort(port);
        icvs.setEpid(epId);

        GlobalApp.getGlobalApp().setICVSInfo(icvs);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void cancleSoftWindow() {
        // 隐藏软键盘
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for the window of whichever view currently has focus.
        mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bKeyDown = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Back on this screen finishes the activity and then ends the process with
            // System.exit(0), rather than only leaving the screen.
            finish();
            System.exit(0);
            bKeyDown = true;
        } else {
            bKeyDown = super.onKeyDown(keyCode, event);
        }
        return bKeyDown;
    }
}
