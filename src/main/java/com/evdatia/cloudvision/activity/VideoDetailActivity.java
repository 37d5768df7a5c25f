/*
 * Shows the video introduction screen; onCreate only inflates its layout, with no state or further
 * logic.
 */
package com.evdatia.cloudvision.activity;

import android.os.Bundle;

import com.evdatia.cloudvision.R;
import com.zaldevel.baseclass.BaseActivity;

/**
 * desc：视频介绍
 * */
public class VideoDetailActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videodetail);
	}

}
