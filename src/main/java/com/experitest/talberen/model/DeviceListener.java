package com.experitest.talberen.model;

import talberen.app.selection.SelectionListener;

/**
 * A view of the registered devices, asked to show them again.
 */
public interface DeviceListener {
	void refresh(boolean forceVisible);

	void refresh(int row, boolean forceVisible);

	/**
	 * The listener is told of each change of the view's selection.
	 */
	void setApplicationListener(SelectionListener selectionListener);
}
