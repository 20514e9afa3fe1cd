/*
 * Shows one question per page in a ViewPager, with a row of numbered dots, an optional radio group
 * and an optional text box, and keeps each page's answers in maps keyed by page index.
 * setResources must run first: it builds one dot per page and hands the per-page lists to
 * CycleAdapter. The adapter inflates each page, restores the page's earlier text and choice, and
 * writes later edits back into anserText and selectitemName. Page changes move the highlighted dot
 * and update position, and callers read results by page index through selectitemId, selectitemName
 * and anserText.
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

import java.util.HashMap;
import java.util.List;

public class UncommitCycle extends LinearLayout {
	
	public ViewPager mAdvPager;
	
	private ViewGroup mGroup; // 存放提示的点
	
	public TextView mTextView;

	public TextView mTextViews[];
	
	/**
	 * Index of the page last selected, set only by onPageSelected; setResources leaves it
	 * unchanged.
	 */
	public int position;
	
	/**
	 * Page index to the label of the radio button checked on that page, filled when a page
	 * restores a choice and on each user check.
	 */
	public HashMap<Integer, String> selectitemName = new HashMap<Integer, String>();// 选择项

	/**
	 * Page index to the current text of that page's edit box, rewritten on every text change.
	 */
	private HashMap<Integer, String> anserText = new HashMap<Integer, String>();// 文本框内容

	/**
	 * For example, item "Yes" on page 2 is stored under key "2:Yes", so equal labels on different
	 * pages keep separate ids.
	 */
	private HashMap<String, String> name_id = new HashMap<String, String>();// "页:选择项名称"与id

	private Context mContext;
	
	private CycleAdapter cycleAdapter;
	
	public UncommitCycle(Context context , AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// 导入布局
		LayoutInflater.from(context).inflate(R.layout.cycle_view, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		// Keeps up to ten pages on each side alive, so they are not destroyed and re-created.
		// Re-creating a page rebuilds it with the text and choice it had.
		mAdvPager.setOffscreenPageLimit(10);
		// Page changes drive the dot highlighting and the position field.
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		mGroup = (ViewGroup) findViewById(R.id.viewGroup);

	}

	/**
	 * Every list is indexed by page, and item_name's size sets both the page count and the dot
	 * count. The other lists read for a page must therefore reach that index: item_box "1" shows
	 * the radio group, and item_list and item_list_id give that group's labels and ids.
	 */
	public void setResources(Context context,final List<List<String>> item_list,
			List<String> item_box, List<String> item_tex,
			final List<List<String>> item_list_id,
			final List<String> item_content, final List<String> item_name,
			final List<String> item_answerText,
			final List<String> item_selectName
			) {
		mGroup.removeAllViews();
		int PointCount = item_name.size();
		// With one page or none, the dot row keeps whatever visibility the layout gave it.
		if (PointCount > 1) {
			mGroup.setVisibility(View.VISIBLE);
		}
		mTextViews = new TextView[PointCount];
		for (int i = 0; i < PointCount; i++) {
			mTextView = new TextView(mContext);
			mTextView.setTextColor(getResources().getColor(R.color.white));
			mTextView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
	        params.weight=params.height;  
	        params.leftMargin=30;  
			mTextView.setLayoutParams(params);
			mTextViews[i] = mTextView;
			// The first dot starts highlighted to match the pager's initial page 0.
			if (i == 0) {
				mTextViews[i].setBackgroundResource(R.drawable.textbuleyuan_style);
			} else {
				mTextViews[i].setBackgroundResource(R.drawable.texthintyuan);
			}
			// Dots are numbered from 1, so page 0 shows "1".
			mTextView.setText(i + 1 + "");
			mGroup.addView(mTextViews[i]);
		}	
		cycleAdapter = new CycleAdapter(context, 
				item_list,
				item_box, item_tex,
				item_list_id,
				item_content, item_name,
				item_answerText,
				item_selectName);
        mAdvPager.setAdapter(cycleAdapter);
	}

	/**
	 * 试点选择项目id
	 */
	public String selectitemId(int Position) {
		// Builds the same "page:label" key used when the page was created, for example "2:Yes".
		// name_id is filled only in instantiateItem, so a page that was never built has no id
		// here.
		return name_id.get(Position + ":" + selectitemName.get(Position));
	}
	
	/**
	 * 选择项目name
	 */
	public String selectitemName(int Position) {
		return selectitemName.get(Position);
	}
	
	/**
	 * 文本框
	 */
	public String anserText(int Position) {
		return anserText.get(Position);
	}

	/**
	 * Builds each page from the per-page lists and shares the outer maps, so answers survive pages
	 * being destroyed and re-created.
	 */
	private class CycleAdapter extends PagerAdapter {

		private List<List<String>> item_list;
		private List<String> item_box;
		private List<String> item_tex;
		private List<List<String>> item_list_id;
		private List<String> item_name;
		private List<String> item_content;
		private List<String> item_answerText;
		private List<String> item_selectName;
		
		private Context mContext;
		private RadioGroup shidao_radiogroup;
		
        public CycleAdapter(Context context,
        		List<List<String>> item_list,
    			List<String> item_box, List<String> item_tex,
    			List<List<String>> item_list_id,
    			List<String> item_content, List<String> item_name,
    			List<String> item_answerText,
    			List<String> item_selectName) {
        	mContext = context;
        	this.item_list = item_list;
        	this.item_box = item_box;
        	this.item_tex = item_tex;
        	this.item_list_id = item_list_id;
        	this.item_name = item_name;
        	this.item_content = item_content;
        	this.item_answerText = item_answerText;
        	this.item_selectName = item_selectName;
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
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are re-created and go through the restore steps in instantiateItem.
            return POSITION_NONE;
        }
      
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.contentview, null);
            LinearLayout editview=(LinearLayout) view.findViewById(R.id.shidao_editview);        	
            LinearLayout shidao_radio=(LinearLayout) view.findViewById(R.id.shidao_radioview);
            TextView name = (TextView) view.findViewById(R.id.contentview_name);
            TextView content = (TextView) view.findViewById(R.id.contentview_content);
            
            // Clears this page's text each time it is created. The setText below refills it with
            // the text typed before the page was destroyed, else with the saved answer.
            final String typed = anserText.get(position);
            anserText.put(position, "");
            final EditText edit = (EditText) view.findViewById(R.id.shidao_edit);
            edit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
		
					// This also fires for the setText calls further down, so restored text is
					// written back into anserText.
					anserText.put(position, edit.getText().toString());
				}
			});
            
            name.setText(item_name.get(position));
            
            content.setText(item_content.get(position));
            
            if (item_box != null) {
				if (item_box.get(position).equals("1")) {
					shidao_radio.setVisibility(VISIBLE);
					shidao_radiogroup = (RadioGroup) view
							.findViewById(R.id.shidao_radiogroup);
					
					for (int i = 0; i < item_list.get(position).size(); i++) {

						// Keyed by page and item name, so the same name on two pages keeps
						// each page's own id.
						name_id.put(position + ":" + item_list.get(position).get(i),
								item_list_id.get(position).get(i));

						RadioButton rb = new RadioButton(mContext);
						rb.setText(item_list.get(position).get(i));
						rb.setTextColor(Color.BLACK);
						// Ids run from 0 to n-1 on each page, so check(i) below selects the i-th
						// button.
						rb.setId(i);
						Log.e("Tag", "rb.getId()====" + rb.getId());
						shidao_radiogroup.addView(rb, i, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
					}
					shidao_radiogroup.invalidate();
					
					// A re-created page keeps the choice made on it, else the saved one.
					final String chosen = selectitemName.containsKey(position)
							? selectitemName.get(position) : item_selectName.get(position);
					for (int i = 0; i < item_list.get(position).size(); i++) {

						// When no label matches chosen, no button is checked on this page.
						if (chosen.equals(item_list.get(position).get(i))) {
							shidao_radiogroup.check(i);
							// The listener is attached only after this loop, so check(i) does not
							// reach it; this put records the restored choice instead.
							selectitemName.put(position, chosen);
						}
					}

					shidao_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// 按钮id在每页中都从0开始，只在本组内查找
							RadioButton tempButton = (RadioButton) group.findViewById(checkedId);
							// The label stored here later forms the name_id key that selectitemId
							// looks up.
							selectitemName.put(position, (String) tempButton.getText());
							Log.e("Tag", position+"======"+tempButton.getText());
							Log.e("Tag", "shidao_radiogroupId======" + shidao_radiogroup.getId());
						}
					});
				} else {
					shidao_radio.setVisibility(GONE);
				}
			}
            
            if (item_tex != null) {
				// A null entry hides the text box, and any other value shows it.
				if (item_tex.get(position) == null) {
					editview.setVisibility(GONE);
				} else {
					editview.setVisibility(VISIBLE);
				}
			}
            
            if (item_answerText != null) {
				// An empty saved answer leaves the box blank.
				if (!item_answerText.get(position).equals("")) {
					edit.setText(item_answerText.get(position));
				}
			}
            // This runs after the saved answer, so text kept from an earlier instance of this page
            // wins over item_answerText.
            if (typed != null) {
                edit.setText(typed);
            }
            
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
 
           // Only the view is removed; the page's entries in anserText, selectitemName and name_id
           // stay, which is what lets instantiateItem restore it.
           container.removeView((View) object);
        }
           
    }

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * 当页面在滑动的时候会调用此方法，在滑动被停止之前，此方法回一直得到调用。
		 * arg0:当前页面，及你点击滑动的页面；
		 * arg1:当前页面偏移的百分比；
		 * arg2:当前页面偏移的像素位置；
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * 当新的页面被选中时调用，参数是此页面的位置.
		 */
		@Override
		public void onPageSelected(int index) {
			
			// This fires only once setResources has set the adapter, and by then mTextViews holds
			// one dot per page.
			position=index;
			// 将新选中页的提示点设为高亮样式
			mTextViews[index].setBackgroundResource(R.drawable.textbuleyuan_style);
			// Every other dot goes back to the plain style, so exactly one dot is highlighted.
			for (int i = 0; i < mTextViews.length; i++) {
				if (index != i) {
					mTextViews[i].setBackgroundResource(R.drawable.texthintyuan);
				}
			}

		}

		/**
		 * 此方法是在状态改变的时候调用；
		 * 页面完全滑动之前可被调用三次，三个状态；
		 * arg0 ==1的时候表示正在滑动(开始)；
		 * arg0 ==2的时候表示滑动结束了，但是还没有显示出来，所有还不能看到；
		 * arg0 ==0的时候表示完全显示出来了可以看到了；
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

}
