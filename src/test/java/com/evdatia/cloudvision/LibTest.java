/*
 * Robolectric tests for the helper library's screens and calls, run against BackendServer. The
 * recording tests press and release the record buttons with synthetic touch events and hold in
 * real time, because the recorders count on timer threads. Shadow classes, named per test in
 * @Config, make MediaRecorder.start or Camera.open throw to check the failure paths. The other
 * tests read their results from started intents, posted notifications and the data stored in the
 * stub.
 */
package com.evdatia.cloudvision;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdatia.cloudvision.activity.MessageDetailActivity;
import com.evdatia.cloudvision.activity.RepairActivity;
import com.evdatia.cloudvision.activity.RepairHistory;
import com.evdatia.cloudvision.activity.ReportActivity;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.data.ServerDataManager;
import com.evdatia.cloudvision.entity.AppUser;
import com.evdatia.cloudvision.entity.DeviceInfo;
import com.evdatia.stub.BackendServer;
import com.zaldevel.audio.ZaldevelAudioActivity;
import com.zaldevel.behavior.SendBehaviorInfo;
import com.zaldevel.commhandler.ErrorActivity;
import com.zaldevel.commutils.ForumHelper;
import com.zaldevel.commutils.PushHelper;
import com.zaldevel.media.VideoRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helper library's recorders, crash report, push notice, forum and behaviour calls; report and repair open. */
@RunWith(RobolectricTestRunner.class)
public class LibTest {
	private Application app;

	@Before
	public void setUp() {
		BackendServer.start();
		// The application every test runs in; its shadow records the activities it starts.
		app = RuntimeEnvironment.getApplication();
	}


	/** Keeps the finger down for ms of real time (the recorders count on timer threads). */
	private static void hold(long ms) throws InterruptedException {
		// Uses the wall clock rather than the paused looper clock, because timer threads run in
		// real time; idling every 50 ms lets posted UI updates land.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are both now, and metaState is 0.
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	private <T extends Activity> T open(Class<T> c, Intent i) {
		// setClass fills in the component, so the given extras reach the screen being built.
		T a = Robolectric.buildActivity(c, i.setClass(app, c)).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	@Test
	public void audioHoldReturnsTheFileInTheFolder() throws Exception {
		// Reports external storage as mounted before the audio screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(app.getFilesDir(), "audio");
		ZaldevelAudioActivity a = open(ZaldevelAudioActivity.class,
				new Intent().putExtra("recordTime", 30).putExtra("audioDir", dir.getPath()));
		View btn = a.findViewById(R.id.record_btn);
		touch(btn, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals("松开停止录音", ((TextView) a.findViewById(R.id.tips_bottom)).getText().toString());
		hold(1300);
		// After 1.3 s of a 30 s limit, the countdown shows 30 or 29 depending on when the ticks
		// fall.
		assertTrue(((TextView) a.findViewById(R.id.time_tv)).getText().toString().matches("(30|29)秒"));
		touch(btn, MotionEvent.ACTION_UP, 10, 10);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The audio screen returns its path under this key.
		String path = shadowOf(a).getResultIntent().getStringExtra("vedioFilePath");
		assertEquals(dir.getAbsolutePath(), new File(path).getParent());
		assertTrue(path.endsWith(".mp3"));
		assertTrue(dir.isDirectory());
	}

	@Test
	public void audioSlideOffOrShortHoldReturnsNothing() throws Exception {
		ZaldevelAudioActivity a = open(ZaldevelAudioActivity.class,
				new Intent().putExtra("audioDir", app.getFilesDir().getPath()));
		View btn = a.findViewById(R.id.record_btn);
		TextView tips = (TextView) a.findViewById(R.id.tips_bottom);
		touch(btn, MotionEvent.ACTION_DOWN, 10, 10);
		hold(1300);
		// Moving outside the button switches the screen to cancel mode.
		touch(btn, MotionEvent.ACTION_MOVE, -50, -50);
		assertEquals("松开取消录音", tips.getText().toString());
		touch(btn, MotionEvent.ACTION_UP, -50, -50);
		assertEquals("长按开始录音", tips.getText().toString());
		assertFalse(a.isFinishing());
		// released within a second: the "too short" tip shows and nothing is returned
		touch(btn, MotionEvent.ACTION_DOWN, 10, 10);
		touch(btn, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tip_top).getVisibility());
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getResultIntent());
	}

	/** A microphone another app holds: start fails as it does on a device. */
	@Implements(MediaRecorder.class)
	public static class BusyMicrophone extends ShadowMediaRecorder {
		@Implementation
		protected void start() {
			throw new RuntimeException("start failed.");
		}
	}

	@Test
	@Config(shadows = BusyMicrophone.class)
	public void recordersWithABusyMicrophoneReturnNothing() throws Exception {
		ZaldevelAudioActivity a = open(ZaldevelAudioActivity.class,
				new Intent().putExtra("audioDir", app.getFilesDir().getPath()));
		View btn = a.findViewById(R.id.record_btn);
		touch(btn, MotionEvent.ACTION_DOWN, 10, 10);
		hold(1300);
		touch(btn, MotionEvent.ACTION_UP, 10, 10);
		// A failed start leaves the screen open with no result.
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getResultIntent());

		// the video recorder records sound too
		VideoRecordActivity v = open(VideoRecordActivity.class,
				new Intent().putExtra("videoDir", new File(app.getFilesDir(), "media").getPath()));
		// Half a second of looper time lets the camera set up before the shoot button appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		final View shoot = v.findViewById(R.id.shoot_button);
		MainTest.waitFor(() -> shoot.getVisibility() == View.VISIBLE);
		touch(shoot, MotionEvent.ACTION_DOWN, 10, 10);
		hold(1300);
		touch(shoot, MotionEvent.ACTION_UP, 10, 10);
		assertFalse(v.isFinishing());
		assertNull(shadowOf(v).getResultIntent());
	}

	@Test
	public void videoHoldReturnsTheFileInTheFolder() throws Exception {
		File dir = new File(app.getFilesDir(), "media");
		final VideoRecordActivity a = open(VideoRecordActivity.class,
				new Intent().putExtra("recordTime", 10).putExtra("videoDir", dir.getPath()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		final View shoot = a.findViewById(R.id.shoot_button);
		MainTest.waitFor(() -> shoot.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.camera_preview).getVisibility());
		touch(shoot, MotionEvent.ACTION_DOWN, 10, 10);
		hold(1300);
		touch(shoot, MotionEvent.ACTION_UP, 10, 10);
		// A 1.3 s hold under a 10 s limit finishes the screen with a file.
		assertTrue(a.isFinishing());
		String path = shadowOf(a).getResultIntent().getStringExtra("mediaFilePath");
		assertEquals(dir.getAbsolutePath(), new File(path).getParent());
	}

	/** A camera another app holds: open fails as it does on a device. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void videoWithABusyCameraSaysSoAndCloses() throws Exception {
		final VideoRecordActivity a = open(VideoRecordActivity.class,
				new Intent().putExtra("videoDir", new File(app.getFilesDir(), "media").getPath()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The screen closes after the failure toast, off the test thread, hence the wait.
		MainTest.waitFor(a::isFinishing);
		assertTrue(a.isFinishing());
		assertEquals("摄像头打开失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getResultIntent());
	}

	@Test
	public void aCrashOpensTheErrorReportWhichIsPostedOrClosed() throws Exception {
		// An uncaught exception on a worker thread reaches the app's crash handler, which starts
		// ErrorActivity.
		Thread worker = new Thread(() -> {
			throw new RuntimeException("测试 & 出错");
		});
		worker.start();
		worker.join();
		Intent crash = shadowOf(app).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), crash.getComponent().getClassName());
		String trace = crash.getStringExtra("Error");
		// The trace begins with the exception line, followed by a frame in this class.
		assertTrue(trace, trace.startsWith("java.lang.RuntimeException: 测试 & 出错\n\tat com.evdatia.cloudvision.LibTest"));
		final ErrorActivity a = open(ErrorActivity.class, crash);
		a.findViewById(R.id.btnPostError).performClick();
		MainTest.waitFor(a::isFinishing);
		assertEquals(app.getString(R.string.feedback_error), ShadowToast.getTextOfLatestToast());
		JSONArray posted = BackendServer.data().getJSONArray("Feedback");
		// The newest feedback entry is the last one.
		JSONObject last = posted.getJSONObject(posted.size() - 1);
		assertEquals(trace, last.getString("FContent"));
		assertEquals("com.evdatia.cloudvision", last.getString("RelateApp"));

		ErrorActivity b = open(ErrorActivity.class, new Intent().putExtra("Error", "x"));
		b.findViewById(R.id.btnExitApp).performClick();
		assertTrue(b.isFinishing());
	}

	@Test
	public void pushHelpPostsANotificationThatOpensTheClass() {
		PushHelper.getInstance().SendPushHelp("新内容提醒", "web.example/news/1", MessageDetailActivity.class);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// -1 is the id PushHelper posts its notice under.
		Notification n = shadowOf(nm).getNotification(-1);
		assertEquals(R.layout.push_bind_link, n.contentView.getLayoutId());
		View v = n.contentView.apply(app, null);
		assertEquals("新内容提醒", ((TextView) v.findViewById(R.id.tv_custom_title)).getText().toString());
		assertEquals("web.example/news/1", ((TextView) v.findViewById(R.id.tv_custom_content)).getText().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://web.example/news/1", open.getStringExtra("pushurl"));
	}

	@Test
	public void forumAndBehaviourCalls() throws Exception {
		assertTrue(ForumHelper.isAppInstalled(app, app.getPackageName()));
		// A package that is not installed.
		assertFalse(ForumHelper.isAppInstalled(app, "forum.example.none"));
		ForumHelper.OpenForum(app);
		Intent forum = shadowOf(app).getNextStartedActivity();
		assertEquals("Forum_MainForum", forum.getAction());
		// FLAG_ACTIVITY_NEW_TASK is needed because the forum is started from an application
		// context.
		assertTrue((forum.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		SendBehaviorInfo.sendBehaviorInfo("http://appserver.example:8080/IEOP/app", "appBehavior", "13800000001", "home");
		// Behaviour is sent on another thread; the stub's array appears once the request arrives.
		MainTest.waitFor(() -> BackendServer.data().getJSONArray("appBehavior") != null);
		JSONObject sent = BackendServer.data().getJSONArray("appBehavior").getJSONObject(0);
		assertEquals("13800000001", sent.getString("UserID"));
		assertEquals("home", sent.getString("Code"));
	}

	@Test
	public void repairSendsTheCheckedDevices() throws Exception {
		BackendServer.reset();
		MainTest.logIn("13800000001", 1);
		// Fetching the business data before the screen opens fills its device list.
		ServerDataManager.getInstance(app).getRefreshServerBusinessData();
		RepairActivity p = open(RepairActivity.class, new Intent());
		ListView list = (ListView) p.findViewById(R.id.mydevice_lv);
		View row = list.getAdapter().getView(0, null, list);
		CheckBox box = (CheckBox) row.findViewById(R.id.deveicerepirstate_checkbox);
		box.setChecked(true);
		// the row is reused for the next device, then for the first again
		list.getAdapter().getView(1, row, list);
		assertFalse(box.isChecked());
		list.getAdapter().getView(0, row, list);
		assertTrue(box.isChecked());

		((EditText) p.findViewById(R.id.reportEditText)).setText("画面模糊");
		p.findViewById(R.id.report_btn_send).performClick();
		MainTest.waitFor(() -> BackendServer.data().getJSONArray("repairs") != null);
		JSONObject sent = BackendServer.data().getJSONArray("repairs").getJSONObject(0);
		assertEquals("画面模糊", sent.getString("RepairsReason"));
		// The sent id is the first device's server id, since that is the only box checked.
		assertEquals(((DeviceInfo) list.getAdapter().getItem(0)).getServerSystemId() + "", sent.getString("DeviceSystemID"));
		assertEquals("1", sent.getString("Msystemid"));
	}

	@Test
	public void reportAndRepairOpen() {
		AppUser u = new AppUser();
		u.setUserId("13800000001");
		u.setSysId(1);
		GlobalApp.getGlobalApp().setAppUserInfo(u);
		ReportActivity r = open(ReportActivity.class, new Intent());
		assertEquals("150", ((TextView) r.findViewById(R.id.report_count_tv)).getText().toString());
		r.findViewById(R.id.audioBtn).performClick();
		Intent rec = shadowOf(r).getNextStartedActivityForResult().intent;
		assertEquals(ZaldevelAudioActivity.class.getName(), rec.getComponent().getClassName());
		assertTrue(rec.getStringExtra("audioDir").endsWith("/13800000001/audio"));
		// Returning an audio path adds one item to the report's grid.
		shadowOf(r).receiveResult(rec, Activity.RESULT_OK, new Intent().putExtra("vedioFilePath", "/x/a.mp3"));
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((GridView) r.findViewById(R.id.report_gridview)).getAdapter().getCount());

		RepairActivity p = open(RepairActivity.class, new Intent());
		p.findViewById(R.id.devicerepairhistroyBtn).performClick();
		assertEquals(RepairHistory.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		RepairHistory h = open(RepairHistory.class, new Intent());
		h.findViewById(R.id.repairBack).performClick();
		assertTrue(h.isFinishing());
	}
}
