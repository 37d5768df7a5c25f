/*
 * Drives the login and password-reset screens under Robolectric against BackendServer, which setUp
 * starts and resets before each test. The login helper fills the form, clicks login_btn and polls
 * through MainTest.waitFor until the network answer has reached the main thread. Each test then
 * checks the latest toast, which parts of the form are visible, and the user stored in GlobalApp.
 * Network failures are produced by changing the http.proxyPort system property. Every test that
 * does so calls BackendServer.start in a finally block, so it runs even when an assertion fails.
 */
package com.evdatia.cloudvision;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdatia.cloudvision.activity.ForgetPasswordActivity;
import com.evdatia.cloudvision.activity.LoginActivity;
import com.evdatia.cloudvision.activity.MainActivity;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.entity.AppUser;
import com.evdatia.stub.BackendServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, a stored login, and resetting the password by code, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		// Reset runs before every test because resetPasswordByCodeThenLogInWithIt changes the
		// password of 13800000001, while the other tests log in with 123456.
		BackendServer.start();
		BackendServer.reset();
	}


	/** Types into the login form, clicks login_btn and waits until the form is back or the screen closes. */
	private LoginActivity login(String user, String pwd) throws InterruptedException {
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.username_edt, user);
		type(a, R.id.pwd_edt, pwd);
		// Clearing toasts first means the callers' checks see only the toast raised by this click.
		ShadowToast.reset();
		a.findViewById(R.id.login_btn).performClick();
		// The condition is tested before any sleep. If the form is still visible right after the
		// click, as when a field is refused locally, the wait ends at once. Otherwise it idles the
		// main looper every 20 ms for up to 15 s of real time.
		MainTest.waitFor(() -> a.isFinishing() || a.findViewById(R.id.layout_form).getVisibility() == View.VISIBLE);
		return a;
	}

	private static void type(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		shadowOf(a).setCurrentFocus(e); // the shadow window reports no focus by itself
		e.setText(text);
	}

	@Test
	public void logInSavesUserAndIcvsAndOpensMain() throws Exception {
		// Login succeeds: the activity finishes and starts MainActivity, and the user and ICVS
		// values from the server's answer are stored in GlobalApp.
		LoginActivity a = login("13800000001", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		AppUser u = GlobalApp.getGlobalApp().getAppUserInfo();
		assertEquals("13800000001", u.getUserId());
		assertEquals("张三", u.getUserName());
		assertEquals(1, u.getSysId());
		assertEquals("icvs.example", GlobalApp.getGlobalApp().GetICVSInfo().getIp());
		assertEquals("system", GlobalApp.getGlobalApp().GetICVSInfo().getEpid());

		// a stored login goes straight on
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// This is checked right after setup with no wait, so the stored-login path finishes the
		// activity during the lifecycle calls themselves.
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedLoginsShowWhyAndKeepTheForm() throws Exception {
		// Each case is mobile, password and expected toast: a wrong password, then an unknown
		// number.
		String[][] cases = { { "13800000001", "000000", "密码不正确" }, { "13899999999", "123456", "账号不存在,请先注册" } };
		for (String[] c : cases) {
			LoginActivity a = login(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
			// After a refusal the activity stays open and layout_process is hidden again.
			assertEquals(View.GONE, a.findViewById(R.id.layout_process).getVisibility());
		}
		// An empty user id after both refusals shows that a failed login stores no user.
		assertEquals("", GlobalApp.getGlobalApp().getAppUserInfo().getUserId());

		// Empty fields are refused before any request, so login returns at once with the form
		// still visible.
		login("", "123456");
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		login("13800000001", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		// no answer from the server: the spinner goes and the form comes back
		System.setProperty("http.proxyPort", "1");
		try {
			LoginActivity a = login("13800000001", "123456");
			assertEquals("网络连接出错", ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, a.findViewById(R.id.layout_form).getVisibility());
		} finally {
			BackendServer.start();
		}
	}

	@Test
	public void repliesWithoutMsgShowAFailure() throws Exception {
		// a server that answers with an empty body, or a refusal that names no reason
		String[] reply = { "" };
		// Port 0 lets the system pick a free port, which is read back below; a backlog of 0 means
		// the system default.
		HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		bare.createContext("/", ex -> {
			byte[] b = reply[0].getBytes();
			// A length of -1 tells HttpServer there is no body, so the empty case sends no content
			// at all. The handler reads reply[0] on each request, so the loop can change the
			// answer between clicks.
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		bare.start();
		// Routing the app's HTTP through this server gives every request, whatever its path, the
		// current reply.
		System.setProperty("http.proxyPort", String.valueOf(bare.getAddress().getPort()));
		try {
			ForgetPasswordActivity f = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
			type(f, R.id.edtLoginmobile, "13800000001");
			type(f, R.id.edtLoginNewpsw, "abc123");
			type(f, R.id.editConfirmpwd, "abc123");
			type(f, R.id.edtVerifycode, "123456");
			// Neither an empty body nor a refusal without a msg field carries a reason, so both
			// must fall back to the generic reset-failure toast.
			for (String r : new String[] { "", "{\"success\":false}" }) {
				reply[0] = r;
				ShadowToast.reset();
				f.findViewById(R.id.btnCommit).performClick();
				// This waits for any toast, since the answer comes back from a worker thread.
				MainTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
				assertEquals("修改密码失败", ShadowToast.getTextOfLatestToast());
			}
			assertFalse(f.isFinishing());

			// reply[0] is still {"success":false} from the last loop pass, so login gets a refusal
			// with no reason. It shows the unknown-error toast and restores the form.
			LoginActivity a = login("13800000001", "123456");
			assertEquals("登录失败，未知错误", ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, a.findViewById(R.id.layout_form).getVisibility());
		} finally {
			// stop(0) closes the server at once, without waiting for open exchanges.
			bare.stop(0);
			BackendServer.start();
		}
	}

	@Test
	public void resetPasswordByCodeThenLogInWithIt() throws Exception {
		final ForgetPasswordActivity f = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		final Button get = (Button) f.findViewById(R.id.btnGetVerify);
		type(f, R.id.edtLoginmobile, "13800000001");
		get.performClick();
		// This waits until the answer to the code request has disabled the button.
		MainTest.waitFor(() -> !get.isEnabled());
		// Advancing the main looper by one second lets a countdown tick rewrite the button text
		// with the seconds-left suffix.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(get.getText().toString().endsWith("秒后重新获取"));
		// This is the code BackendServer holds for the number; it is null when none was issued, as
		// resetRulesAndRefusals checks.
		String code = BackendServer.lastCode("13800000001");

		type(f, R.id.edtLoginNewpsw, "abc123");
		type(f, R.id.editConfirmpwd, "abc123");
		type(f, R.id.edtVerifycode, code);
		f.findViewById(R.id.btnCommit).performClick();
		// The screen finishing signals a successful reset; the progress dialog must already be
		// dismissed by then.
		MainTest.waitFor(f::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// the countdown ends and the button comes back
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		// By here 61 s of main-looper time have passed since the code request, and the button is
		// enabled with its original label.
		assertTrue(get.isEnabled());
		assertEquals("获取验证码", get.getText().toString());

		// The countdown raised no toast of its own, so the success toast is still the latest.
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Logging in with the new password shows that the reset reached BackendServer.
		assertTrue(login("13800000001", "abc123").isFinishing());
	}

	@Test
	public void resetRulesAndRefusals() throws Exception {
		ForgetPasswordActivity f = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		// Each later row fixes the fields an earlier row broke, so it gets one check further. The
		// last row passes every local check, and the server rejects its code 999999.
		String[][] cases = { // mobile, new, confirm, code, toast
				{ "", "a", "a", "1", "手机号不能为空" }, { "12345", "a", "a", "1", "手机号输入错误" },
				{ "13800000001", "", "", "1", "新密码不能为空" }, { "13800000001", "a", "a", "", "验证码不能为空" },
				{ "13800000001", "a", "b", "1", "两次输入密码不相同" }, { "13800000001", "a", "a", "999999", "输入的验证码无效" } };
		for (String[] c : cases) {
			type(f, R.id.edtLoginmobile, c[0]);
			type(f, R.id.edtLoginNewpsw, c[1]);
			type(f, R.id.editConfirmpwd, c[2]);
			type(f, R.id.edtVerifycode, c[3]);
			ShadowToast.reset();
			f.findViewById(R.id.btnCommit).performClick();
			// This waits for the toast because the last row's toast comes from the network answer.
			MainTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// No refusal closes the screen.
		assertFalse(f.isFinishing());

		// a code for an unknown number is refused and no countdown starts
		Button get = (Button) f.findViewById(R.id.btnGetVerify);
		type(f, R.id.edtLoginmobile, "13899999999");
		ShadowToast.reset();
		get.performClick();
		MainTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("抱歉！该账号不存在", ShadowToast.getTextOfLatestToast());
		// The button stays enabled and no code exists for the unknown number, so no countdown
		// started.
		assertTrue(get.isEnabled());
		assertNull(BackendServer.lastCode("13899999999"));

		// no answer from the server: the progress dialog goes away
		System.setProperty("http.proxyPort", "1");
		try {
			type(f, R.id.edtLoginmobile, "13800000001");
			get.performClick();
			// The dialog is taken right after the click, before the looper runs, so it is the
			// progress dialog this click opened.
			Dialog d = ShadowDialog.getLatestDialog();
			MainTest.waitFor(() -> !d.isShowing());
			assertFalse(d.isShowing());
			// The failed request leaves the button enabled, so a new code can be asked for.
			assertTrue(get.isEnabled());
		} finally {
			BackendServer.start();
		}
	}
}
