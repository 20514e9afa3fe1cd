package com.brirora.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountTest extends AppTest {

	@Test
	public void loginButtonEnablesOnlyWithBothFields() {
		MainActivity main = startApp();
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
	}
}
