package com.experitest.utils;

public class Values {

	/**
	 * The first value unless it is null, else the second.
	 */
	public static <T> T firstNonNull(T first, T second) {
		return first != null ? first : second;
	}
}
