/*
 * Edits the current user's name. The field is prefilled from the shared user record. Save trims
 * the text, writes it into that record with the update flag set, stores the record back and
 * returns RESULT_OK. Back closes without saving.
 */
package com.evdatia.cloudvision.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.entity.AppUser;
import com.zaldevel.baseclass.BaseActivity;

/*
 * 描述：个人信息--修改用户名
 * */
public class PersonalUserNameActivity extends BaseActivity {
	private TextView usernameBack;
	private EditText username_edit;
	private Button saveBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_baseinfomation_username);
		usernameBack = (TextView) findViewById(R.id.usernameBack);
		username_edit = (EditText) findViewById(R.id.username_edit);
		saveBtn = (Button) findViewById(R.id.saveBtn);
		username_edit.setText(GlobalApp.getGlobalApp().getAppUserInfo().getUserName());

		usernameBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 保存到本地用户信息，返回后由个人信息界面重新读取
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUser appUser = GlobalApp.getGlobalApp().getAppUserInfo();
				// Surrounding spaces are dropped, so "  abc " is saved as "abc". Empty input is
				// not rejected and saves an empty name.
				appUser.setUserName(username_edit.getText().toString().trim());
				appUser.setUpdate(true);
				GlobalApp.getGlobalApp().setAppUserInfo(appUser);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
