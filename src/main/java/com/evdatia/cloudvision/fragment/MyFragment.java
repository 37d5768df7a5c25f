/*
 * Shows the signed-in user's profile page: the name, the account number and the avatar, a list of
 * rows that each open a settings or info screen, a logout confirmation, and a header image that
 * stretches when the list is pulled down at its top. onCreateView inflates the layout, caches the
 * views in initView, then wires the listeners in setEvent. onResume refreshes the profile text and
 * avatar each time the page comes back into view. The ScrollView touch listener and replyImage
 * share the header's layout params, the screen metrics and the drag state fields, so the header
 * grows during a drag and animates back on release.
 */
package com.evdatia.cloudvision.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.activity.AboutUsActivity;
import com.evdatia.cloudvision.activity.FileHistoryActivity;
import com.evdatia.cloudvision.activity.HelpServerActivity;
import com.evdatia.cloudvision.activity.LoginActivity;
import com.evdatia.cloudvision.activity.MainActivity;
import com.evdatia.cloudvision.activity.MessageSettingActivity;
import com.evdatia.cloudvision.activity.MyBaseInfomationActivity;
import com.evdatia.cloudvision.activity.OneKeyHelpSettingActivity;
import com.evdatia.cloudvision.activity.SystemSettingActivity;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.customview.CircleImageView;
import com.evdatia.cloudvision.entity.AppUser;
import com.evdatia.cloudvision.vendermanager.TSingLinkManager;
import com.igexin.sdk.PushManager;
import com.zaldevel.baseclass.ActivityManager;
import com.zaldevel.commutils.BitmapUtil;
import com.zaldevel.commutils.CommFunClass;

import java.io.File;

public class MyFragment extends Fragment {
	// 个人信息
	private TextView userName;
	private TextView userID;
	private CircleImageView personal_image;

	// 设置项
	private LinearLayout album_layout;
	private LinearLayout messagesetting_layout;
	private LinearLayout helpsetting_layout;
	private LinearLayout systemsetting_layout;
	private LinearLayout aboutus_layout;
	private LinearLayout help_layout;

	// 分享
	private LinearLayout share_layout;
	private LinearLayout ppw_wx;
	private LinearLayout ppw_qq;
	private GridView shareGridview;
	private Button shareCancelButton;
	private PopupWindow sharePopupWindow;
	private View shareView;

	// 退出
	private LinearLayout logoutBtn;

	// 伸拉ScrollView
	private ScrollView scrollView;
	private ImageView img;
	/**
	 * Finger Y where the current stretch began; it is set on the first move event seen while the
	 * list is scrolled to the top, and reused until mScaling is cleared.
	 */
	private float mFirstPosition = 0;
	/**
	 * True while a pull-down stretch is in progress. Once set, move events keep resizing the
	 * header even if the scroll position is no longer 0; it is cleared on UP or CANCEL.
	 */
	private Boolean mScaling = false;
	/**
	 * Screen size read once in initView. Its width is the header's base width for initView, the
	 * touch listener and replyImage.
	 */
	private DisplayMetrics metric;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragment_my, container,
				false);

		// Views must be found before setEvent attaches listeners to them.
		initView(convertView);
		initShareData();
		setEvent();

		return convertView;
	}

	private void initView(View convertView) {
		personal_image = (CircleImageView) convertView
				.findViewById(R.id.personal_image);
		userName = (TextView) convertView.findViewById(R.id.userName_tv);
		userID = (TextView) convertView.findViewById(R.id.userId_tv);
		album_layout = (LinearLayout) convertView
				.findViewById(R.id.album_layout);
		messagesetting_layout = (LinearLayout) convertView
				.findViewById(R.id.messagesetting_layout);
		helpsetting_layout = (LinearLayout) convertView
				.findViewById(R.id.helpsetting_layout);
		systemsetting_layout = (LinearLayout) convertView
				.findViewById(R.id.systemsetting_layout);
		aboutus_layout = (LinearLayout) convertView
				.findViewById(R.id.aboutus_layout);
		share_layout = (LinearLayout) convertView
				.findViewById(R.id.share_layout);
		help_layout = (LinearLayout) convertView
				.findViewById(R.id.help_layout);
		logoutBtn = (LinearLayout) convertView.findViewById(R.id.logoutBtn);

		scrollView = (ScrollView) convertView.findViewById(R.id.scollview);
		img = (ImageView) convertView.findViewById(R.id.img);
		metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

		// 初始图片的宽高
		ViewGroup.LayoutParams lp = img.getLayoutParams();
		// The header spans the screen width with a 16:7 ratio; on a 1080-pixel-wide screen that is
		// 1080 by 472 (7560 / 16 = 472.5, truncated).
		lp.width = metric.widthPixels;
		lp.height = metric.widthPixels * 7 / 16;
		img.setLayoutParams(lp);
	}

	private void initShareData() {

	}

	@Override
	public void onResume() {
		super.onResume();

		// Read on every resume rather than once, so changes made in MyBaseInfomationActivity
		// appear when the user comes back.
		AppUser appUser = GlobalApp.getGlobalApp().getAppUserInfo();
		String name = appUser.getUserName();
		String mobile = appUser.getMobile();

		// A null or empty name shows the placeholder string instead.
		if (name != null && !name.equals("")) {
			userName.setText(name);
		} else {
			userName.setText(getResources().getString(R.string.src_nosetting));
		}
		userID.setText("我的账号：" + mobile);

		// The avatar is read from face/face.jpg under the user's app directory. If the file is
		// missing or cannot be decoded, the view keeps whatever image it already shows.
		String saveFile = GlobalApp.getGlobalApp().getSDcardAppUserDir() + "/"
				+ "face" + "/" + "face.jpg";
		File file = new File(saveFile);
		if (file.exists()) {
			Bitmap bitmap = BitmapUtil.getthumbnailimage(saveFile);
			if (bitmap != null) {
				personal_image.setImageBitmap(bitmap);
			}
		}

	}

	private void setEvent() {
		// The name, the account line and the avatar all open the same profile screen.
		userName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						MyBaseInfomationActivity.class);
				startActivity(intent);
			}
		});

		userID.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						MyBaseInfomationActivity.class);
				startActivity(intent);
			}
		});

		personal_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						MyBaseInfomationActivity.class);
				startActivity(intent);
			}
		});

		// 伸拉效果
		scrollView.setOnTouchListener(new OnTouchListener() {
			@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewGroup.LayoutParams lp = img.getLayoutParams();
				// Returning true consumes the move, so the ScrollView does not scroll while the
				// header stretches; returning false leaves the event to the ScrollView's own
				// scrolling.
				switch (event.getAction()) {
				// On release, or when a parent takes the gesture, stop stretching and animate the
				// header back to its base size.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mScaling = false;
					replyImage();
					break;
				case MotionEvent.ACTION_MOVE:
					// A stretch can only start while the list is at its very top; otherwise the
					// move is passed on as a normal scroll.
					if (!mScaling) {
						if (scrollView.getScrollY() == 0) {
							mFirstPosition = event.getY();
						} else {
							break;
						}
					}

					// The drag is damped to 60 percent: a 200-pixel pull gives distance 120, so
					// the header becomes 1200 by 525 on a 1080-pixel screen. Upward drags give a
					// negative distance and are passed on without resizing.
					int distance = (int) ((event.getY() - mFirstPosition) * 0.6);
					if (distance < 0) {
						break;
					}

					mScaling = true;
					// Width and height grow together, so the 16:7 ratio is kept.
					lp.width = metric.widthPixels + distance;
					lp.height = (metric.widthPixels + distance) * 7 / 16;
					img.setLayoutParams(lp);

					return true;
				}
				return false;
			}
		});

		album_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						FileHistoryActivity.class);
				startActivity(intent);
			}
		});

		messagesetting_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						MessageSettingActivity.class);
				startActivity(intent);
			}
		});

		helpsetting_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						OneKeyHelpSettingActivity.class);
				startActivity(intent);
			}
		});

		systemsetting_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						SystemSettingActivity.class);
				startActivity(intent);
			}
		});

		aboutus_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), AboutUsActivity.class);
				startActivity(intent);
			}
		});

		// Sharing opens no screen; tapping it only shows a short toast.
		share_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				CommFunClass.showShortToast(getActivity(), "稍后开放");
			}
		});

		help_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						HelpServerActivity.class);
				startActivity(intent);
			}
		});

		logoutBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Asks for confirmation first; only the first button logs out, and the second just
				// closes the dialog.
				AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.create();
				dialog.setTitle("提示");
				dialog.setMessage("是否退出当前账号？");
				dialog.setButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 同时关闭推送服务
						PushManager.getInstance().stopService(getActivity());
						GlobalApp.getGlobalApp().clearLoginInfo(); // 清空登录信息
						TSingLinkManager.sRoot = null; // 清空设备列表变量
						// The push service, the stored login and the cached device tree root are
						// all reset above before LoginActivity starts; MainActivity is then closed
						// by class through ActivityManager.
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
						ActivityManager.finishByActivityName(MainActivity.class);
					}
				});
				dialog.setButton2("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * 图片回弹
	 */
	@SuppressLint("NewApi")
	public void replyImage() {
		// Starts from the header's current, possibly stretched, size and targets the base size
		// computed the same way as in initView.
		final float w, h, newW, newH;
		final ViewGroup.LayoutParams lp = img.getLayoutParams();
		w = img.getLayoutParams().width;
		h = img.getLayoutParams().height;
		newW = metric.widthPixels;
		newH = metric.widthPixels * 7 / 16;

		// A 200 ms animation of a fraction from 0 to 1, with linear interpolation on each frame.
		// With w = 1200 and newW = 1080, the width is 1140 at fraction 0.5 and 1080 at the end. It
		// runs on every release, so when nothing was stretched it animates from the base size to
		// itself.
		ValueAnimator anim = ObjectAnimator.ofFloat(0.0f, 1.0f).setDuration(200);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float cVal = (Float) animation.getAnimatedValue();
				lp.width = (int) (w - (w - newW) * cVal);
				lp.height = (int) (h - (h - newH) * cVal);
				img.setLayoutParams(lp);
			}
		});
		anim.start();
	}
}
