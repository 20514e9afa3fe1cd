package com.brirora.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.brirora.evaluation.http.HttpBase;
import com.brirora.evaluation.widget.ContentCycle;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 听课: a new lecture, and the one in progress on the home card. */
public class LectureTest extends AppTest {

	static void answerLecture(LectureEdit edit) {
		answer(edit, "教学目标", "良", "目标清楚");
		answer(edit, "课堂互动", "优", null);
		click(edit, R.id.lecture_submit);
		waitUntil(edit::isFinishing);
	}

	/** A new 听课 saved, then shown on the home card. */
	static HomeActivity1 lectureOnTheCard(HomeActivity home) {
		answerLecture(startLecture(home));
		HomeActivity1 first = home1(home);
		first.onRestart();
		waitUntil(() -> shown(first, R.id.continueSubject));
		return first;
	}

	@Test
	public void newLectureRegistersTheClassAndSavesTheAnswers() {
		HomeActivity home = login("zhang", "abc123");
		LectureEdit edit = startLecture(home);
		waitUntil(() -> shown(edit, R.id.tingke_mediaview));
		answer(edit, "教学目标", "良", "目标清楚");
		click(edit, R.id.lecture_submit);
		assertEquals("评价未完成，无法保存", toast());
		answer(edit, "课堂互动", "优", null);
		// both items offer 优 and 良, each under ids of its own
		ContentCycle cycle = (ContentCycle) edit.findViewById(R.id.ad_view);
		assertEquals("o102", cycle.selectitemId(0));
		assertEquals("o111", cycle.selectitemId(1));
		click(edit, R.id.lecture_submit);
		waitUntil(edit::isFinishing);
		HomeActivity1 first = home1(home);
		first.onRestart();
		waitUntil(() -> shown(first, R.id.continueSubject));
		assertEquals("学校: 东城第一小学", text(first, R.id.schoolName2));
		assertEquals("班级: 一年级2班", text(first, R.id.className));
		assertEquals("授课老师: 王老师", text(first, R.id.teaacherName));
		assertEquals("学科: 语文", text(first, R.id.xkName));
		assertEquals("主题: 分数的认识", text(first, R.id.teachSubject));
	}

	@Test
	public void confirmEnablesOnlyWithClassSubjectTeacherAndTopic() {
		ListGrade grade = chooseLectureSchool(login("zhang", "abc123"));
		assertEquals("东城第一小学", text(grade, R.id.title));
		type(grade, R.id.ed_teacher, "王老师");
		type(grade, R.id.ed_subject, "分数的认识");
		assertFalse(grade.findViewById(R.id.go_appraisal).isEnabled());
		pickSubjectAndClass(grade);
		assertEquals("学科:语文", text(grade, R.id.UpdateSubject));
		assertEquals("班级:一年级2班", text(grade, R.id.UpdateClass));
		assertTrue(grade.findViewById(R.id.go_appraisal).isEnabled());
		// another grade picked, then its class list dismissed: grade and class stay those picked before
		click(grade, R.id.UpdateClass);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		click(grade, R.id.go_appraisal);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		LectureEdit edit = next(LectureEdit.class);
		assertEquals("n1", edit.getIntent().getStringExtra("njCode"));
		assertEquals("c102", edit.getIntent().getStringExtra("bjCode"));
		type(grade, R.id.ed_teacher, "");
		assertFalse(grade.findViewById(R.id.go_appraisal).isEnabled());
	}

	@Test
	public void theHomeCardContinuesThenViewsTheLecture() {
		HomeActivity home = login("zhang", "abc123");
		HomeActivity1 first = lectureOnTheCard(home);
		click(first, R.id.continueSubject);
		LectureEdit again = next(LectureEdit.class);
		answerLecture(again);
		// submitted from the 听课 records, the card then views it
		SchoolList records = next(SchoolList.class, home2(home), "听课记录");
		waitRows(records, 1);
		assertEquals(1, list(records).getAdapter().getCount());
		clickRow(records, 0);
		UncommitActivity uncommit = next(UncommitActivity.class);
		waitUntil(() -> pageOf(uncommit.findViewById(R.id.ad_view), "课堂互动") != null);
		GuideTest.network(android.net.ConnectivityManager.TYPE_WIFI);
		click(uncommit, R.id.guide_submit);
		waitToast("提交成功");
		first.onRestart();
		waitUntil(() -> text(first, R.id.continueSubject).equals("查看记录"));
		click(first, R.id.continueSubject);
		LectureInfo info = next(LectureInfo.class);
		View cycle = info.findViewById(R.id.ad_view);
		waitUntil(() -> withText(cycle, "你的评价是：良") != null);
		View page = pageOf(cycle, "教学目标");
		String header = ((android.widget.TextView) page.findViewById(R.id.grade_subject)).getText().toString();
		assertTrue(header, header.startsWith("一年级2班 语文 20"));
		assertEquals("目标清楚", ((android.widget.TextView) page.findViewById(R.id.answerText)).getText().toString());
		click(info, R.id.info_media);
		assertEquals("暂无文件", toast());
		HttpBase.token = "stale"; // the report fails to load: 附件 has no files to show
		click(first, R.id.continueSubject);
		LectureInfo failed = next(LectureInfo.class);
		settle();
		ShadowToast.reset();
		click(failed, R.id.info_media);
		assertEquals("暂无文件", toast());
	}

	@Test
	public void aLectureThatFailsToLoadSaysWhyAndCloses() {
		HomeActivity home = login("zhang", "abc123");
		HomeActivity1 first = lectureOnTheCard(home);
		SchoolList records = next(SchoolList.class, home2(home), "听课记录");
		waitRows(records, 1);
		HttpBase.token = "stale";
		click(first, R.id.continueSubject);
		LectureEdit edit = next(LectureEdit.class);
		waitToast("登录已失效，请重新登录");
		assertTrue("no empty evaluation can be saved", edit.isFinishing());
		ShadowToast.reset();
		clickRow(records, 0);
		UncommitActivity uncommit = next(UncommitActivity.class);
		waitToast("登录已失效，请重新登录");
		assertTrue("no empty evaluation can be submitted", uncommit.isFinishing());
	}

	@Test
	public void newLectureWithOneInProgressAsksFirst() {
		HomeActivity home = login("zhang", "abc123");
		HomeActivity1 first = lectureOnTheCard(home);
		click(first, R.id.newSubject);
		assertEquals("开始新的听课后将无法再修改上一次的评价结果，确定开始吗？",
				org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, next(ListEvent.class).getIntent().getIntExtra("type", 0));
	}
}
