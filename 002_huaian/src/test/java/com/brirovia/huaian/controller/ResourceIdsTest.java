/*
 * Checks each four-field line of the R.txt that aapt writes against the committed R class, found
 * by reflection: an int entry must equal the static field of the same type and name, and an int[]
 * styleable entry must hold the same ids in the same order. Mismatches and entries absent from R
 * are collected so that one run reports them all. The test also fails when no line was checked.
 */
package com.brirovia.huaian.controller;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * aapt 生成的 R.txt 中每个资源的 id 必须与提交的 R.java 一致
 * (public.xml 漏掉的资源会被 aapt 悄悄分配另一个 id)
 */
public class ResourceIdsTest {

	@Test
	public void everyResourceHasTheIdOfRJava() throws Exception {
		// The path comes from the aapt.r.txt system property, else target/aapt-r/R.txt relative to
		// the working directory; a missing file makes readAllLines throw.
		File rTxt = new File(System.getProperty("aapt.r.txt", "target/aapt-r/R.txt"));
		List<String> mismatches = new ArrayList<String>();
		int checked = 0;
		for (String line : Files.readAllLines(rTxt.toPath(), StandardCharsets.UTF_8)) {
			// int <type> <name> <value> 或 int[] styleable <name> { 0x..., ... }
			String[] parts = line.trim().split("\\s+", 4);
			// The limit of 4 keeps a styleable's whole brace list in parts[3]; blank or short
			// lines are skipped and not counted.
			if (parts.length < 4) {
				continue;
			}
			Object expected;
			try {
				// Loads the nested class R$<type>, for example R$drawable, and reads its static
				// field <name>; get(null) works because the field is static.
				expected = Class.forName(R.class.getName() + "$" + parts[1]).getField(parts[2]).get(null);
			} catch (ReflectiveOperationException e) {
				mismatches.add(parts[1] + "/" + parts[2] + ": not in R.java");
				continue;
			}
			String actual = parts[3];
			boolean same;
			if (parts[0].equals("int[]")) {
				// For example "{ 0x7f010000, 0x7f010001 }" becomes "0x7f010000,0x7f010001" and
				// decodes to two ints, while "{ }" gives an empty array.
				String values = actual.replaceAll("[{}\\s]", "");
				int[] ids = values.isEmpty() ? new int[0]
						: Arrays.stream(values.split(",")).mapToInt(v -> Integer.decode(v)).toArray();
				same = Arrays.equals(ids, (int[]) expected);
				actual = Arrays.toString(ids);
				expected = Arrays.toString((int[]) expected);
			} else {
				// Integer.decode reads the 0x-prefixed hex value; expected is turned into hex text
				// only for the failure message.
				same = Integer.decode(actual).intValue() == ((Integer) expected).intValue();
				expected = "0x" + Integer.toHexString((Integer) expected);
			}
			if (!same) {
				mismatches.add(parts[1] + "/" + parts[2] + ": aapt " + actual + ", R.java " + expected);
			}
			checked++;
		}
		// Keeps an empty or unreadable R.txt from passing with zero mismatches.
		assertTrue("R.txt is empty: " + rTxt, checked > 0);
		assertTrue(mismatches.size() + " mismatches:\n" + String.join("\n", mismatches), mismatches.isEmpty());
	}
}
