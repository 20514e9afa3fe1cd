/*
 * A horizontal pager of question pages with a row of numbered indicator dots. setResources builds
 * one dot per entry in item_name and installs an adapter that inflates each page from parallel
 * lists indexed by page position. Each page can show a text box and radio option groups; typed
 * text and the chosen option text go into maps keyed by page index, which outlive page views, so a
 * re-created page restores them and selectitemName, selectitemId and anserText read them back.
 * setResources must run before any page change, since the listener uses the dots, item_Act and
 * mediaView it sets.
 */
package com.brirora.evaluation.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirora.evaluation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义控件里面的试道回答题
 */
public class ContentCycle extends LinearLayout {

	/**
	 * Ends up holding the last dot created by the loop in setResources.
	 */
	public TextView mTextView;
	private Context mContext;
	public ViewPager mAdvPager;
	private ViewGroup mGroup;
	/**
	 * 页面指示点
	 */
	public TextView[] mTextViews;
	/**
	 * 每页的标记，为 "1" 时显示 mediaView
	 */
	private List<String> item_Act = new ArrayList<String>();
	/**
	 * Index of the page last reported by onPageSelected; keeps its default 0 until the first page
	 * change.
	 */
	public int position;
	/**
	 * 每页选中的选项(评价选择的)
	 */
	public HashMap<Integer, String> selectitemName = new HashMap<Integer, String>();
	/**
	 * Typed answer per page index. It starts as an empty string when that page's view is first
	 * created, and a re-created page shows it again.
	 */
	private HashMap<Integer, String> anserText = new HashMap<Integer, String>();
	/**
	 * Maps page index and option text, as "page:text", to option id, so equal texts on different
	 * pages keep their own ids.
	 */
	private HashMap<String, String> name_id = new HashMap<String, String>();
	/**
	 * Layout passed in through setResources; shown or hidden on each page change according to
	 * item_Act.
	 */
	private LinearLayout mediaView;

	public ContentCycle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// Passing this as the root attaches cycle_view's children to this layout, so the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.cycle_view, this);

		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		// Keeps up to 10 pages alive on each side of the current one; pages farther away are
		// destroyed and later rebuilt by instantiateItem.
		mAdvPager.setOffscreenPageLimit(10);
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
	}

	/**
	 * 
	 * @param item_list
	 *            每页的选项名称
	 * @param item_box
	 *            听课箱子
	 * @param item_tex
	 *            试道输入框
	 * @param item_list_id
	 *            选项的id
	 * @param item_tbox
	 *            试道箱子
	 * @param item_content
	 */
	public void setResources(Context context, List<List<String>> item_list,
			List<String> item_box, List<String> item_tex,
			List<List<String>> item_list_id, List<String> item_tbox,
			List<String> item_content, List<String> item_name,
			LinearLayout mediaView, List<String> item_Act) {
		// Clears dots left by an earlier call so repeated calls do not stack them.
		mGroup.removeAllViews();
		int PointCount = item_name.size();
		this.item_Act = item_Act;
		this.mediaView = mediaView;
		// Only ever set to VISIBLE here; with 0 or 1 pages the dot row keeps whatever visibility
		// it already had.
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
			// The pager starts on page 0, so the first dot starts highlighted.
			if (i == 0) {
				mTextViews[i].setBackgroundResource(R.drawable.textbuleyuan_style);
			} else {
				mTextViews[i].setBackgroundResource(R.drawable.texthintyuan);
			}
			// Labels are 1-based: the dot at i = 0 shows "1".
			mTextView.setText(i+1+"");
			mGroup.addView(mTextViews[i]);

		}

		// The adapter's page count is item_name.size(), so each list it reads per page needs an
		// entry at every page index.
		CycleAdapter	cycleAdapter = new CycleAdapter(context, item_list,
					item_box, item_tex, item_list_id, item_tbox, item_content,
					item_name);
		mAdvPager.setAdapter(cycleAdapter);
		

	}

	/**
	 * 试道
	 * 
	 * @param Position
	 */
	public String selectitemId(int Position) {
		// Two lookups: page index to the chosen option text, then that page's text to its id.
		return name_id.get(Position + ":" + selectitemName.get(Position));
	}

	/**
	 * Returns the option text chosen on that page, or null if nothing was chosen there.
	 */
	public String selectitemName(int Position) {
		return selectitemName.get(Position);
	}

	/**
	 * 试道主观题
	 * 
	 * @param Position
	 */
	public String anserText(int Position) {
		// Null for a page whose view was never created, "" for one created but left empty.
		return anserText.get(Position);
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
			// Highlights the selected dot, then resets every other dot to the plain style.
			mTextViews[index]
					.setBackgroundResource(R.drawable.textbuleyuan_style);
			for (int i = 0; i < mTextViews.length; i++) {
				if (index != i) {
					mTextViews[i]
							.setBackgroundResource(R.drawable.texthintyuan);
				}
			}
			// item_Act needs an entry for every page. mediaView is shown only when the entry
			// equals "1".
			if (item_Act.get(index).equals("1")) {
				mediaView.setVisibility(View.VISIBLE);
			} else {
				mediaView.setVisibility(View.GONE);
			}


		}
	}

	/**
	 * Builds each page from the parallel lists and reads and writes the outer class's answer,
	 * choice and id maps.
	 */
	private class CycleAdapter extends PagerAdapter {

		private Context mContext;
		private List<String> item_tbox;
		private List<List<String>> item_list;
		private List<String> item_box;
		private List<String> item_tex;
		private List<List<String>> item_list_id;
		private List<String> item_name;
		private List<String> item_content;
	     /**
	      * Overwritten by every page that shows that group; the listeners below capture the page
	      * index, not these fields.
	      */
	     private	RadioGroup shidao_radiogroup;
	 	private RadioGroup tingke_radiogroup;
		public CycleAdapter(Context mContext, List<List<String>> item_list,
				List<String> item_box, List<String> item_tex,
				List<List<String>> item_list_id, List<String> item_tbox,
				List<String> item_content, List<String> item_name) {
			this.mContext = mContext;
			this.item_tbox = item_tbox;
			this.item_list = item_list;
			this.item_box = item_box;
			this.item_tex = item_tex;
			this.item_list_id = item_list_id;
			this.item_name = item_name;
			this.item_content = item_content;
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
			// POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, which
			// reruns instantiateItem; the page shows its stored answer again.
			return POSITION_NONE;
		}

		/**
		 * 
		 * 两种都要判断是否有数据额
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Inflated with no parent; it is added to the container at the end of this method.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.contentview, null);
			LinearLayout editview = (LinearLayout) view
					.findViewById(R.id.shidao_editview);
			LinearLayout shidao_radio = (LinearLayout) view
					.findViewById(R.id.shidao_radioview);
			LinearLayout tingke_radio = (LinearLayout) view
					.findViewById(R.id.tingke_radioview);
			TextView name = (TextView) view.findViewById(R.id.contentview_name);
			TextView content = (TextView) view
					.findViewById(R.id.contentview_content);
			// A page created for the first time starts with an empty answer; a re-created one shows
			// the answer typed before it was destroyed.
			if (!anserText.containsKey(position)) {
				anserText.put(position, "");
			}

//试道 学生评价
			final EditText edit = (EditText) view
					.findViewById(R.id.shidao_edit);
			// Runs before the watcher is attached, so restoring the stored text does not fire
			// afterTextChanged.
			edit.setText(anserText.get(position));
			edit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Each edit replaces the page's entry, so anserText(position) always returns
					// the box's current text.
					anserText.put(position, edit.getText().toString());
				}
			});
			name.setText(item_name.get(position));
			content.setText(item_content.get(position));

			// 听课
			if (item_box != null) {
				// Only "1" shows the options; any other value hides them.
				if (item_box.get(position).equals("1")) {
					shidao_radio.setVisibility(View.VISIBLE);
					shidao_radiogroup = (RadioGroup) view
							.findViewById(R.id.shidao_radiogroup);
					// Option i's text pairs with the id at the same index in item_list_id; for
					// page 2 with texts A, B and ids 7, 9 this stores "2:A"→7 and "2:B"→9.
					for (int i = 0; i < item_list.get(position).size(); i++) {
						name_id.put(position + ":" + item_list.get(position).get(i), item_list_id
								.get(position).get(i));
						RadioButton rb = new RadioButton(mContext);
						rb.setText(item_list.get(position).get(i));
						rb.setTextColor(Color.BLACK);
						shidao_radiogroup.addView(rb, i,
								new ViewGroup.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT));
						// A re-created page shows the choice made before.
						rb.setChecked(item_list.get(position).get(i).equals(selectitemName.get(position)));
					}
					shidao_radiogroup.invalidate();
					// Attached after the buttons are checked, so restoring a choice is not
					// recorded again; a user check stores the button's text as the page's choice.
					shidao_radiogroup
							.setOnCheckedChangeListener(new  RadioGroup.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										RadioGroup group, int checkedId) {
									// This is the outer view's findViewById, so the button is
									// looked up across the whole ContentCycle tree by its id.
									RadioButton tempButton = (RadioButton) findViewById(checkedId);
									selectitemName.put(position, (String) tempButton.getText());
									Log.e("Tag", position+ "======"+tempButton.getText());
								}
							});
				} else {
					shidao_radio.setVisibility(View.GONE);
				}

			}

			// 试道 我的评价
			if (item_tex != null) {
				// Only a null entry hides the text box; any other value, "" included, shows it.
				if (item_tex.get(position) == null) {
					editview.setVisibility(View.GONE);
				} else {
					editview.setVisibility(View.VISIBLE);
				}

			}

			// 试道
			if (item_tbox != null) {
				// Uses the same option lists and writes to the same selectitemName entry as the
				// group above, so a page showing both keeps one choice for them.
				if (item_tbox.get(position).equals("1")) {
					tingke_radio.setVisibility(View.VISIBLE);
					tingke_radiogroup = (RadioGroup) view
							.findViewById(R.id.tingke_radiogroup);
					for (int i = 0; i < item_list.get(position).size(); i++) {
						name_id.put(position + ":" + item_list.get(position).get(i), item_list_id
								.get(position).get(i));
						RadioButton rb = new RadioButton(mContext);
						rb.setText(item_list.get(position).get(i));
						rb.setTextColor(Color.BLACK);
						tingke_radiogroup.addView(rb, i,
								new ViewGroup.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT));
						rb.setChecked(item_list.get(position).get(i).equals(selectitemName.get(position)));
					}
					tingke_radiogroup.invalidate();
					tingke_radiogroup
							.setOnCheckedChangeListener(new  RadioGroup.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										RadioGroup group, int checkedId) {
									RadioButton tempButton = (RadioButton) findViewById(checkedId);
									selectitemName.put(position, (String) tempButton.getText());
								}
							});
				} else {
					tingke_radio.setVisibility(View.GONE);
				}
			}
			// The pager gets back the view itself, which is why isViewFromObject compares by
			// identity.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is removed. The page's entries in anserText and selectitemName stay, and
			// a re-created page shows them.
			container.removeView((View) object);
		}

	}
}
