/*
 * Offers send counts 1 to 5 in a list whose rows come from the inner adapter. The caller's current
 * choice arrives in the "selected" extra and is marked on its row. Tapping a row returns that
 * count and closes the screen; back closes with no result.
 */
package com.evdatia.cloudvision.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.zaldevel.baseclass.BaseActivity;

/**
 * 选择求助发送次数 返回"helpCount"（数字）
 */
public class OneKeyHelpSettingCountActivity extends BaseActivity {

	/**
	 * Shared by the adapter and the click handler, so a list position maps straight to a count;
	 * for example, position 2 returns "3".
	 */
	private static final String[] COUNTS = { "1", "2", "3", "4", "5" };
	private ListView selectCount_lv;
	private TextView tvBack;
	/**
	 * Null when the caller passes no extra. The equals check in getView is then false for every
	 * row, so no row is marked.
	 */
	private String selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_onekeyhelp_setting_selectcounts);
		selected = getIntent().getStringExtra("selected");
		tvBack = (TextView) findViewById(R.id.tvBack);
		tvBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		selectCount_lv = (ListView) findViewById(R.id.selectCount_lv);
		selectCount_lv.setAdapter(new CountAdapter(this));
		selectCount_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The list has no header, so position indexes COUNTS directly.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("helpCount", COUNTS[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Rows are built from COUNTS; item id equals position.
	 */
	class CountAdapter extends BaseAdapter {
		private Context context;

		public CountAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return COUNTS.length;
		}

		@Override
		public Object getItem(int position) {
			return COUNTS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused. Text and mark are rebound on every call so a reused row
			// never keeps the previous row's mark.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_list_onekeyhelp_setting_selectcounts, parent, false);
			}
			((TextView) convertView.findViewById(R.id.num_tv)).setText(COUNTS[position] + "次");
			// 标记当前选择的次数
			convertView.findViewById(R.id.selected_Layout).setVisibility(
					COUNTS[position].equals(selected) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
