/*
 * Shows a Baidu map with the traffic layer and the device's own position, fed by a location client
 * that asks for a fix every second. The location button toggles the position layer between normal
 * and compass display, and the back button closes the screen. The inner listener pushes each fix
 * into the position layer and centres the map on the first one only. The map view's lifecycle is
 * forwarded from onPause, onResume and onDestroy, where location updates stop before the map is
 * destroyed.
 */
package com.evdatia.cloudvision.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.evdatia.cloudvision.R;
import com.zaldevel.baseclass.BaseActivity;

/**
 * 地图定位界面
 */
public class MapActivity extends BaseActivity
{
	MapView mMapView;
	BaiduMap mBaiduMap;
	Button requestLocButton;
	Button back_btn;

	/**
	 * Set to false by the first fix, so only that fix moves the camera; later fixes only move the
	 * position marker.
	 */
	boolean isFirstLoc = true; //是否首次定位
	private LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;

	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	RadioGroup.OnCheckedChangeListener radioButtonListener;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_map);
		requestLocButton = (Button) findViewById(R.id.button1);
		back_btn = (Button) findViewById(R.id.back_btn);
		mCurrentMode = LocationMode.NORMAL;
		View.OnClickListener btnClickListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Each click flips between NORMAL and COMPASS, swaps the button image and applies
				// a new configuration. The mode starts as NORMAL, and this code only ever sets
				// these two values.
				switch (mCurrentMode)
				{
				case NORMAL: //普通定位模式
					requestLocButton.setBackgroundResource(R.drawable.button_map_location_compass);
					mCurrentMode = LocationMode.COMPASS;
					mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
					break;
				case COMPASS: //罗盘定位模式
					requestLocButton.setBackgroundResource(R.drawable.button_map_location_normal);
					mCurrentMode = LocationMode.NORMAL;
					mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
					break;
				default:
					break;
				}
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);
		
		back_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setTrafficEnabled(true);			//开启交通图 
		mBaiduMap.setMyLocationEnabled(true);		// 开启定位图层
		mLocClient = new LocationClient(this);		// 定位初始化
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// Coordinates arrive in bd09ll, the system the Baidu map plots in, so fixes go to the map
		// without conversion. Device direction is requested so compass mode can rotate the marker.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000); //设置定位请求间隔(毫秒)
		option.setNeedDeviceDirect(true); // 定位结果带手机朝向，罗盘模式用
		mLocClient.setLocOption(option); //设置定位参数
		mLocClient.start();
	}

	@Override
	protected void onPause()
	{
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Location updates stop first. Any callback that still arrives returns early because
		// mMapView is set to null below.
		mLocClient.stop(); // 退出时销毁定位
		mBaiduMap.setMyLocationEnabled(false); // 关闭定位图层
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	public class MyLocationListenner implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// Skips missing fixes and any callback that arrives after onDestroy has cleared the
			// map view.
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					.direction(location.getDirection()).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc)
			{
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				// Centres on the first fix at zoom level 18, a close street-level view; later
				// fixes leave the camera where the user put it.
				builder.target(ll).zoom(18.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			}
		}
		public void onReceivePoi(BDLocation poiLocation) {}
	}
}
