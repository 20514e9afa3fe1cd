/*
 * A read-only pager of evaluation-history pages with a row of numbered dots. setResources builds
 * one dot per entry in item_name, then wraps the parallel lists in an adapter that it stores in a
 * static field and installs on the pager. Each page shows the name, content and evaluation; when
 * evaluateUser is non-null it fills a detail section with group, evaluator, result and content and
 * hides the plain section instead. A page change only moves the highlighted dot.
 */
package com.brirora.evaluation.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirora.evaluation.R;

import java.util.List;

/**
 *评价历史
 */
public class RecordCycle extends LinearLayout {

	public TextView mTextView;
	private Context mContext;
	private ViewPager mAdvPager;
	/**
	 * Static, so it holds the adapter from the latest setResources call of any RecordCycle
	 * instance.
	 */
	public static CycleAdapter cycleAdapter;
	private ViewGroup mGroup;
	/**
	 * 页面指示点
	 */
	private TextView[] mTextViews;
	/**
	 * Index of the page last reported by onPageSelected; keeps its default 0 until the first page
	 * change.
	 */
	public int position;
	public RecordCycle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.cycle_view, this);

		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mAdvPager.setOffscreenPageLimit(10);
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
	}

	public void setResources(Context context,
			List<String> item_top, List<String> item_name, List<String> item_content,
			List<String> item_evla, List<String> item_text, List<String> groupName,List<String> evaluateUser
			) {
		mGroup.removeAllViews();
		// Page count comes from item_name; every per-page list that is read needs at least this
		// many entries.
		int PointCount = item_name.size();
		// Never set back to GONE here, so with 0 or 1 pages the dots keep their earlier
		// visibility.
		if (PointCount > 1) {
			mGroup.setVisibility(View.VISIBLE);
		}

		mTextViews = new TextView[PointCount];
		for (int i = 0; i < PointCount; i++) {
			mTextView = new TextView(mContext);
			mTextView.setTextColor(getResources().getColor(R.color.white));
			mTextView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = params.height;
			params.leftMargin = 30;
			mTextView.setLayoutParams(params);

			mTextViews[i] = mTextView;
			if (i == 0) {
				mTextViews[i].setBackgroundResource(R.drawable.textbuleyuan_style);
			} else {
				mTextViews[i].setBackgroundResource(R.drawable.texthintyuan);
			}
			mTextView.setText(i+1+"");
			mGroup.addView(mTextViews[i]);

		}
		// Logs the whole group list at error level each time resources are set.
		Log.e("Tag", "groupName====="+groupName);
		cycleAdapter = new CycleAdapter(context,item_top, item_name,
				item_content, item_evla, item_text,groupName,evaluateUser);
		mAdvPager.setAdapter(cycleAdapter);
	}

	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			position = index;
			// Highlights the selected dot and resets every other one.
			mTextViews[index]
					.setBackgroundResource(R.drawable.textbuleyuan_style);
			for (int i = 0; i < mTextViews.length; i++) {
				if (index != i) {
					mTextViews[i]
							.setBackgroundResource(R.drawable.texthintyuan);
				}
			}

		}
	}

	private class CycleAdapter extends PagerAdapter {

		private Context mContext;
		private List<String> item_top;
		private List<String> item_name;
		private List<String> item_content;
		private List<String> item_evla;
		private List<String> item_text;
		private List<String> groupName;
		private List<String> evaluateUser;
		public CycleAdapter(Context mContext,List<String> item_top,
				List<String> item_name, List<String> item_content,
				List<String> item_evla, List<String> item_text,List<String> groupName,List<String> evaluateUser) {
			this.item_evla = item_evla;
			this.item_text = item_text;
			this.mContext = mContext;
			this.item_top = item_top;
			this.item_content = item_content;
			this.item_name = item_name;
			this.groupName = groupName;
			this.evaluateUser = evaluateUser;

		}

		@Override
		public int getCount() {
			return item_name.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes every page rebuild on notifyDataSetChanged, so changed list contents show up.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.recordview, null);
			TextView subject = (TextView)view.findViewById(R.id.grade_subject);
			TextView name = (TextView) view.findViewById(R.id.record_name);
			TextView content = (TextView) view.findViewById(R.id.record_content);
			TextView evaluate = (TextView) view.findViewById(R.id.record_evaluate);
			TextView answerText = (TextView) view.findViewById(R.id.answerText);
			TextView evaluate_content = (TextView)view.findViewById(R.id.evaluate_content);
			TextView evaluate_group = (TextView)view.findViewById(R.id.evaluate_group);
			TextView evaluate_people = (TextView)view.findViewById(R.id.evaluate_people);
			TextView evaluate_result = (TextView)view.findViewById(R.id.evaluate_result);
			TextView criterion = (TextView)view.findViewById(R.id.record_criterion);
			LinearLayout groupguide_record = (LinearLayout)view.findViewById(R.id.groupguide_record);
			LinearLayout guiderecord =	(LinearLayout)view.findViewById(R.id.guide_record);
			// A null item_top hides the subject on every page; otherwise it needs an entry per
			// page.
			if(item_top!=null){
				subject.setVisibility(View.VISIBLE);
				subject.setText(item_top.get(position));
			}
			else {
				subject.setVisibility(View.GONE);
			}
			
			name.setText(item_name.get(position));
			content.setText(item_content.get(position));
			// item_evla entries must be non-null: "" hides the line, and a value "A" shows
			// "你的评价是：A".
			if (item_evla.get(position).equals("")) {
				evaluate.setVisibility(View.GONE);
			} else {
				evaluate.setText("你的评价是："+ item_evla.get(position));
				evaluate.setVisibility(View.VISIBLE);
			}

			// An empty text leaves answerText with its layout text.
			if (!item_text.get(position).equals("")) {
				answerText.setText(item_text.get(position));
			}
			// A non-null evaluateUser list switches every page to the detail section.
			if(evaluateUser != null){
				groupguide_record.setVisibility(View.VISIBLE);
				guiderecord.setVisibility(View.GONE);
				// A null list, a null entry and "" all show the no-group text.
				if(groupName!=null){
					if(groupName.get(position)!= null){
						if(groupName.get(position).equals("")){
							evaluate_group.setText("评价小组："+"无评价小组");
						}else{
							evaluate_group.setText("评价小组："+ groupName.get(position));
						}
					}else{
						evaluate_group.setText("评价小组："+"无评价小组");
					}
				}else{
					evaluate_group.setText("评价小组："+"无评价小组"); }
				
				// A null evaluator leaves the evaluator label with its layout text.
				if(evaluateUser.get(position)!=null){
					evaluate_people.setText("评价人："+evaluateUser.get(position));
					}
				
				evaluate_result.setText("评价结果："+item_evla.get(position));
				// Same item_text entry as above; "" shows the no-content text here.
				if(item_text.get(position).equals("")){
					evaluate_content.setText("评价内容："+"没有评价内容");
				}
				else{
					 evaluate_content.setText("评价内容："+item_text.get(position));
				}
				// The criterion line repeats the page's content text.
				criterion.setText(item_content.get(position));
				
			}else{
				groupguide_record.setVisibility(View.GONE);
				guiderecord.setVisibility(View.VISIBLE);
				
			}
			

			// The pager gets the view itself back, matching the identity check in
			// isViewFromObject.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only removes the view; nothing else is kept per page.
			container.removeView((View) object);
		}

	}


}
