/*
 * Shows the help and service screen. A back label closes it, one row opens SystemFeedbackActivity,
 * and another opens WebViewActivity with a serializable WebInfo holding a title and page address
 * under the extra key "webInfo".
 */
package com.evdatia.cloudvision.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.entity.WebInfo;
import com.zaldevel.baseclass.BaseActivity;

/**
 * @desc 帮助与服务
 */
public class HelpServerActivity extends BaseActivity {
    private TextView Back;
    private LinearLayout request_ly, trouble_ly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_help);
        initView();
        initData();
        setEvent();
    }

    private void initView() {
        Back = (TextView) findViewById(R.id.Back);
        request_ly = (LinearLayout) findViewById(R.id.request_ly);
        trouble_ly = (LinearLayout) findViewById(R.id.trouble_ly);
    }

    private void initData() {

    }

    private void setEvent() {
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to the screen that started this one.
                finish();
            }
        });
        //系统意见
        request_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpServerActivity.this, SystemFeedbackActivity.class);
                startActivity(intent);
            }
        });
        //常见问题
        trouble_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebInfo travels as a Serializable inside a Bundle, so the receiving screen has
                // to read it back under the same "webInfo" key.
                Bundle mBundle = new Bundle();
                WebInfo webInfo = new WebInfo("常见问题", "http://portal.example:8080/IEOP/app/app_common_problem");
                mBundle.putSerializable("webInfo", webInfo);
                Intent intent = new Intent(HelpServerActivity.this, WebViewActivity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
    }
}
