/*
 * Shows one image file scaled to the largest size that fits the screen at the bitmap's own aspect
 * ratio, and closes on a tap of the surrounding layout. The path comes in the "picPath" extra, and
 * the decoded bitmap stays in bt from onCreate until finish() recycles it.
 */
package com.evdatia.cloudvision.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdatia.cloudvision.R;
import com.zaldevel.baseclass.BaseActivity;
import com.zaldevel.commutils.BitmapUtil;

import java.io.File;

/**
 * 查看原图
 */
public class SnapshotPictureViewActivity extends BaseActivity {

	private Bitmap bt;
	private ImageView image;
	private LinearLayout image_ly;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pictureview);
		image=(ImageView) findViewById(R.id.image);
		image_ly=(LinearLayout) findViewById(R.id.image_ly);
		 String path=getIntent().getStringExtra("picPath");
		 File file=new File(path);
		 // If the file is missing, bt stays null, the view gets no bitmap and the sizing step is
		 // skipped.
		 if(file.exists()){				 
			 bt=BitmapUtil.getimage(path);
		 }
		 image.setImageBitmap(bt);
		 // FIT_XY stretches the bitmap to the view, but the layout size set below keeps the
		 // image's ratio, so it is not distorted.
		 image.setScaleType(ImageView.ScaleType.FIT_XY);
		 DisplayMetrics metric = new DisplayMetrics();

	        getWindowManager().getDefaultDisplay().getMetrics(metric);

	        if (bt != null) {
	        ViewGroup.LayoutParams lp = image.getLayoutParams();
	        int width = bt.getWidth();

	        int hight = bt.getHeight();

	        double imageScale = (double)width/hight;

	        double screenScale = (double)metric.widthPixels/metric.heightPixels;

	        // The side that is relatively longer fills the screen. E.g. a 4000x3000 image (ratio
	        // 1.333) on a 1080x1920 screen (0.5625) gets width 1080 and height 1080/1.333 = 810.
	        if (imageScale>screenScale) {
	            lp.width = metric.widthPixels;
	            lp.height = (int)((double)metric.widthPixels/imageScale);
	        }else{
	            lp.width = (int)((double)metric.heightPixels*imageScale);
	            lp.height = metric.heightPixels;

	        }

	        image.setLayoutParams(lp); 
	        }
		 image_ly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SnapshotPictureViewActivity.this.finish();
			}
		});
		 
	}
	
	@Override
	public void finish() {
		super.finish();
		// The bitmap is recycled on leaving, and only when one was decoded. The view lets go of it
		// first, since it may still draw during the exit transition.
		if (bt!=null) {
			image.setImageBitmap(null);
			bt.recycle();
		}
	}
}
