/*
 * Base class for the app's Robolectric tests. Before each test it starts an EvaluationServer,
 * points the evaluation.server and evaluation.files properties at it and grants the media
 * permissions, and after each test it stops that server. The static helpers drive the UI as a user
 * would: they find views by id or by shown text and click rows and dialog buttons, idling the main
 * looper after each action so posted work runs. waitUntil is the core, and the helpers that wait
 * for screens, rows, toasts or dialogs poll it until a condition holds or ten seconds pass. Flows
 * such as login, startGuide and startLecture chain these helpers screen by screen.
 */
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
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.EvaluationServer;

/**
 * Runs the app as Android starts it, against the stand-in server started for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostShadows.PassThroughTabActivity.class, HostShadows.PassThroughActivityGroup.class,
		HostShadows.PassThroughTabHost.class, HostShadows.PassThroughTabSpec.class, HostShadows.NoSandboxActivity.class, HostShadows.MediaScan.class})
public abstract class AppTest {
	// Created fresh for each test in startServer and stopped in stopServer, so no test sees
	// another's data.
	protected EvaluationServer server;

	@Before
	public void startServer() throws IOException {
		server = EvaluationServer.start(0);
		// Set before any activity is built, so the app sees this test's server; evaluation.files
		// is the same address with a trailing slash appended.
		System.setProperty("evaluation.server", server.address());
		System.setProperty("evaluation.files", server.address() + "/");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// Alternates 10 ms of virtual main-looper time with a 10 ms real sleep, so both scheduled UI
	// work and replies from background threads can progress. The deadline is wall-clock, 10 s from
	// the call, and the failure message carries the latest toast text to help tell why the wait
	// failed.
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out; last toast: " + toast(), System.currentTimeMillis() < end);
			// An interruption becomes a test failure rather than being swallowed.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the requests in flight come back. */
	protected static void settle() {
		// A fixed 300 ms pause that keeps idling the looper; the condition ignores the app's
		// state, and it cannot time out because 300 ms is well under waitUntil's 10 s limit.
		long end = System.currentTimeMillis() + 300;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** The next screen the app starts, created as Android would. */
	protected static <T extends Activity> T next(Class<T> cls) {
		// One-element array so the lambda can hand the matching intent out, as lambdas may only
		// capture effectively final locals.
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent i;
			// Drains the queue of started activities and discards intents for other classes, so an
			// earlier unrelated start cannot be matched later; a match stops the drain and leaves
			// any later intents queued.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		// Runs the full setup lifecycle with the intent the app sent, so its extras reach the new
		// activity as on a device.
		return Robolectric.buildActivity(cls, found[0]).setup().get();
	}

	/** Taps a label, then takes the screen it opens. */
	protected static <T extends Activity> T next(Class<T> cls, Activity from, String label) {
		clickText(from, label);
		return next(cls);
	}

	protected static String toast() {
		// Null when no toast has been shown yet.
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
		// performClick returns false when the view has no click listener, so the assertion fails
		// the test instead of silently doing nothing.
		assertTrue(a.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view that shows this text, as a user taps a label. */
	protected static void clickText(Activity a, String label) {
		// Searches the whole window depth-first and takes the first TextView whose text equals the
		// label exactly.
		View view = withText(a.getWindow().getDecorView(), label);
		assertTrue("no view shows " + label, view != null && view.isShown());
		// Climbs to the nearest clickable ancestor, since a label inside a row or button often
		// takes no clicks itself; with no clickable ancestor the climb reaches the view root,
		// whose parent is not a View, and the cast throws.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Pre-order and depth-first; returns the first match or null, and also finds hidden views,
	// which is why clickText checks isShown separately.
	protected static View withText(View view, String label) {
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// Only VISIBLE counts: INVISIBLE and GONE both give false, and the visibility of parents is
	// not checked.
	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static void dialogButton(int which) {
		// Acts on the AlertDialog Robolectric recorded last; which is one of the DialogInterface
		// BUTTON_ constants.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	protected static void waitRows(Activity a, int rows) {
		// Needs at least, not exactly, the given number of rows, so a list that keeps loading
		// still satisfies it; a missing adapter counts as not ready.
		waitUntil(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() >= rows);
	}

	protected static void clickRow(Activity a, int position) {
		ListView lv = list(a);
		// Builds a fresh row view from the adapter instead of using one on screen, since an unlaid
		// list may have no child views; the position doubles as the row id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String rowText(Activity a, int position, int id) {
		ListView lv = list(a);
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/** The finished count of an indicator group, or the state of an indicator. */
	protected static String indices(PrimaryIndices p, int group, int child) {
		ExpandableListView lv = (ExpandableListView) p.findViewById(R.id.expendlist);
		ExpandableListAdapter adapter = lv.getExpandableListAdapter();
		// A negative child reads the group row's onenum text, a count such as 0/2; otherwise it
		// reads the child row's twonum text, the indicator's state.
		return child < 0 ? ((TextView) adapter.getGroupView(group, false, null, lv).findViewById(R.id.onenum)).getText().toString()
				: ((TextView) adapter.getChildView(group, child, false, null, lv).findViewById(R.id.twonum)).getText().toString();
	}

	protected static void clickIndicator(PrimaryIndices p, int group, int child) {
		ExpandableListView lv = (ExpandableListView) p.findViewById(R.id.expendlist);
		// Expands the group first, because a child has a flat list position only while its group
		// is expanded; the child index is passed as the id.
		lv.expandGroup(group);
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitIndices(PrimaryIndices p) {
		waitUntil(() -> ((ExpandableListView) p.findViewById(R.id.expendlist)).getExpandableListAdapter() != null);
	}

	/** 开始新视导 through the lists to a confirmed school: act is the activity's row, group the group's row or -1. */
	protected static PrimaryIndices startGuide(HomeActivity home, int act, int group, String school) {
		// Each list screen is taken with next, which waits until the app starts it. Typing the
		// school name filters the school list, and the flow needs exactly one row left before it
		// clicks that row and confirms the dialog with its positive button.
		HomeActivity1 first = home1(home);
		click(first, R.id.newGuide);
		ListEvent events = next(ListEvent.class);
		// act + 1 rows are required so that index act exists; for example, act = 1 waits for two
		// rows.
		waitRows(events, act + 1);
		clickRow(events, act);
		if (group >= 0) {
			ListGroup groups = next(ListGroup.class);
			waitRows(groups, group + 1);
			clickRow(groups, group);
		}
		ListDistrict districts = next(ListDistrict.class);
		waitRows(districts, 1);
		clickRow(districts, 0);
		ListSchool schools = next(ListSchool.class);
		type(schools, R.id.xxmc, school);
		// Exactly one match is required, so a name matching several schools would time out here.
		waitUntil(() -> list(schools).getAdapter().getCount() == 1);
		clickRow(schools, 0);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		PrimaryIndices indices = next(PrimaryIndices.class);
		waitIndices(indices);
		return indices;
	}

	/** 开始新听课 at 东城第一小学 through ListGrade (语文, 一年级2班) to LectureEdit. */
	protected static LectureEdit startLecture(HomeActivity home) {
		ListGrade grade = chooseLectureSchool(home);
		pickSubjectAndClass(grade);
		type(grade, R.id.ed_teacher, "王老师");
		type(grade, R.id.ed_subject, "分数的认识");
		click(grade, R.id.go_appraisal);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		return next(LectureEdit.class);
	}

	protected static ListGrade chooseLectureSchool(HomeActivity home) {
		HomeActivity1 first = home1(home);
		click(first, R.id.newSubject);
		ListEvent events = next(ListEvent.class);
		waitRows(events, 1);
		clickRow(events, 0);
		ListDistrict districts = next(ListDistrict.class);
		waitRows(districts, 1);
		clickRow(districts, 0);
		ListSchool schools = next(ListSchool.class);
		type(schools, R.id.xxmc, "第一小学");
		waitUntil(() -> list(schools).getAdapter().getCount() == 1);
		clickRow(schools, 0);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		return next(ListGrade.class);
	}

	protected static void pickSubjectAndClass(ListGrade grade) {
		// Waits until both buttons have click listeners, because click asserts that performClick
		// found one.
		waitUntil(() -> grade.findViewById(R.id.UpdateSubject).hasOnClickListeners()
				&& grade.findViewById(R.id.UpdateClass).hasOnClickListeners());
		click(grade, R.id.UpdateSubject);
		// Chooses the first entry of the list dialog that the subject button opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(grade, R.id.UpdateClass);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a choice on the page of an item, and writes text when given. */
	protected static void answer(Activity a, String item, String choice, String text) {
		// Finds the item's page inside the ad_view pager by its title text; the choice is the
		// first view under that page showing the choice text, and the note goes into that page's
		// own shidao_edit.
		View page = pageOf(a.findViewById(R.id.ad_view), item);
		assertTrue("no page " + item, page != null);
		withText(page, choice).performClick();
		if (text != null) {
			((EditText) page.findViewById(R.id.shidao_edit)).setText(text);
		}
	}

	protected static View pageOf(View cycle, String item) {
		// Waits because pages may appear only after loading, then searches again because the
		// lambda cannot hand the view out.
		waitUntil(() -> withText(cycle, item) != null);
		View page = withText(cycle, item);
		// Climbs from the title view to the direct child of the ViewPager, which is the page
		// itself.
		while (!(page.getParent() instanceof ViewPager)) {
			page = (View) page.getParent();
		}
		return page;
	}

	/** Twelve pages "第0项".."第11项" offering 优 and 良, under ids of their own: "a<page>" and "b<page>". */
	protected static final List<String> NAMES = new ArrayList<>();
	protected static final List<List<String>> CHOICES = new ArrayList<>(), IDS = new ArrayList<>();
	static {
		// Index i of each list describes page i; for example, i = 3 gives title 第3项, choices 优 and
		// 良, and ids a3 and b3.
		for (int i = 0; i < 12; i++) {
			NAMES.add("第" + i + "项");
			CHOICES.add(Arrays.asList("优", "良"));
			IDS.add(Arrays.asList("a" + i, "b" + i));
		}
	}

	/** Shows the page far away, so that the first page is destroyed, then the first page again. */
	protected static View recreateFirstPage(ViewPager pager) {
		// Jumps without animation to the last of the twelve pages; ViewPager keeps only pages near
		// the current one, so page 0 is removed, which the assertion checks before the jump back.
		pager.setCurrentItem(11, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(withText(pager, "第0项") == null);
		pager.setCurrentItem(0, false);
		return pageOf(pager, "第0项");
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
		// Login must land on the tab tagged 1.
		assertEquals("1", home.getTabHost().getCurrentTabTag());
		return home;
	}

	protected static HomeActivity1 home1(HomeActivity home) {
		// Looks the tab's activity up under its tag; settle then lets its first requests return
		// before callers read its views.
		HomeActivity1 tab = (HomeActivity1) home.getLocalActivityManager().getActivity("1");
		settle();
		return tab;
	}

	protected static HomeActivity2 home2(HomeActivity home) {
		// Switches tabs by clicking the radio button as a user does, then settles before the
		// activity is looked up under tag 2.
		home.findViewById(R.id.mainTabs_radio_home2).performClick();
		settle();
		return (HomeActivity2) home.getLocalActivityManager().getActivity("2");
	}
}
