/*
 * Exercises the home tab and the 视导 flow end to end through AppTest's helpers against the server.
 * The tests log in, pick an activity, group, district and school, answer indicators in GuideEdit,
 * capture media into per-item folders on external storage, and submit. Small helpers set the
 * active network type, build paths under an Evaluation folder in external storage, and write
 * three-byte files where the app expects captured media. Several tests reopen the record from the
 * home tab to check what the server kept. A few build one activity or a ContentCycle directly to
 * check lifecycle cleanup and page recreation.
 */
package com.brirora.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.brirora.evaluation.widget.ContentCycle;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The home tab and 视导. */
public class GuideTest extends AppTest {

	/**
	 * Makes the given ConnectivityManager type, such as TYPE_WIFI or TYPE_MOBILE, the connected
	 * active network, so the upload tests can choose which path submit takes.
	 */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	static File folder(String... names) {
		// Builds paths as Evaluation/<names...> under external storage; for example,
		// folder("act2", "s1", "it1") is Evaluation/act2/s1/it1, and with no names the result is
		// Evaluation itself.
		File f = new File(Environment.getExternalStorageDirectory(), "Evaluation");
		for (String n : names) {
			f = new File(f, n);
		}
		return f;
	}

	static void write(File file) throws IOException {
		// Creates any missing parent folders; the three bytes only need to make the file exist and
		// be non-empty.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[]{1, 2, 3});
		}
	}

	/** Answers both items of 校园环境 (group 0, child 0) in GuideEdit and saves. */
	static void answerCampus(PrimaryIndices indices) {
		// The first indicator of group 0 has two items, and saving with one unanswered is refused,
		// as answeringAnIndicatorMarksItFinished shows, so both items are answered here.
		clickIndicator(indices, 0, 0);
		GuideEdit edit = next(GuideEdit.class);
		answer(edit, "校园安全", "良好", "消防通道畅通");
		answer(edit, "校园卫生", "达标", null);
		click(edit, R.id.guide_submit);
		// Waiting until GuideEdit finishes makes sure the save has gone through before callers
		// continue.
		waitUntil(edit::isFinishing);
	}

	@Test
	public void homeTabShowsEmptyHintsSwitchesTabsAndExitsOnTwoBacks() {
		HomeActivity home = login("zhang", "abc123");
		HomeActivity1 first = home1(home);
		// A fresh login has no records, so both empty hints show and continueGuide is hidden.
		assertTrue(shown(first, R.id.nodata1));
		assertTrue(shown(first, R.id.nodata2));
		assertFalse(shown(first, R.id.continueGuide));
		HomeActivity2 mine = home2(home);
		assertEquals("2", home.getTabHost().getCurrentTabTag());
		// Back on tab 2 returns to tab 1 and checks its radio button instead of leaving the app.
		mine.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("1", home.getTabHost().getCurrentTabTag());
		assertEquals(R.id.mainTabs_radio_home1, HomeActivity.radioderGroup.getCheckedRadioButtonId());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows a toast and keeps the activity open; the second back, sent
		// straight after, finishes it.
		first.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", toast());
		assertFalse(first.isFinishing());
		first.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(first.isFinishing());
	}

	@Test
	public void newGuideGoesThroughGroupDistrictAndSchoolToTheIndicators() {
		HomeActivity home = login("zhang", "abc123");
		click(home1(home), R.id.newGuide);
		ListEvent events = next(ListEvent.class);
		// Two activities are listed. Row 0 leads to a group list, while startGuide(home, 1, -1,
		// ...) shows that row 1 goes straight to the districts.
		waitRows(events, 2);
		assertEquals("2026年秋季学校视导", rowText(events, 0, R.id.name));
		clickRow(events, 0);
		ListGroup groups = next(ListGroup.class);
		waitRows(groups, 2);
		assertEquals("选择小组", text(groups, R.id.title));
		clickRow(groups, 0);
		ListDistrict districts = next(ListDistrict.class);
		waitRows(districts, 2);
		clickRow(districts, 0);
		ListSchool schools = next(ListSchool.class);
		assertEquals("东城区", text(schools, R.id.title));
		// Schools load in pages: 10 rows first, then upData adds the remaining 2 for 12 in all.
		waitRows(schools, 10);
		ListSchool.adapter.upData();
		waitRows(schools, 12);
		ListSchool.adapter.upData(); // the next page is empty: no row is added
		settle();
		assertEquals(12, list(schools).getAdapter().getCount());
		// Typing filters the list by name, and this text matches exactly one school.
		type(schools, R.id.xxmc, "第三");
		waitUntil(() -> list(schools).getAdapter().getCount() == 1);
		assertEquals("东城第三小学", rowText(schools, 0, R.id.name));
		clickRow(schools, 0);
		waitUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		PrimaryIndices indices = next(PrimaryIndices.class);
		// Confirming the school closes every list screen opened on the way.
		assertTrue(events.isFinishing() && groups.isFinishing() && districts.isFinishing() && schools.isFinishing());
		waitIndices(indices);
		assertEquals("东城第三小学", text(indices, R.id.title));
		// Each group row shows finished/total; group 1 has no indicators, hence 0/0.
		assertEquals("0/2", indices(indices, 0, -1));
		assertEquals("0/0", indices(indices, 1, -1));
		assertEquals("0/1", indices(indices, 2, -1));
		assertEquals("未完成", indices(indices, 0, 0));
	}

	@Test
	public void answeringAnIndicatorMarksItFinished() {
		HomeActivity home = login("zhang", "abc123");
		// Activity row 1 has no group step, so -1 is passed for the group.
		PrimaryIndices indices = startGuide(home, 1, -1, "第一小学");
		clickIndicator(indices, 0, 0);
		GuideEdit edit = next(GuideEdit.class);
		assertEquals("校园环境", text(edit, R.id.title));
		// Waiting for the media bar shows that the items have loaded before their pages are read.
		waitUntil(() -> shown(edit, R.id.shidao_mediaview));
		View cycle = edit.findViewById(R.id.ad_view);
		// Only the first item shows a text field, which is why only its answer below carries a
		// note.
		assertEquals(View.VISIBLE, pageOf(cycle, "校园安全").findViewById(R.id.shidao_editview).getVisibility());
		assertEquals(View.GONE, pageOf(cycle, "校园卫生").findViewById(R.id.shidao_editview).getVisibility());
		((ContentCycle) cycle).mAdvPager.setCurrentItem(1);
		// After paging to item 1, its dot uses the highlighted drawable and item 0's dot the hint
		// drawable.
		assertEquals(R.drawable.textbuleyuan_style,
				shadowOf(((ContentCycle) cycle).mTextViews[1].getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.texthintyuan,
				shadowOf(((ContentCycle) cycle).mTextViews[0].getBackground()).getCreatedFromResId());
		answer(edit, "校园安全", "良好", "消防通道畅通");
		click(edit, R.id.guide_submit);
		// Submitting with an item still unanswered shows this toast and keeps the screen open.
		assertEquals("评价未完成，无法保存", toast());
		answer(edit, "校园卫生", "达标", null);
		click(edit, R.id.guide_submit);
		waitUntil(edit::isFinishing);
		assertEquals("已完成", indices(indices, 0, 0));
		assertEquals("1/2", indices(indices, 0, -1));
		// the same indicator read back from the server when the 视导 is continued
		indices.finish();
		// home1 fetches the tab again, and onRestart makes it reload, after which continueGuide
		// appears for the unfinished record.
		HomeActivity1 first = home1(home);
		first.onRestart();
		waitUntil(() -> shown(first, R.id.continueGuide));
		click(first, R.id.continueGuide);
		PrimaryIndices again = next(PrimaryIndices.class);
		waitIndices(again);
		assertEquals("已完成", indices(again, 0, 0));
		assertEquals("1/2", indices(again, 0, -1));
	}

	@Test
	public void theCountAfterAnEmptyGroupFollowsItsOwnGroup() {
		PrimaryIndices indices = startGuide(login("zhang", "abc123"), 1, -1, "第一小学");
		// Group 1 is empty (0/0). Answering group 2's indicator must be counted for group 2 alone,
		// leaving group 0 at 0/2.
		clickIndicator(indices, 2, 0);
		GuideEdit edit = next(GuideEdit.class);
		answer(edit, "课程开设", "优秀", null);
		click(edit, R.id.guide_submit);
		waitUntil(edit::isFinishing);
		assertEquals("1/1", indices(indices, 2, -1));
		assertEquals("0/2", indices(indices, 0, -1));
	}

	@Test
	public void mediaLandInTheItemsFolder() throws IOException {
		PrimaryIndices indices = startGuide(login("zhang", "abc123"), 1, -1, "第一小学");
		clickIndicator(indices, 0, 0);
		GuideEdit edit = next(GuideEdit.class);
		waitUntil(() -> shown(edit, R.id.shidao_mediaview));
		// Media for this item land in it1 of school s1: the photo and the video each add one file,
		// giving 2, and the sound makes 3.
		File it1 = folder("act2", "s1", "it1");

		PhotoList photos = next(PhotoList.class, edit, "拍照");
		takeWithCamera(photos, MediaStore.ACTION_IMAGE_CAPTURE);
		assertEquals(1, ((GridView) photos.findViewById(R.id.gridview)).getAdapter().getCount());

		VideoRecordList videos = next(VideoRecordList.class, edit, "录像");
		takeWithCamera(videos, MediaStore.ACTION_VIDEO_CAPTURE);
		assertEquals(1, ((GridView) videos.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals(2, it1.list().length);

		SoundRecordList sounds = next(SoundRecordList.class, edit, "录音");
		// The sound list starts SoundRecordActivity for a result. Robolectric does not run that
		// activity, so the test builds it from the recorded intent and hands its result back
		// itself.
		ShadowActivity.IntentForResult record = shadowOf(sounds).getNextStartedActivityForResult();
		SoundRecordActivity recorder = Robolectric.buildActivity(SoundRecordActivity.class, record.intent).setup().get();
		// The first click starts recording and brings up the finished button.
		click(recorder, R.id.recoder);
		assertTrue(shown(recorder, R.id.finished));
		click(recorder, R.id.finished);
		Intent result = shadowOf(recorder).getResultIntent();
		String soundPath = result.getStringExtra("soundPath");
		// The returned path must lie inside the item's folder.
		assertTrue(soundPath.startsWith(it1.getAbsolutePath() + "/"));
		write(new File(soundPath)); // what the device's recorder writes
		shadowOf(sounds).receiveResult(record.intent, shadowOf(recorder).getResultCode(), result);
		assertEquals(1, ((GridView) sounds.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals(3, it1.list().length);
	}

	@Test
	public void leavingTheRecorderStopsItsClockAndFreesIt() {
		// Built alone, with a filePath extra that ends in a slash and points at the Evaluation
		// folder.
		ActivityController<SoundRecordActivity> controller = Robolectric.buildActivity(SoundRecordActivity.class,
				new Intent().putExtra("filePath", folder().getAbsolutePath() + "/")).setup();
		SoundRecordActivity recorder = controller.get();
		click(recorder, R.id.recoder);
		// The first assertion pins what the clock shows after two seconds of looper time; after
		// the destroy it must not advance, however long the looper then runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("00:00:03", text(recorder, R.id.tv_time));
		controller.pause().stop().destroy(); // back while recording
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("00:00:03", text(recorder, R.id.tv_time));
		// The MediaRecorder is read by reflection from the private field named recorder, so
		// renaming that field breaks this test.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED,
				shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "recorder")).getState());
	}

	@Test
	public void closedIndicesLeaveTheEventBus() {
		// Built with only the type extra set to 1; only registration on the bus is checked.
		ActivityController<PrimaryIndices> controller = Robolectric.buildActivity(PrimaryIndices.class,
				new Intent().putExtra("type", 1)).setup();
		// Registration must exist by the end of setup and be gone after destroy, otherwise the
		// default bus would keep a reference to the closed activity.
		assertTrue(EventBus.getDefault().isRegistered(controller.get()));
		controller.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(controller.get()));
	}

	/** Far pages are destroyed; one made again shows the answer and choice given on it, and its own choice id. */
	@Test
	public void aRecreatedPageKeepsItsAnswer() {
		// A plain Activity hosts the ContentCycle, so no app screen or server data is involved.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ContentCycle cycle = new ContentCycle(host, null);
		host.setContentView(cycle);
		// The same list of twelve "1" strings fills three arguments of setResources; the twelve
		// pages and their two choices come from NAMES, CHOICES and IDS.
		List<String> shown = Collections.nCopies(12, "1");
		cycle.setResources(host, CHOICES, shown, shown, IDS, null, NAMES, NAMES, new LinearLayout(host), shown);
		View first = pageOf(cycle, "第0项");
		// Chooses 良, whose id on page 0 is b0, and writes a note before the page is destroyed and
		// built again.
		withText(first, "良").performClick();
		((EditText) first.findViewById(R.id.shidao_edit)).setText("记录");
		View again = recreateFirstPage(cycle.mAdvPager);
		assertEquals("记录", ((EditText) again.findViewById(R.id.shidao_edit)).getText().toString());
		// Besides the rebuilt view, the cycle's own accessors must report page 0's note and choice
		// id.
		assertEquals("记录", cycle.anserText(0));
		assertTrue(((RadioButton) withText(again, "良")).isChecked());
		assertEquals("b0", cycle.selectitemId(0));
	}

	/** Answers the capture intent as the device's camera app does: it writes the file it was given. */
	static void takeWithCamera(Activity list, String action) throws IOException {
		// Takes the activity the list started for a result, checks it is the expected capture
		// action, and writes a file at the EXTRA_OUTPUT path the app chose, then reports RESULT_OK
		// with no data intent.
		ShadowActivity.IntentForResult capture = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(action, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(new File(output.getPath()));
		shadowOf(list).receiveResult(capture.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void withoutThePermissionMediaLeadToSettings() {
		PrimaryIndices indices = startGuide(login("zhang", "abc123"), 1, -1, "第一小学");
		clickIndicator(indices, 0, 0);
		GuideEdit edit = next(GuideEdit.class);
		waitUntil(() -> shown(edit, R.id.shidao_mediaview));
		// Denied only after the media bar is up, so it is the tap that meets the missing camera
		// permission; the tap must open the app's details settings and start nothing else.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		clickText(edit, "拍照");
		Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void submitUploadsEachFolderThenSubmitsAndDeletesTheFiles() throws IOException {
		HomeActivity home = login("zhang", "abc123");
		PrimaryIndices indices = startGuide(home, 1, -1, "第一小学");
		answerCampus(indices);
		// Two files for items of school s1 and one for school s2; only s1's folder must be gone
		// after the submit.
		write(new File(folder("act2", "s1", "it1"), "1.jpg"));
		write(new File(folder("act2", "s1", "it2"), "2.mp3"));
		File otherSchool = new File(folder("act2", "s2", "it1"), "3.jpg");
		write(otherSchool);
		// On Wi-Fi the submit uploads without asking first.
		network(ConnectivityManager.TYPE_WIFI);
		click(indices, R.id.submit);
		waitToast("提交成功");
		assertTrue(indices.isFinishing());
		assertFalse(folder("act2", "s1").exists());
		assertTrue("another school's media stay", otherSchool.exists());
		// the server holds the record as submitted, with the files of both items
		HomeActivity1 first = home1(home);
		first.onRestart();
		// After submitting, the button reads 查看记录 and opens the record without a submit button.
		waitUntil(() -> text(first, R.id.continueGuide).equals("查看记录"));
		click(first, R.id.continueGuide);
		PrimaryIndices read = next(PrimaryIndices.class);
		waitIndices(read);
		assertFalse(shown(read, R.id.submit));
		clickIndicator(read, 0, 0);
		GuideInfo info = next(GuideInfo.class);
		// The stored answer of the first item comes back in the info view.
		waitUntil(() -> withText(info.findViewById(R.id.ad_view), "你的评价是：良好") != null);
		click(info, R.id.info_media);
		ListFiles files = next(ListFiles.class);
		assertEquals(1, ((GridView) files.findViewById(R.id.gridview1)).getAdapter().getCount());
		assertEquals(0, ((GridView) files.findViewById(R.id.gridview2)).getAdapter().getCount());
	}

	@Test
	public void onMobileDataCancellingUploadsNothing() throws IOException {
		HomeActivity home = login("zhang", "abc123");
		PrimaryIndices indices = startGuide(home, 1, -1, "第一小学");
		answerCampus(indices);
		write(new File(folder("act2", "s1", "it1"), "1.jpg"));
		// On mobile data with files waiting, submit asks first; the negative button must leave the
		// screen and the files as they were, and the positive button then uploads.
		network(ConnectivityManager.TYPE_MOBILE);
		click(indices, R.id.submit);
		assertEquals("您当前使用的是数据流量，确定上传吗?", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		settle();
		assertFalse(indices.isFinishing());
		assertTrue(folder("act2", "s1", "it1", "1.jpg").exists());
		click(indices, R.id.submit);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitToast("提交成功");
	}

	@Test
	public void withNoFilesItSubmitsAtOnce() {
		HomeActivity home = login("zhang", "abc123");
		PrimaryIndices indices = startGuide(home, 1, -1, "第一小学");
		answerCampus(indices);
		// With no files to upload, even on mobile data the record is submitted without the
		// question.
		network(ConnectivityManager.TYPE_MOBILE);
		click(indices, R.id.submit);
		waitToast("提交成功");
	}

	@Test
	public void continuingOpensTheUnfinishedItemsInGuideEdit() {
		HomeActivity home = login("zhang", "abc123");
		// Closing the indicators at once leaves an unfinished record, which the home tab then
		// offers to continue.
		startGuide(home, 1, -1, "第一小学").finish();
		HomeActivity1 first = home1(home);
		first.onRestart();
		waitUntil(() -> shown(first, R.id.continueGuide));
		assertEquals("学校: 东城第一小学", text(first, R.id.schoolName1));
		assertEquals("指标: 学校发展视导指标", text(first, R.id.caseSetName1));
		assertEquals("继续", text(first, R.id.continueGuide));
		click(first, R.id.continueGuide);
		PrimaryIndices indices = next(PrimaryIndices.class);
		waitIndices(indices);
		assertTrue(shown(indices, R.id.submit));
		// When continued, unfinished items open in GuideEdit; here it is the second indicator of
		// group 0.
		clickIndicator(indices, 0, 1);
		GuideEdit edit = next(GuideEdit.class);
		assertEquals("设施设备", text(edit, R.id.title));
		// Starting a new guide while an unfinished one exists needs confirming first; the list it
		// opens carries type 1 in its intent.
		click(first, R.id.newGuide);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, next(ListEvent.class).getIntent().getIntExtra("type", 0));
	}
}
