package com.experitest.image.layoutTest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A layout test: the elements of a screen (an id, the zone it is found in and how it is found)
 * and the rules (tests) that relate them. Each row is a String array in the order of its fields,
 * kept by id; the whole is saved as a properties file.
 */
public class LayoutTestData {
	private static final String[] ELEMENTS_FIELDS = { "id", "zone", "element" };
	private static final String[] TESTS_FIELDS = new String[TestField.values().length];
	static {
		for (TestField field : TestField.values()) {
			TESTS_FIELDS[field.ordinal()] = field.name().toLowerCase();
		}
	}

	private final Map<String, String[]> elements = new LinkedHashMap<String, String[]>();
	private final Map<String, String[]> tests = new LinkedHashMap<String, String[]>();

	public static String[] getAllElementsFields() {
		return ELEMENTS_FIELDS.clone();
	}

	public static String[] getAllTestsFields() {
		return TESTS_FIELDS.clone();
	}

	public String[][] getAllElementsData() {
		return copy(elements);
	}

	public String[][] getAllRulesData() {
		return copy(tests);
	}

	public String[] getSingleElementData(String id) {
		return elements.get(id).clone();
	}

	public String[] singleRuleData(String id) {
		return tests.get(id).clone();
	}

	public void setElementsData(String id, String field, String value) {
		elements.get(id)[Arrays.asList(ELEMENTS_FIELDS).indexOf(field)] = value;
	}

	public void setTestsData(String id, String field, String value) {
		tests.get(id)[Arrays.asList(TESTS_FIELDS).indexOf(field)] = value;
	}

	/**
	 * A new element in the native zone; returns its id.
	 */
	public String addNewElement() {
		String id = newId(elements, "element");
		elements.put(id, new String[] { id, "NATIVE", "" });
		return id;
	}

	/**
	 * A new rule named after its id, with no elements and no relations; returns its id.
	 */
	public String addNewTest() {
		String id = newId(tests, "test");
		tests.put(id, new String[] { id, id, "", "" });
		return id;
	}

	/**
	 * Removes the element, and its id from the rules that use it.
	 */
	public void removeElement(String id) {
		elements.remove(id);
		for (String[] test : tests.values()) {
			Set<String> used = idsOf(test);
			used.remove(id);
			test[TestField.ELEMENTS.ordinal()] = String.join(" ", used);
		}
	}

	public void removeTest(String id) {
		tests.remove(id);
	}

	/**
	 * The ones of the given element ids that a rule uses.
	 */
	public Set<String> getElementsUsed(String[] ids) {
		Set<String> used = new LinkedHashSet<String>();
		for (String[] test : tests.values()) {
			used.addAll(idsOf(test));
		}
		used.retainAll(Arrays.asList(ids));
		return used;
	}

	private static Set<String> idsOf(String[] test) {
		String ids = test[TestField.ELEMENTS.ordinal()];
		return new LinkedHashSet<String>(Arrays.asList(ids.isBlank() ? new String[0] : ids.trim().split("\\s+")));
	}

	private static String newId(Map<String, String[]> rows, String prefix) {
		int i = 1;
		while (rows.containsKey(prefix + i)) {
			i++;
		}
		return prefix + i;
	}

	private static String[][] copy(Map<String, String[]> rows) {
		String[][] copy = new String[rows.size()][];
		int i = 0;
		for (String[] row : rows.values()) {
			copy[i++] = row.clone();
		}
		return copy;
	}

	/**
	 * Reads the test saved in the file; a missing file is an empty test.
	 */
	public static LayoutTestData load(File file) throws IOException {
		LayoutTestData data = new LayoutTestData();
		if (file.isFile()) {
			Properties saved = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				saved.load(in);
			}
			read(saved, "element", ELEMENTS_FIELDS, data.elements);
			read(saved, "test", TESTS_FIELDS, data.tests);
		}
		return data;
	}

	public void save(File file) throws IOException {
		Properties saved = new Properties();
		write(saved, "element", ELEMENTS_FIELDS, elements);
		write(saved, "test", TESTS_FIELDS, tests);
		try (OutputStream out = new FileOutputStream(file)) {
			saved.store(out, null);
		}
	}

	/**
	 * Rows are kept as prefix.N.field, N counting from 0 in their order.
	 */
	private static void read(Properties saved, String prefix, String[] fields, Map<String, String[]> rows) {
		for (int i = 0; saved.containsKey(prefix + "." + i + ".id"); i++) {
			String[] row = new String[fields.length];
			for (int f = 0; f < fields.length; f++) {
				row[f] = saved.getProperty(prefix + "." + i + "." + fields[f], "");
			}
			rows.put(row[0], row);
		}
	}

	private static void write(Properties saved, String prefix, String[] fields, Map<String, String[]> rows) {
		int i = 0;
		for (String[] row : rows.values()) {
			for (int f = 0; f < fields.length; f++) {
				saved.setProperty(prefix + "." + i + "." + fields[f], row[f] == null ? "" : row[f]);
			}
			i++;
		}
	}
}
