/*
 * Robolectric tests of the account screens, driven through helpers from AppTest: login button
 * state, login success and failure, saved login at start, logout with a remembered password,
 * visitor login, password reset and change rules, and the code button countdown. Each case checks
 * what the user sees, such as toasts, field text and which screen comes next.
 */
package com.brirora.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Log in, visitor, forgotten password, change password, log out. */
public class AccountTest extends AppTest {

	@Test
	public void loginButtonEnablesOnlyWithBothFields() {
		MainActivity main = startApp();
		// The login button stays disabled until both the name and the password have text.
		assertFalse(main.findViewById(R.id.login).isEnabled());
		type(main, R.id.loginname, "zhang");
		assertFalse(main.findViewById(R.id.login).isEnabled());
		type(main, R.id.password, "abc123");
		assertTrue(main.findViewById(R.id.login).isEnabled());
	}

	@Test
	public void loginShowsTheUserOnMyTab() {
		HomeActivity2 mine = home2(login("zhang", "abc123"));
		assertEquals("张明", text(mine, R.id.realname));
		assertEquals("市教育局,督导室", text(mine, R.id.organization));
		// A regular login shows the password entry and the group section on the "my" tab.
		assertTrue(shown(mine, R.id.password));
		assertTrue(shown(mine, R.id.groupLayout));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		MainActivity main = startApp();
		type(main, R.id.loginname, "zhang");
		type(main, R.id.password, "wrong1");
		click(main, R.id.login);
		waitToast("用户名或密码错误");
		// A failed login keeps the login screen open.
		assertFalse(main.isFinishing());
	}

	@Test
	public void savedLoginLogsInByItselfAtStart() {
		// The first login saves the account, so the fresh start that follows goes to HomeActivity
		// without typing.
		login("li", "abc123");
		startApp();
		HomeActivity2 mine = home2(next(HomeActivity.class));
		assertEquals("李华", text(mine, R.id.realname));
		// This account is not a group head, so the group section stays hidden.
		assertFalse("not a group head", shown(mine, R.id.groupLayout));
	}

	@Test
	public void logoutReturnsToLoginAndRememberRefillsThePassword() {
		MainActivity main = startApp();
		type(main, R.id.loginname, "zhang");
		type(main, R.id.password, "abc123");
		((CheckBox) main.findViewById(R.id.check)).setChecked(true);
		click(main, R.id.login);
		HomeActivity2 mine = home2(next(HomeActivity.class));
		clickText(mine, "退出登录");
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		MainActivity again = next(MainActivity.class);
		// settle lets pending work run before checking that the login screen did not close again
		// by itself.
		settle();
		assertFalse("no login by itself after logout", again.isFinishing());
		assertEquals("zhang", text(again, R.id.loginname));
		assertEquals("abc123", text(again, R.id.password));
		assertTrue(((CheckBox) again.findViewById(R.id.check)).isChecked());
	}

	@Test
	public void visitorLoginHidesThePasswordEntry() {
		MainActivity main = startApp();
		// The visitor button may appear only after start-up work, so the test waits for it.
		waitUntil(() -> shown(main, R.id.visitorLogin));
		click(main, R.id.visitorLogin);
		HomeActivity home = next(HomeActivity.class);
		HomeActivity2 mine = home2(home);
		assertEquals("访客", text(mine, R.id.realname));
		// A visitor gets no password entry on the "my" tab.
		assertFalse(shown(mine, R.id.password));
	}

	@Test
	public void forgottenPasswordResetsItAndTheNewOneLogsIn() {
		clickText(startApp(), "忘记密码?");
		ForgetPasdActivity forget = next(ForgetPasdActivity.class);
		type(forget, R.id.Edit_Number, "13800000002");
		type(forget, R.id.Edit_Code, "code");
		type(forget, R.id.Edit_Newpassword, "new456");
		type(forget, R.id.Edit_NewPasswords, "new456");
		click(forget, R.id.Reset_Next);
		waitToast("密码重置成功");
		assertTrue(forget.isFinishing());
		HomeActivity2 mine = home2(login("li", "new456"));
		assertEquals("李华", text(mine, R.id.realname));
	}

	@Test
	public void forgottenPasswordRulesInTheirOrder() {
		ForgetPasdActivity forget = next(ForgetPasdActivity.class, startApp(), "忘记密码?");
		// Each row is phone, code, new password, repeat and expected toast; each row breaks one
		// rule while the earlier ones pass, so the list fixes the order in which the rules are
		// checked.
		String[][] cases = {
				{"12345", "code", "abc123", "abc123", "请输入正确的手机号"},
				{"13800000002", "", "abc123", "abc123", "请输入验证码"},
				{"13800000002", "code", "", "", "请输入新密码"},
				{"13800000002", "code", "abc123", "abc124", "两次输入的新密码不一致"},
				{"13800000002", "code", "abc12", "abc12", "密码长度需在6-10位之间"},
				{"13800000002", "code", "abc12!", "abc12!", "密码不能包含非数字和字母"},
				{"13800000002", "1234", "abc123", "abc123", "验证码错误"}};
		for (String[] c : cases) {
			type(forget, R.id.Edit_Number, c[0]);
			type(forget, R.id.Edit_Code, c[1]);
			type(forget, R.id.Edit_Newpassword, c[2]);
			type(forget, R.id.Edit_NewPasswords, c[3]);
			// The handler is called directly with the button view, and the toast is read right
			// after it.
			forget.nextStep(forget.findViewById(R.id.Reset_Next));
			assertEquals(c[4], toast());
			// After rejected input no loading dialog may be left showing.
			assertTrue("no loading left up", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		}
		// Only phone and code are retyped; the valid passwords from the last row stay in place, so
		// the server's reply for this number decides the toast.
		type(forget, R.id.Edit_Number, "13900000000");
		type(forget, R.id.Edit_Code, "code");
		click(forget, R.id.Reset_Next);
		waitToast("该手机号未注册");
		assertFalse(forget.isFinishing());
	}

	@Test
	public void codeButtonCountsDown() {
		ForgetPasdActivity forget = next(ForgetPasdActivity.class, startApp(), "忘记密码?");
		Button code = (Button) forget.findViewById(R.id.Bt_Code);
		code.performClick();
		// TimeButton rounds the remaining time up, so right after the click the text reads 60.
		assertEquals("60秒后重新获取", code.getText().toString());
		assertFalse(code.isEnabled());
		// After 10 seconds the text reads in the fifties; after 51 more, 61 in all and past the
		// 60-second length, the button is reset.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(code.getText().toString().matches("5\\d秒后重新获取"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
		assertEquals("点击获取验证码", code.getText().toString());
		assertTrue(code.isEnabled());
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() {
		UpdatePassword update = next(UpdatePassword.class, home2(login("zhang", "abc123")), "修改密码");
		type(update, R.id.oldPasswd, "abc123");
		type(update, R.id.newPassword, "xyz789");
		type(update, R.id.newPassword2, "xyz789");
		click(update, R.id.Updatepassword);
		waitToast("密码修改成功");
		assertTrue(update.isFinishing());
		// the saved login still holds the old password, which the server now refuses
		MainActivity main = startApp();
		// The saved login is tried again at start and refused, leaving the login screen open for
		// the new password.
		waitToast("用户名或密码错误");
		type(main, R.id.password, "xyz789");
		click(main, R.id.login);
		next(HomeActivity.class);
	}

	@Test
	public void changePasswordRules() {
		UpdatePassword update = next(UpdatePassword.class, home2(login("zhang", "abc123")), "修改密码");
		// Each row is old password, new password, repeat and expected toast, all rejected before
		// the wrong-old-password case below.
		String[][] cases = {
				{"abc123", "abc123", "abc123", "新密码不能与原始密码相同"},
				{"abc123", "xyz78", "xyz78", "密码长度需在6-10位之间"},
				{"abc123", "xyz789", "xyz788", "两次输入的新密码不一致"}};
		for (String[] c : cases) {
			type(update, R.id.oldPasswd, c[0]);
			type(update, R.id.newPassword, c[1]);
			type(update, R.id.newPassword2, c[2]);
			click(update, R.id.Updatepassword);
			assertEquals(c[3], toast());
		}
		type(update, R.id.oldPasswd, "wrong1");
		type(update, R.id.newPassword, "xyz789");
		type(update, R.id.newPassword2, "xyz789");
		click(update, R.id.Updatepassword);
		waitToast("原密码错误");
		// A rejected change keeps the screen open.
		assertFalse(update.isFinishing());
	}
}
