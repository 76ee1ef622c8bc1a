package com.brirovia.huaian;

import static org.junit.Assert.assertEquals;

import com.brirovia.huaian.controller.MainActivity;
import com.brirovia.huaian.controller.application.MainApplication;

import org.junit.Test;

public class LoginJobTest extends AppTestBase {
	@Test
	public void studentLogsIn() throws Exception {
		MainActivity main = login("student01");
		assertEquals("student01", MainApplication.mCurrentUserInfoUtils.getUserName());
	}
}
