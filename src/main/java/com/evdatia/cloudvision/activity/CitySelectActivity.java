/*
 * Lists city names from a string-array resource below a header that shows the city reported by the
 * location helper. Tapping a list row, or tapping the header once a location has arrived, returns
 * that name as the result and closes the screen. The location helper is created in onCreate and
 * released in onDestroy.
 */
package com.evdatia.cloudvision.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.myinterface.GetLocInterface;
import com.evdatia.cloudvision.tools.GaodeLocationHelp;
import com.zaldevel.baseclass.BaseActivity;

/**
 * 城市选择界面 顶部为当前定位城市，下面为城市列表；选中后以"CityName"返回
 */
public class CitySelectActivity extends BaseActivity {
	private TextView back;
	private ListView list_view;
	private LinearLayout local_ly;
	private TextView lng_city;
	private String[] cityNames;
	/**
	 * Stays empty until the location callback fires. The header click checks for empty, so nothing
	 * is returned before a city is known.
	 */
	private String localCityName = "";
	private GaodeLocationHelp gdLocationHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cityselect);
		back = (TextView) findViewById(R.id.back);
		list_view = (ListView) findViewById(R.id.list_view);
		View header = LayoutInflater.from(this).inflate(R.layout.adapter_list_cityselect_currentposition, list_view, false);
		local_ly = (LinearLayout) header.findViewById(R.id.local_ly);
		lng_city = (TextView) header.findViewById(R.id.lng_city);
		// The header is added with isSelectable false, so it is not a clickable list item; taps on
		// it are handled by local_ly's own listener. It is added before setAdapter, which older
		// platform versions require for header views.
		list_view.addHeaderView(header, null, false);
		// 城市列表在资源city_names中（R中没有array类，按名称取）
		cityNames = getResources().getStringArray(getResources().getIdentifier("city_names", "array", getPackageName()));
		list_view.setAdapter(new ArrayAdapter<String>(this, R.layout.adapter_list_cityselect, R.id.name, cityNames));
		setEvent();
		gdLocationHelp = new GaodeLocationHelp(this);
		gdLocationHelp.init(new GetLocInterface() {
			public void onGetBaiduLoc(double Latitude, double Longitude, String CityNo, String CityName, String AddStr) {
				localCityName = CityName;
				lng_city.setText(localCityName);
			}
		});
	}

	private void setEvent() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		local_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!localCityName.equals("")) {
					selectCity(localCityName);
				}
			}
		});
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include the header row. getItemAtPosition resolves through the
				// header-wrapping adapter, so position 1 yields cityNames[0].
				selectCity((String) parent.getItemAtPosition(position));
			}
		});
	}

	private void selectCity(String cityName) {
		Intent intent = new Intent();
		intent.putExtra("CityName", cityName);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// gdLocationHelp is always assigned in onCreate, so it can be released here before the
		// superclass teardown.
		gdLocationHelp.destroyLocManager();
		super.onDestroy();
	}
}
