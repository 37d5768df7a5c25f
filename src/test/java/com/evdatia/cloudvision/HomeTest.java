/*
 * Robolectric tests that drive the app's real screens against the local BackendServer stub,
 * editing its data and searching its logged request strings. setUp resets the stub and installs a
 * fixed logged-in user, and tearDown clears the stub.* system properties that individual tests set
 * to steer location. Answers arrive on background threads, so the tests wait with MainTest.waitFor
 * or sleep, then idle the main looper before asserting. Screens started for a result are built by
 * hand, and their result is passed back to the caller.
 */
package com.evdatia.cloudvision;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.evdatia.cloudvision.activity.CitySelectActivity;
import com.evdatia.cloudvision.activity.MainActivity;
import com.evdatia.cloudvision.activity.MapActivity;
import com.evdatia.cloudvision.activity.WebViewActivity;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.data.ServerDataManager;
import com.evdatia.cloudvision.database.BannerNewViewDBUtil;
import com.evdatia.cloudvision.entity.AppUser;
import com.evdatia.cloudvision.entity.BannerViewInfo;
import com.evdatia.cloudvision.entity.Weather;
import com.evdatia.cloudvision.entity.WebInfo;
import com.evdatia.stub.BackendServer;
import com.zaldevel.pluginclass.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (weather, city, banner, functions, news, update) and the traffic map. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The app singleton, shared by every screen a test builds, so the city name, weather and
	 * request time carry from one screen to the next.
	 */
	private GlobalApp app;

	@Before
	public void setUp() {
		BackendServer.start();
		// Restores the stub's data and request log, so edits made in one test do not reach the
		// next.
		BackendServer.reset();
		app = GlobalApp.getGlobalApp();
		// Clears any user left by an earlier test before setting the fixed one.
		app.clearLoginInfo();
		AppUser u = new AppUser();
		u.setUserId("13800000001");
		u.setSysId(1);
		app.setAppUserInfo(u);
	}

	@After
	public void tearDown() {
		// Clearing these brings back the stub's default location fix for the next test.
		System.clearProperty("stub.location");
		System.clearProperty("stub.direction");
		System.clearProperty("stub.location.error");
	}


	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Substring match over every logged request, so the key can be a path part or a fragment of
	 * the query.
	 */
	private static boolean asked(String what) {
		for (String r : BackendServer.requests()) {
			if (r.contains(what)) return true;
		}
		return false;
	}

	/** The activity the app started last, built and shown. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// getComponent throws a NullPointerException here when nothing was started.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		// setup runs create, start, resume and visible.
		return Robolectric.buildActivity(type, started).setup().get();
	}

	@Test
	public void weatherForTheLocatedCityThenForAChosenCity() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The air-quality text is the condition waited on, as the sign that the weather answer has
		// been applied.
		MainTest.waitFor(() -> text(a, R.id.airquality_tv).equals("良"));
		assertEquals("北京市", text(a, R.id.cityName));
		assertEquals("晴", text(a, R.id.weather_tv));
		assertEquals("5℃", text(a, R.id.temperature_tv));
		assertEquals("北京市", app.getMainCurrentCityName());
		assertEquals("晴", app.getWeather().getWeather());

		a.findViewById(R.id.location_iv).performClick();
		// The city picker is started for a result, so its intent comes from the for-result queue
		// and its answer is passed back by hand.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		CitySelectActivity c = Robolectric.buildActivity(CitySelectActivity.class, pick.intent).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("北京市", text(c, R.id.lng_city)); // the located city on top
		ListView cities = (ListView) c.findViewById(R.id.list_view);
		assertEquals("上海", cities.getItemAtPosition(2));
		cities.performItemClick(null, 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		// Delivering the picker's result makes the main screen fetch weather for the new city.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		MainTest.waitFor(() -> text(a, R.id.airquality_tv).equals("优"));
		assertEquals("上海", text(a, R.id.cityName));
		assertEquals("多云", text(a, R.id.weather_tv));
		assertEquals("12℃", text(a, R.id.temperature_tv));
		assertEquals("上海", app.getMainCurrentCityName());

		// a city the weather service doesn't answer: no weather shown, not 上海's
		a.findViewById(R.id.location_iv).performClick();
		pick = shadowOf(a).getNextStartedActivityForResult();
		c = Robolectric.buildActivity(CitySelectActivity.class, pick.intent).setup().get();
		((ListView) c.findViewById(R.id.list_view)).performItemClick(null, 3, 3);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		MainTest.waitFor(() -> a.findViewById(R.id.weather_tv).getVisibility() == View.INVISIBLE);
		assertEquals("天津", text(a, R.id.cityName));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.temperature_tv).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.airquality_tv).getVisibility());
	}

	@Test
	public void aFailedFixShowsNoCityAndLocatingGoesOn() {
		System.setProperty("stub.location.error", "12"); // no location permission
		CitySelectActivity c = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("正在定位…", text(c, R.id.lng_city));
		System.clearProperty("stub.location.error");
		// Advancing the looper two seconds lets the picker locate again after the error is
		// cleared.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("北京市", text(c, R.id.lng_city));
	}

	@Test
	public void cachedWeatherIsShownAndFetchedAgainOnlyAfterAnHour() throws Exception {
		// The fix is placed in 上海 to match the saved city, so the cached weather applies.
		System.setProperty("stub.location", "31.23,121.47,021,上海,上海市黄浦区南京东路1号");
		app.setMainCurrentCityName("上海");
		Weather w = new Weather();
		w.setWeather("小雨");
		w.setTemperature("3");
		w.setAirQuality("轻度污染");
		app.saveWeather(w);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The version check serves as the sign that start-up requests have gone out; the sleep and
		// idle let their answers land.
		MainTest.waitFor(() -> asked("updateVersion"));
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals("小雨", text(a, R.id.weather_tv));
		assertEquals("3℃", text(a, R.id.temperature_tv));
		// No weather request is made while the cache is fresh.
		assertFalse(asked("/heweather"));

		// Backdating the request time by 7,200,000 ms (two hours) makes the cache stale, so the
		// next screen fetches again.
		app.setWeatherRequestTime(System.currentTimeMillis() - 2 * 60 * 60 * 1000);
		MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainTest.waitFor(() -> text(b, R.id.weather_tv).equals("多云"));
		assertEquals("12℃", text(b, R.id.temperature_tv));
		assertEquals("多云", app.getWeather().getWeather());
	}

	@Test
	public void bannersFromTheServerAreStoredAndShownAndOpenTheirPage() throws Exception {
		JSONArray banners = BackendServer.data().getJSONArray("banners");
		// Leaves a single banner to check the single-picture layout; the removed one is put back
		// further down.
		Object second = banners.remove(1);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		RelativeLayout bannerView = (RelativeLayout) a.findViewById(R.id.main_bannerView);
		MainTest.waitFor(() -> bannerView.getChildCount() == 3); // one banner: a single picture over the pager
		bannerView.getChildAt(2).performClick();
		WebViewActivity web = next(a, WebViewActivity.class);
		assertEquals("页面详情", text(web, R.id.webBack));
		assertEquals("http://web.example/banner/1.html",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		web.findViewById(R.id.webBack).performClick();
		assertTrue(web.isFinishing());

		banners.add(second); // two banners: the paging ViewPager with two dots
		MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout dots = (LinearLayout) b.findViewById(R.id.dotLayout);
		MainTest.waitFor(() -> dots.getChildCount() == 2);
		assertEquals(2, ((RelativeLayout) b.findViewById(R.id.main_bannerView)).getChildCount());
		ViewPager pager = (ViewPager) b.findViewById(R.id.viewPager);
		((View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem() + 1)).performClick();
		assertEquals("http://web.example/banner/2.html",
				((WebInfo) shadowOf(b).getNextStartedActivity().getSerializableExtra("webInfo")).getUrl());

		// the server's list replaces the stored one; the stored times are sent along
		BannerNewViewDBUtil db = BannerNewViewDBUtil.getInstance(app);
		// A stored banner with id 9 and time 5 lets the request be checked for its "id:time,"
		// pair.
		db.updateBannerView(new BannerViewInfo(9, "http://img.example/old.png", "http://web.example/old.html", "旧", "", "", 5L));
		ServerDataManager.getInstance(app).getRefreshServerNewBannerData();
		assertTrue(asked("9:5,"));
		List<BannerViewInfo> stored = db.getBannerViewInfoList();
		// The stored list now holds the server's two banners, and the old one is gone.
		assertEquals(2, stored.size());
		assertEquals(2, stored.get(1).getServiceSystemId());
	}

	@Test
	public void aBannerWithNothingToFetchAtFirstFetchesItsPictureLater() throws Exception {
		BannerViewInfo info = new BannerViewInfo(1, "", "http://web.example/banner/1.html", "平安社区", "", "", 1L);
		info.setView(new ImageView(app));
		info.downloadStart(app); // no picture yet
		Thread.sleep(300); // that try's thread has ended
		info.setImgUrl("http://img.example/banner/b1.png");
		// downloadStart is retried on every poll until a picture is set, since one try may still
		// be running.
		MainTest.waitFor(() -> {
			info.downloadStart(app);
			return info.getView().getDrawable() != null;
		});
		// The picture is cached in the user's banner folder under the file name from the URL.
		assertTrue(new File(app.getSDcardAppUserDir() + "/banner/b1.png").length() > 0);
	}

	@Test
	public void functionsOpenTheirScreensOrSayComingSoon() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.homefunction_gridview);
		BaseAdapter functions = (BaseAdapter) grid.getAdapter();
		assertEquals(8, functions.getCount()); // seven, padded to a row of four
		String[] names = new String[8];
		for (int i = 0; i < 8; i++) {
			View cell = functions.getView(i, null, grid);
			names[i] = ((TextView) cell.findViewById(R.id.item_text)).getText().toString();
			cell.findViewById(R.id.item_ly).performClick();
			// null when the click only shows a toast.
			Intent started = shadowOf(a).getNextStartedActivity();
			if (names[i].equals("实时路况")) {
				assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
			} else if (names[i].equals("新闻资讯")) {
				assertEquals("http://news.sina.com.cn/", ((WebInfo) started.getSerializableExtra("webInfo")).getUrl());
			} else if (names[i].equals("寻物启事")) {
				assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());
				assertNull(started);
			}
		}
		// The trailing comma comes from the eighth cell, the empty padding.
		assertEquals("线索上报,一键求助,实时路况,寻物启事,设备报修,新闻资讯,办事服务,", String.join(",", names));
	}

	@Test
	public void newsShowsTheFirstThreeAndOpensTheirLinks() throws Exception {
		// Stopping before resume lets the test show that the answer alone does not fill the list.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start();
		MainActivity a = c.get();
		ListView news = (ListView) a.findViewById(R.id.homenews_lv);
		// the answer changes the list's rows only on the main thread, when its looper runs
		for (int i = 0; i < 500 && !asked("/showapi"); i++) Thread.sleep(20);
		Thread.sleep(500);
		assertEquals(0, news.getAdapter().getCount());
		c.resume().visible();
		MainTest.waitFor(() -> news.getAdapter().getCount() == 3);
		assertEquals(3, news.getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.news_empty_ly).getVisibility());
		View row = news.getAdapter().getView(1, null, news);
		assertEquals("社区安防再升级", ((TextView) row.findViewById(R.id.newstitle_tv)).getText().toString());
		row.findViewById(R.id.news_ly).performClick();
		assertEquals("http://web.example/news/2.html",
				((WebInfo) shadowOf(a).getNextStartedActivity().getSerializableExtra("webInfo")).getUrl());

		// An empty news array makes the next screen show its empty view.
		BackendServer.data().put("news", new JSONArray());
		MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainTest.waitFor(() -> b.findViewById(R.id.news_empty_ly).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, b.findViewById(R.id.news_empty_ly).getVisibility());
	}

	@Test
	public void aNewerVersionOffersTheDownloadAnEqualOneDoesNot() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dialog's 1.1 comes from the version the stub serves.
		MainTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.1版本更新提示", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent download;
		do { // MainActivity starts its own service first
			download = shadowOf(a).getNextStartedService();
		} while (!download.getComponent().getClassName().equals(UpdateService.class.getName()));
		assertEquals("http://download.example:8080/app/cloudvision.apk", download.getStringExtra("DownUrl"));
		// The service is run by hand, because Robolectric records started services without running
		// them.
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "cloudvision.apk");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// 10001 has to match the DownID extra, because UpdateService posts under that id; the text
		// starts with 下载完成 on success.
		MainTest.waitFor(() -> String.valueOf(shadowOf(nm).getNotification(10001).extras.get("android.text")).startsWith("下载完成"));
		// The saved file must match the 48 KB the stub serves.
		assertEquals(48 * 1024, apk.length());

		ShadowAlertDialog.reset();
		// A server version equal to the app's, so no dialog should appear.
		BackendServer.data().getJSONObject("version").put("version", "1.0");
		// Clearing the log makes the following asked wait only on this screen's request.
		BackendServer.requests().clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		MainTest.waitFor(() -> asked("updateVersion"));
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// the answer arrives after the screen is closed: no dialog, no crash
		BackendServer.data().getJSONObject("version").put("version", "1.2");
		BackendServer.requests().clear();
		ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).create().start();
		for (int i = 0; i < 500 && !asked("updateVersion"); i++) Thread.sleep(20);
		Thread.sleep(300);
		// Destroying the screen before idling means the answer is handled with no live screen.
		closed.stop().destroy();
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void mapTakesTheFixAndSwitchesNormalAndCompass() throws Exception {
		System.setProperty("stub.location", "31.23,121.47,021,上海市,上海市黄浦区南京东路1号");
		System.setProperty("stub.direction", "90"); // the phone faces east
		MapActivity m = Robolectric.buildActivity(MapActivity.class).setup().get();
		BaiduMap map = ((MapView) m.findViewById(R.id.bmapView)).getMap();
		ShadowLooper.idleMainLooper();
		assertTrue(map.isTrafficEnabled());
		assertEquals(31.23, map.getLocationData().latitude, 1e-9);
		assertEquals(90f, map.getLocationData().direction, 0f);
		assertEquals(121.47, map.getMapStatus().target.longitude, 1e-9);
		// Zoom 18 is the level the map screen sets on the first fix.
		assertEquals(18f, map.getMapStatus().zoom, 0f);
		// button1 toggles between compass and normal modes.
		m.findViewById(R.id.button1).performClick();
		assertEquals(LocationMode.COMPASS, map.getLocationConfigeration().locationMode);
		m.findViewById(R.id.button1).performClick();
		assertEquals(LocationMode.NORMAL, map.getLocationConfigeration().locationMode);
		m.findViewById(R.id.back_btn).performClick();
		assertTrue(m.isFinishing());
	}
}
