package com.experitest.utils;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.commons.lang3.tuple.MutableTriple;

/**
 * A list of triples, e.g. (serial number, proposed name, device) for a device chooser.
 */
public class DeviceInfoList<A, B, C> extends ArrayList<MutableTriple<A, B, C>> {
	private static final long serialVersionUID = 1L;

	public void add(A first, B second, C third) {
		add(MutableTriple.of(first, second, third));
	}

	/**
	 * The first elements, in list order.
	 */
	public Vector<A> getFirstVector() {
		Vector<A> firsts = new Vector<>();
		for (MutableTriple<A, B, C> triple : this) {
			firsts.add(triple.getLeft());
		}
		return firsts;
	}
}
