/*
 * Shows one message passed under "pushdetail": its content, then its author and time to the
 * second. Opening the screen stops the app's ringtone. When the message has a non-empty push URL,
 * the content is drawn blue and underlined, and a tap opens that URL in WebViewActivity. The back
 * label closes the screen.
 */
package com.evdatia.cloudvision.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.entity.MessageInfo;
import com.evdatia.cloudvision.entity.WebInfo;
import com.evdatia.cloudvision.tools.MyNotification;
import com.zaldevel.baseclass.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageDetailActivity extends BaseActivity{
	private TextView pushDetail_content,pushDetail_info,pushDetailBack;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_detail);
		//停止响铃
		GlobalApp.getGlobalApp().ring.stop(MyNotification.music);
		Intent intent=getIntent();
		// Callers must put a MessageInfo under "pushdetail", as MessageActivity does, because the
		// fields are read without a null check.
		final MessageInfo info=(MessageInfo) intent.getSerializableExtra("pushdetail");
		pushDetail_content=(TextView) findViewById(R.id.pushDetail_content);
		pushDetail_info=(TextView) findViewById(R.id.pushDetail_info);
		pushDetailBack=(TextView) findViewById(R.id.pushDetailBack);
		pushDetail_content.setText(info.getContent());
		// A null URL and an empty URL both leave the content plain and not clickable.
		if (info.getPushUrl()!=null&&!info.getPushUrl().equals("")) {
			pushDetail_content.setTextColor(Color.BLUE);//设置画笔颜色变蓝色
			pushDetail_content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//设置下划线
			pushDetail_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle mBundle = new Bundle();
					WebInfo webInfo=new WebInfo("推送详情", info.getPushUrl());
					mBundle.putSerializable("webInfo", webInfo);
					Intent intent=new Intent(MessageDetailActivity.this,WebViewActivity.class);
					intent.putExtras(mBundle);
					startActivity(intent);		
				}
			});
		}
		
		Date dt=new Date(info.getTime());
		
		// Includes seconds, unlike the minute format used in the message list.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		pushDetail_info.setText(info.getAuthor()+"  "+sdf.format(dt)+"");
		pushDetailBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
