/*
 * Hosts a two-tab pager, a video list page and an alarm device page, under a header of two titles
 * and a bottom line that slides beneath the selected title. onCreateView calls MCHelper.startUp,
 * then builds the views, the pager, the line size and the click listeners, and finally animates
 * the line under the first title. Title clicks only change the pager's page; onPageSelected then
 * recolours the titles and moves the line, tracking the page in currIndex. Activity results are
 * forwarded as empty messages to two static handlers.
 */
package com.evdatia.cloudvision.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.tools.CommonTool;
import com.tsinglink.client.MCHelper;

import java.util.ArrayList;

public class VideoFragment extends Fragment {

	// ViewPager
	private ArrayList<Fragment> fragments;
	private ViewPager viewPager;
	/**
	 * Number of tabs; the screen width is divided by it to get the line's positions.
	 */
	public static final int num = 2;
	private int currIndex = 0; // 当前页面的编号
	private int offset = 0; // 移动条图片的偏移量

	// 头部标题
	private LinearLayout pagertext_ly;
	private TextView videolist_tv;
	private TextView wirlessDevices_tv;
	private ImageView ivBottomLine;

	// 碎片
	private Fragment videListFragment;
	private Fragment wirelessDevicesFragment;

	// 接口回调
	public static Handler videoListFragmentHandler;
	/**
	 * Both handlers are static so onActivityResult can reach them. Each is used only when it is
	 * non-null at the moment a result arrives; nothing in this class assigns them.
	 */
	public static Handler alarmDeviceFragmentHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragment_video, container,
				false);

		// Called on every view creation, before the pager and its pages are set up.
		MCHelper.startUp();

		initCustomerDevices(convertView);

		return convertView;
	}

	private void initCustomerDevices(View convertView) {
		initCustomerDevicesView(convertView);
		initCustomerDevicesViewPager();
		initCustomerDevicesWidth();
		setEvent();

		// A translate animation with fillAfter moves only the drawing, not the layout position, so
		// the line is drawn at offset / 2. Each later animation names its start x explicitly.
		TranslateAnimation animation = new TranslateAnimation(0, offset / 2, 0,
				0);
		videolist_tv.setTextColor(getResources().getColor(
				R.color.video_viewpager_press));
		wirlessDevices_tv
				.setTextColor(getResources().getColor(R.color.easyblack));
		animation.setFillAfter(true);
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
	}

	private void initCustomerDevicesView(View convertView) {
		videolist_tv = (TextView) convertView.findViewById(R.id.videolist_tv);
		wirlessDevices_tv = (TextView) convertView
				.findViewById(R.id.wirlessDevices_tv);
		ivBottomLine = (ImageView) convertView
				.findViewById(R.id.iv_bottom_line);
		viewPager = (ViewPager) convertView.findViewById(R.id.pager);

		pagertext_ly = (LinearLayout) convertView
				.findViewById(R.id.pagertext_ly);

		// 显示
		pagertext_ly.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.VISIBLE);
	}

	private void initCustomerDevicesViewPager() {

		fragments = new ArrayList<Fragment>();
		videListFragment = new VideoListFragment();
		wirelessDevicesFragment = new AlarmDevicesFragment();

		fragments.add(videListFragment);
		fragments.add(wirelessDevicesFragment);

		// The child fragment manager is used because the pages are nested inside this fragment.
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0); // 设置加载第一个页面
		currIndex = 0; // 重建的视图从第一页开始
	}

	/**
	 * 获取移动条初始化位置
	 */
	private void initCustomerDevicesWidth() {
		int screenW = CommonTool.getWindowsWidth(getActivity());
		// With screenW 1080, offset is 540 and the line is 270 wide: it sits at x 270 under the
		// first title and at x 540 under the second, a quarter of the screen each.
		offset = screenW / num;

		// 给控件赋值
		ViewGroup.LayoutParams para;
		para = ivBottomLine.getLayoutParams();
		para.height = 3;
		para.width = screenW / 4;
		ivBottomLine.setLayoutParams(para);
	}

	/**
	 * 设置点击事件
	 */
	private void setEvent() {
		// Each title carries its page index. The click only moves the pager; the colour and line
		// updates come from onPageSelected.
		videolist_tv.setOnClickListener(new MyOnClickListener(0));
		wirlessDevices_tv.setOnClickListener(new MyOnClickListener(1));
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// Moves the line between offset / 2 (first page) and offset (second page) and swaps
			// the highlight colour; the start point is chosen from currIndex, the page selected
			// before.
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(offset, offset / 2, 0, 0);
					wirlessDevices_tv.setTextColor(getResources().getColor(
							R.color.easyblack));
				}
				videolist_tv.setTextColor(getResources().getColor(
						R.color.video_viewpager_press));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset / 2, offset, 0, 0);
					videolist_tv.setTextColor(getResources().getColor(
							R.color.easyblack));
				}
				wirlessDevices_tv.setTextColor(getResources().getColor(
						R.color.video_viewpager_press));
				break;
			}

			// Recorded so the next selection knows which page it is leaving.
			currIndex = position;

			animation.setFillAfter(true);
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

	}

	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);// 设置选项id
		}
	}

	/**
	 * Serves the page list passed in, and its size is the page count.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentsList.get(arg0);
		}

		@Override
		public int getItemPosition(Object object) {
			// Delegates to PagerAdapter's default, which reports every item as unchanged, so
			// notifyDataSetChanged keeps the existing page fragments.
			return super.getItemPosition(object);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are routed by request code to a page's handler as an empty message whose what is
		// that code.
		switch (requestCode) {
		case VideoListFragment.IV_SETTING_CODE:
			if (videoListFragmentHandler != null) {
				videoListFragmentHandler.sendEmptyMessage(VideoListFragment.IV_SETTING_CODE);
			}
		case AlarmDevicesFragment.MESSAGE_ALARMDEVICE_CODE:
			if (alarmDeviceFragmentHandler != null) {
				alarmDeviceFragmentHandler.sendEmptyMessage(AlarmDevicesFragment.MESSAGE_ALARMDEVICE_CODE);
			}
			break;
		case VideoListFragment.IV_PLAY_CODE:
			if (videoListFragmentHandler != null) {
				videoListFragmentHandler.sendEmptyMessage(VideoListFragment.IV_PLAY_CODE);
			}
			break;
		default:
			break;
		}
	}
}
