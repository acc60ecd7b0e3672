package com.experitest.talberen.model;

/**
 * A view of the registered devices, asked to show them again.
 */
public interface DeviceListener {
	void refresh(boolean forceVisible);

	void refresh(int row, boolean forceVisible);
}
