/*
 * Pins down the helper classes in plain JUnit. HTMLSpirit must strip an ASMX answer's XML wrapper
 * and unescape entities, and EncryptMD5 must give lower-case hex digests. PhoneNumberOrEmail gets
 * accept and reject cases for names, user numbers, mobile numbers and emails, and DateUtils must
 * format and parse dates to the day.
 */
package com.brirovia.huaian.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

/**
 * Rules of the own helper classes that the screens rest on (plain JUnit: none needs Android).
 */
public class RulesTest {

	@Test
	public void htmlSpiritKeepsOnlyTheAsmxPayload() {
		String answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
				+ "<string xmlns=\"http://tempuri.org/\">{\"ID\":3,\"Title\":\"a &amp; b &lt;1&gt;\"}</string>";
		// Both the XML declaration and the string element go, and the entities turn back into &, <
		// and >; the second case shows that a trailing newline is dropped too.
		assertEquals("{\"ID\":3,\"Title\":\"a & b <1>\"}", HTMLSpirit.delHTMLTag(answer));
		assertEquals("true", HTMLSpirit.delHTMLTag(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">true</string>\n"));
	}

	@Test
	public void md5IsLowerCaseHex() {
		// "abc" is the standard MD5 test vector; the expected text is 32 lower-case hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptMD5.MD5("abc"));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", EncryptMD5.MD5("123456"));
	}

	@Test
	public void profileFieldRules() {
		assertTrue(PhoneNumberOrEmail.isChinaName("张三"));
		assertFalse(PhoneNumberOrEmail.isChinaName("张三1"));
		assertTrue(PhoneNumberOrEmail.isEnglishName("Tom Smith"));
		assertFalse(PhoneNumberOrEmail.isEnglishName("Tom3"));
		assertTrue(PhoneNumberOrEmail.isUserNum("B0912345"));
		assertFalse(PhoneNumberOrEmail.isUserNum("B09-123"));
		assertTrue(PhoneNumberOrEmail.isMobileNO("13812345678"));
		// Ten digits fail, and so does eleven digits starting with 2, so both the length and the
		// leading 1 are checked.
		assertFalse(PhoneNumberOrEmail.isMobileNO("1381234567"));
		assertFalse(PhoneNumberOrEmail.isMobileNO("23812345678"));
		assertTrue(PhoneNumberOrEmail.isEmail("student01@school.edu.cn"));
		assertFalse(PhoneNumberOrEmail.isEmail("student01@school"));
	}

	@Test
	public void dateRoundTripToTheDay() {
		String today = DateUtils.date2Str(new Date());
		assertEquals(today, DateUtils.getCurDateStr());
		// date2Str keeps only the day, so parsing its output and formatting it again gives the
		// same text back.
		assertEquals(today, DateUtils.date2Str(DateUtils.str2Date(today)));
		// the server's dates carry the time: the list shows the day
		assertEquals("2014-10-09", DateUtils.date2Str(DateUtils.str2Date("2014-10-09 18:30:00")));
	}
}
