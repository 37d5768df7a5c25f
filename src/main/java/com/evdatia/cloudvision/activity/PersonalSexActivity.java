/*
 * Shows a single-choice list of the two values with the current user's gender checked. Tapping one
 * writes its position into the shared user record, flags the record as updated, stores it back and
 * closes with RESULT_OK. Back closes without changes.
 */
package com.evdatia.cloudvision.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.entity.AppUser;
import com.zaldevel.baseclass.BaseActivity;

/*
 * 描述：个人信息--修改性别
 * */
public class PersonalSexActivity extends BaseActivity {
	private TextView sexBack;
	private ListView personSex_lv;
	// 列表位置即性别值：0 男，1 女
	private static final String[] SEX = { "男", "女" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_baseinfomation_sex);
		sexBack = (TextView) findViewById(R.id.sexBack);
		personSex_lv = (ListView) findViewById(R.id.personSex_lv);
		personSex_lv.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, SEX));
		personSex_lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		int gender = GlobalApp.getGlobalApp().getAppUserInfo().getGender();
		// Any stored value other than 0 checks the second row, so both 1 and an unexpected 2 show
		// as the second entry.
		personSex_lv.setItemChecked(gender == 0 ? 0 : 1, true);

		sexBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 选中即保存并返回
		personSex_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AppUser appUser = GlobalApp.getGlobalApp().getAppUserInfo();
				// The list position is stored as the gender value, so the order of SEX must match
				// the stored codes.
				appUser.setGender(position);
				// The record is marked as changed before it is stored back.
				appUser.setUpdate(true);
				GlobalApp.getGlobalApp().setAppUserInfo(appUser);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
