/*
 * Hosts the app's main screen: a bottom bar of five tab buttons that swap fragments inside
 * R.id.content, plus a badge showing the unread message count. onCreate puts a shared Handler into
 * static fields of the push receiver, boot receiver and message fragment so they can ask for a
 * badge refresh. It also starts the push SDK and the background service, then builds the views and
 * adds the home fragment. Tab switches hide the current fragment and add or show the target,
 * tracked by currentFragmentTag, with fragments created lazily and kept alive. Pressing back twice
 * within three seconds closes every registered activity.
 */
package com.evdatia.cloudvision.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.database.MessageDBUtil;
import com.evdatia.cloudvision.fragment.CustomerListFragment;
import com.evdatia.cloudvision.fragment.HomeFragment;
import com.evdatia.cloudvision.fragment.MessageFragment;
import com.evdatia.cloudvision.fragment.MyFragment;
import com.evdatia.cloudvision.fragment.VideoFragment;
import com.evdatia.cloudvision.receiver.BootReceiver;
import com.evdatia.cloudvision.receiver.GeiTuiMessageReceiver;
import com.evdatia.cloudvision.service.EvdatiaService;
import com.evdatia.cloudvision.tools.CommonTool;
import com.igexin.sdk.PushManager;
import com.zaldevel.baseclass.ActivityManager;

/**
 * 程序主界面
 */
public class MainActivity extends FragmentActivity
{
	private RadioButton rbTabHome,rbTabVideo,rbTabCustomer,rbTabMessage,rbTabMy;
	private LinearLayout lyTabVideo,lyTabCustomer;
	private Fragment homeFragment;
	private Fragment videoFragment;
	private Fragment customerFragment;
	private Fragment messageFragment;
	private Fragment myFragment;
	private FragmentManager fragmentManager;
	/**
	 * Shared transaction: each tab handler begins a new one here just before calling
	 * switchFragment, which commits it.
	 */
	private FragmentTransaction transaction;
	/**
	 * Tag of the fragment now shown, one of "home", "video", "customer", "message" or "my"; the
	 * handlers look the visible fragment up by this tag before hiding it.
	 */
	private String currentFragmentTag = "";
	private TextView messageUnread_tv;
	/**
	 * Time of the last back press that showed the exit toast; it is 0 until then, so the first
	 * press always shows the toast.
	 */
	private long exitTime = 0;
	
	/**
	 * Other classes post what == 0 through their static references to this handler to refresh the
	 * badge; any other what value is ignored.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0: //消息数量刷新
				initMessageUnreadNum();
				break;
			}
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        //设置消息处理句柄
        GeiTuiMessageReceiver.mainActivityHandler = handler;
        MessageFragment.mainActivityHandler = handler;
        BootReceiver.mainActivityHandler = handler;
        //添加顶层Activity
        ActivityManager.add(this);
        //初始化个推推送服务
        PushManager.getInstance().initialize(getApplicationContext());
        //启动后台服务
        if(!EvdatiaService.isServiceRun)
        {
        	// Started through the application context, and skipped when the service's static flag
        	// reports it is already running.
        	GlobalApp ga = GlobalApp.getGlobalApp();
    		Intent updateIntent = new Intent(ga, EvdatiaService.class);
    		ga.startService(updateIntent);
        }
        
        // Order matters: setEvent and initMessageUnreadNum use the views found by initView, and
        // setEvent sets fragmentManager and adds the home fragment.
        initView(); //初始化控件
        setEvent(); //设置事件
        initFirstTabButton(); //初始化默认显示的TAB底部按钮及值
        initMessageUnreadNum(); //初始化消息未读数量
    }
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		messageUnread_tv = (TextView)findViewById(R.id.dot_tv);
		rbTabHome = (RadioButton)findViewById(R.id.rbTabHome);
		lyTabVideo = (LinearLayout)findViewById(R.id.lyTabVideo);
		rbTabVideo = (RadioButton)findViewById(R.id.rbTabVideo);
		lyTabCustomer = (LinearLayout)findViewById(R.id.lyTabCustomer);
		rbTabCustomer = (RadioButton)findViewById(R.id.rbTabCustomer);
		rbTabMessage = (RadioButton)findViewById(R.id.rbTabMessage);
		rbTabMy = (RadioButton)findViewById(R.id.rbTabMy);
	}
	
	/**
	 * 初始化消息未读数量
	 */
	private void initMessageUnreadNum()
	{
		// Example: 150 unread shows "99", 7 shows "7", and 0 hides the badge.
		int num = MessageDBUtil.getInstance(this).getUnreadMessageNum();
		if(num > 0)
		{
			messageUnread_tv.setVisibility(View.VISIBLE);
			if(num > 99)
				messageUnread_tv.setText("99");
			else
				messageUnread_tv.setText(num + "");
		}
		else
		{
			messageUnread_tv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化默认显示的TAB底部按钮及值
	 */
	private void initFirstTabButton()
	{
		fragmentManager = getSupportFragmentManager();
		GlobalApp.getGlobalApp().getAppUserInfo(); //登录用户信息
		lyTabVideo.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置事件
	 */
	private void setEvent()
	{
		fragmentManager = getSupportFragmentManager();
		
		//初始化默认显示首页界面
		if(homeFragment == null)
			homeFragment = new HomeFragment();
		// Home is added under the tag "home" so that the first tab switch can find it by that tag
		// and hide it.
		transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.content, homeFragment,"home");
		currentFragmentTag = "home";
		transaction.commit();
		rbTabHome.setChecked(true);
		
		//TAB底部按钮点击事件
		rbTabHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicking the tab already shown does nothing; otherwise the clicked button is
				// checked and the other four are cleared by hand.
				if(!currentFragmentTag.equals("home"))
				{
					rbTabHome.setChecked(true);
					rbTabCustomer.setChecked(false);
					rbTabVideo.setChecked(false);
					rbTabMessage.setChecked(false);
					rbTabMy.setChecked(false);
					// Looked up by tag rather than taken from the fields, so it also finds a
					// fragment that the manager attached again after re-creation.
					Fragment from = fragmentManager.findFragmentByTag(currentFragmentTag);
					transaction = fragmentManager.beginTransaction();
					if(homeFragment == null)
						homeFragment = new HomeFragment();
					switchFragment(from,homeFragment,"home");
					currentFragmentTag = "home";
				}
			}
		});
		rbTabVideo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!currentFragmentTag.equals("video"))
				{
					rbTabHome.setChecked(false);
					rbTabCustomer.setChecked(false);
					rbTabVideo.setChecked(true);
					rbTabMessage.setChecked(false);
					rbTabMy.setChecked(false);
					Fragment from = fragmentManager.findFragmentByTag(currentFragmentTag);
					transaction = fragmentManager.beginTransaction();
					if(videoFragment == null)
						videoFragment = new VideoFragment();
					switchFragment(from,videoFragment,"video");
					currentFragmentTag = "video";
				}
			}
		});
		rbTabCustomer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!currentFragmentTag.equals("customer"))
				{
					rbTabHome.setChecked(false);
					rbTabCustomer.setChecked(true);
					rbTabVideo.setChecked(false);
					rbTabMessage.setChecked(false);
					rbTabMy.setChecked(false);
					Fragment from = fragmentManager.findFragmentByTag(currentFragmentTag);
					transaction = fragmentManager.beginTransaction();
					if(customerFragment == null)
						customerFragment = new CustomerListFragment();
					switchFragment(from,customerFragment,"customer");
					currentFragmentTag = "customer";
				}
			}
		});
		rbTabMessage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!currentFragmentTag.equals("message"))
				{
					rbTabHome.setChecked(false);
					rbTabCustomer.setChecked(false);
					rbTabVideo.setChecked(false);
					rbTabMessage.setChecked(true);
					rbTabMy.setChecked(false);
					Fragment from = fragmentManager.findFragmentByTag(currentFragmentTag);
					transaction = fragmentManager.beginTransaction();
					if(messageFragment == null)
						messageFragment = new MessageFragment();
					switchFragment(from,messageFragment,"message");
					currentFragmentTag = "message";
				}
			}
		});
		rbTabMy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!currentFragmentTag.equals("my"))
				{
					rbTabHome.setChecked(false);
					rbTabCustomer.setChecked(false);
					rbTabVideo.setChecked(false);
					rbTabMessage.setChecked(false);
					rbTabMy.setChecked(true);
					Fragment from = fragmentManager.findFragmentByTag(currentFragmentTag);
					transaction = fragmentManager.beginTransaction();
					if(myFragment == null)
						myFragment = new MyFragment();
					switchFragment(from,myFragment,"my");
					currentFragmentTag = "my";
				}
			}
		});
	}
	
	/**
	 * Fragment切换
	 * @param from
	 * @param to
	 * @param tag
	 */
	public void switchFragment(Fragment from, Fragment to,String tag)
	{
		// Uses the transaction the caller has just begun and commits it. The target is added with
		// its tag on first use and only shown afterwards, so hidden fragments keep their views and
		// state. If either fragment is null, nothing is committed.
		if(from != null && to != null)
		{
			if(!to.isAdded())
				transaction.hide(from).add(R.id.content, to, tag).commit();
			else
				transaction.hide(from).show(to).commit();
		}
	}
	
	/**
	 * 重新载入Fragment处理事件
	 */
	@Override
	public void onAttachFragment(Fragment fragment)
	{
		super.onAttachFragment(fragment);
		// Fragments restored by the system attach during super.onCreate, before setEvent runs.
		// Keeping the video, message and my fragments here lets the tab handlers reuse them rather
		// than build new instances.
		if(videoFragment == null && fragment instanceof VideoFragment)
		{
			videoFragment = (VideoFragment)fragment;
		}
		else if(messageFragment==null && fragment instanceof MessageFragment)
		{
			messageFragment = (MessageFragment)fragment;
		}
		else if(myFragment==null && fragment instanceof MyFragment)
		{
			myFragment = (MyFragment)fragment;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// If no fragment carries currentFragmentTag, switchFragment commits nothing. Otherwise,
		// passing it as both source and target hides and re-shows that same fragment in one
		// transaction.
		Fragment currentFragment = fragmentManager.findFragmentByTag(currentFragmentTag);
		// A fresh transaction, as the tab handlers begin: the shared one is already committed.
		transaction = fragmentManager.beginTransaction();
		switchFragment(currentFragment,currentFragment,currentFragmentTag);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Nulls the static handler fields so the receivers and fragments no longer hold handlers
		// once this activity is destroyed.
		GeiTuiMessageReceiver.mainActivityHandler = null;
		GeiTuiMessageReceiver.messageHandler = null;
		BootReceiver.mainActivityHandler = null;
		BootReceiver.messageHandler = null;
		MessageFragment.mainActivityHandler = null;
		VideoFragment.videoListFragmentHandler = null;
	}
	
	/**
	 * 按下两次返回键退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_DOWN)
		{
			// Example: a first press at time t shows the toast and sets exitTime to t. A press at
			// t+2000 is within 3000 ms and closes all activities, while a press at t+4000 shows
			// the toast again and resets the timer.
			if ((System.currentTimeMillis() - exitTime) > 3000)
			{
				CommonTool.showShortToast(this, "再按一次退出金鹰110");
				exitTime = System.currentTimeMillis();
			}
			else
			{
				ActivityManager.finishAll(); // 退出所有Activity
			}
			// Returning true consumes every back press here, so super.onKeyDown never handles it.
			flag = true;
		}
		else
			flag = super.onKeyDown(keyCode, event);
		
		return flag;
	}
}
