/*
 * Lets the user write a text report and attach up to six items (video recordings, photos and audio
 * clips), shown as a grid of thumbnails that can be opened, played or removed. Each attachment is
 * a HashMap in attachList with the keys "Tag", "Path" and "ItemImage". The capture callbacks add
 * entries, MySimpleAdapter draws them, and send() walks them to build comma-joined path and
 * file-name lists. Audio playback state lives in mediaPlayerManager and animationDrawable, and
 * only the handler's message 2 clears them, so every path that stops playback posts that message.
 * onCreate must run initView before setEvent and initDate, because both use the views it looks up.
 */
package com.evdatia.cloudvision.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.commclass.GlobalConstants;
import com.evdatia.cloudvision.customview.EditTextWatcher;
import com.evdatia.cloudvision.entity.ReportInfo;
import com.evdatia.cloudvision.tools.CommonTool;
import com.evdatia.cloudvision.tools.GaodeLocationHelp;
import com.evdatia.cloudvision.tools.NetWork;
import com.zaldevel.audio.MediaPlayerManager;
import com.zaldevel.audio.OnPlayerFinishListener;
import com.zaldevel.audio.ZaldevelAudioActivity;
import com.zaldevel.baseclass.BaseImageActivity;
import com.zaldevel.commutils.BitmapUtil;
import com.zaldevel.commutils.CommFunClass;
import com.zaldevel.commutils.SerializableLocation;
import com.zaldevel.media.VideoRecordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The lint suppression covers the anonymous Handler field at the end of the class, which as an
 * inner class keeps a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class ReportActivity extends BaseImageActivity {

	private EditText reportEditText;
	private LinearLayout mediaBtn_Layout;
	private LinearLayout photoBtn_Layout;
	private LinearLayout audioBtn_Layout;

	private LinearLayout report_tips_layout;
	private TextView report_count_tv;
	private Button sendBtn;
	private TextView reportBack;
	private GridView report_gridview;

	private MySimpleAdapter mSimpleAdapter;

	private GaodeLocationHelp gdLocationHelp;

	/**
	 * Set when an audio clip starts and cleared by the handler, so it is non-null only while a
	 * clip's icon is animating.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Doubles as the play/stop toggle: the audio click handler stops playback when this is
	 * non-null and starts a new clip only when it is null.
	 */
	private MediaPlayerManager mediaPlayerManager;

	private List<ImageView> playList = new ArrayList<ImageView>();

	private ReportInfo info;

	private static final String MAX_REPORTATTACH_TIP = "可上传资源最大数为6个";
	/**
	 * Every add button checks this limit before opening its capture screen.
	 */
	private static final int MAX_REPORTATTACH_COUNT = 6;
	private static final int MAX_TEXT_COUNT = 150;

	public final static String TAG_MEDIA = "media";
	public final static String TAG_PHOTO = "photo";
	public final static String TAG_AUDIO = "audio";

	private ProgressDialog pDialog;

	/**
	 * The adapter is built with this same list instance, so adds and removes here appear once
	 * notifyDataSetChanged is called.
	 */
	ArrayList<HashMap<String, Object>> attachList = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_report);
		// Order matters here: setEvent and initDate both dereference the views that initView looks
		// up.
		initView();
		setEvent();
		initDate();
	}

	private void initView() {
		mediaBtn_Layout = (LinearLayout) findViewById(R.id.meidaBtn);
		photoBtn_Layout = (LinearLayout) findViewById(R.id.photoBtn);
		audioBtn_Layout = (LinearLayout) findViewById(R.id.audioBtn);
		report_tips_layout = (LinearLayout) findViewById(R.id.report_tips_layout);
		reportEditText = (EditText) findViewById(R.id.reportEditText);
		report_count_tv = (TextView) findViewById(R.id.report_count_tv);
		sendBtn = (Button) findViewById(R.id.report_btn_send);
		reportBack = (TextView) findViewById(R.id.reportBack);
		report_gridview = (GridView) findViewById(R.id.report_gridview);
	}

	private void initDate() {
		// The counter starts at the full allowance of 150 before any text is typed. The same
		// counter view is handed to EditTextWatcher in setEvent.
		report_count_tv.setText(MAX_TEXT_COUNT + "");

		// The from/to mapping goes to the base class, but getView is overridden below and binds
		// the thumbnail and overlays itself.
		mSimpleAdapter = new MySimpleAdapter(this, attachList,
				R.layout.adapter_gridview_report, new String[] { "ItemImage" },
				new int[] { R.id.ItemImage });
		report_gridview.setAdapter(mSimpleAdapter);

		gdLocationHelp = new GaodeLocationHelp(this);
		gdLocationHelp.init(GlobalApp.getGlobalApp().getLocatiionData);
	}

	private void setEvent() {

		reportEditText.addTextChangedListener(new EditTextWatcher(
				reportEditText, report_count_tv, MAX_TEXT_COUNT));

		mediaBtn_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Once six attachments exist, each add button only shows the limit tip and opens
				// nothing.
				if (attachList.size() >= MAX_REPORTATTACH_COUNT) {
					CommFunClass.showShortToast(ReportActivity.this,
							MAX_REPORTATTACH_TIP);
				} else {
					String path = GlobalApp.getGlobalApp()
							.getSDcardAppUserDir()
							+ "/"
							+ ReportActivity.TAG_MEDIA;
					// RequestCode_Report_Media must match the video case in onActivityResult.
					VideoRecordActivity.OpenVideo(ReportActivity.this, 10,
							path, GlobalConstants.RequestCode_Report_Media);
				}
			}
		});

		photoBtn_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (attachList.size() >= MAX_REPORTATTACH_COUNT) {
					CommFunClass.showShortToast(ReportActivity.this,
							MAX_REPORTATTACH_TIP);
				} else {
					// Passes the number of free slots, e.g. 6 - 4 = 2 when four attachments are
					// already listed.
					SelectPhoto(GlobalConstants.SELECT_PIC_BY_TACK_PHOTO_REPORT, GlobalConstants.SELECT_PIC_BY_PICK_PHOTO_REPORT,
							(MAX_REPORTATTACH_COUNT - attachList.size()));
				}
			}
		});

		audioBtn_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (attachList.size() >= MAX_REPORTATTACH_COUNT) {
					CommFunClass.showShortToast(ReportActivity.this,
							MAX_REPORTATTACH_TIP);
				} else {
					String path = GlobalApp.getGlobalApp()
							.getSDcardAppUserDir()
							+ "/"
							+ ReportActivity.TAG_AUDIO;
					// RequestCode_Report_Audio must match the audio case in onActivityResult.
					ZaldevelAudioActivity.OpenAudio(ReportActivity.this, 30,
							path, GlobalConstants.RequestCode_Report_Audio);
				}
			}
		});

		sendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String content = reportEditText.getText().toString();

				// Only the text is required: attachments alone do not pass, and whitespace-only
				// text does pass because the length is not trimmed.
				if (content.length() <= 0) {
					CommFunClass.showShortToast(ReportActivity.this, "内容不能为空！");
					return;
				}

				if (NetWork.isNetworkAvailable(ReportActivity.this)) {
					// The dialog cannot be closed by touching outside it, and it stays up while
					// send() runs on its own worker thread.
					pDialog = new ProgressDialog(ReportActivity.this);
					pDialog.setMessage("正在发送，请稍后");
					pDialog.setCanceledOnTouchOutside(false);
					pDialog.show();
					new Thread() {
						public void run() {							
							send();
						}
					}.start();
				} else {
					CommFunClass.showShortToast(ReportActivity.this, "请检查网络连接！");
				}
			}
		});

		reportBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A confirmation is asked for only when there is typed text or at least one
				// attachment; with neither, the screen closes at once.
				if (attachList.size() > 0
						|| !reportEditText.getText().toString().equals("")) {
					AlertDialog dialog = new AlertDialog.Builder(
							ReportActivity.this).create();
					dialog.setTitle("提示");
					dialog.setMessage("当前正在编辑，是否退出？");
					dialog.setButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					dialog.setButton2("退出",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
					dialog.show();
				} else {
					finish();
				}

			}
		});
	}

	@Override
	public void finish() {

		// getCurrentFocus() returns null when no view has focus, and asking it for a window token
		// would then throw.
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		}
		// 关闭界面时停止正在播放的音频
		handler.sendEmptyMessage(2);
		super.finish();

	}

	/**
	 * Builds two parallel comma-separated lists in attachment order: strChoosePath holds each
	 * source path and strFileName the name it is stored under. Photos get a fresh UUID name, and
	 * both their grid thumbnail and a re-decoded larger copy are written under the photo folder.
	 * Media and audio items keep the file name taken from their own path. It then reads the
	 * current location, the text and the time.
	 */
	protected void send() {
		InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), 0);

		String strFileName = "";
		String strChoosePath = "";

		// All photo output goes under the TAG_PHOTO folder, whatever other attachment types are in
		// the list.
		String strIssueDir = TAG_PHOTO;

		String strLastId = UUID.randomUUID().toString();
		if (attachList.size() > 0) {

			for (int i = 0; i < attachList.size(); i++) {
				HashMap<String, Object> map = attachList.get(i);
				Object tag = map.get("Tag");
				// Every entry added in this class carries a Tag, so the receiver of equals is not
				// null here.
				if (tag.equals(TAG_PHOTO)) {
					String fileName = UUID.randomUUID().toString();
					// 获取上传的原始图片
					if (CommFunClass.IsEmpty(strChoosePath)) {
						strChoosePath = map.get("Path").toString();
						strFileName = BitmapUtil.getOutputMediaFile(fileName);
					} else {
						strChoosePath = strChoosePath + ","
								+ map.get("Path").toString();
						strFileName = strFileName
								+ ","
								+ BitmapUtil.getOutputMediaFile(fileName);
					}
					// 保存缩略图
					Bitmap bm = (Bitmap) map.get("ItemImage");
					// The same UUID names both the thumbnail and the larger copy, so the two files
					// can be matched later.
					BitmapUtil.saveBitmap(bm,
							BitmapUtil.getOutputMediaSmallImage(
									GlobalApp.getGlobalApp()
											.getSDcardAppUserDir(), strIssueDir,
									fileName));
					// 保存缩率大图
					Bitmap bm_big = BitmapUtil.getimage(map.get("Path")
							.toString());
					BitmapUtil.saveBitmap(bm_big,
							BitmapUtil.getOutputMediaFileDir(
									GlobalApp.getGlobalApp()
											.getSDcardAppUserDir(), strIssueDir)
									+ fileName + ".jpg");

				} else {

					// Non-photo items are stored under their existing file name rather than a
					// UUID.
					if (CommFunClass.IsEmpty(strChoosePath)) {
						strChoosePath = map.get("Path").toString();
						strFileName = strChoosePath.substring(
								strChoosePath.lastIndexOf("/") + 1,
								strChoosePath.length());
					} else {
						strChoosePath = strChoosePath + ","
								+ map.get("Path").toString();
						// lastIndexOf scans the whole joined string, whose last slash belongs to
						// the path just appended. For "/a/x.mp4,/b/y.amr" it yields "y.amr", the
						// new item's own name.
						strFileName = strFileName
								+ ","
								+ strChoosePath.substring(
										strChoosePath.lastIndexOf("/") + 1,
										strChoosePath.length());
					}
				}
			}
		}

		GlobalApp gApp = GlobalApp.getGlobalApp();
		SerializableLocation currentLocation = gApp.currentLocation;
		String strContent = reportEditText.getText().toString();
		long lTime = System.currentTimeMillis();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When a view has focus, a touch that no child consumed only hides the keyboard. The
		// result says whether the keyboard was hidden, and the base handler is skipped.
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			return mInputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK adds nothing, and unknown request codes are left to the
		// base class, which has already been called.
		switch (requestCode) {
		case GlobalConstants.RequestCode_Report_Media:
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("mediaFilePath");

				// A video's grid image is a frame thumbnail made from the recorded file.
				Bitmap bitmap = CommonTool.createVideoThumbnail(path);

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("Tag", TAG_MEDIA);
				map.put("Path", path);
				map.put("ItemImage", bitmap);
				attachList.add(map);
				mSimpleAdapter.notifyDataSetChanged();
			}
			break;
		case GlobalConstants.RequestCode_Report_Audio:
			if (resultCode == RESULT_OK) {
				// The audio recorder returns its path under the key "vedioFilePath", not the one
				// the video case reads.
				String path = data.getStringExtra("vedioFilePath");
				// Audio has no picture of its own, so every clip shows the same voice icon as its
				// thumbnail.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.bg_report_voice_white);

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("Tag", TAG_AUDIO);
				map.put("Path", path);
				map.put("ItemImage", bitmap);
				attachList.add(map);
				mSimpleAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onPickPhotoSuccess(List<String> getImageList, int requestCode) {
		super.onPickPhotoSuccess(getImageList, requestCode);
		switch (requestCode) {
		case GlobalConstants.SELECT_PIC_BY_PICK_PHOTO_REPORT:
			// A chosen image whose thumbnail decodes to null is skipped, and the grid is refreshed
			// once after the whole batch.
			for (String getImage : getImageList) {
				Bitmap bitmap = BitmapUtil.getthumbnailimage(getImage);
				if (bitmap != null) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("Tag", TAG_PHOTO);
					map.put("Path", getImage);
					map.put("ItemImage", bitmap);
					attachList.add(map);
				}
			}
			mSimpleAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onTackPhotoSuccess(String getImage, int requestCode) {
		super.onTackPhotoSuccess(getImage, requestCode);
		switch (requestCode) {
		case GlobalConstants.SELECT_PIC_BY_TACK_PHOTO_REPORT:
			// A single camera shot is added the same way as a picked photo, and only if its
			// thumbnail decodes.
			Bitmap bitmap = BitmapUtil.getthumbnailimage(getImage);
			if (bitmap != null) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("Tag", TAG_PHOTO);
				map.put("Path", getImage);
				map.put("ItemImage", bitmap);
				attachList.add(map);
				mSimpleAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * An inner, non-static class, so it can reach report_tips_layout, mSimpleAdapter and the click
	 * helpers of the activity. Its own attachList field shadows the outer one but is assigned the
	 * same list.
	 */
	public class MySimpleAdapter extends SimpleAdapter {

		int resource;
		ArrayList<HashMap<String, Object>> attachList = new ArrayList<HashMap<String, Object>>();
		private Context context;

		public MySimpleAdapter(Context context,
				ArrayList<HashMap<String, Object>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.context = context;
			this.resource = resource;
			this.attachList = data;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public Object getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			final HashMap<String, Object> info = attachList.get(position);
			View view;
			// Uses the view-holder pattern: a new row is inflated and its child views are cached
			// in a Holder tag, and a recycled row reuses that tag.
			if (convertView == null) {
				holder = new Holder();

				view = LayoutInflater.from(this.context).inflate(resource,
						parent, false);

				holder.fm = (FrameLayout) view.findViewById(R.id.play);
				holder.itemImage = (ImageView) view.findViewById(R.id.ItemImage);
				holder.delete = (ImageView) view.findViewById(R.id.delete_iv);
				holder.media_playBtn = (ImageView) view
						.findViewById(R.id.media_playBtn);
				holder.audio_playBtn = (ImageView) view
						.findViewById(R.id.audio_playBtn);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (Holder) view.getTag();
			}

			// The tip is hidden whenever rows exist. Once the list empties no rows are bound, so
			// the delete handler below restores the tip itself.
			if (attachList.size() > 0) {
				report_tips_layout.setVisibility(View.INVISIBLE);
			} else {
				report_tips_layout.setVisibility(View.VISIBLE);
			}

			// The Tag picks the play overlay and the frame's click action. Each branch sets both
			// overlays because a recycled row may still show the previous item's overlay.
			if (info.get("Tag") != null && info.get("Tag").equals(TAG_MEDIA)) {
				holder.media_playBtn.setVisibility(View.VISIBLE);
				holder.audio_playBtn.setVisibility(View.GONE);
				setMediaBtnOnClick(holder.fm, holder.audio_playBtn, position);
			}
			if (info.get("Tag") != null && info.get("Tag").equals(TAG_AUDIO)) {
				holder.audio_playBtn.setVisibility(View.VISIBLE);
				holder.media_playBtn.setVisibility(View.GONE);
				setAudioBtnOnClick(holder.fm, holder.audio_playBtn, position);
			}
			if (info.get("Tag") != null && info.get("Tag").equals(TAG_PHOTO)) {
				holder.audio_playBtn.setVisibility(View.GONE);
				holder.media_playBtn.setVisibility(View.GONE);

				setPhotoBtnOnClick(holder.fm, holder.audio_playBtn, position);
			}

			holder.itemImage.setImageBitmap((Bitmap) info.get("ItemImage"));

			holder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Removes by the position captured at bind time. Later items shift down one
					// place, and notifyDataSetChanged rebinds every row with its new position.
					attachList.remove(position);

					if (attachList.size() > 0) {
						report_tips_layout.setVisibility(View.INVISIBLE);
					} else {
						report_tips_layout.setVisibility(View.VISIBLE);
					}
					mSimpleAdapter.notifyDataSetChanged();
				}
			});

			return view;
		}

		class Holder {
			FrameLayout fm;
			ImageView itemImage;
			ImageView delete;
			ImageView media_playBtn;
			ImageView audio_playBtn;
		}

	}

	/**
	 * Tapping a photo first stops any playing audio, then opens the full-size viewer with the path
	 * in the "picPath" extra.
	 */
	private void setPhotoBtnOnClick(FrameLayout fm,
			final ImageView audio_playBtn, final int position) {
		fm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// The stop goes through the handler, which also nulls mediaPlayerManager, so the
				// next audio tap starts a fresh player.
				if (mediaPlayerManager != null) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}

				String path = (String) attachList.get(position).get("Path");
				Intent intentPicView = new Intent(ReportActivity.this,
						SnapshotPictureViewActivity.class);
				intentPicView.putExtra("picPath", path);
				startActivity(intentPicView);
			}
		});
	}

	/**
	 * Tapping a video stops any audio the same way, then opens the player screen with the path in
	 * "mediaPlayPath".
	 */
	private void setMediaBtnOnClick(FrameLayout fm,
			final ImageView audio_playBtn, final int position) {
		fm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mediaPlayerManager != null) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
				Intent intent = new Intent(ReportActivity.this,
						MediaPlayActivity.class);
				String path = (String) attachList.get(position).get("Path");
				intent.putExtra("mediaPlayPath", path);
				ReportActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Works as a toggle over all audio tiles: while any clip plays, a tap only stops it. For
	 * example, a tap on A plays A, a tap on B stops A, and a second tap on B plays B.
	 */
	private void setAudioBtnOnClick(FrameLayout fm,
			final ImageView audio_playBtn, final int position) {
		fm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mediaPlayerManager != null) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} else {

					// The static icon is swapped for the animation, and the drawable is kept so
					// the handler can stop it later.
					audio_playBtn.setImageResource(R.anim.voice_animation);
					animationDrawable = (AnimationDrawable) audio_playBtn
							.getDrawable();

					animationDrawable.start();

					String path = (String) attachList.get(position).get("Path");
					mediaPlayerManager = new MediaPlayerManager(audio_playBtn,
							path, new OnPlayerFinishListener() {

								@Override
								public void onPlayFinish() {
									// When playback ends by itself, the same stop message is
									// posted, so the player is released and the icon reset just as
									// for a manual stop. Posting also moves that work onto the
									// main thread, where the handler was created.
									Message msg = new Message();
									msg.obj = audio_playBtn;
									msg.what = 2;
									handler.sendMessage(msg);
								}
							});
					mediaPlayerManager.start();
				}
			}
		});
	}

	// 停止当前音频播放并还原播放图标
	private Handler handler = new Handler() {

		// Message 2 is the only one handled. It resets the icon, stops and drops the player, and
		// stops the animation. The null checks make repeated stop messages harmless, e.g. finish()
		// after a clip has already ended.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (mediaPlayerManager != null) {
					mediaPlayerManager
							.setAudioImageView(R.drawable.img_report_voice_three);
					mediaPlayerManager.stop();
					mediaPlayerManager = null;
				}
				if (animationDrawable != null) {
					animationDrawable.stop();
					animationDrawable = null;
				}
				break;
			}

		}
	};

}
