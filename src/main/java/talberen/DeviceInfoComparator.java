/*
 * Comparator over the chooser's (serial number, name, device) triples, comparing only the serial
 * numbers.
 */
package talberen;

import com.experitest.device.Device;

import java.util.Comparator;

import org.apache.commons.lang3.tuple.MutableTriple;

/**
 * Orders the device chooser's rows by serial number.
 */
class DeviceInfoComparator implements Comparator<MutableTriple<String, String, Device>> {
	final DevicePropertiesDialog dialog;

	DeviceInfoComparator(DevicePropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int compare(MutableTriple<String, String, Device> a, MutableTriple<String, String, Device> b) {
		// Compares without regard to case, so "abc1" and "ABC1" tie. Names and devices play no
		// part in the order.
		return a.getLeft().compareToIgnoreCase(b.getLeft());
	}
}
