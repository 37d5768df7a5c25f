/*
 * Checks the main screen and the server data refresh under Robolectric. Each test starts
 * BackendServer, clears the stored login, then stores a user with logIn the way a successful login
 * would. waitFor is shared with the other test classes: it polls a condition in real time while
 * draining the main looper, so results posted back from worker threads get to run. Refresh tests
 * call ServerDataManager directly and read the per-table DB utilities. UI tests build MainActivity
 * and drive its tab buttons, badge handler and back key.
 */
package com.evdatia.cloudvision;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdatia.cloudvision.activity.MainActivity;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.data.ServerDataManager;
import com.evdatia.cloudvision.database.CustomerInfoDBUtil;
import com.evdatia.cloudvision.database.DeviceDBUtil;
import com.evdatia.cloudvision.database.HostDBUtil;
import com.evdatia.cloudvision.database.MessageDBUtil;
import com.evdatia.cloudvision.entity.AppUser;
import com.evdatia.cloudvision.entity.CustomerInfo;
import com.evdatia.cloudvision.entity.MessageInfo;
import com.evdatia.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen's tabs and badge, the server refresh into the local tables, the customers tab. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void setUp() {
		BackendServer.start();
		BackendServer.reset();
		GlobalApp.getGlobalApp().clearLoginInfo();
	}

	/** Waits (real time, at most 15 s) for worker threads while running the main looper. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The 15000 ms limit ends the loop quietly, so callers that need a failure message assert
		// the condition again afterwards.
		long end = System.currentTimeMillis() + 15000;
		// A condition that is already true returns without sleeping or idling.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// The sleep gives worker threads real time to run; idleMainLooper then runs whatever
			// they posted to the main thread.
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Stores the logged-in user as LoginActivity does after the server's answer. */
	static void logIn(String userId, int sysId) {
		// Only userId and sysId are set; every other field keeps its AppUser default.
		AppUser u = new AppUser();
		u.setUserId(userId);
		u.setSysId(sysId);
		GlobalApp.getGlobalApp().setAppUserInfo(u);
	}

	@Test
	public void refreshFillsTheTablesForTheLoggedInUserOnly() throws Exception {
		GlobalApp app = GlobalApp.getGlobalApp();
		// User 13800000002 with sysId 2 gets one customer, one host and one device from the
		// server.
		logIn("13800000002", 2);
		// The tables are read right after this call with no wait, so the refresh completes on the
		// calling thread.
		ServerDataManager.getInstance(app).getRefreshServerBusinessData();
		List<CustomerInfo> customers = CustomerInfoDBUtil.getInstance(app).getCustomerListInfo();
		assertEquals(1, customers.size());
		assertEquals("南湖花园", customers.get(0).getCustomerName());
		assertEquals(2001, HostDBUtil.getInstance(app).getAllHostInfoList().get(0).getServerSystemId());
		assertEquals(1, DeviceDBUtil.getInstance(app).getAllDevicesList().size());

		// the other user has his own tables, replaced on every refresh
		app.clearLoginInfo();
		logIn("13800000001", 1);
		ServerDataManager.getInstance(app).getRefreshServerBusinessData();
		// The second call is what checks the replacing: appended rows would give 4 customers and 8
		// devices instead of 2 and 4.
		ServerDataManager.getInstance(app).getRefreshServerBusinessData();
		customers = CustomerInfoDBUtil.getInstance(app).getCustomerListInfo();
		assertEquals(2, customers.size());
		// get(1) relies on the customers coming back in a fixed order.
		assertEquals("城西商铺", customers.get(1).getCustomerName());
		assertEquals("151000000000000001", HostDBUtil.getInstance(app).getAllHostInfoList().get(0).getHostCode());
		assertEquals(4, DeviceDBUtil.getInstance(app).getAllDevicesList().size());
	}

	/** The refresh's write, started while the video list reads the table, waits and closes the handle after it. */
	@Test
	public void refreshWriteWaitsForAReadOfTheSameTable() throws Exception {
		GlobalApp app = GlobalApp.getGlobalApp();
		logIn("13800000001", 1);
		ServerDataManager.getInstance(app).getRefreshServerBusinessData();
		// This one-slot array lets the anonymous subclass create and keep the writer thread.
		final Thread[] writer = new Thread[1];
		// The override fires when the read in getAllVideoList asks for its handle, and only the
		// first call, while writer[0] is null, starts a writer.
		DeviceDBUtil devices = new DeviceDBUtil(app) {
			@Override
			public SQLiteDatabase getWritableDatabase() {
				SQLiteDatabase db = super.getWritableDatabase();
				// The spin lasts until the thread MX bean reports the writer blocked or waiting on
				// this object's monitor, matched by identity hash. At that point deleteAll is
				// parked behind the read. A null ThreadInfo means the writer has already ended,
				// which also ends the spin.
				if (writer[0] == null) { // the read has the handle: the write starts and runs until it waits on the table
					writer[0] = new Thread(this::deleteAll);
					writer[0].start();
					ThreadInfo t;
					do {
						t = ManagementFactory.getThreadMXBean().getThreadInfo(writer[0].getId());
					} while (t != null && (t.getLockInfo() == null
							|| t.getLockInfo().getIdentityHashCode() != System.identityHashCode(this)));
				}
				// The handle is returned only once the writer is parked, so the read runs with a
				// write pending.
				return db;
			}
		};
		// The read still sees both videos, so the pending write did not cut into it.
		assertEquals(2, devices.getAllVideoList().size());
		writer[0].join();
		// Zero devices after the join shows the write ran to its end and the table can still be
		// read afterwards.
		assertEquals(0, devices.getAllDevicesList().size());
	}

	@Test
	public void badgeShowsTheUnreadCount() throws Exception {
		logIn("13800000001", 1);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView dot = (TextView) a.findViewById(R.id.dot_tv);
		// 120 unread messages are inserted one by one, and the badge is checked after the 3rd and
		// the 120th.
		for (int id = 1; id <= 120; id++) {
			MessageDBUtil.getInstance(a).insertMessageInfo(new MessageInfo(id, "t", "c", false, "", 0L, 1, "", 1, "",
					"", MessageInfo.STATE_RECEIVED));
			if (id == 3 || id == 120) { // the count, capped at 99
				// An empty message 0 on the activity's handler makes it update the badge; idling
				// the looper delivers it before the asserts.
				a.handler.sendEmptyMessage(0);
				ShadowLooper.idleMainLooper();
				assertEquals(View.VISIBLE, dot.getVisibility());
				// 3 is shown as 3, while 120 is shown as 99.
				assertEquals(id == 3 ? "3" : "99", dot.getText().toString());
			}
		}
	}

	@Test
	public void customersTabShowsTheServersCustomersAfterTheFirstLogIn() throws Exception {
		logIn("13800000001", 1);
		// The local table starts empty, so the two rows below come from the server fetch that
		// opening the tab starts.
		assertEquals(0, CustomerInfoDBUtil.getInstance(GlobalApp.getGlobalApp()).getCustomerListInfo().size());
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.rbTabCustomer).performClick();
		ShadowLooper.idleMainLooper();
		final ListView customers = (ListView) a.findViewById(R.id.customers_listview);
		// The fetch is asynchronous, so this polls in real time until the adapter holds both rows.
		waitFor(() -> customers.getAdapter().getCount() == 2);
		assertEquals(2, customers.getAdapter().getCount());
		// getView with a null convertView builds row 1 directly, without the ListView having to
		// lay it out.
		View row = customers.getAdapter().getView(1, null, customers);
		assertEquals("城西商铺", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		assertEquals("赵六", ((TextView) row.findViewById(R.id.linkman_tv)).getText().toString());
		// The video tab was never opened and has no fragment.
		assertEquals(null, a.getSupportFragmentManager().findFragmentByTag("video"));
	}

	@Test
	public void turningTheScreenKeepsTheHomeTab() {
		logIn("13800000001", 1);
		// recreate destroys and rebuilds the activity as a rotation does; the home fragment, found
		// by tag, must be visible again afterwards.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		ShadowLooper.idleMainLooper();
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("home").isVisible());
	}

	@Test
	public void tabsSwitchAndBackTwiceLeaves() throws Exception {
		logIn("13800000001", 1);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// tabs and tags are parallel arrays, and the last click returns to home.
		int[] tabs = { R.id.rbTabCustomer, R.id.rbTabMessage, R.id.rbTabMy, R.id.rbTabVideo, R.id.rbTabHome };
		String[] tags = { "customer", "message", "my", "video", "home" };
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			ShadowLooper.idleMainLooper();
			for (int j = 0; j < tabs.length; j++) {
				assertEquals(i == j, ((RadioButton) a.findViewById(tabs[j])).isChecked());
				Fragment f = a.getSupportFragmentManager().findFragmentByTag(tags[j]);
				// After each click, only the clicked tab's button is checked and only its fragment
				// is visible. The message names the clicked and checked tags of a failing pair.
				assertEquals(tags[i] + ">" + tags[j], i == j, f != null && f.isVisible());
			}
		}

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the exit hint and keeps the activity; the same event
		// sent again finishes it.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出金鹰110", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}
}
