/*
 * Shows the repair-history layout with the title bar removed. Nothing is loaded into it here; its
 * content comes from the layout resource, and the back text only closes the screen.
 */
package com.evdatia.cloudvision.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.zaldevel.baseclass.BaseActivity;

/**
 * 报修记录
 */
public class RepairHistory extends BaseActivity {

	private TextView repairBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_repair_history);
		repairBack = (TextView) this.findViewById(R.id.repairBack);
		repairBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
