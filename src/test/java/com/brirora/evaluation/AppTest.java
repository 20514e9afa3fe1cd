package com.brirora.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stub.EvaluationServer;

/**
 * Runs the app as Android starts it, against the stand-in server started for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostShadows.PassThroughTabActivity.class, HostShadows.PassThroughActivityGroup.class,
		HostShadows.PassThroughTabHost.class, HostShadows.PassThroughTabSpec.class, HostShadows.NoSandboxActivity.class})
public abstract class AppTest {
	protected EvaluationServer server;

	@Before
	public void startServer() throws IOException {
		server = EvaluationServer.start(0);
		System.setProperty("evaluation.server", server.address());
		System.setProperty("evaluation.files", server.address() + "/");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the requests in flight come back. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 300;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** The next screen the app starts, created as Android would. */
	protected static <T extends Activity> T next(Class<T> cls) {
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(cls, found[0]).setup().get();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	protected static void waitToast(String text) {
		waitUntil(() -> text.equals(toast()));
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static void dialogButton(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static MainActivity startApp() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	protected static HomeActivity login(String loginname, String password) {
		MainActivity main = startApp();
		type(main, R.id.loginname, loginname);
		type(main, R.id.password, password);
		click(main, R.id.login);
		HomeActivity home = next(HomeActivity.class);
		assertEquals("1", home.getTabHost().getCurrentTabTag());
		return home;
	}

	protected static HomeActivity1 home1(HomeActivity home) {
		HomeActivity1 tab = (HomeActivity1) home.getLocalActivityManager().getActivity("1");
		settle();
		return tab;
	}

	protected static HomeActivity2 home2(HomeActivity home) {
		home.findViewById(R.id.mainTabs_radio_home2).performClick();
		settle();
		return (HomeActivity2) home.getLocalActivityManager().getActivity("2");
	}
}
