/*
 * Robolectric tests drive the profile tab and the screens it opens through real view clicks, then
 * check on-screen text, started intents, files on disk and what BackendServer recorded. Before
 * each test, setUp resets BackendServer, points the stub.oss.dir property at a fresh temporary
 * folder and logs a fixed user into the GlobalApp singleton, so userDir() is that user's folder.
 * The helpers chain screens: a click queues the next started intent, open() builds that activity
 * from it, and pick() answers the photo picker as ImageLoaderActivity would. Tests that depend on
 * background threads poll with MainTest.waitFor or replaysEnd while advancing the main looper by
 * hand.
 */
package com.evdatia.cloudvision;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdatia.cloudvision.activity.AboutUsActivity;
import com.evdatia.cloudvision.activity.FileHistoryActivity;
import com.evdatia.cloudvision.activity.HelpServerActivity;
import com.evdatia.cloudvision.activity.LoginActivity;
import com.evdatia.cloudvision.activity.MyBaseInfomationActivity;
import com.evdatia.cloudvision.activity.PersonalSexActivity;
import com.evdatia.cloudvision.activity.PersonalUserNameActivity;
import com.evdatia.cloudvision.activity.SnapshotPictureViewActivity;
import com.evdatia.cloudvision.activity.SystemFeedbackActivity;
import com.evdatia.cloudvision.activity.SystemSettingActivity;
import com.evdatia.cloudvision.activity.WebViewActivity;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.database.RequestCacheDBUtil;
import com.evdatia.cloudvision.entity.AppUser;
import com.evdatia.cloudvision.fragment.MyFragment;
import com.evdatia.cloudvision.service.EvdatiaService;
import com.evdatia.stub.BackendServer;
import com.zaldevel.commutils.SerializableList;
import com.zaldevel.imageloader.ImageLoaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my tab, profile, avatar, album, system settings, help and feedback, about, log out. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {
	/**
	 * Folder that BackendServer is told to use for uploaded objects; tests read uploads back from
	 * under it, for example ictt-operation/systemfeedback/<name>.
	 */
	private File oss;

	@Before
	public void setUp() throws Exception {
		// Later asserts count BackendServer.requests() and read data() by index 0, so they depend
		// on reset leaving nothing over from an earlier test.
		BackendServer.start();
		BackendServer.reset();
		// A new temporary folder per test, so a file uploaded in one test can never satisfy
		// another test's byte comparison.
		oss = Files.createTempDirectory("oss").toFile();
		System.setProperty("stub.oss.dir", oss.getPath());
		// The user id names the per-user folder that userDir() returns; the storage test expects
		// getFilesDir() joined with this id. The name and id are also what the tab displays.
		AppUser u = new AppUser();
		u.setSysId(1);
		u.setUserId("13800000001");
		u.setUserName("张三");
		u.setMobile("13800000001");
		GlobalApp.getGlobalApp().setAppUserInfo(u);
	}


	/**
	 * Each test creates its input files here so the app finds them where it looks for the current
	 * user's data.
	 */
	static String userDir() {
		return GlobalApp.getGlobalApp().getSDcardAppUserDir();
	}

	/**
	 * Writes a JPEG of w by h pixels and returns the path so a call can be passed straight on; a
	 * new TYPE_INT_RGB image is all zero, so only the size carries meaning for the asserts.
	 */
	static String jpeg(String path, int w, int h) throws Exception {
		// Parent folders are made first because the JPEG writer cannot create missing directories.
		new File(path).getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
		return path;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each click must be followed by
	 * exactly one call that reads it. The activity is built from that same intent so its extras
	 * reach it, and setup() runs it through create, start and resume.
	 */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/**
	 * Hosts a MyFragment in the content view of a bare FragmentActivity;
	 * executePendingTransactions makes the commit run now, so getView() is non-null when the
	 * caller reads it.
	 */
	static MyFragment myTab() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyFragment f = new MyFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return f;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Chooses "从相册中选择" in SelectPhoto's dialog and returns the picked path as ImageLoaderActivity would. */
	static void pick(Activity a, String path) {
		// Item 1 of the latest dialog is the album entry; the picker must be asked for exactly one
		// photo.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageLoaderActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(1, picker.getIntExtra("MaxPhotoNum", 0));
		SerializableList list = new SerializableList();
		list.setList(Arrays.asList(path));
		// receiveResult sends the result back with the picker's own intent, so the request code
		// the activity used is the one it gets back.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("urlList", list));
	}

	@Test
	public void myTabOpensTheScreensAndProfileEditsNameAndGender() throws Exception {
		MyFragment tab = myTab();
		Activity host = tab.getActivity();
		// The tab shows the name from setUp, and the id line puts a label before the user id.
		assertEquals("张三", ((TextView) tab.getView().findViewById(R.id.userName_tv)).getText().toString());
		assertEquals("我的账号：13800000001", ((TextView) tab.getView().findViewById(R.id.userId_tv)).getText().toString());
		tab.getView().findViewById(R.id.aboutus_layout).performClick();
		assertEquals("版本号：V1.0", text(open(host, AboutUsActivity.class), R.id.about_version_code));
		tab.getView().findViewById(R.id.help_layout).performClick();
		HelpServerActivity help = open(host, HelpServerActivity.class);
		help.findViewById(R.id.trouble_ly).performClick();
		// The trouble entry on the help screen hands off to the web view screen.
		assertEquals(WebViewActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

		tab.getView().findViewById(R.id.userName_tv).performClick();
		MyBaseInfomationActivity info = open(host, MyBaseInfomationActivity.class);
		// The user from setUp has no gender set and is shown as male; choosing list row 1 below
		// stores gender 1, shown as female.
		assertEquals("男", text(info, R.id.sex_tv));
		info.findViewById(R.id.username_layout).performClick();
		Intent nameIntent = shadowOf(info).getNextStartedActivity();
		// Built directly rather than through open() because nameIntent is needed again to hand the
		// result back to info.
		Activity name = Robolectric.buildActivity(PersonalUserNameActivity.class, nameIntent).setup().get();
		((EditText) name.findViewById(R.id.username_edit)).setText("王五");
		name.findViewById(R.id.saveBtn).performClick();
		// Saving finishes the name screen. Activities built separately do not pass results to each
		// other, so its result code is delivered to info by hand.
		assertTrue(name.isFinishing());
		shadowOf(info).receiveResult(nameIntent, shadowOf(name).getResultCode(), null);
		assertEquals("王五", text(info, R.id.username_tv));

		info.findViewById(R.id.sex_layout).performClick();
		Intent sexIntent = shadowOf(info).getNextStartedActivity();
		Activity sex = Robolectric.buildActivity(PersonalSexActivity.class, sexIntent).setup().get();
		ListView lv = (ListView) sex.findViewById(R.id.personSex_lv);
		// Clicks row 1 of the gender list, which calls the list's item listener with position 1
		// and id 1.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		shadowOf(info).receiveResult(sexIntent, shadowOf(sex).getResultCode(), null);
		assertEquals("女", text(info, R.id.sex_tv));

		// Both edits are made on the shared AppUser in GlobalApp and flag it for update. The tab
		// reads the name again only when it resumes, so onResume is called before the last check.
		AppUser u = GlobalApp.getGlobalApp().getAppUserInfo();
		assertEquals("王五", u.getUserName());
		assertEquals(1, u.getGender());
		assertTrue(u.isUpdate());
		tab.onResume();
		assertEquals("王五", ((TextView) tab.getView().findViewById(R.id.userName_tv)).getText().toString());
	}

	@Test
	public void avatarPickedAndCroppedIsShownOnProfileAndTab() throws Exception {
		MyBaseInfomationActivity info = Robolectric.buildActivity(MyBaseInfomationActivity.class).setup().get();
		info.findViewById(R.id.headimage_layout).performClick();
		// A 400 by 300 pick does not go straight to the profile: it leads to a system crop
		// request.
		pick(info, jpeg(userDir() + "/pick.jpg", 400, 300));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop output is fixed to face/face.jpg in the user folder, and every later screen
		// reads the avatar from there.
		assertEquals(userDir() + "/face/face.jpg", out.getPath());
		jpeg(out.getPath(), 250, 250); // the system crop writes its result
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		ImageView head = (ImageView) info.findViewById(R.id.headimage);
		// Width 250 shows that the screen displays the cropped file rather than the 400-pixel-wide
		// pick.
		assertEquals(250, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

		MyFragment tab = myTab();
		ImageView tabHead = (ImageView) tab.getView().findViewById(R.id.personal_image);
		// A newly built tab shows the avatar as a bitmap, which is possible only if it loaded the
		// saved face file.
		assertTrue(tabHead.getDrawable() instanceof BitmapDrawable);
		head = (ImageView) Robolectric.buildActivity(MyBaseInfomationActivity.class).setup().get().findViewById(R.id.headimage);
		assertEquals(250, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth()); // reopened, it reads the saved one
	}

	@Test
	public void cacheSizeIsShownAndClearedAfterConfirm() throws Exception {
		File tack = new File(userDir(), "Tack");
		tack.mkdirs();
		// 2048 zero bytes under Tack: the settings screen reports 2048 / 1024 = 2.00K, so files in
		// Tack are counted in the cache size.
		Files.write(new File(tack, "a.jpg").toPath(), new byte[2048]);
		SystemSettingActivity s = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		assertEquals("2.00K", text(s, R.id.cleardatasize_tv));
		s.findViewById(R.id.setting_clear_Layout).performClick();
		// Confirming the dialog starts the clearing, and its end is seen only through the toast,
		// so waitFor polls for it before the size label and the folder are checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainTest.waitFor(() -> "清理完毕".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());
		// Zero bytes is shown in the B unit with two decimals, and the Tack folder itself is
		// removed, not just emptied.
		assertEquals("0.00B", text(s, R.id.cleardatasize_tv));
		assertTrue(!tack.exists());
	}

	@Test
	public void feedbackWithAPhotoReachesTheServerAndThePhotoReachesStorage() throws Exception {
		SystemFeedbackActivity f = Robolectric.buildActivity(SystemFeedbackActivity.class).setup().get();
		// An empty submission shows only the empty-content toast and sends nothing.
		f.findViewById(R.id.submitBtn).performClick();
		assertEquals("亲，内容不能为空！", ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) f.findViewById(R.id.sysfeedback_gridview);
		// In an empty grid, cell 0 is the add button; tapping it opens SelectPhoto's dialog, which
		// pick() answers.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ItemImage).performClick();
		String photo = jpeg(userDir() + "/photo.jpg", 640, 480);
		pick(f, photo);
		// One photo plus the add cell makes 2 cells. Cell 0 is now the photo, and tapping it opens
		// the picture viewer with the original path in picPath.
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ItemImage).performClick();
		Intent view = shadowOf(f).getNextStartedActivity();
		assertEquals(SnapshotPictureViewActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(photo, view.getStringExtra("picPath"));

		((EditText) f.findViewById(R.id.editText)).setText("很好用");
		f.findViewById(R.id.submitBtn).performClick();
		// The submission finishes the screen once it succeeds. The stored record keeps the
		// content, the user id and a generated file name of 36 hex digits and dashes followed by
		// .jpg.
		MainTest.waitFor(f::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		JSONObject sent = BackendServer.data().getJSONArray("sysfeedback").getJSONObject(0);
		assertEquals("很好用", sent.getString("Content"));
		assertEquals("13800000001", sent.getString("UserID"));
		String name = sent.getString("FileName");
		assertTrue(name.matches("[-0-9a-f]{36}\\.jpg"));

		// the queued photo is uploaded by the service into storage, then dropped from the queue
		final RequestCacheDBUtil queue = RequestCacheDBUtil.getInstance(f);
		// The photo waits in RequestCacheDBUtil's queue under the storage key
		// systemfeedback/<name> until EvdatiaService replays it.
		MainTest.waitFor(() -> queue.getRequestCacheInfo() != null);
		assertEquals("systemfeedback/" + name, queue.getRequestCacheInfo().get("OssFileUrl"));
		// Starting the service and then advancing ten seconds of main-looper time lets its
		// periodic tick fire and replay the queued upload.
		Robolectric.buildService(EvdatiaService.class).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		final File stored = new File(oss, "ictt-operation/systemfeedback/" + name);
		// The record leaves the queue only after the upload, so once it is gone the object must
		// exist in storage.
		MainTest.waitFor(() -> queue.getRequestCacheInfo() == null);
		assertNull(queue.getRequestCacheInfo());
		// The object in storage must match, byte for byte, the copy the app kept under Tack with
		// the generated name.
		assertArrayEquals(Files.readAllBytes(new File(userDir() + "/Tack/" + name).toPath()),
				Files.readAllBytes(stored.toPath()));
	}

	@Test
	public void pictureViewKeepsTheImageShapeAndLetsGoOfItOnClose() throws Exception {
		// The expected sizes come from the display. For example, on a 480 by 800 display an 800 by
		// 400 image is laid out 480 wide and 240 high, and a 300 by 600 image 400 wide and 800
		// high.
		DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		ImageView wide = view(jpeg(userDir() + "/wide.jpg", 800, 400));
		assertEquals(m.widthPixels, wide.getLayoutParams().width);
		assertEquals(m.widthPixels / 2, wide.getLayoutParams().height);
		ImageView tall = view(jpeg(userDir() + "/tall.jpg", 300, 600));
		assertEquals(m.heightPixels / 2, tall.getLayoutParams().width);
		assertEquals(m.heightPixels, tall.getLayoutParams().height);

		// closed, the view may still draw during the exit transition: it holds no recycled bitmap
		((Activity) tall.getContext()).findViewById(R.id.image_ly).performClick();
		Bitmap shown = ((BitmapDrawable) tall.getDrawable()).getBitmap();
		// After the close click, the drawable may have no bitmap or a live one, but it must not
		// hold a recycled bitmap.
		assertTrue(shown == null || !shown.isRecycled());
	}

	/**
	 * Opens the picture viewer on a file through the picPath extra and returns its image view; the
	 * activity stays reachable through the view's context.
	 */
	private static ImageView view(String path) {
		return (ImageView) Robolectric.buildActivity(SnapshotPictureViewActivity.class,
				new Intent().putExtra("picPath", path)).setup().get().findViewById(R.id.image);
	}

	@Test
	public void aQueuedRequestIsSentOnceWhenTheServerIsSlowAndAfterATickWithNoUser() throws Exception {
		GlobalApp app = GlobalApp.getGlobalApp();
		AppUser u = app.getAppUserInfo();
		app.setAppUserInfo(new AppUser()); // no one logged in at the first tick
		// The service's first tick runs while no one is logged in, and the user is restored only
		// after that tick has passed.
		Robolectric.buildService(EvdatiaService.class).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		app.setAppUserInfo(u);
		final RequestCacheDBUtil queue = RequestCacheDBUtil.getInstance(app);
		// No file path, no storage key and a false last flag, unlike the delete record queued in
		// the next test, so replaying it only means sending the request.
		queue.insertRequestCacheInfo("?Api=sysfeedback&UserID=13800000001", "http://app-server.example:8080/IEOP/app/app/",
				null, null, false);
		// Counts the sysfeedback requests BackendServer recorded, so a second send of the same
		// record would show as 2.
		final java.util.function.IntSupplier sent = () -> (int) BackendServer.requests().stream()
				.filter(r -> r.contains("Api=sysfeedback")).count();
		synchronized (BackendServer.class) { // the server answers only after the next tick
			// The first idle fires a tick that sends the record, and waitFor sees it arrive. The
			// second idle fires another tick while the answer is still held back, and that tick
			// must not send the record again.
			ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
			MainTest.waitFor(() -> sent.getAsInt() == 1);
			ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		}
		// Replay threads must end before the main looper runs what they posted and the queue is
		// checked empty.
		replaysEnd();
		ShadowLooper.idleMainLooper();
		assertNull(queue.getRequestCacheInfo());
		assertEquals(1, sent.getAsInt());
	}

	/** Waits, without running the main looper, until the service's replay threads have ended. */
	private static void replaysEnd() throws InterruptedException {
		// Polls every 20 ms for up to 15 seconds for any live thread whose class name starts with
		// EvdatiaService's name, which also matches its nested and anonymous classes. On timeout
		// it returns quietly and the next asserts are what fail.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getClass().getName().startsWith(EvdatiaService.class.getName()))) {
			Thread.sleep(20);
		}
	}

	@Test
	public void aDeleteRecordWhoseRequestCannotReachTheServerStaysQueued() throws Exception {
		// An object already in storage at the key that the delete record below names.
		final File stored = new File(oss, "ictt-operation/systemfeedback/old.jpg");
		stored.getParentFile().mkdirs();
		Files.write(stored.toPath(), new byte[16]);
		final RequestCacheDBUtil queue = RequestCacheDBUtil.getInstance(GlobalApp.getGlobalApp());
		queue.insertRequestCacheInfo("?Api=sysfeedback&UserID=13800000001", "http://app-server.example:8080/IEOP/app/app/",
				userDir() + "/Tack/old.jpg", "systemfeedback/old.jpg", true);
		// The old proxy port is restored later so the next tick reaches BackendServer; port 1
		// makes the request fail to connect.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // the server is down at the first tick
		Robolectric.buildService(EvdatiaService.class).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		replaysEnd();
		ShadowLooper.idleMainLooper();
		// After the failed tick the storage object is already gone, yet the record stays queued.
		// Once the port is restored, the next tick sends the request exactly once and removes the
		// record.
		assertTrue(!stored.exists());
		System.setProperty("http.proxyPort", port);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		replaysEnd();
		ShadowLooper.idleMainLooper();
		assertNull(queue.getRequestCacheInfo());
		assertEquals(1, BackendServer.requests().stream().filter(r -> r.contains("Api=sysfeedback")).count());
	}

	@Test
	public void albumListsPlaysAndDeletesARecording() throws Exception {
		String rec = userDir() + "/media/rec1.mp4";
		new File(rec).getParentFile().mkdirs();
		Files.write(new File(rec).toPath(), new byte[16]);
		// Gives the media retriever a 64 by 48 frame at time 1 for the recording, so the album can
		// build its thumbnail.
		ShadowMediaMetadataRetriever.addFrame(rec, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		FileHistoryActivity a = Robolectric.buildActivity(FileHistoryActivity.class).setup().get();
		a.findViewById(R.id.rbTabMedia).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.TabMedia).getVisibility());
		final GridView grid = (GridView) a.findViewById(R.id.TabMedia).findViewById(R.id.sdcard);
		// The media grid fills in the background, so waitFor waits for its single item.
		MainTest.waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_ly).performClick();
		// Outside edit mode, tapping a cell starts playback with the file's path in mediaPlayPath.
		assertEquals(rec, shadowOf(a).getNextStartedActivity().getStringExtra("mediaPlayPath"));

		a.findViewById(R.id.editBtn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.delete_ly).getVisibility());
		View item = grid.getAdapter().getView(0, null, grid);
		item.findViewById(R.id.image_ly).performClick();
		// In edit mode the same tap marks the cell as selected instead of playing it.
		assertEquals(View.VISIBLE, item.findViewById(R.id.selected_iv).getVisibility());
		item = grid.getAdapter().getView(0, item, grid); // redrawn, the mark stays
		assertEquals(View.VISIBLE, item.findViewById(R.id.selected_iv).getVisibility());
		a.findViewById(R.id.delete_ly).performClick();
		// Idling runs the updates the delete posts: the grid empties, the file is removed and the
		// delete bar is hidden again.
		ShadowLooper.idleMainLooper();
		assertEquals(0, grid.getAdapter().getCount());
		assertTrue(!new File(rec).exists());
		assertEquals(View.GONE, a.findViewById(R.id.delete_ly).getVisibility());
	}

	@Test
	public void storageWhereTheAppFolderCannotBeMadeLeavesTheFilesInTheAppsOwnFolder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(File.createTempFile("sdcard", "").toPath()); // no folder can be made on it
		GlobalApp.SDcardAppDir = null; // a new start of the app
		GlobalApp.getGlobalApp().onCreate();
		File files = GlobalApp.getGlobalApp().getFilesDir();
		// With no usable external folder, the app falls back to getFilesDir() joined with the user
		// id.
		assertEquals(new File(files, "13800000001").getAbsolutePath(), userDir());
	}

	@Test
	public void logOutAfterConfirmClearsTheLoginAndShowsLogin() throws Exception {
		MyFragment tab = myTab();
		tab.getView().findViewById(R.id.logoutBtn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出当前账号？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the confirm button posts: the login screen is started and the stored
		// user id becomes an empty string.
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", GlobalApp.getGlobalApp().getAppUserInfo().getUserId());
	}
}
