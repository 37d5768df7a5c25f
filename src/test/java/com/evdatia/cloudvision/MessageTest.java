/*
 * Exercises push handling end to end under Robolectric. push builds the push broadcast with a JSON
 * payload, sends it through the application and idles the looper so the receivers run. setUp
 * finishes open activities, starts BackendServer, logs in 13800000001 and empties the message
 * table, so every test begins with no messages. Tests then read MessageDBUtil, the message tab and
 * MessageActivity lists, the notifications the app posts and the activities their PendingIntents
 * start. They also cover the message settings switch and the boot receiver.
 */
package com.evdatia.cloudvision;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatia.cloudvision.activity.LoginActivity;
import com.evdatia.cloudvision.activity.MainActivity;
import com.evdatia.cloudvision.activity.MessageActivity;
import com.evdatia.cloudvision.activity.MessageDetailActivity;
import com.evdatia.cloudvision.activity.MessageSettingActivity;
import com.evdatia.cloudvision.activity.WebViewActivity;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.database.MessageDBUtil;
import com.evdatia.cloudvision.entity.MessageTypeInfo;
import com.evdatia.cloudvision.service.EvdatiaService;
import com.evdatia.stub.BackendServer;
import com.zaldevel.baseclass.ActivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.evdatia.cloudvision.MainTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes stored and shown by type, the type list, the detail, the notification tap, settings, boot. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	/**
	 * Set in setUp before each test.
	 */
	private GlobalApp app;

	@Before
	public void setUp() {
		// Finishing every activity first means the notification test starts with no activity open,
		// which is its app-closed case.
		ActivityManager.finishAll();
		BackendServer.start();
		app = GlobalApp.getGlobalApp();
		app.clearLoginInfo();
		MainTest.logIn("13800000001", 1);
		// The table is emptied after logging in, so counts in each test cover only its own pushes.
		MessageDBUtil.getInstance(app).deleteAll();
	}

	/** Delivers a push as the push service does. */
	private void push(int sysId, int typeId, String content) {
		Intent i = new Intent("com.igexin.sdk.action.YOUR_APP_ID");
		i.putExtra("action", 10001);
		// sysId identifies the message: two pushes with 5001 store one row. typeId chooses the
		// type row and list. content goes into the JSON string without escaping, so callers pass
		// text without quotes or backslashes.
		i.putExtra("payload", ("{\"sysId\":" + sysId + ",\"title\":\"t\",\"content\":\"" + content
				+ "\",\"isMedia\":false,\"pushUrl\":\"http://web.example/m\",\"time\":1700000000000,\"typeId\":" + typeId
				+ ",\"typeName\":\"\",\"detailTypeId\":1,\"detailTypeName\":\"\",\"author\":\"张三\"}").getBytes());
		app.sendBroadcast(i);
		// Idling lets the receiver store the message and lets open screens refresh before push
		// returns.
		ShadowLooper.idleMainLooper();
	}

	/** The unread count; -1 while a worker thread of the app has closed the shared handle under the query. */
	private int unread() {
		try {
			return MessageDBUtil.getInstance(app).getUnreadMessageNum();
		} catch (IllegalStateException e) {
			return -1;
		}
	}

	private MessageActivity openList(int typeId) {
		Intent i = new Intent(app, MessageActivity.class);
		// The list screen takes its type from the messageType extra, and the name becomes the
		// title checked in pushBack.
		i.putExtra("messageType", new MessageTypeInfo(typeId, "设备消息", "", 0L, 0));
		return Robolectric.buildActivity(MessageActivity.class, i).setup().get();
	}

	private static View row(Activity a, int listId, int position) {
		// Idling first lets pending adapter changes lay out rows; getChildAt indexes the children
		// on screen.
		ShadowLooper.idleMainLooper();
		return ((ListView) a.findViewById(listId)).getChildAt(position);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void drag(View v, float distance) {
		// Down at y 10, then a move and an up at 10 + distance, all with time 0, so only the
		// distance decides the outcome.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
	}

	@Test
	public void pushIsStoredOnceAndShownInItsTypeRowWithADragToClearBadge() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.rbTabMessage).performClick();
		push(5001, 3, "大门门磁报警");
		// The repeated 5001 is not stored again, which leaves 2 messages and a tab badge of 2.
		push(5001, 3, "大门门磁报警");
		push(5002, 3, "厨房烟感报警");
		assertEquals(2, MessageDBUtil.getInstance(app).getAllMessageList().size());
		assertEquals("2", text(a.getWindow().getDecorView(), R.id.dot_tv));
		// Row 0 is a type with no messages; the type-3 row shows its latest content and an unread
		// count of 2.
		assertEquals("暂无系统消息", text(row(a, R.id.message_listView, 0), R.id.content_tv));
		View alarm = row(a, R.id.message_listView, 2);
		assertEquals("厨房烟感报警", text(alarm, R.id.content_tv));
		assertEquals("2", text(alarm, R.id.unreadnum_tv));

		// a short drag puts the badge back, a long one clears the type
		View badge = alarm.findViewById(R.id.unreadnum_tv);
		// 100 px is too short and the badge comes back; 200 px clears the type and marks its
		// messages read.
		drag(badge, 100);
		assertEquals(View.VISIBLE, badge.getVisibility());
		drag(badge, 200);
		assertEquals(View.GONE, badge.getVisibility());
		// The clearing finishes off the main thread, so this waits for the tab badge to hide
		// before reading the count.
		waitFor(() -> a.findViewById(R.id.dot_tv).getVisibility() == View.GONE);
		assertEquals(0, unread());
	}

	@Test
	public void switchOffStopsStoring() {
		MessageSettingActivity s = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
		// One click turns device messages off, and a later push of type 2 is then not stored.
		s.findViewById(R.id.deviceMessageSwitchBtn).performClick();
		assertFalse(app.GetIsReceiveDeviceMessage());
		push(5101, 2, "后院摄像头下线");
		assertEquals(0, MessageDBUtil.getInstance(app).getAllMessageList().size());
	}

	@Test
	public void listShowsNewestFirstMarksReadAndTakesLivePushesOfItsType() throws Exception {
		// Two type-2 pushes and one type-3; opening the type-2 list shows the newest first and
		// marks its messages read in the background.
		push(6001, 2, "一");
		push(6002, 2, "二");
		push(6003, 3, "报警");
		MessageActivity m = openList(2);
		assertEquals("设备消息", text(m.getWindow().getDecorView(), R.id.pushBack));
		assertEquals("二", text(row(m, R.id.pushinfo_listview, 0), R.id.pushinfo_content));
		// The unread count drops to 1, which is the type-3 message; -1 readings during the marking
		// just keep the wait going.
		waitFor(() -> unread() == 1);
		assertEquals(1, unread());

		// With the list open, unread goes from 1 to 2 through the type-3 push. The live type-2
		// push joins the list at the top, making 3 rows, and adds nothing to the unread count.
		push(6004, 3, "另一类");
		push(6005, 2, "新的");
		ListView list = (ListView) m.findViewById(R.id.pushinfo_listview);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("新的", text(row(m, R.id.pushinfo_listview, 0), R.id.pushinfo_content));
		assertEquals(2, unread());
		m.finish();

		// an empty list shows the empty view until a push of its type comes
		MessageActivity empty = openList(1);
		// Type 1 has no messages, so the list opens on its empty view.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_ly).getVisibility());
		push(6006, 1, "系统");
		assertEquals(View.GONE, empty.findViewById(R.id.empty_ly).getVisibility());
		assertEquals("系统", text(row(empty, R.id.pushinfo_listview, 0), R.id.pushinfo_content));
	}

	@Test
	public void editSelectAllAndDelete() {
		push(6101, 2, "一");
		push(6102, 2, "二");
		MessageActivity m = openList(2);
		// deracter switches on edit mode; delete with nothing selected only shows the choose-first
		// toast.
		m.findViewById(R.id.deracter).performClick();
		m.findViewById(R.id.delete_btn).performClick();
		assertEquals("请选择删除项", ShadowToast.getTextOfLatestToast());

		m.findViewById(R.id.allSelect_btn).performClick();
		m.findViewById(R.id.delete_btn).performClick();
		// Select-all then delete asks for confirmation, and the positive button deletes both and
		// shows the empty view.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("成功删除2条消息", ShadowToast.getTextOfLatestToast());
		assertEquals(0, MessageDBUtil.getInstance(app).getMessageListByTypeId("2").size());
		assertEquals(View.VISIBLE, m.findViewById(R.id.empty_ly).getVisibility());
	}

	/** Taps the latest notification; returns the activity it starts. */
	private Intent tap() throws Exception {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// Fires the newest notification's PendingIntent as a tap would, then reads the activity it
		// started from the application's shadow.
		all.get(all.size() - 1).contentIntent.send();
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void notificationTapMarksReadAndOpensTheMessage() throws Exception {
		// app closed: MainActivity is started and opens the message from the home tab
		push(7001, 2, "大门摄像头上线");
		Intent main = tap();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The tap alone already marked the message read.
		assertEquals(0, unread());
		// MainActivity built from the tap's intent starts the detail screen, which is found by
		// polling the started-activity queue.
		Robolectric.buildActivity(MainActivity.class, main).setup();
		Intent[] detail = new Intent[1];
		waitFor(() -> (detail[0] = shadowOf(app).getNextStartedActivity()) != null);
		View d = Robolectric.buildActivity(MessageDetailActivity.class, detail[0]).setup().get().getWindow().getDecorView();
		assertEquals("大门摄像头上线", text(d, R.id.pushDetail_content));
		// The info line begins with the payload's author, two spaces and the formatted time; only
		// that start is checked.
		assertTrue(text(d, R.id.pushDetail_info).startsWith("张三  2023-11-1"));
		d.findViewById(R.id.pushDetail_content).performClick();
		// Clicking the content opens WebViewActivity.
		assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// app running: a help message opens its page
		push(7002, 4, "求助");
		// A type-4 push opens WebViewActivity directly from the tap, since MainActivity is now
		// running.
		assertEquals(WebViewActivity.class.getName(), tap().getComponent().getClassName());
		// nobody logged in: the login screen
		push(7003, 2, "x");
		// Login is cleared after the push but before the tap, so the login check happens when the
		// tap arrives.
		app.clearLoginInfo();
		assertEquals(LoginActivity.class.getName(), tap().getComponent().getClassName());
	}

	@Test
	public void bootStartsTheServiceAndArmsThePushCheck() {
		// The boot broadcast must start EvdatiaService and schedule a repeating alarm.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(EvdatiaService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm repeats every 5 × 60 × 1000 = 300000 ms, five minutes.
		assertEquals(5 * 60 * 1000, shadowOf(am).getNextScheduledAlarm().interval);
	}
}
