/*
 * Loads every phone entry into contacts, restores the earlier selection from the chooseValue
 * extra, and lets list taps toggle "name,number" strings in chooseList up to maxCount. The adapter
 * draws each row's check box from chooseList, so every tap ends by notifying it. Confirm joins the
 * selection with ";" and returns it under the same chooseValue key; back returns no result.
 * OpenContact starts the screen with the Activity_Result_Contact request code.
 */
package com.zaldevel.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldevel.baseclass.BaseConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人选择 列出手机联系人，最多选择max个
 * 返回"chooseValue"，格式为"姓名,号码;姓名,号码"
 */
public class ContactActivity extends Activity {

	private ListView contactList;
	/**
	 * Each entry is {name, number}, one per phone row, so a person with several numbers appears
	 * once per number.
	 */
	private List<String[]> contacts = new ArrayList<String[]>(); // {姓名,号码}
	/**
	 * A selection is identified by its joined "name,number" string, so the same pair is matched by
	 * value on restore, on tap and when rows are drawn.
	 */
	private List<String> chooseList = new ArrayList<String>(); // "姓名,号码"
	private int maxCount;
	private ContactAdapter adapter;

	/**
	 * 打开联系人选择
	 * @param activity 接收结果的界面
	 * @param max 最多选择个数
	 * @param current 当前已选择的联系人
	 */
	public static void OpenContact(Activity activity, int max, String current) {
		Intent intent = new Intent(activity, ContactActivity.class);
		intent.putExtra("maxCount", max);
		intent.putExtra("chooseValue", current);
		activity.startActivityForResult(intent, BaseConstants.Activity_Result_Contact);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contact);
		// Defaults to 5 when the caller gives no maxCount.
		maxCount = getIntent().getIntExtra("maxCount", 5);
		String current = getIntent().getStringExtra("chooseValue");
		if (current != null && !current.equals("")) {
			// Earlier picks are taken as given: they are not checked against maxCount or the
			// phone's contacts, so a restored entry may match no row.
			String[] values = current.split(";");
			for (int i = 0; i < values.length; i++) {
				chooseList.add(values[i]);
			}
		}
		loadContacts();

		contactList = (ListView) findViewById(R.id.contact_list);
		adapter = new ContactAdapter(this);
		contactList.setAdapter(adapter);
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String value = contacts.get(position)[0] + "," + contacts.get(position)[1];
				// Deselecting always works. A new pick is refused with a toast once the list holds
				// maxCount, for example on a sixth pick when the maximum is 5.
				if (chooseList.contains(value)) {
					chooseList.remove(value);
				} else if (chooseList.size() >= maxCount) {
					Toast.makeText(ContactActivity.this, "最多只能选择" + maxCount + "个联系人",
							Toast.LENGTH_SHORT).show();
				} else {
					chooseList.add(value);
				}
				adapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joined in selection order; an empty selection returns "" with RESULT_OK.
				String value = "";
				for (int i = 0; i < chooseList.size(); i++) {
					if (i > 0) {
						value = value + ";";
					}
					value = value + chooseList.get(i);
				}
				Intent intent = new Intent();
				intent.putExtra("chooseValue", value);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 读取手机联系人的姓名和号码
	 */
	private void loadContacts() {
		// Rows come back sorted by display name, which sets the order of the list.
		Cursor cursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		if (cursor == null) {
			return;
		}
		// Only spaces are taken out of the number; other separators stay in the stored string.
		while (cursor.moveToNext()) {
			// 号码中的空格去掉
			contacts.add(new String[] { cursor.getString(0),
					cursor.getString(1).replace(" ", "") });
		}
		cursor.close();
	}

	class ContactAdapter extends BaseAdapter {
		private Context context;

		public ContactAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.contact_bind_list,
						parent, false);
			}
			String[] contact = contacts.get(position);
			((TextView) convertView.findViewById(R.id.contact_name)).setText(contact[0]);
			((TextView) convertView.findViewById(R.id.contact_mobile)).setText(contact[1]);
			((CheckBox) convertView.findViewById(R.id.ckb_Choose)).setChecked(
					chooseList.contains(contact[0] + "," + contact[1]));
			return convertView;
		}
	}
}
