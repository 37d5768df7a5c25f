/*
 * Robolectric tests cover the one-key SOS settings screen, its preset-text limit, the countdown
 * screen that texts each chosen contact and posts the location, cancelling, repeated sends and the
 * SOS entry on the home grid. setUp resets BackendServer, fixes the reported location through the
 * stub.location property, logs in a user, registers an SMS binder so SmsManager can split long
 * texts, and replaces TelephoneTools.instance with one that records every text in sms; tearDown
 * undoes the property and the replacement. Timed behaviour is driven by advancing the main looper
 * with idle(), and uploads are awaited with MainTest.waitFor on BackendServer's requests and the
 * toasts.
 */
package com.evdatia.cloudvision;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.evdatia.cloudvision.activity.MainActivity;
import com.evdatia.cloudvision.activity.OneKeyHelpActivity;
import com.evdatia.cloudvision.activity.OneKeyHelpSettingActivity;
import com.evdatia.cloudvision.activity.OneKeyHelpSettingCountActivity;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.entity.AppUser;
import com.evdatia.cloudvision.receiver.PushOneKeyHelpTask;
import com.evdatia.cloudvision.tools.TelephoneTools;
import com.evdatia.stub.BackendServer;
import com.zaldevel.contact.ContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-key SOS settings, sending SOS with and without the countdown, cancel, repeats. */
@RunWith(RobolectricTestRunner.class)
public class SosTest {
	/**
	 * The address part of the location set in setUp. It must follow the preset text in every SMS
	 * and appear URL-encoded in the uploaded body.
	 */
	private static final String PLACE = "上海市黄浦区南京东路1号";
	private GlobalApp app;
	/**
	 * Each text as "number text", in the order it was sent.
	 */
	private final List<String> sms = new ArrayList<String>();

	/** The phone's contacts, served for ContactsContract as a contacts provider does. */
	public static class Contacts extends ContentProvider {
		/**
		 * Rows of name then number; a test sets them before registering the provider.
		 */
		static String[][] rows = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every requested column is filled for each row: the display-name column gets the name
			// and every other column gets the number, so the column order follows the picker's
			// projection.
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] r : rows) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? r[0] : r[1];
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		BackendServer.start();
		BackendServer.reset();
		// Comma-separated latitude, longitude, city number, city and place. The body asserts below
		// look for latitude 31.23, city number 021 and the place.
		System.setProperty("stub.location", "31.23,121.47,021,上海市," + PLACE);
		app = GlobalApp.getGlobalApp();
		AppUser user = new AppUser();
		user.setSysId(1);
		user.setUserId("13800000001");
		app.setAppUserInfo(user);
		// the phone's SMS service, which SmsManager asks for the subscription when dividing a text
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
		// sees every text the app hands to SmsManager (ShadowSmsManager keeps only the last)
		TelephoneTools.instance = new TelephoneTools() {
			@Override
			public void sendSMS(String telPhone, String smstext, Context context) {
				// super still hands the text to SmsManager, so its shadow keeps the parts;
				// recording afterwards keeps sms in send order.
				super.sendSMS(telPhone, smstext, context);
				sms.add(telPhone + " " + smstext);
			}
		};
	}

	@After
	public void tearDown() {
		System.clearProperty("stub.location");
		// Cleared so the recording instance and its sms list do not reach a later test.
		TelephoneTools.instance = null;
	}

	private static void idle(long seconds) {
		// Runs the main-looper tasks that fall due within the given seconds of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}


	/**
	 * Requests that hit the oneKeyHelp service, in the order they arrived.
	 */
	private List<String> helpRequests() {
		List<String> list = new ArrayList<String>();
		for (String r : BackendServer.requests()) {
			if (r.contains("appCommoneService.oneKeyHelp")) {
				list.add(r);
			}
		}
		return list;
	}

	private static void clickRow(ListView list, int position) {
		// Builds the view for the row and clicks it through the list, as a tap on that row would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void settingsAreSavedAndReadBack() {
		// Six contacts, one more than the picker allows. The first number contains spaces, which
		// the picker's result shows removed.
		Contacts.rows = new String[][] { { "王五", "139 0000 0001" }, { "赵六", "13900000002" },
				{ "孙七", "13900000003" }, { "周八", "13900000004" }, { "吴九", "13900000005" }, { "郑十", "13900000006" } };
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		OneKeyHelpSettingActivity a = Robolectric.buildActivity(OneKeyHelpSettingActivity.class).setup().get();
		ShadowActivity sa = shadowOf(a);
		assertEquals("未选择", ((TextView) a.findViewById(R.id.choice_tv)).getText().toString());
		assertEquals("60", ((TextView) a.findViewById(R.id.pretext_count_tv)).getText().toString());

		// contacts: the picker keeps at most 5
		a.findViewById(R.id.choice_Layout).performClick();
		ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
		assertEquals(999104, pick.requestCode);
		ContactActivity c = Robolectric.buildActivity(ContactActivity.class, pick.intent).setup().get();
		ListView contacts = (ListView) c.findViewById(R.id.contact_list);
		assertEquals(6, contacts.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			clickRow(contacts, i);
		}
		// The sixth tap is refused with the limit toast, so only the first five reach the result.
		assertEquals("最多只能选择5个联系人", ShadowToast.getTextOfLatestToast());
		c.findViewById(R.id.confirm_btn).performClick();
		Intent chosen = shadowOf(c).getResultIntent();
		// The result joins name,number pairs with semicolons, in the order they were tapped.
		assertEquals("王五,13900000001;赵六,13900000002;孙七,13900000003;周八,13900000004;吴九,13900000005",
				chosen.getStringExtra("chooseValue"));
		sa.receiveResult(pick.intent, Activity.RESULT_OK, chosen);
		ListView rows = (ListView) a.findViewById(R.id.choiceInfo_listview);
		assertEquals(5, rows.getAdapter().getCount());
		// Once contacts are chosen, the placeholder label is cleared and the rows are listed
		// instead.
		assertEquals("", ((TextView) a.findViewById(R.id.choice_tv)).getText().toString());
		// a row's delete button removes that contact
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete_iv).performClick();
		// Deleting row 0 saves the remaining contacts to GlobalApp at once.
		assertEquals("赵六,13900000002;孙七,13900000003;周八,13900000004;吴九,13900000005", app.getChoicefriendsInfo());

		// repeat count: digits come back
		a.findViewById(R.id.helpCount_Layout).performClick();
		ShadowActivity.IntentForResult count = sa.getNextStartedActivityForResult();
		assertEquals(25002, count.requestCode);
		OneKeyHelpSettingCountActivity ca = Robolectric.buildActivity(OneKeyHelpSettingCountActivity.class,
				count.intent).setup().get();
		// Row 2 of the count list stands for count 3, which comes back as the digit string "3".
		clickRow((ListView) ca.findViewById(R.id.selectCount_lv), 2);
		sa.receiveResult(count.intent, Activity.RESULT_OK, shadowOf(ca).getResultIntent());
		assertEquals("3", app.getHelpCountInfo());

		// switches are saved at once
		a.findViewById(R.id.countdown_switchBtn).performClick();
		a.findViewById(R.id.message_switchBtn).performClick();
		// One click each turns the countdown switch from on to off and the message switch from off
		// to on; the warning switch was never touched and stays off.
		assertFalse(app.getCountDownInfo());
		assertTrue(app.getMessageInfo());
		assertFalse(app.getWarningInfo());

		// preset text is saved on leaving
		EditText pre = (EditText) a.findViewById(R.id.preEditText);
		pre.setText("快来救我");
		// Four wide characters use 4 of the 60-character limit, so 56 are left.
		assertEquals("56", ((TextView) a.findViewById(R.id.pretext_count_tv)).getText().toString());
		// Leaving through the back button is what saves the preset text.
		a.findViewById(R.id.tvBack).performClick();
		assertTrue(a.isFinishing());
		assertEquals("快来救我", app.getPretexInfo());

		// read back
		OneKeyHelpSettingActivity b = Robolectric.buildActivity(OneKeyHelpSettingActivity.class).setup().get();
		// A fresh screen reads back the four contacts that were left, count 3, the text and both
		// switch states.
		assertEquals(4, ((ListView) b.findViewById(R.id.choiceInfo_listview)).getAdapter().getCount());
		assertEquals("3", ((TextView) b.findViewById(R.id.helpCount_tv)).getText().toString());
		assertEquals("快来救我", ((EditText) b.findViewById(R.id.preEditText)).getText().toString());
		assertFalse(((android.widget.CompoundButton) b.findViewById(R.id.countdown_switchBtn)).isChecked());
		assertTrue(((android.widget.CompoundButton) b.findViewById(R.id.message_switchBtn)).isChecked());
		// the count list marks the current count
		b.findViewById(R.id.helpCount_Layout).performClick();
		OneKeyHelpSettingCountActivity cb = Robolectric.buildActivity(OneKeyHelpSettingCountActivity.class,
				shadowOf(b).getNextStartedActivityForResult().intent).setup().get();
		ListView counts = (ListView) cb.findViewById(R.id.selectCount_lv);
		for (int i = 0; i < 5; i++) {
			// Only row 2, the saved count, shows its selected mark.
			assertEquals(i == 2, counts.getAdapter().getView(i, null, counts).findViewById(R.id.selected_Layout)
					.getVisibility() == android.view.View.VISIBLE);
		}
	}

	private static String times(String s, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	@Test
	public void presetTextStopsAtSixtyWideCharacters() {
		OneKeyHelpSettingActivity a = Robolectric.buildActivity(OneKeyHelpSettingActivity.class).setup().get();
		EditText pre = (EditText) a.findViewById(R.id.preEditText);
		TextView left = (TextView) a.findViewById(R.id.pretext_count_tv);
		// Narrow characters count as half and wide ones as one, against a limit of 60, and the
		// counter shows 60 minus the total rounded up. So "abc" counts 1.5 and leaves 58, 130
		// narrow characters are cut to 120, and 61 wide ones are cut to 60.
		String[][] cases = { // typed, kept, left
				{ "ab中", "ab中", "58" }, { "abc", "abc", "58" },
				{ times("a", 130), times("a", 120), "0" }, { times("中", 61), times("中", 60), "0" } };
		for (String[] c : cases) {
			pre.setText("");
			// After clearing the field, the text is inserted at the cursor as typing would be, so
			// the length filter and the counter both react.
			pre.getText().insert(pre.getSelectionStart(), c[0]);
			assertEquals(c[1], pre.getText().toString());
			assertEquals(c[2], left.getText().toString());
		}
	}

	@Test
	public void sosWithCountdownTextsEachContactAndPostsThePlace() throws Exception {
		app.setChoicefriendsInfo("王五,13900000001;赵六,13900000002");
		app.setPretextInfo("快来救我");
		app.setMessageInfo(true);
		app.setWarningInfo(true);
		OneKeyHelpActivity a = Robolectric.buildActivity(OneKeyHelpActivity.class).setup().get();
		// Reads the SoundPool held in app.ring's sp field, so the alarm's playbacks can be
		// checked.
		SoundPool ring = ReflectionHelpers.getField(app.ring, "sp");
		assertEquals(1f, shadowOf(ring).getResourcePlaybacks(R.raw.warning).get(0).rate, 0f); // the alarm at normal speed
		Thread.sleep(1200); // the screen waits one second before counting
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500)); // half a second off the tick that turns 5 to 4
		// Still 5, and nothing has been texted yet.
		assertEquals("5", ((TextView) a.findViewById(R.id.time_tv)).getText().toString());
		assertTrue(sms.isEmpty());
		// Six more seconds run the count down to zero, which finishes the screen and sends.
		idle(6);
		assertTrue(a.isFinishing());
		// Each text is the preset text, a space, the location label and the place.
		String text = "快来救我 我在：" + PLACE;
		assertEquals(2, sms.size());
		assertEquals("13900000001 " + text, sms.get(0));
		assertEquals("13900000002 " + text, sms.get(1));
		// A text that fits in one SMS still goes out through the multipart call, as a single part.
		assertEquals(Arrays.asList(text), shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());
		MainTest.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		List<String> posted = helpRequests();
		assertEquals(1, posted.size());
		String body = posted.get(0);
		// The body joins the receivers with commas and carries the place and the content
		// URL-encoded.
		assertTrue(body, body.contains("\"Receiver\":\"13900000001,13900000002\""));
		assertTrue(body, body.contains("\"Latitude\":\"31.23\""));
		assertTrue(body, body.contains("\"CityNo\":\"021\""));
		assertTrue(body, body.contains(URLEncoder.encode(PLACE, "utf-8")));
		assertTrue(body, body.contains("\"Content\":\"" + URLEncoder.encode("快来救我", "utf-8")));
		// With the default count, no repeat task is left once the single send is done.
		assertNull(PushOneKeyHelpTask.getInstance().getTaskHandler());
	}

	@Test
	public void aTextLongerThanOneSmsGoesOutInParts() throws Exception {
		app.setChoicefriendsInfo("王五,13900000001");
		// Sixty wide characters plus the place are too long for one SMS, so they go out as two
		// parts that join back into the full text.
		app.setPretextInfo(times("救", 60));
		app.setMessageInfo(true);
		Robolectric.buildActivity(OneKeyHelpActivity.class).setup();
		Thread.sleep(1200);
		idle(9);
		List<String> parts = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts();
		assertEquals(2, parts.size());
		assertEquals(times("救", 60) + " 我在：" + PLACE, String.join("", parts));
		MainTest.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cancelOrBackSendsNothing() throws Exception {
		app.setChoicefriendsInfo("王五,13900000001");
		app.setMessageInfo(true);
		OneKeyHelpActivity a = Robolectric.buildActivity(OneKeyHelpActivity.class).setup().get();
		a.findViewById(R.id.cancelBtn).performClick();
		assertEquals("已取消求助", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		OneKeyHelpActivity b = Robolectric.buildActivity(OneKeyHelpActivity.class).setup().get();
		// Pressing Back on the countdown screen cancels in the same way as the button.
		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing());
		// The looper then runs well past the countdown and any repeat, and still nothing has been
		// texted or posted.
		Thread.sleep(1200);
		idle(40);
		assertTrue(sms.isEmpty());
		assertTrue(helpRequests().isEmpty());
		assertNull(PushOneKeyHelpTask.getInstance().getTaskHandler());
	}

	@Test
	public void aRepeatedSosAfterTheLastContactIsRemovedStillPostsThePlace() throws Exception {
		app.setChoicefriendsInfo("王五,13900000001");
		app.setMessageInfo(true);
		// Count 2 means one send now and another 30 seconds later.
		app.setHelpCountInfo("2");
		Robolectric.buildActivity(OneKeyHelpActivity.class).setup();
		Thread.sleep(1200);
		idle(9);
		assertEquals(1, sms.size());
		MainTest.waitFor(() -> helpRequests().size() == 1 && ShadowToast.showedToast("上传成功"));
		// Toasts are reset so the second waitFor needs a new success toast.
		ShadowToast.reset();
		// the last contact is deleted on the settings screen before the second send
		OneKeyHelpSettingActivity s = Robolectric.buildActivity(OneKeyHelpSettingActivity.class).setup().get();
		ListView rows = (ListView) s.findViewById(R.id.choiceInfo_listview);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete_iv).performClick();
		// With no contacts left, the second send texts no one but still posts the place.
		assertEquals("", app.getChoicefriendsInfo());
		idle(30);
		assertEquals(1, sms.size());
		MainTest.waitFor(() -> helpRequests().size() == 2 && ShadowToast.showedToast("上传成功"));
		assertTrue(helpRequests().get(1).contains(URLEncoder.encode(PLACE, "utf-8")));
		assertNull(PushOneKeyHelpTask.getInstance().getTaskHandler());
	}

	@Test
	public void homeGridAsksForContactsSendsAtOnceRepeatsAndRefusesASecondSos() throws Exception {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) m.findViewById(R.id.homefunction_gridview);
		// Cell 1 of the home grid is the SOS entry; each run builds the cell again and taps it.
		Runnable sos = () -> grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_ly).performClick();

		// no contacts: the dialog offers the settings
		sos.run();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// With no contacts saved, SOS only offers the settings screen.
		assertEquals("当前没有设置亲朋好友的联系方式和预设文字，是否去设置？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(OneKeyHelpSettingActivity.class.getName(),
				shadowOf(m).getNextStartedActivity().getComponent().getClassName());

		// countdown on: the countdown screen opens
		app.setChoicefriendsInfo("王五,13900000001");
		// The countdown is on by default, so with one contact SOS opens the countdown screen.
		sos.run();
		assertEquals(OneKeyHelpActivity.class.getName(),
				shadowOf(m).getNextStartedActivity().getComponent().getClassName());

		// countdown off: confirm, then it sends at once and again after 30 s
		app.setCountDownInfo(false);
		app.setMessageInfo(true);
		app.setHelpCountInfo("2");
		sos.run();
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前没有开启求助倒计时，是否直接发送求助信息？", shadowOf(d).getMessage().toString());
		// Confirming sends at once. No preset text is set, so the text starts with the default
		// request wording.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, sms.size());
		assertEquals("13900000001 请求帮助 我在：" + PLACE, sms.get(0));
		// A second SOS while the repeat is still pending is refused with a toast.
		sos.run();
		assertEquals("当前正在发送求助，请发送完后再试", ShadowToast.getTextOfLatestToast());
		// each upload's answer is taken before going on, so none reaches a later test
		MainTest.waitFor(() -> helpRequests().size() == 1 && ShadowToast.showedToast("上传成功"));
		ShadowToast.reset();
		// Thirty seconds of main-looper time bring the repeat send, and after it no task is left.
		idle(30);
		assertEquals(2, sms.size());
		MainTest.waitFor(() -> helpRequests().size() == 2 && ShadowToast.showedToast("上传成功"));
		assertTrue(ShadowToast.showedToast("上传成功"));
		assertEquals(2, helpRequests().size());
		assertNull(PushOneKeyHelpTask.getInstance().getTaskHandler());
	}
}
