/*
 * Shows the about screen: the title bar is removed, the version label is filled with the installed
 * package's version name after a fixed prefix, and tapping the back text closes the screen.
 */
package com.evdatia.cloudvision.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.zaldevel.baseclass.BaseActivity;
import com.zaldevel.commutils.CommFunClass;

/*
 * 描述：关于我们
 * */
public class AboutUsActivity extends BaseActivity {
	private TextView tvBack, about_version_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because the platform throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_aboutus);
		tvBack = (TextView) findViewById(R.id.tvBack);
		about_version_code = (TextView) findViewById(R.id.about_version_code);
		about_version_code.setText("版本号：V"
				+ CommFunClass.getAppVerName(this, getPackageName()));
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
