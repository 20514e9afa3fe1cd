package com.brirora.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.brirora.evaluation.http.HttpBase;
import com.brirora.evaluation.widget.RecordCycle;
import com.brirora.evaluation.widget.UncommitCycle;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records, unsubmitted edits, group records, counts, attachments, date ranges. */
public class RecordsTest extends AppTest {

	/** A 视导 at 东城第一小学 (专项视导) with 校园环境 answered, left unsubmitted. */
	static PrimaryIndices savedGuide(HomeActivity home) {
		PrimaryIndices indices = startGuide(home, 1, -1, "第一小学");
		GuideTest.answerCampus(indices);
		return indices;
	}

	static View page(android.app.Activity a, String item) {
		return pageOf(a.findViewById(R.id.ad_view), item);
	}

	/** Taps with a login the server no longer knows, waits for its message, then logs back in. */
	static void clickWhileLoggedOut(Activity a, int id) {
		String token = HttpBase.token;
		HttpBase.token = "stale";
		click(a, id);
		waitToast("登录已失效，请重新登录");
		HttpBase.token = token;
	}

	@Test
	public void unsubmittedGuideRecordIsEditedThenSubmittedThenRead() throws JSONException {
		HomeActivity home = login("zhang", "abc123");
		savedGuide(home).finish();
		SchoolList records = next(SchoolList.class, home2(home), "视导记录");
		assertEquals("我视导的学校", text(records, R.id.title));
		waitRows(records, 1);
		assertEquals("未提交", rowText(records, 0, R.id.isShow));
		clickRow(records, 0);
		PrimaryIndices indices = next(PrimaryIndices.class);
		waitIndices(indices);
		assertTrue(shown(indices, R.id.submit) && shown(indices, R.id.indices_time));
		clickIndicator(indices, 0, 0);
		UncommitActivity edit = next(UncommitActivity.class);
		assertEquals("校园环境", text(edit, R.id.title));
		waitUntil(() -> withText(edit.findViewById(R.id.ad_view), "校园卫生") != null);
		View safety = page(edit, "校园安全");
		assertTrue(((RadioButton) withText(safety, "良好")).isChecked());
		assertEquals("消防通道畅通", ((EditText) safety.findViewById(R.id.shidao_edit)).getText().toString());
		withText(safety, "优秀").performClick();
		clickWhileLoggedOut(edit, R.id.guide_submit); // a failed save, then the same answers saved again: sent once
		click(edit, R.id.guide_submit);
		waitUntil(edit::isFinishing);
		assertEquals(1, ((JSONObject) ReflectionHelpers.getField(edit, "json")).getJSONArray("ArrayData").length());
		clickIndicator(indices, 0, 0);
		UncommitActivity again = next(UncommitActivity.class);
		waitUntil(() -> withText(again.findViewById(R.id.ad_view), "校园安全") != null);
		assertTrue(((RadioButton) withText(page(again, "校园安全"), "优秀")).isChecked());
		GuideTest.network(ConnectivityManager.TYPE_WIFI);
		click(indices, R.id.submit);
		waitToast("提交成功");
		records.onRestart();
		waitUntil(() -> list(records).getAdapter().getCount() == 1 && !rowShows(records, R.id.isShow));
		clickRow(records, 0);
		PrimaryIndices read = next(PrimaryIndices.class);
		waitIndices(read);
		assertFalse(shown(read, R.id.submit));
		clickIndicator(read, 0, 0);
		GuideInfo info = next(GuideInfo.class);
		waitUntil(() -> withText(info.findViewById(R.id.ad_view), "你的评价是：优秀") != null);
	}

	static boolean rowShows(android.app.Activity a, int id) {
		return list(a).getAdapter().getView(0, null, list(a)).findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void unsubmittedLectureRecordIsSubmittedWithItsMedia() throws IOException {
		HomeActivity home = login("zhang", "abc123");
		LectureTest.answerLecture(startLecture(home));
		SchoolList records = next(SchoolList.class, home2(home), "听课记录");
		assertEquals("随堂听课详情", text(records, R.id.title));
		waitRows(records, 1);
		assertEquals("东城第一小学", rowText(records, 0, R.id.schoolName));
		assertEquals("一年级2班    语文", rowText(records, 0, R.id.xkName));
		assertEquals("未提交", rowText(records, 0, R.id.commitstate));
		clickRow(records, 0);
		UncommitActivity edit = next(UncommitActivity.class);
		assertEquals("提交", text(edit, R.id.guide_submit));
		waitUntil(() -> withText(edit.findViewById(R.id.ad_view), "课堂互动") != null);
		assertTrue(((RadioButton) withText(page(edit, "教学目标"), "良")).isChecked());
		assertEquals("o102", ((UncommitCycle) edit.findViewById(R.id.ad_view)).selectitemId(0));
		File photo = new File(GuideTest.folder("act3", "s1", "it10"), "1.jpg");
		GuideTest.write(photo);
		File otherSchool = new File(GuideTest.folder("act3", "s2", "it10"), "2.jpg");
		GuideTest.write(otherSchool);
		clickWhileLoggedOut(edit, R.id.guide_submit); // the save before the upload fails: the screen is usable again
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		GuideTest.network(ConnectivityManager.TYPE_MOBILE);
		click(edit, R.id.guide_submit);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitToast("提交成功");
		assertFalse(photo.exists());
		assertTrue("another school's media stay", otherSchool.exists());
		records.onRestart();
		waitUntil(() -> rowText(records, 0, R.id.commitstate).equals("已提交"));
		clickRow(records, 0);
		LectureInfo info = next(LectureInfo.class);
		waitUntil(() -> withText(info.findViewById(R.id.ad_view), "你的评价是：良") != null);
		click(info, R.id.info_media);
		ListFiles files = next(ListFiles.class);
		assertEquals(1, ((GridView) files.findViewById(R.id.gridview1)).getAdapter().getCount());
	}

	/** Far pages are destroyed; one made again shows what was changed on it, and its own choice id. */
	@Test
	public void aRecreatedRecordPageKeepsItsChanges() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		UncommitCycle cycle = new UncommitCycle(host, null);
		host.setContentView(cycle);
		List<String> saved = new ArrayList<>(Collections.nCopies(12, "")), chosen = new ArrayList<>(saved);
		saved.set(0, "原答案");
		chosen.set(0, "优");
		cycle.setResources(host, CHOICES, Collections.nCopies(12, "1"), Collections.nCopies(12, "1"), IDS, NAMES, NAMES,
				saved, chosen);
		View first = pageOf(cycle, "第0项");
		withText(first, "良").performClick();
		((EditText) first.findViewById(R.id.shidao_edit)).setText("新答案");
		View again = recreateFirstPage(cycle.mAdvPager);
		assertEquals("新答案", ((EditText) again.findViewById(R.id.shidao_edit)).getText().toString());
		assertEquals("新答案", cycle.anserText(0));
		assertTrue(((RadioButton) withText(again, "良")).isChecked());
		assertEquals("b0", cycle.selectitemId(0));
	}

	@Test
	public void groupHeadReadsTheGroupsRecords() {
		HomeActivity2 mine = home2(login("zhang", "abc123"));
		GroupList activities = next(GroupList.class, mine, "组内评价记录");
		assertEquals("小组视导记录", text(activities, R.id.title));
		waitRows(activities, 1);
		assertEquals("2026年秋季学校视导", rowText(activities, 0, R.id.activityName));
		clickRow(activities, 0);
		ListGroup groups = next(ListGroup.class);
		assertEquals("我的小组", text(groups, R.id.title));
		waitRows(groups, 2);
		clickRow(groups, 0);
		SchoolRecordActivity schools = next(SchoolRecordActivity.class);
		waitRows(schools, 1);
		assertEquals("西城小学", rowText(schools, 0, R.id.activityName));
		assertEquals("2026-11-05", rowText(schools, 0, R.id.evaluateTime));
		clickRow(schools, 0);
		PrimaryIndices read = next(PrimaryIndices.class);
		waitIndices(read);
		assertFalse(shown(read, R.id.submit));
		assertEquals("1/2", indices(read, 0, -1));
		clickIndicator(read, 0, 0);
		GuideInfo info = next(GuideInfo.class);
		waitUntil(() -> withText(info.findViewById(R.id.ad_view), "评价小组：第一视导组") != null);
		View page = page(info, "校园安全");
		assertEquals("评价人：李华", ((TextView) page.findViewById(R.id.evaluate_people)).getText().toString());
		assertEquals("评价结果：良好", ((TextView) page.findViewById(R.id.evaluate_result)).getText().toString());
	}

	@Test
	public void badgesShowTheUnsubmittedCountsAndHideAtZero() {
		HomeActivity home = login("zhang", "abc123");
		HomeActivity2 mine = home2(home);
		assertFalse(shown(mine, R.id.guidance_num));
		assertFalse(shown(mine, R.id.class_num));
		PrimaryIndices indices = savedGuide(home);
		mine.onRestart();
		waitUntil(() -> shown(mine, R.id.guidance_num));
		assertEquals("1", text(mine, R.id.guidance_num));
		assertFalse(shown(mine, R.id.class_num));
		GuideTest.network(ConnectivityManager.TYPE_WIFI);
		click(indices, R.id.submit);
		waitToast("提交成功");
		mine.onRestart();
		waitUntil(() -> !shown(mine, R.id.guidance_num));
	}

	@Test
	public void attachmentsShowPhotosAndPlaySoundsAndVideos() throws IOException {
		HomeActivity home = login("zhang", "abc123");
		PrimaryIndices indices = savedGuide(home);
		for (String name : new String[]{"1.jpg", "2.mp3", "3.mp4"}) {
			GuideTest.write(new File(GuideTest.folder("act2", "s1", "it1"), name));
		}
		GuideTest.network(ConnectivityManager.TYPE_WIFI);
		click(indices, R.id.submit);
		waitToast("提交成功");
		HomeActivity1 first = home1(home);
		first.onRestart();
		waitUntil(() -> text(first, R.id.continueGuide).equals("查看记录"));
		click(first, R.id.continueGuide);
		PrimaryIndices read = next(PrimaryIndices.class);
		waitIndices(read);
		clickIndicator(read, 0, 0);
		GuideInfo info = next(GuideInfo.class);
		waitUntil(() -> info.findViewById(R.id.info_media).hasOnClickListeners());
		((RecordCycle) info.findViewById(R.id.ad_view)).position = 1;
		click(info, R.id.info_media);
		assertEquals("暂无文件", toast());
		((RecordCycle) info.findViewById(R.id.ad_view)).position = 0;
		click(info, R.id.info_media);
		ListFiles files = next(ListFiles.class);
		GridView photos = (GridView) files.findViewById(R.id.gridview1);
		ImageView photo = (ImageView) photos.getAdapter().getView(0, null, photos).findViewById(R.id.photo);
		waitUntil(() -> photo.getDrawable() != null);
		GridView sounds = (GridView) files.findViewById(R.id.gridview2);
		String sound = (String) sounds.getAdapter().getItem(0);
		assertTrue(sound, sound.startsWith(server.address() + "/upload/u1/2.mp3"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		sounds.getAdapter().getView(0, null, sounds).findViewById(R.id.play).performClick();
		assertTrue(player[0].isPlaying());
		GridView videos = (GridView) files.findViewById(R.id.gridview3);
		View videoItem = videos.getAdapter().getView(0, null, videos);
		videoItem.performClick();
		VideoView video = (VideoView) videoItem.findViewById(R.id.videoView);
		assertEquals(server.address() + "/upload/u1/3.mp4", shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying() || shadowOf(video).getCurrentVideoState() == org.robolectric.shadows.ShadowVideoView.START);
	}

	static void pickDate(android.app.Activity a, int field, int year, int month, int day) {
		click(a, field);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(year, month - 1, day);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void dateRangesFilterTheRecordsAndAnEndBeforeTheStartIsRefused() {
		HomeActivity home = login("zhang", "abc123");
		savedGuide(home).finish();
		SchoolList records = next(SchoolList.class, home2(home), "视导记录");
		waitRows(records, 1);
		String[] day = rowText(records, 0, R.id.evaluateTime).split("-");
		int y = Integer.parseInt(day[0]), m = Integer.parseInt(day[1]), d = Integer.parseInt(day[2]);
		pickDate(records, R.id.time1, y, m, d);
		pickDate(records, R.id.time2, y, m, d);
		assertEquals(String.format("%04d-%02d-%02d", y, m, d), text(records, R.id.time2));
		waitUntil(() -> list(records).getAdapter().getCount() == 1);
		pickDate(records, R.id.time2, y - 1, 1, 31);
		assertEquals("结束时间不能小于开始时间", toast());
		assertEquals(1, list(records).getAdapter().getCount());
		pickDate(records, R.id.time1, y - 1, 1, 1);
		waitUntil(() -> list(records).getAdapter().getCount() == 0);

		GroupList activities = next(GroupList.class, home2(home), "组内评价记录");
		waitRows(activities, 1);
		pickDate(activities, R.id.time1, 2026, 11, 1);
		pickDate(activities, R.id.time2, 2026, 11, 30);
		waitUntil(() -> list(activities).getAdapter().getCount() == 1);
		pickDate(activities, R.id.time2, 2026, 10, 31);
		assertEquals("结束时间不能小于开始时间", toast());
		assertEquals(1, list(activities).getAdapter().getCount());
		pickDate(activities, R.id.time1, 2026, 10, 1);
		waitUntil(() -> list(activities).getAdapter().getCount() == 0);
	}
}
