package talberen;

import org.joda.time.DateTime;

/**
 * What a cloud reservation is to be: its time window, whether the device is opened once reserved,
 * and whether the window it was asked from closes then.
 */
public interface ReservationDetails {
	boolean isCancel();

	DateTime getStartReservationDateTime();

	DateTime getEndReservationDateTime();

	boolean shouldDeviceBeOpened();

	boolean shouldCloseDialog();
}
