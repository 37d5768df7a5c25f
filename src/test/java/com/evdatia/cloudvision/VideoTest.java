/*
 * Drives the video tab end to end against BackendServer and a per-test copy of the platform JSON:
 * camera list, live play with recording, full screen and talk, snapshots in the album, motion
 * detection, and host and device arming. setUp puts the app in a logged-in state by filling
 * GlobalApp's user and ICVS info directly, so no screen log-in runs. openCameras must run before
 * started(), since started() reads the `main` field that openCameras sets. Several tests edit the
 * platform copy or log out of TSingLinkManager mid-test to make the platform answer differently,
 * and tearDown logs out again so the next test starts unlogged.
 */
package com.evdatia.cloudvision;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatia.cloudvision.activity.AlarmDeviceSettingActivity;
import com.evdatia.cloudvision.activity.FileHistoryActivity;
import com.evdatia.cloudvision.activity.MainActivity;
import com.evdatia.cloudvision.activity.SnapshotPictureViewActivity;
import com.evdatia.cloudvision.activity.VideoPlayActivityTSingLink;
import com.evdatia.cloudvision.activity.VideoSettingActivity;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.entity.AppUser;
import com.evdatia.cloudvision.entity.DeviceInfo;
import com.evdatia.cloudvision.entity.IcvsInfo;
import com.evdatia.cloudvision.pulltorefresh.PullToRefreshExpandableListView;
import com.evdatia.cloudvision.pulltorefresh.PullToRefreshListView;
import com.evdatia.cloudvision.vendermanager.TSingLinkManager;
import com.evdatia.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Camera list, live play, snapshots in the album, camera settings, alarm devices on the video platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	/**
	 * Host code looked up on the platform through DeviceInfo probes; it also names the home
	 * snapshot file, HOST + "0.jpg" under photoHome.
	 */
	private static final String HOST = "151000000000000001";
	/**
	 * Set by openCameras or directly in a test; started() reads its shadow for the next activity
	 * it started.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Each test starts the server and resets it right away, so a test never sees state left by
		// the previous one.
		BackendServer.start();
		BackendServer.reset();
		// a fresh copy of the platform for each test
		File platform = File.createTempFile("platform", ".json");
		// Tests rewrite the platform file in place or derive edited copies from it; copying it
		// into a temp file keeps stubs/tsinglink-platform.json itself unchanged.
		Files.copy(new File("stubs/tsinglink-platform.json").toPath(), platform.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The tests read this property back to find the current copy, and pointing it at a new
		// file is how a test swaps what the platform reports.
		System.setProperty("tsinglink.platform", platform.getPath());
		GlobalApp app = GlobalApp.getGlobalApp();
		// Clears any log-in left over, then sets the user and ICVS data the app would otherwise
		// get from its log-in reply.
		app.clearLoginInfo();
		AppUser u = new AppUser();
		u.setUserId("13800000001");
		u.setSysId(1);
		app.setAppUserInfo(u);
		IcvsInfo icvs = new IcvsInfo(); // as the log-in reply gives it
		icvs.setIp("icvs.example");
		icvs.setPort("9988");
		icvs.setUid("admin");
		icvs.setPwd("admin");
		icvs.setEpid("system");
		app.setICVSInfo(icvs);
	}

	@After
	public void tearDown() {
		// Logs out of the platform so the next test's first call has to log in again; several
		// tests also log out mid-test.
		TSingLinkManager.getInstance().tsingLogout();
		System.clearProperty("tsinglink.platform");
	}

	/**
	 * Checks the condition again after MainTest.waitFor returns, so a condition that still does
	 * not hold fails the test here rather than at a later, less clear step.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		MainTest.waitFor(done);
		assertTrue(done.getAsBoolean());
	}

	/** Opens the video tab and waits for the camera list's first refresh. */
	private ListView openCameras() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rbTabVideo).performClick();
		ShadowLooper.idleMainLooper();
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.video_listview)).getRefreshableView();
		// Two rows means both cameras from the platform copy arrived; the text check means the
		// status came back too.
		waitFor(() -> list.getAdapter().getCount() == 2 && row(list, 0).contains("在线"));
		// the alarm page's first refresh logs in to the platform again: let it end before playing
		final View alarms = main.findViewById(R.id.host_expandablelistview);
		// Playing while this log-in is still under way could overlap two platform sessions, so the
		// header turning visible is taken as the sign it finished.
		waitFor(() -> alarms.findViewById(R.id.header_time_layout).getVisibility() == View.VISIBLE);
		return list;
	}

	private static View rowView(ListView list, int i) {
		// Builds a fresh row with no recycled view each call, so the text and click listeners
		// reflect the adapter's data at that moment, not a view on screen.
		return list.getAdapter().getView(i, null, list);
	}

	private static String row(ListView list, int i) {
		return ((TextView) rowView(list, i).findViewById(R.id.video_name)).getText().toString();
	}

	private Intent started(int requestCode) {
		// The support library encodes a fragment's index in the upper 16 bits of the request code,
		// so only the low 16 bits are compared: e.g. 11 sent from fragment index 0 arrives as (1
		// << 16) + 11 = 65547, and 65547 & 0xffff = 11.
		ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(requestCode, r.requestCode & 0xffff);
		return r.intent;
	}

	@Test
	public void cameraListShowsPlatformStateAndOfflineCamerasRefusePlay() throws Exception {
		ListView list = openCameras();
		assertEquals("大门摄像头(在线)", row(list, 0));
		assertEquals("后院摄像头(在线)", row(list, 1));
		assertEquals(View.VISIBLE, rowView(list, 0).findViewById(R.id.mobile_state).getVisibility());

		// the host drops off the platform: a pull-down shows its cameras offline, and play is refused
		File offline = File.createTempFile("platform", ".json");
		// String.replace changes every online flag written exactly as true, comma, newline, three
		// tabs and the resources key, so the edit depends on the JSON's layout; the result goes to
		// a new file so the per-test copy stays as it was.
		Files.write(offline.toPath(), new String(Files.readAllBytes(new File(System.getProperty("tsinglink.platform"))
				.toPath()), "UTF-8").replace("\"online\": true,\n\t\t\t\"resources\"", "\"online\": false,\n\t\t\t\"resources\"")
				.getBytes("UTF-8"));
		System.setProperty("tsinglink.platform", offline.getPath());
		((PullToRefreshListView) main.findViewById(R.id.video_listview)).setRefreshing();
		waitFor(() -> row(list, 0).contains("不在线"));
		assertEquals("后院摄像头(不在线)", row(list, 1));
		// With the row offline the click only shows a toast; no activity is started.
		rowView(list, 0).findViewById(R.id.videoplay_btn).performClick();
		assertEquals("当前设备不在线", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedPlatformLoginLeavesNoEmptyTreeForTheNextLogin() throws Exception {
		GlobalApp app = GlobalApp.getGlobalApp();
		IcvsInfo icvs = app.GetICVSInfo();
		icvs.setPwd("wrong");
		app.setICVSInfo(icvs);
		// The wrong password makes the first log-in fail; the second, with the right one, must
		// succeed and then answer a state query for HOST, which shows the failed attempt left
		// nothing that blocks it.
		assertFalse(TSingLinkManager.getInstance().tsingLogin(app));
		icvs.setPwd("admin");
		app.setICVSInfo(icvs);
		assertTrue(TSingLinkManager.getInstance().tsingLogin(app));
		DeviceInfo probe = new DeviceInfo();
		probe.setHostCode(HOST);
		assertTrue(TSingLinkManager.getInstance().getIVState(probe));
	}

	/** Plays the first camera and waits for its first frame (state 4), which saves the home snapshot. */
	private ActivityController<VideoPlayActivityTSingLink> play(Intent intent) throws Exception {
		// setup() runs create, start and resume; the player then works on its own, so the only
		// sign of a first frame is the home snapshot file getting content.
		ActivityController<VideoPlayActivityTSingLink> c = Robolectric.buildActivity(VideoPlayActivityTSingLink.class, intent).setup();
		File home = new File(GlobalApp.getGlobalApp().getSDcardAppUserDir() + "/photoHome/" + HOST + "0.jpg");
		waitFor(() -> home.length() > 0);
		assertJpeg(home);
		return c;
	}

	@Test
	public void playRecordAndFullScreen() throws Exception {
		ListView list = openCameras();
		rowView(list, 0).findViewById(R.id.videoplay_btn).performClick();
		Intent intent = started(11);
		ActivityController<VideoPlayActivityTSingLink> c = play(intent);
		VideoPlayActivityTSingLink a = c.get();
		assertEquals("大门摄像头", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("标清", ((TextView) a.findViewById(R.id.clarity_btn)).getText().toString());
		String dir = GlobalApp.getGlobalApp().getSDcardAppUserDir();

		a.findViewById(R.id.record_ly).performClick();
		assertEquals("开始录制", ShadowToast.getTextOfLatestToast());
		// Gives the recorder time to write data between start and stop, so the single file in
		// media is not empty.
		Thread.sleep(200);
		a.findViewById(R.id.record_ly).performClick();
		assertEquals("已经停止录制", ShadowToast.getTextOfLatestToast());
		File[] media = new File(dir + "/media").listFiles();
		assertEquals(1, media.length);
		assertTrue(media[0].length() > 0);

		// full screen; back returns to portrait and keeps the player open
		a.findViewById(R.id.fullscreen_change_ly).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.top_bar).getVisibility());
		// Back is sent as a down and an up event; in full screen this pair restores the top bar
		// instead of finishing the activity.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, a.findViewById(R.id.top_bar).getVisibility());
		assertFalse(a.isFinishing());

		// talk: held, then the pager takes the gesture; held again, then the screen closes
		View talk = a.findViewById(R.id.talk_iv);
		// Arguments are downTime, eventTime, action, x, y, metaState; ACTION_CANCEL is what the
		// view receives when a parent such as the pager takes over the gesture.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(talking());
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 5, 5, 0));
		assertFalse(talking());
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(talking());

		// Destroying the player while talk is still held must end the TALK thread.
		c.pause().stop().destroy();
		assertFalse(talking());
		// back in the list, the row shows the home snapshot
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		assertTrue(rowView(list, 0).findViewById(R.id.videobg_ly).getBackground() instanceof BitmapDrawable);
	}

	private static boolean talking() {
		// Scans every live thread in the JVM for one named "TALK", since the talk session runs on
		// its own thread rather than showing in the views.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "TALK".equals(t.getName()) && t.isAlive());
	}

	@Test
	public void aSingleStreamCameraPlaysItsOnlyStream() throws Exception {
		File platform = new File(System.getProperty("tsinglink.platform"));
		// Every {"Value": "3"} in the per-test copy becomes "1" before the list is opened, so the
		// camera is read with the edited value.
		Files.write(platform.toPath(), new String(Files.readAllBytes(platform.toPath()), "UTF-8")
				.replace("{\"Value\": \"3\"}", "{\"Value\": \"1\"}").getBytes("UTF-8"));
		ListView list = openCameras();
		rowView(list, 0).findViewById(R.id.videoplay_btn).performClick();
		VideoPlayActivityTSingLink a = play(started(11)).get();
		assertEquals("高清", ((TextView) a.findViewById(R.id.clarity_btn)).getText().toString());
		File home = new File(GlobalApp.getGlobalApp().getSDcardAppUserDir() + "/photoHome/" + HOST + "0.jpg");
		// The width of the saved frame shows which stream the player opened.
		assertEquals(704, ImageIO.read(home).getWidth()); // a frame of stream 0
	}

	@Test
	public void aSnapshotIsListedInTheAlbumShownAndDeleted() throws Exception {
		ListView list = openCameras();
		rowView(list, 0).findViewById(R.id.videoplay_btn).performClick();
		ActivityController<VideoPlayActivityTSingLink> c = play(started(11));
		c.get().findViewById(R.id.snapshot_ly).performClick();
		File photos = new File(GlobalApp.getGlobalApp().getSDcardAppUserDir() + "/photo");
		// Waits until exactly one non-empty file is in the photo folder; listFiles() returns null
		// while the folder does not exist yet.
		waitFor(() -> photos.listFiles() != null && photos.listFiles().length == 1 && photos.listFiles()[0].length() > 0);
		File shot = photos.listFiles()[0];
		assertJpeg(shot);
		// Advances the main looper's clock by 2 seconds so delayed posts, such as the success
		// toast, get to run.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		c.pause().stop().destroy();

		// 我的 → 相册 opens on the photo page
		FileHistoryActivity a = Robolectric.buildActivity(FileHistoryActivity.class).setup().get();
		// Built with no intent, the album opens on its photo tab.
		assertTrue(((CompoundButton) a.findViewById(R.id.rbTabPhoto)).isChecked());
		final GridView grid = (GridView) a.findViewById(R.id.TabPhoto).findViewById(R.id.sdcard);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_ly).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(SnapshotPictureViewActivity.class.getName(), view.getComponent().getClassName());
		// Clicking the tile outside edit mode opens the viewer with the file's full path in the
		// picPath extra.
		assertEquals(shot.getPath(), view.getStringExtra("picPath"));

		// In edit mode the same click selects the tile instead of opening it, and delete removes
		// both the grid entry and the file on disk.
		a.findViewById(R.id.editBtn).performClick();
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_ly).performClick();
		a.findViewById(R.id.delete_ly).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, grid.getAdapter().getCount());
		assertFalse(shot.exists());
	}

	private static void assertJpeg(File f) throws Exception {
		// A JPEG file begins with the start-of-image marker 0xFF 0xD8, so checking these two bytes
		// is enough to tell it is not some other format.
		FileInputStream in = new FileInputStream(f);
		assertEquals(0xFF, in.read());
		assertEquals(0xD8, in.read());
		in.close();
	}

	@Test
	public void motionDetectionIsSetOnThePlatformAndARefusalRevertsTheSwitch() throws Exception {
		ListView list = openCameras();
		rowView(list, 0).findViewById(R.id.video_more).performClick();
		started(12);
		VideoSettingActivity a = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
		CompoundButton sw = (CompoundButton) a.findViewById(R.id.mobiledetectionSwitchBtn);
		assertTrue(sw.isChecked());
		// The switch starts on; the click turns it off, and the platform is then queried again
		// through a fresh probe, which must read "0".
		sw.performClick();
		waitFor(() -> "移动侦测关闭".equals(ShadowToast.getTextOfLatestToast()));
		DeviceInfo probe = new DeviceInfo();
		probe.setHostCode(HOST);
		TSingLinkManager.getInstance().bundlingIVMobileDetectionState(probe);
		assertEquals("0", probe.getMobileDetectionState());

		TSingLinkManager.getInstance().tsingLogout(); // the platform no longer answers
		// After logout the click tries to turn the switch back on; the platform refuses, so the
		// switch must revert to off rather than stay on.
		sw.performClick();
		waitFor(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sw.isChecked());
	}

	@Test
	public void theTabsViewIsRebuiltOnTheAlarmPageAndItsPagesStillSwitch() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rbTabVideo).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.wirlessDevices_tv).performClick();
		// left on the alarm page, the tab's view is rebuilt and comes back on that page
		Fragment video = main.getSupportFragmentManager().findFragmentByTag("video");
		// Each transaction is executed before the next, so the detach fully destroys the
		// fragment's view before the attach rebuilds it; the pager must then still be on page 1,
		// the alarm page.
		main.getSupportFragmentManager().beginTransaction().detach(video).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().beginTransaction().attach(video).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		main.findViewById(R.id.videolist_tv).performClick();
		assertEquals(0, pager.getCurrentItem());
		main.findViewById(R.id.wirlessDevices_tv).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void hostArmingAndDeviceArming() throws Exception {
		openCameras();
		main.findViewById(R.id.wirlessDevices_tv).performClick();
		ShadowLooper.idleMainLooper();
		// the page read the local tables before the camera refresh filled them: pull it down
		PullToRefreshExpandableListView pull = (PullToRefreshExpandableListView) main.findViewById(R.id.host_expandablelistview);
		long t = SystemClock.uptimeMillis();
		// The pull is a down at y = 10, moves at 40, 70, … 280 in steps of 30 (nine of them, as
		// 310 exceeds 300), and an up at 300, a 290-pixel drag that triggers the refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 300; y += 30) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
		final ExpandableListView elv = pull.getRefreshableView();
		// One host group with two alarm devices is what the platform copy holds for HOST.
		waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 1
				&& elv.getExpandableListAdapter().getChildrenCount(0) == 2);
		android.widget.ExpandableListAdapter ad = elv.getExpandableListAdapter();
		// Built through the adapter with no recycled view, so this switch is bound to group 0's
		// data.
		View group = ad.getGroupView(0, true, null, elv);
		assertEquals("城东小区主机", ((TextView) group.findViewById(R.id.hostname_tv)).getText().toString());
		View door = ad.getChildView(0, 0, false, null, elv);
		assertEquals("大门门磁", ((TextView) door.findViewById(R.id.devicename_tv)).getText().toString());
		assertEquals("布防", ((TextView) door.findViewById(R.id.state_tv)).getText().toString());
		View smoke = ad.getChildView(0, 1, true, null, elv);
		assertEquals("撤防", ((TextView) smoke.findViewById(R.id.state_tv)).getText().toString());

		// disarm the host: toast, tips dialog, platform state
		CompoundButton sw = (CompoundButton) group.findViewById(R.id.hoststate_switchBtn);
		// Checked means the host is armed; the click disarms it, and the test checks the toast,
		// the tips dialog and the platform's guard state.
		assertTrue(sw.isChecked());
		sw.performClick();
		waitFor(() -> "主机撤防成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(TSingLinkManager.getInstance().getEnableGuard(HOST));
		// refused: the switch goes back
		TSingLinkManager.getInstance().tsingLogout();
		// With the platform logged out, the click that would arm the host again is refused and the
		// switch returns to off.
		sw.performClick();
		waitFor(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sw.isChecked());

		// a device row opens its setting; arming asks first, then sets the platform's alarm list
		TSingLinkManager.getInstance().tsingLogin(main);
		smoke.findViewById(R.id.layout).performClick();
		// A device row opens its settings with request code 3; the settings activity is then built
		// without that intent.
		started(3);
		AlarmDeviceSettingActivity s = Robolectric.buildActivity(AlarmDeviceSettingActivity.class).setup().get();
		assertEquals("厨房烟感", ((TextView) s.findViewById(R.id.videoName)).getText().toString());
		s.findViewById(R.id.stateSwitchBtn).performClick();
		// Arming asks for confirmation first; nothing is sent to the platform until the dialog's
		// button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.stateChangeBtn).performClick();
		waitFor(() -> "布防成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("布防", ((TextView) s.findViewById(R.id.state_tv)).getText().toString());
		DeviceInfo probe = new DeviceInfo();
		probe.setHostCode(HOST);
		probe.setDeviceCode("A002");
		// Reads device A002 back from the platform; "1" in enable shows the arming reached it.
		TSingLinkManager.getInstance().bundlingWirelessAlarm(probe);
		assertEquals("1", probe.getEnable());
	}
}
