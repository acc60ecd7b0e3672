package com.experitest.image.agent.cloudserver;

/**
 * Dotted version numbers, compared part by part as numbers ("11.10" comes after "11.4").
 */
public class VersionRange {

	/**
	 * True when from <= version <= to.
	 */
	public static boolean contains(String version, String from, String to) {
		return compare(from, version) <= 0 && compare(version, to) <= 0;
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
