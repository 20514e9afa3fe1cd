/*
 * Two-tab home screen whose tabs, tagged "1" and "2", host HomeActivity1 and HomeActivity2, with a
 * RadioGroup serving as the tab bar. The static TABTAG picks the tab that opens first. The static
 * tabHost and radioderGroup fields expose the latest instance's views to other code.
 */
package com.brirora.evaluation;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

/**
 * 主页：标签 "1" 为首页(HomeActivity1)，"2" 为我的(HomeActivity2)
 */
public class HomeActivity extends TabActivity {
	public static String TABTAG = "1";
	public static TabHost tabHost;
	public static RadioGroup radioderGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("1")
				.setContent(new Intent(this, HomeActivity1.class)));
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator("2")
				.setContent(new Intent(this, HomeActivity2.class)));
		radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the second radio button maps to tab "1".
				tabHost.setCurrentTabByTag(checkedId == R.id.mainTabs_radio_home2 ? "2" : "1");
			}
		});
		// The radio button and the shown tab are both set from the same TABTAG, so the bar and the
		// content agree when the screen opens.
		radioderGroup.check("2".equals(TABTAG) ? R.id.mainTabs_radio_home2 : R.id.mainTabs_radio_home1);
		tabHost.setCurrentTabByTag(TABTAG);
	}
}
