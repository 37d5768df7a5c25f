/*
 * On launch it compares the app's version name with the tag stored in the global app object. If
 * they match and isOpenLoginActivity is set, it goes straight to openNext without inflating a
 * layout. Otherwise it stores the tag and builds the pages in code. Pages and dots are created in
 * the same loop, so index i in both lists belongs to one guide, and the page listener keeps only
 * the dot at the current index selected. openNext is the single exit, used by the skip path and by
 * the last page's button.
 */
package com.evdatia.cloudvision.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.tools.CommonTool;
import com.zaldevel.baseclass.BaseActivity;
import com.zaldevel.commutils.CommFunClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide pages. As the launcher they show once per app version, else it goes straight to
 * LoginActivity; SystemSettingActivity clears isOpenLoginActivity to show them again, and then
 * the last page only closes.
 */
public class WelcomViewPagerActivity extends BaseActivity {
	/**
	 * Static so another screen can clear it before starting this one; openNext always sets it back
	 * to true.
	 */
	public static boolean isOpenLoginActivity = true;

	private static final int[] GUIDES = { R.drawable.img_welcome_guide1,
			R.drawable.img_welcome_guide2, R.drawable.img_welcome_guide3,
			R.drawable.img_welcome_guide4 };

	private ViewPager viewpager;
	private LinearLayout welcome_ly;
	private List<View> pages = new ArrayList<View>();
	private List<ImageView> dots = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 当前版本已看过引导页则直接登录
		String version = CommFunClass.getAppVerName(this, getPackageName());
		if (isOpenLoginActivity
				&& version.equals(GlobalApp.getGlobalApp().getFirstEntryVersionTag())) {
			openNext();
			return;
		}
		// The tag is written before the pages appear, so the guides count as seen even if the user
		// leaves before the last page.
		GlobalApp.getGlobalApp().setFirstEntryVersionTag(version);
		setContentView(R.layout.activity_welcomeviewpager);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		welcome_ly = (LinearLayout) findViewById(R.id.welcome_ly);
		initPages();
	}

	private void initPages() {
		for (int i = 0; i < GUIDES.length; i++) {
			FrameLayout page = new FrameLayout(this);
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageResource(GUIDES[i]);
			page.addView(img, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Only the final page, index 3 with four guides, gets the button.
			if (i == GUIDES.length - 1) {
				// 最后一页:立即体验
				Button button = new Button(this);
				button.setBackgroundResource(R.drawable.button_welcome_experience);
				button.setText("立即体验");
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openNext();
					}
				});
				// The button is 160 by 40 dp, centred at the bottom and lifted 70 dp, with each
				// value passed through CommonTool.dip2px.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						CommonTool.dip2px(this, 160), CommonTool.dip2px(this, 40),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				params.bottomMargin = CommonTool.dip2px(this, 70);
				page.addView(button, params);
			}
			pages.add(page);

			ImageView dot = new ImageView(this);
			dot.setImageResource(R.drawable.dot_welcome);
			dot.setPadding(CommonTool.dip2px(this, 4), 0, CommonTool.dip2px(this, 4), 0);
			// Only the first dot starts selected, matching the pager's initial page 0.
			dot.setSelected(i == 0);
			welcome_ly.addView(dot);
			dots.add(dot);
		}
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page views are built once and kept in the list; destroyItem only detaches
				// them, so the same view is reattached when its page comes back.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.size(); i++) {
					dots.get(i).setSelected(i == position);
				}
			}
		});
	}

	/**
	 * Opens LoginActivity when the flag is set, then closes; the flag is set again for the next
	 * start.
	 */
	private void openNext() {
		if (isOpenLoginActivity) {
			startActivity(new Intent(this, LoginActivity.class));
		}
		// Reset on every exit so the next launch goes back to the normal version check.
		isOpenLoginActivity = true;
		finish();
	}
}
